/*
 * Builds the main menu: a list whose labels come from the arguments bundle and whose rows start
 * calls, the accident tool activity, or other screens. newInstance stores the label array in the
 * arguments and onCreate reads it. onCreateView then wires an adapter and a click listener that
 * both switch on row position, so the label order must match those switches. Most rows push a
 * fragment into the HomeActivity's home container through addFragment with the child fragment
 * manager. Rows 2 and 3 instead launch AccidentToolActivity after checking location and camera
 * permissions, and row 6 hides the title bar that reloadData shows again.
 */
package drive.pi.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.AccidentToolActivity;
import drive.pi.HomeActivity;
import drive.pi.WebFragment;
import drive.pi.home.assetdebit.AssetDebitResultFragment;
import drive.pi.home.assetdebit.AssetsList;
import drive.pi.home.emergencyservice.EmergencyServiceFrag;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

/**
 * A fragment representing a list of Items.
 */
public class HomeFragment extends BaseFragment {

    private static final String ARG_HOME_ARR = "homeArr";

    FragmentManager fragmentManager;
    private String[] mHomeArr;
      ListView mHomeLV;
    ActionBar mActionBar;
    /**
     * Static and written by every newInstance call, so it holds the value from the latest call,
     * not one per instance.
     */
    static boolean mIsHome;

