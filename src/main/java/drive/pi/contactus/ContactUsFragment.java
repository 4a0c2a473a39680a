/*
 * Shows a contact list and turns each tap into an action: a phone call, an email, or a web page
 * pushed into the activity's home container. onCreateView loads the labels, the call number and
 * the URL array from resources. It then wires an inner BaseAdapter that recycles row views through
 * a ViewHolder and picks a fixed icon for each position. The click listener and the adapter both
 * switch on row position, so the order of entries in the resource arrays must match those
 * switches. The host must be a HomeActivity, because the fragment casts to it for its mContext
 * field and for addFragment.
 */
package drive.pi.contactus;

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
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class ContactUsFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static, so every instance shares it. newInstance writes it, then onCreateView replaces it
     * with the resource array that the adapter reads.
     */
    private static String[] mHomeArr;
    private String mCallUsNo;
    /**
     * Read by index in the click listener: row 2 uses entry 0, row 4 entry 2, row 5 entry 3 and
     * row 6 entry 4, so those rows need at least five entries.
     */
    private String[] mContactUsUrlArr;

    ListView mHomeLV;
    public ContactUsFragment() {
    }

    @SuppressWarnings("unused")
    public static ContactUsFragment newInstance(String[] contactUsArr) {
        ContactUsFragment fragment = new ContactUsFragment();
        mHomeArr=contactUsArr;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_item_list, container, false);

        // Throws ClassCastException if the host is not a HomeActivity. Each time the view is
        // built, the host's mContext is set to the current activity.
        HomeActivity homeActivity=(HomeActivity)getActivity();
        homeActivity.mContext=getActivity();
        mHomeArr = getResources().getStringArray(R.array.contactusArr);
        mCallUsNo=getString(R.string.contactus_call);
        mContactUsUrlArr=getActivity().getResources().getStringArray(R.array.contactUsUrlArr);

        mHomeLV=(ListView) view.findViewById(R.id.homeList);
        HomeAdapter homeAdapter=new HomeAdapter();
        mHomeLV.setAdapter(homeAdapter);
        // Positions are tested in the order 0, 1, 3, 4, 2, 5, 6, and each maps to one action. Rows
        // 7 and 8 still get icons from the adapter, but tapping them does nothing.
        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 dials mCallUsNo only when the call permission is already granted.
                // Otherwise this tap asks for the permission and places no call.
                if(position == 0){
                   if(AppUtil.isPermissionAvailable(getActivity(), Constants.CALL_PHONE_ACTION))
                       AppUtil.makeACall(getActivity(), mCallUsNo);
                    else
                       AppUtil.requestCallPermession(getActivity());
                }else  if(position==1){
                    // Row 1 opens a mail to the address in Constants, with a fixed subject and an
                    // empty body.
                    AppUtil.sendMail(getActivity(), Constants.EMAIL_ADDRS,
                            "Please Contact me", "");
                }else if(position==3){
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(Constants.GOOGLE_MAPS_URL), R.id.homeContainer,2);
                }else if(position==4){
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(mContactUsUrlArr[2]), R.id.homeContainer,2);
                }else if(position==2){
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(mContactUsUrlArr[0]), R.id.homeContainer,2);
                }else if(position==5){
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(mContactUsUrlArr[3]), R.id.homeContainer,2);
                }else if(position==6){
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                            WebFragment.newInstance(mContactUsUrlArr[4]), R.id.homeContainer,2);
                }

            }
        });

        return  view;
    }

    class HomeAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public HomeAdapter(){
            mLayoutInflater=LayoutInflater.from(getActivity());
        }
        @Override
        public int getCount() {
           // Returns 0 when no array is set, so the list then shows no rows.
           return mHomeArr!=null ? mHomeArr.length:0;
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
            // A recycled row is reused with its ViewHolder tag, which avoids repeating
            // findViewById on every bind.
            View view=oldView;
            ViewHolder viewHolder;
            if(view==null) {
                view = mLayoutInflater.inflate(R.layout.contact_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.textView = (TextView) view.findViewById(R.id.textView);
                viewHolder.imageView=(ImageView)view.findViewById(R.id.iconImage);
                view.setTag(viewHolder);
            }else
                viewHolder=(ViewHolder)view.getTag();

            viewHolder.textView.setText(mHomeArr[position]);
            // Only positions 0 to 8 have a drawable set here, in the same row order as the click
            // listener uses.
            switch (position){
                case 0:
                    viewHolder.imageView.setBackgroundResource(R.drawable.contactus2);
                    break;
                case 1:
                      viewHolder.imageView.setBackgroundResource(R.drawable.contactus4);
                    break;
                case 2:
                    viewHolder.imageView.setBackgroundResource(R.drawable.contactus3);
                    break;
                case 3:
                    viewHolder.imageView.setBackgroundResource(R.drawable.contactus1);
                    break;
                case 4:
                    viewHolder.imageView.setBackgroundResource(R.drawable.facebook_icon);
                    break;
                case 5:
                    viewHolder.imageView.setBackgroundResource(R.drawable.linkedin_icon);
                    break;
                case 6:
                    viewHolder.imageView.setBackgroundResource(R.drawable.google_plus);
                    break;
                case 7:
                    viewHolder.imageView.setBackgroundResource(R.drawable.pintrest_icon);
                    break;
                case 8:
                    viewHolder.imageView.setBackgroundResource(R.drawable.uber_icon);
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
