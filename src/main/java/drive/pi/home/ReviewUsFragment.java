/*
 * Shows a list of review sites and opens a web page when one of the first three rows is tapped.
 * Row labels come from the reviewUsArr string array, and each row also gets an icon chosen by its
 * position. onCreateView fills the static mHomeArr before it attaches HomeAdapter, so the adapter
 * reads its labels from that shared field rather than holding its own copy. A tap builds a
 * WebFragment for one of three URLs from Constants and hands it to HomeActivity.addFragment,
 * together with this fragment's child fragment manager and the homeContainer view.
 */
package drive.pi.home;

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
import drive.pi.WebFragment;
import drive.pi.model.BaseFragment;
import drive.pi.util.Constants;

public class ReviewUsFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ListView mHomeLV;
    /**
     * Static, so every instance of this fragment shares it. Each onCreateView overwrites it with
     * the same resource array before the adapter reads it.
     */
    private static String[] mHomeArr;

    public static ReviewUsFragment newInstance() {
        ReviewUsFragment fragment = new ReviewUsFragment();

        return fragment;
    }

    public ReviewUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Sets HomeActivity's static mContext to this fragment's activity each time the view is
        // built.
        HomeActivity.mContext = getActivity();

        // Must run before setAdapter below, because HomeAdapter.getCount reads mHomeArr. While the
        // field is still null, the count falls back to zero.
        mHomeArr = getResources().getStringArray(R.array.reviewUsArr);

        mHomeLV = (ListView) view.findViewById(R.id.homeList);
        HomeAdapter homeAdapter = new HomeAdapter();
        mHomeLV.setAdapter(homeAdapter);

        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position picks the URL. Positions 0, 1 and 2 each open their own page
                // inside homeContainer. Any later row still shows a label and icon but has no tap
                // action here.
                if (position == 0) {
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(Constants.GOOGLE_URL), R.id.homeContainer, 0);
                } else if (position == 1) {
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(Constants.YELP_URL), R.id.homeContainer, 0);
                } else if (position == 2) {
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(Constants.AVVO_URL), R.id.homeContainer, 0);
                }
            }
        });

        return view;
    }

    class HomeAdapter extends BaseAdapter {
        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }

        LayoutInflater mLayoutInflater;

        /**
         * Takes its inflater from getActivity(), so the adapter must be created while the fragment
         * is attached, as it is inside onCreateView.
         */
        public HomeAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // The row count follows the string array, so adding labels to reviewUsArr adds rows
            // without any change here.
            return mHomeArr != null ? mHomeArr.length : 0;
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
        public View getView(final int position, View row, ViewGroup parent) {
            ViewHolder holder;
            // A null row means ListView has no recycled view to reuse. The holder is stored in the
            // row's tag so that recycled rows skip the findViewById lookups.
            if (row == null) {
                row = mLayoutInflater.inflate(R.layout.contact_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) row.findViewById(R.id.textView);
                holder.imageView = (ImageView) row.findViewById(R.id.iconImage);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // Text and icon are both set on every call, because a recycled row still carries the
            // values of the row it showed before.
            holder.textView.setText(mHomeArr[position]);
            // Icons are picked by position, not by label, so reordering reviewUsArr needs the same
            // reordering here. For example, position 7 or any later one falls to the default
            // information icon.
            switch (position) {
                case 0:holder.imageView.setBackgroundResource(R.drawable.google_plus);
                    break;

                case 1:holder.imageView.setBackgroundResource(R.drawable.yelp_icon);
                    break;

                case 2:holder.imageView.setBackgroundResource(R.drawable.avvo_logo);
                    break;

                case 3:holder.imageView.setBackgroundResource(R.drawable.avvo_logo);
                    break;

                case 4:holder.imageView.setBackgroundResource(R.drawable.contactus7);
                    break;

                case 5:holder.imageView.setBackgroundResource(R.drawable.contactus7);
                    break;

                case 6:holder.imageView.setBackgroundResource(R.drawable.pintrest_icon);
                    break;

                default:holder.imageView.setBackgroundResource(R.drawable.information_icon);
                    break;
            }

            return row;
        }
    }
}
