/*
 * Shows one level of a two-level information list. With a negative row index it lists categories,
 * and a tap opens another instance of this fragment for that category's titles and URLs.
 * newInstance puts the titles, URLs, index and main flag into the arguments bundle, and onCreate
 * reads them back before onCreateView builds the list. On a sub-list, a tap either hands a PDF
 * link to an outside viewer through an ACTION_VIEW intent or opens the link in a WebFragment in
 * the activity's home container. Rows are drawn by an inner adapter that recycles views through a
 * ViewHolder and shows the same icon on each row.
 */
package drive.pi.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

/**
 * A fragment representing a list of Items.
 */
public class DivorceInfoMainFragment extends BaseFragment {

    private static final String ARG_TITLE_ARRAY = "column-ARG_TITLE_ARRAY";
    private static final String ARG_MAIN="column-ARG_MAIN";
    private static final String ARG_URL_ARRAY="column-ARG_URL_ARRAY";
    private static final String ARG_INDEX="column-ARG_INDEX";

    FragmentManager fragmentManager;
    /**
     * Static, so it holds the instance made by the latest newInstance call and is shared by all
     * instances.
     */
    static DivorceInfoMainFragment fragment;
    private String[] mHomeArr,mUrlArr;
      ListView mHomeLV;
     boolean mIsMain;
    /**
     * Negative for the top-level category list; a sub-list stores the category position it was
     * opened from.
     */
    int rowIndex;

    /**
     * titleArr must be non-null because the adapter reads its length. urlArr may be null only when
     * index is negative, since the top-level path never reads it.
     */
    public static DivorceInfoMainFragment newInstance(String[] titleArr,String[] urlArr,int index,boolean isMain) {
        fragment=new DivorceInfoMainFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_TITLE_ARRAY, titleArr);
        args.putStringArray(ARG_URL_ARRAY, urlArr);
        args.putBoolean(ARG_MAIN, isMain);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null arrays and rowIndex 0, which
        // selects the sub-list path.
        if (getArguments() != null) {
            mHomeArr = getArguments().getStringArray(ARG_TITLE_ARRAY);
            mUrlArr=getArguments().getStringArray(ARG_URL_ARRAY);
            rowIndex=getArguments().getInt(ARG_INDEX);
            mIsMain=getArguments().getBoolean(ARG_MAIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_item_list, container, false);

        // Throws ClassCastException unless the host is a HomeActivity, and points its mContext at
        // the current activity.
        HomeActivity homeActivity=(HomeActivity)getActivity();
        homeActivity.mContext=getActivity();

        mHomeLV=(ListView) view.findViewById(R.id.homeList);
        HomeAdapter homeAdapter=new HomeAdapter();
        fragmentManager = getChildFragmentManager();

        mHomeLV.setAdapter(homeAdapter);
        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative row index marks the top-level category list
                if (rowIndex < 0) {
                    // Each of positions 0 to 3 opens a nested instance with a title array and a
                    // matching URL array from resources. It passes its position as the index, so
                    // the nested list takes the sub-list path; other positions do nothing.
                    switch (position) {
                        case 0:
                            ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                    DivorceInfoMainFragment.newInstance(getActivity().getResources().getStringArray(R.array.divorceProcessArr), getActivity().getResources().getStringArray(R.array.divorceProcessUrlArr), position, false), R.id.homeContainer, 0);
                            break;
                        case 1:
                            ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                    DivorceInfoMainFragment.newInstance(getActivity().getResources().getStringArray(R.array.divorceDataArr), getActivity().getResources().getStringArray(R.array.divorceDataUrlArr), position, false), R.id.homeContainer, 0);
                            break;
                        case 2:
                            ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                    DivorceInfoMainFragment.newInstance(getActivity().getResources().getStringArray(R.array.childCustodyArr), getActivity().getResources().getStringArray(R.array.childCustodyUrlArr), position, false), R.id.homeContainer, 0);
                            break;
                        case 3:
                            ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                    DivorceInfoMainFragment.newInstance(getActivity().getResources().getStringArray(R.array.childSupportArr), getActivity().getResources().getStringArray(R.array.childSupportUrlArr), position, false), R.id.homeContainer, 0);
                            break;
                    }
                }else{
                    // Only an all-lowercase or all-uppercase ending matches: a URL ending in .pdf
                    // or .PDF goes to an outside app, while one ending in .Pdf falls through to
                    // the WebFragment. The URL array needs an entry for every title row.
                    if(mUrlArr[position].endsWith("pdf") || mUrlArr[position].endsWith("PDF")){
                        // startActivity throws ActivityNotFoundException if no installed app can
                        // handle the parsed URI.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrlArr[position]));
                        startActivity(browserIntent);


                    }else{
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                WebFragment.newInstance(mUrlArr[position]), R.id.homeContainer,0);
                    }
                }
            }
        });

        return  view;
    }

     @Override
    public void reloadData() {
        super.reloadData();
        HomeActivity homeActivity=(HomeActivity)getActivity();
        homeActivity.mContext=getActivity();

    }

    class HomeAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public HomeAdapter(){
            mLayoutInflater= LayoutInflater.from(getActivity());
        }
        @Override
        public int getCount() {
           // There is no null check here, so a null title array throws NullPointerException when
           // the list asks for its count.
           return mHomeArr.length;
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
            View view=oldView;
            ViewHolder viewHolder;
            if(view==null) {
                view = mLayoutInflater.inflate(R.layout.home_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.textView = (TextView) view.findViewById(R.id.textView);
                viewHolder.imageView=(ImageView)view.findViewById(R.id.iconImage);
                view.setTag(viewHolder);
            }else
                viewHolder=(ViewHolder)view.getTag();

            viewHolder.textView.setText(mHomeArr[position]);
            // Every row gets the same icon; only the text changes with position.
            viewHolder.imageView.setBackgroundResource(R.drawable.information_icon);
            return view;
        }

        class ViewHolder{
            TextView textView;
            ImageView imageView;
        }
    }

}