    /**
     * Each call builds a new fragment and puts the list in its arguments, so it survives the
     * fragment being recreated.
     */
    public static HomeFragment newInstance(String[] homeArr, boolean isHome) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_HOME_ARR, homeArr);
        fragment.setArguments(args);

        mIsHome=isHome;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mHomeArr stays null, and the adapter's getCount would then throw
        // NullPointerException.
        if (getArguments() != null) {
            mHomeArr = getArguments().getStringArray(ARG_HOME_ARR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_item_list, container, false);

        // Casts the host to HomeActivity, which the menu relies on for mContext, the action bar,
        // the title bar and addFragment.
        HomeActivity homeActivity=(HomeActivity)getActivity();
        homeActivity.mContext=getActivity();
        mActionBar=((HomeActivity)getActivity()).getSupportActionBar();

        mHomeLV=(ListView) view.findViewById(R.id.homeList);
        HomeAdapter homeAdapter=new HomeAdapter();
        fragmentManager = getChildFragmentManager();

        mHomeLV.setAdapter(homeAdapter);
        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click actions cover positions 0 to 11; the adapter also assigns an icon to
                // position 12, where a tap does nothing.
                switch(position){
                    // Calls the number in R.string.homeCallUs only if the call permission is
                    // granted; otherwise the tap only requests the permission.
                    case 0:
                        if (AppUtil.isPermissionAvailable(getActivity(), Constants.CALL_PHONE_ACTION))
                            AppUtil.makeACall(getActivity(), getString(R.string.homeCallUs));
                        else
                          AppUtil.requestCallPermession(getActivity());
                        break;
                    case 1:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                WebFragment.newInstance(getString(R.string.howToUsePiUrl)), R.id.homeContainer, 0);
                        break;
                    case 2:
                        // Permissions are checked in the order coarse location, fine location,
                        // camera, and a tap requests only the first one missing. For example, with
                        // coarse granted but fine not, only fine is requested and the activity
                        // does not start on that tap.
                        if(!AppUtil.isPermissionAvailable(getActivity(),Constants.ACCESS_COARSE_LOCATION))
                            AppUtil.requestCoarsePermession(getActivity());
                        else if(!AppUtil.isPermissionAvailable(getActivity(),Constants.ACCESS_FINE_LOCATION))
                            AppUtil.requestFinePermession(getActivity());
                        else if(!AppUtil.isPermissionAvailable(getActivity(),Constants.CAMERA_ACTION))
                            AppUtil.requestCameraPermession(getActivity());
                        else {
                            // Clearing the shared AccidentToolData instance before launching with
                            // freshForm true starts the tool from an empty report.
                            AccidentToolData.setInstance(null);
                            Intent intent = new Intent(getActivity(), AccidentToolActivity.class);
                            intent.putExtra("freshForm", true);
                            startActivity(intent);
                        }
                        break;
                    // Uses the same permission chain as row 2; only the launch step differs.
                    case 3:
                        if(!AppUtil.isPermissionAvailable(getActivity(),Constants.ACCESS_COARSE_LOCATION))
                           AppUtil.requestCoarsePermession(getActivity());
                        else if(!AppUtil.isPermissionAvailable(getActivity(),Constants.ACCESS_FINE_LOCATION))
                            AppUtil.requestFinePermession(getActivity());
                        else if(!AppUtil.isPermissionAvailable(getActivity(),Constants.CAMERA_ACTION))
                            AppUtil.requestCameraPermession(getActivity());
                        else {
                            // Resume the previously saved accident report, if any
                            AccidentToolData accidentObj=AppUtil.getAccidentObject();
                            // If nothing was saved, the current shared instance is left as it is,
                            // and the activity still opens with freshForm false.
                            if(accidentObj!=null)
                                AccidentToolData.setInstance(accidentObj);
                            Intent intent = new Intent(getActivity(), AccidentToolActivity.class);
                            intent.putExtra("freshForm", false);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                EmergencyServiceFrag.newInstance(), R.id.homeContainer, 0);
                        break;
                    // Passes index -1 and a null URL array, which makes the divorce fragment show
                    // its top-level category list.
                    case 5:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                DivorceInfoMainFragment.newInstance(getResources().getStringArray(R.array.infoCategoryArr), null, -1, true), R.id.homeContainer, 0);
                        break;
                    // Hides the title bar before showing the firm page; reloadData shows it again.
                    case 6:
                        ((HomeActivity) getActivity()).hideTitleBar();
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                WebFragment.newInstance(getString(R.string.aboutFirmUrl)), R.id.homeContainer, 0);
                        break;
                    case 7:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                ReferFirmFragment.newInstance(), R.id.homeContainer, 0);
                        break;
                    case 8:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                ReviewUsFragment.newInstance(), R.id.homeContainer, 0);
                        break;
                    // Rows 9 and 10 open the same assets list and differ only in the boolean flag
                    // passed to it.
                    case 9:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                AssetsList.newInstance(true), R.id.homeContainer, 0);
                        break;
                    case 10:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                AssetsList.newInstance(false), R.id.homeContainer, 0);
                        break;
                    // Opens the result screen with both of its arguments null.
                    case 11:
                        ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                                AssetDebitResultFragment.newInstance(null, null), R.id.homeContainer, 0);
                        break;
                }


            }
        });

        return  view;
    }

    @Override
    public void reloadData() {
        // Shows the title bar that row 6 hides, then points the host's mContext at the current
        // activity again.
        super.reloadData();
        ((HomeActivity)getActivity()).showTitleBar();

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
           // Requires a non-null label array; the row count is exactly its length.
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
            // A recycled row is reused with its ViewHolder tag, which saves repeated view lookups.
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
            // Rows 2 and 3 share one drawable, rows 6 and 7 another, and rows 8 to 11 a third. Row
            // 12 gets the question-mark icon, and only rows 0 to 12 have a drawable set here.
            switch(position){
                case 0:
                    viewHolder.imageView.setBackgroundResource(R.drawable.contactus2);
                    break;
                case 1:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home1);
                    break;
                case 2:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home2);
                    break;
                case 3:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home2);
                    break;
                case 4:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home3);
                    break;
                case 5:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home4);
                    break;
                case 6:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home5);
                    break;
                case 7:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home5);
                    break;
                case 8:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home6);
                    break;
                case 9:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home6);
                    break;
                case 10:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home6);
                    break;
                case 11:
                    viewHolder.imageView.setBackgroundResource(R.drawable.home6);
                    break;
                case 12:
                    viewHolder.imageView.setBackgroundResource(R.drawable.questionmark);
                    break;
            }
            return view;
        }

        class ViewHolder{
            TextView textView;
            ImageView imageView;
        }
    }

}
