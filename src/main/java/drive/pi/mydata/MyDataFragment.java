/*
 * Builds the My Data menu. MyDataAdapter shows each myDataArr label with a fixed icon, and the
 * click listener maps the same positions to screens. Positions 0 to 3 add a child fragment into
 * homeContainer through HomeActivity.addFragment. Position 4 starts CalendarMain as its own
 * activity. Both switches and the array must keep one order, or labels, icons and targets drift
 * apart.
 */
package drive.pi.mydata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.calendar.CalendarMain;
import drive.pi.model.BaseFragment;
import drive.pi.mydata.myPainJournal.PainJournalListFragment;
import drive.pi.mydata.mydocuments.MyDocumentsFragment;
import drive.pi.mydata.myexpense.MyExpenseMain;
import drive.pi.mydata.mytasks.MyTasksListFragment;

/**
 * Root of the My Data tab (position 1). Rows follow the order of myDataArr: documents, expenses,
 * pain journal, tasks and Google Calendar.
 */
public class MyDataFragment extends BaseFragment {

    ListView mMyDataLV;
    private String[] mMyDataArr;

    public static MyDataFragment newInstance() {
        MyDataFragment fragment = new MyDataFragment();
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public MyDataFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_data, container, false);

        // AppUtil reaches its preferences through HomeActivity.mContext, so it is set here before
        // any screen opened from this menu saves or loads data.
        HomeActivity.mContext = getActivity();
        mMyDataArr = getResources().getStringArray(R.array.myDataArr);

        mMyDataLV = (ListView) view.findViewById(R.id.myDataList);
        mMyDataLV.setAdapter(new MyDataAdapter());
        mMyDataLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position without a case, which would exist if myDataArr grew past five
                // entries, opens nothing.
                switch (position) {
                    case 0:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                MyDocumentsFragment.newInstance(null, true), R.id.homeContainer, 1);
                        break;
                    case 1:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                MyExpenseMain.newInstance(), R.id.homeContainer, 1);
                        break;
                    case 2:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                PainJournalListFragment.newInstance(), R.id.homeContainer, 1);
                        break;
                    case 3:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                MyTasksListFragment.newInstance(null, null), R.id.homeContainer, 1);
                        break;
                    case 4:
                        // The calendar is a separate activity rather than a fragment, so it covers
                        // the whole screen instead of homeContainer.
                        startActivity(new Intent(getActivity(), CalendarMain.class));
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Sets HomeActivity.mContext again each time this screen is shown, so AppUtil has a current
     * context when this screen comes back.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        HomeActivity.mContext = getActivity();
    }

    /**
     * Rows come straight from mMyDataArr by position; getItem and getItemId are placeholders that
     * the click listener never calls.
     */
    class MyDataAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public MyDataAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mMyDataArr.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View oldView, ViewGroup parent) {
            View view = oldView;
            ViewHolder viewHolder;
            // Views are inflated and cached only for a fresh row; a recycled row brings its
            // ViewHolder in its tag.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.contact_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.textView);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.iconImage);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();

            viewHolder.textView.setText(mMyDataArr[position]);
            // Icons follow the order of myDataArr.
            switch (position) {
                case 0:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home1);
                    break;
                case 1:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home2);
                    break;
                case 2:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home3);
                    break;
                case 3:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home4);
                    break;
                case 4:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home5);
                    break;
            }
            return view;
        }

        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }
}
