/*
 * Shows two lists of asset or debit entries, read from AssetDebitDB by owner code 0 and 1, each
 * with its own total, and opens AddAsset to add or edit entries. The newInstance flag picks assets
 * or debits; onCreate reads it back, then onCreateView finds the views, loads the data and
 * attaches one ExpenseAdapter per list. Because initData replaces the list objects, every reload
 * (onResume, reloadData) must also rebuild and reattach the adapters, which resetData does. The
 * total TextViews and the label text must be set before initData runs, since it writes the totals
 * into them.
 */
package drive.pi.home.assetdebit;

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
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.persistant.AssetDebitDB;

import java.util.ArrayList;
import java.util.List;

public class AssetsList extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * True shows assets and false shows debits; it stays false when no arguments were supplied.
     */
    private boolean mIsAsset;
    List<AssetDebit> mHusbAssetsArr = new ArrayList<>();
    List<AssetDebit> mWifeAssetsArr = new ArrayList<>();
    ListView mHusbandExpenseLV, mWifeExpenseLV;
    ExpenseAdapter mHusbandExpenseAdapter, mWifeExpenseAdapter;
    TextView mHusbandTotalTV, mWifeTotalTV;
    String mTotal;
    AssetDebitDB mAssetDebitDB;

    public AssetsList() {
        // Required empty public constructor
    }

    /**
     * Stores the flag under ARG_PARAM1 in the argument bundle so onCreate can read it back,
     * including when the system recreates the fragment.
     */
    public static AssetsList newInstance(boolean isAsset) {
        AssetsList fragment = new AssetsList();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isAsset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsAsset = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_assets_list, container, false);

        // The cast requires the host to be a HomeActivity; any other host raises
        // ClassCastException here.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.mContext = getActivity();

        mHusbandExpenseLV = (ListView) rootView.findViewById(R.id.husbandAssetsLV);
        mWifeExpenseLV = (ListView) rootView.findViewById(R.id.wifeAssetsLV);
        mHusbandTotalTV = (TextView) rootView.findViewById(R.id.husbandTotalText);
        mWifeTotalTV = (TextView) rootView.findViewById(R.id.wifeTotalText);
        Button addNewBtn = (Button) rootView.findViewById(R.id.addNewBtn);

        if (mIsAsset)
            addNewBtn.setText(getActivity().getResources().getString(R.string.add_asset_text));
        else
            addNewBtn.setText(getActivity().getResources().getString(R.string.add_debit_text));

        // Read before initData, which prefixes both totals with this label.
        mTotal = getActivity().getResources().getString(R.string.total_text);

        // Must exist before initData, which queries it.
        mAssetDebitDB = new AssetDebitDB(getActivity());
        initData();

        mHusbandExpenseAdapter = new ExpenseAdapter(mHusbAssetsArr);
        mWifeExpenseAdapter = new ExpenseAdapter(mWifeAssetsArr);

        mHusbandExpenseLV.setAdapter(mHusbandExpenseAdapter);
        mWifeExpenseLV.setAdapter(mWifeExpenseAdapter);

        mHusbandExpenseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores taps while the fragment is hidden; otherwise opens AddAsset with true
                // and the tapped entry, where position i indexes the same list the adapter shows.
                if (AssetsList.this.isMenuVisible() || AssetsList.this.isVisible())
                    ((HomeActivity)getActivity()).addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(mIsAsset, true, mHusbAssetsArr.get(i)) , R.id.homeContainer,0);
            }
        });

        mWifeExpenseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (AssetsList.this.isMenuVisible() || AssetsList.this.isVisible())
                    ((HomeActivity)getActivity()).addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(mIsAsset, true, mWifeAssetsArr.get(i)) , R.id.homeContainer,0);
            }
        });

        addNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AssetsList.this.isMenuVisible() || AssetsList.this.isVisible()) {

                    // New entries pass false and no entry; the first argument repeats mIsAsset.
                    if (mIsAsset) {
                        ((HomeActivity) getActivity()).addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(true, false, null) , R.id.homeContainer,0);
                    }
                    else
                        ((HomeActivity) getActivity()).addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(false, false, null) , R.id.homeContainer,0);
                }
            }
        });


        return rootView;
    }

    /**
     * Owner code 0 fills the list shown in husbandAssetsLV and 1 the one in wifeAssetsLV. Each
     * total sums Cost parsed as a float, so every Cost must be numeric text or parseFloat throws.
     * Example: Costs "10.5" and "4" give 14.5, shown as the label followed by ": $14.5"; an empty
     * list shows ": $0.0".
     */
    private void initData() {
        if (mIsAsset) {
            mHusbAssetsArr = mAssetDebitDB.getAssets(0);
            mWifeAssetsArr = mAssetDebitDB.getAssets(1);
        }
        else {
            mHusbAssetsArr = mAssetDebitDB.getDebits(0);
            mWifeAssetsArr = mAssetDebitDB.getDebits(1);
        }

        float total = 0f;
        for (int i = 0; i<mWifeAssetsArr.size(); i++) {
            total += Float.parseFloat(mWifeAssetsArr.get(i).Cost);
        }

        mWifeTotalTV.setText(mTotal+": $"+total);

        total = 0f;
        for (int i = 0; i<mHusbAssetsArr.size(); i++) {
            total += Float.parseFloat(mHusbAssetsArr.get(i).Cost);
        }

        mHusbandTotalTV.setText(mTotal+": $"+total);
    }

    /**
     * initData hands back new list objects, so the adapters still holding the old lists are
     * replaced and reattached; notifying the old ones would not show the new rows.
     */
    private void resetData() {
        initData();
        mHusbandExpenseAdapter = new ExpenseAdapter(mHusbAssetsArr);
        mWifeExpenseAdapter = new ExpenseAdapter(mWifeAssetsArr);

        mHusbandExpenseLV.setAdapter(mHusbandExpenseAdapter);
        mWifeExpenseLV.setAdapter(mWifeExpenseAdapter);
    }

    @Override
    public void reloadData() {
        resetData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the lists and totals match the database each time the
        // fragment comes back to the foreground.
        resetData();
    }

    /**
     * Adapter over one list of entries; each row shows Title and Cost, for example "Car: $1200".
     */
    class ExpenseAdapter extends BaseAdapter
    {
        List<AssetDebit> dataList;
        LayoutInflater mLayoutInflater;

        ExpenseAdapter(List data) {
            dataList = data;
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row when one is passed in, taking its TextView from the ViewHolder
         * stored as the tag instead of searching the layout again.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.home_assets_list_item,null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.textView);
                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)view.getTag();
            }
            viewHolder.textView.setText(dataList.get(i).Title+": $"+dataList.get(i).Cost);
            return view;
        }

        class ViewHolder {
            TextView textView;
        }
    }
}
