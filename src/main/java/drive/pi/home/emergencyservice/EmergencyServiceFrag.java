/*
 * Inflates the emergency list, loads the two string arrays and gives them to ServiceAdapter, which
 * reads both by position for every row. The click listener uses the same position to pick the
 * number. Name and number therefore stay lined up only while both arrays keep the same order.
 */
package drive.pi.home.emergencyservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.model.BaseFragment;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

/**
 * Lists the emergency services of the emergencyServiceArr string array with their numbers from
 * emergencyNumberArr (same order). A tap calls the row's number.
 */
public class EmergencyServiceFrag extends BaseFragment {

    ListView mServiceLV;
    private String[] mServiceArr;
    private String[] mNumberArr;

    public static EmergencyServiceFrag newInstance() {
        EmergencyServiceFrag fragment = new EmergencyServiceFrag();
        return fragment;
    }

    public EmergencyServiceFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_service, container, false);

        // The row count comes from mServiceArr alone, so emergencyNumberArr must be at least as
        // long for every row's number lookup to succeed.
        mServiceArr = getResources().getStringArray(R.array.emergencyServiceArr);
        mNumberArr = getResources().getStringArray(R.array.emergencyNumberArr);

        mServiceLV = (ListView) view.findViewById(R.id.emergencyServiceLV);
        mServiceLV.setAdapter(new ServiceAdapter());
        mServiceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same check as the home list's call row: without the permission the tap only
                // asks for it.
                if (AppUtil.isPermissionAvailable(getActivity(), Constants.CALL_PHONE_ACTION))
                    AppUtil.makeACall(getActivity(), mNumberArr[position]);
                else
                    AppUtil.requestCallPermession(getActivity());
            }
        });
        return view;
    }

    /**
     * As an inner class, the adapter reads the fragment's arrays directly. They must be loaded
     * before setAdapter, which soon queries getCount.
     */
    class ServiceAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public ServiceAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mServiceArr.length;
        }

        @Override
        public Object getItem(int position) {
            // Neither getItem nor getItemId is used, since rows and clicks work from the position.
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
            // A recycled row brings its ViewHolder in its tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                // Inflated without a parent, so the root's layout attributes are not applied from
                // the ListView.
                view = mLayoutInflater.inflate(R.layout.emergency_service_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameTV = (TextView) view.findViewById(R.id.serviceNameTV);
                viewHolder.numberTV = (TextView) view.findViewById(R.id.serviceNumberTV);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();

            viewHolder.nameTV.setText(mServiceArr[position]);
            viewHolder.numberTV.setText(mNumberArr[position]);
            return view;
        }

        class ViewHolder {
            TextView nameTV, numberTV;
        }
    }
}
