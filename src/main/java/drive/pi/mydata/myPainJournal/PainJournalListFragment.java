/*
 * Lists the entries of the PainJournal singleton. PainAdapter reads mPainJournalList on every call
 * instead of keeping a copy, so notifyDataSetChanged is enough to show changes made through the
 * singleton. On creation, the journal saved through AppUtil replaces the singleton's instance.
 * Both the row tap and the add button hand over to MyNewPainFrag.
 */
package drive.pi.mydata.myPainJournal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.model.BaseFragment;
import drive.pi.model.PainJournal;
import drive.pi.util.AppUtil;

/**
 * Lists the entries of the PainJournal singleton by date. A tap edits an entry and the add button
 * starts a new one, both in MyNewPainFrag, which saves the journal itself.
 */
public class PainJournalListFragment extends BaseFragment {

    ListView mPainLV;
    PainAdapter mPainAdapter;

    public static PainJournalListFragment newInstance() {
        PainJournalListFragment fragment = new PainJournalListFragment();
        return fragment;
    }

    public PainJournalListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pain_journal_list, container, false);

        // Must come before getPainJournalObject, which reads preferences through
        // HomeActivity.mContext.
        HomeActivity.mContext = getActivity();
        // Loads what savePainJournalObject last saved; with nothing saved the singleton stays as
        // it is.
        PainJournal painJournal = AppUtil.getPainJournalObject();
        if (painJournal != null)
            PainJournal.setInstance(painJournal);

        mPainLV = (ListView) rootView.findViewById(R.id.painJournalLV);
        mPainAdapter = new PainAdapter();
        mPainLV.setAdapter(mPainAdapter);
        // Passes false with the tapped entry and its index i. That index matches the list index
        // because the adapter shows mPainJournalList in order.
        mPainLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                        MyNewPainFrag.newInstance(false, PainJournal.getInstance().mPainJournalList.get(i), i),
                        R.id.homeContainer, 1);
            }
        });

        // A new entry is opened with true, no entry and index 0.
        Button addPainBtn = (Button) rootView.findViewById(R.id.addPainBtn);
        addPainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                        MyNewPainFrag.newInstance(true, null, 0), R.id.homeContainer, 1);
            }
        });
        return rootView;
    }

    /**
     * Called when MyNewPainFrag is popped: the singleton already holds its changes.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        HomeActivity.mContext = getActivity();
        // Redraws rows from the singleton; without this call the list keeps the old count and
        // dates.
        mPainAdapter.notifyDataSetChanged();
    }

    class PainAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public PainAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Read fresh on each call, so the count follows a setInstance or entries added
            // elsewhere.
            return PainJournal.getInstance().mPainJournalList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Row views are inflated once, then recycled with their ViewHolder tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.pain_journal_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.dateTimeTV = (TextView) convertView.findViewById(R.id.painDateTV);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            // Each row shows only the entry's stored mDateTime text, in list order, with no
            // sorting here.
            viewHolder.dateTimeTV.setText(PainJournal.getInstance().mPainJournalList.get(position).mDateTime);
            return convertView;
        }

        class ViewHolder {
            TextView dateTimeTV;
        }
    }
}
