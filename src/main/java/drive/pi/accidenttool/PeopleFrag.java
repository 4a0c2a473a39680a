/*
 * Builds the people step of the accident tool. It shows two swipeable pagers, one page per other
 * driver and one per witness, plus a fixed set of police fields, and reads all of them from and
 * writes them straight back into the shared AccidentToolData singleton. onCreateView inflates the
 * layout and wires each pager to its adapter and dot indicator. Only when both media folders exist
 * or can be created does it attach the arrow, add, next-step and police-field listeners. Each
 * adapter builds a page from the list entry at its position and installs text watchers that copy
 * every change back into that entry, so the model is kept current without a save step. Adding or
 * deleting an entry changes the list, resyncs the dot count by hand and calls
 * notifyDataSetChanged, which rebuilds the pages because the adapters report POSITION_NONE.
 */
package drive.pi.accidenttool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;

import dileo.pi.law.R;

import drive.pi.AccidentToolActivity;
import drive.pi.custom.CustomViewPager;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriverInfo;
import drive.pi.model.WitnessInfo;
import drive.pi.util.Constants;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PeopleFrag extends BaseFragment {
    /**
     * Dot indicator and adapter for the other-driver pager. They are fields rather than locals
     * because the add handler in onCreateView and the delete handler inside each adapter page both
     * have to update the dot count and notify this adapter after changing the list.
     */
    DotIndicator mDriverDotIndicator;
    DriverPagerAdapter mDriverPagerAdapter;

    /**
     * Witness counterparts of the two driver fields above, used in the same way by the witness add
     * and delete handlers.
     */
    DotIndicator mWitnessDotIndicator;
    WitnessPagerAdapter mWitnessPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself; attaching here as well would add it to the container twice.
        View mainView = inflater.inflate(R.layout.fragment_people, container, false);

        // step 3 - people
        final CustomViewPager driverViewPager = (CustomViewPager) mainView.findViewById(R.id.driverViewpager);
        // Both indicators are looked up before either pager is configured, so the driver and
        // witness setup below can each set their dot count right away.
        mDriverDotIndicator = (DotIndicator) mainView.findViewById(R.id.driverDotIndicator);
        mWitnessDotIndicator = (DotIndicator) mainView.findViewById(R.id.witnessDotIndicator);
        mDriverPagerAdapter = new DriverPagerAdapter(getActivity());
        // The dot count is taken from the list size before the adapter is set, so the first layout
        // shows one dot per existing driver entry. The indicator is never linked to the pager, so
        // every later add or delete must call setNumberOfItems by hand to keep the dots in step
        // with the pages.
        mDriverDotIndicator.setNumberOfItems(AccidentToolData.getInstance().mOtherDriverInfoList.size());
        driverViewPager.setAdapter(mDriverPagerAdapter);

        final CustomViewPager witnessViewPager = (CustomViewPager) mainView.findViewById(R.id.witnessViewpager);
        mWitnessPagerAdapter = new WitnessPagerAdapter(getActivity());
        // Same setup for the witness pager. Its dot count comes from mWitnessInfoList and must
        // likewise be reset by hand whenever that list changes.
        mWitnessDotIndicator.setNumberOfItems(AccidentToolData.getInstance().mWitnessInfoList.size());
        witnessViewPager.setAdapter(mWitnessPagerAdapter);

        // Both folders sit directly under the external storage root. exists() is tested first
        // because mkdirs() returns false for a directory that is already there, and without that
        // test an existing folder would count as a failure.
        File folderAV = new File(Environment.getExternalStorageDirectory(), "AccidentVideos" );
        File folderAP = new File(Environment.getExternalStorageDirectory(), "AccidentPhotos" );

        // If either folder cannot be created, the failure is logged and the method returns a null
        // view, so none of the listeners below are attached. The pagers above already have
        // adapters, but their layout is never returned.
        if (!folderAV.exists() && !folderAV.mkdirs()) {
            Log.d("AccidentVideos", "Failed to create directory AccidentVideos.");
            mainView = null;
        } else if (!folderAP.exists() && !folderAP.mkdirs()) {
            Log.d("AccidentPhotos", "Failed to create directory AccidentPhotos.");
            mainView = null;
        } else {
                // Keeps the driver dots and arrows in step with the current page; the existing
                // note below explains why this listener covers both swipes and arrow clicks.
                driverViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {}

                    @Override
                    public void onPageSelected(int position) {
                        // The dot and the arrows follow every page change, whether it came from a
                        // swipe or an arrow click, since both go through the pager.
                        mDriverDotIndicator.setSelectedItem(position, true);
                        // The left arrow is disabled only on page 0. The right arrow stays enabled
                        // while a later entry exists; for example, with 3 drivers it is disabled
                        // at position 2, because 2 is not less than 3 - 1.
                        getView().findViewById(R.id.driverLeftArrow).setEnabled(position > 0);
                        getView().findViewById(R.id.driverRightArrow).setEnabled(position < AccidentToolData.getInstance().mOtherDriverInfoList.size() - 1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {}
                });

                // Mirrors the driver listener for the witness pager, with the right-arrow bound
                // taken from mWitnessInfoList instead.
                witnessViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {}

                    @Override
                    public void onPageSelected(int position) {
                        // Moves the witness dot, animated, to the newly selected page.
                        mWitnessDotIndicator.setSelectedItem(position, true);
                        getView().findViewById(R.id.witnessLeftArrow).setEnabled(position > 0);
                        getView().findViewById(R.id.witnessRightArrow).setEnabled(position < AccidentToolData.getInstance().mWitnessInfoList.size() - 1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {}
                });

                ((Button) mainView.findViewById(R.id.goToStep4)).setOnClickListener(new View.OnClickListener() {
                    // Hands control to the host activity's moveToPage with 3. The values typed on
                    // this step are already in the singleton through the watchers, so nothing
                    // needs saving before leaving.
                    @Override
                    public void onClick(View view) {
                        ((AccidentToolActivity) getActivity()).moveToPage(3);
                    }
                });

                // mainView is reassigned in the branches above, so it is not effectively final and
                // the anonymous listeners cannot capture it; they use this final copy instead.
                final View fragmentView = mainView;
                ((Button) mainView.findViewById(R.id.driverLeftArrow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Steps back one page only when not already on the first. The right arrow
                        // is re-enabled first because moving back always leaves a page to the
                        // right, and the left arrow is disabled once page 0 is reached.
                        // setCurrentItem also fires onPageSelected, which applies the same rules
                        // again.
                        if (driverViewPager.getCurrentItem() > 0) {
                            ((Button) fragmentView.findViewById(R.id.driverRightArrow)).setEnabled(true);

                            driverViewPager.setCurrentItem(driverViewPager.getCurrentItem() - 1);

                            if (driverViewPager.getCurrentItem() == 0)
                                ((Button) fragmentView.findViewById(R.id.driverLeftArrow)).setEnabled(false);
                        }
                    }
                });

                ((Button) mainView.findViewById(R.id.driverRightArrow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Steps forward one page, then disables the right arrow on landing at the
                        // last index. For example, with 3 drivers a click at position 1 moves to
                        // 2, and since 2 equals 3 - 1 the right arrow turns off. The left arrow is
                        // enabled first because a forward move always leaves a page behind.
                        if (driverViewPager.getCurrentItem() < AccidentToolData.getInstance().mOtherDriverInfoList.size()) {
                            ((Button) fragmentView.findViewById(R.id.driverLeftArrow)).setEnabled(true);

                            driverViewPager.setCurrentItem(driverViewPager.getCurrentItem() + 1);

                            if (driverViewPager.getCurrentItem() == AccidentToolData.getInstance().mOtherDriverInfoList.size() - 1)
                                ((Button) fragmentView.findViewById(R.id.driverRightArrow)).setEnabled(false);
                        }
                    }
                });

                ((Button) mainView.findViewById(R.id.witnessLeftArrow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same back-stepping rules as the driver left arrow, applied to the
                        // witness pager and its arrows.
                        if (witnessViewPager.getCurrentItem() > 0) {
                            ((Button) fragmentView.findViewById(R.id.witnessRightArrow)).setEnabled(true);

                            witnessViewPager.setCurrentItem(witnessViewPager.getCurrentItem() - 1);

                            if (witnessViewPager.getCurrentItem() == 0)
                                ((Button) fragmentView.findViewById(R.id.witnessLeftArrow)).setEnabled(false);
                        }
                    }
                });

                ((Button) mainView.findViewById(R.id.witnessRightArrow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same forward rules as the driver right arrow, bounded by the size of the
                        // witness list.
                        if (witnessViewPager.getCurrentItem() < AccidentToolData.getInstance().mWitnessInfoList.size()) {
                            ((Button) fragmentView.findViewById(R.id.witnessLeftArrow)).setEnabled(true);

                            witnessViewPager.setCurrentItem(witnessViewPager.getCurrentItem() + 1);

                            if (witnessViewPager.getCurrentItem() == AccidentToolData.getInstance().mWitnessInfoList.size() - 1)
                                ((Button) fragmentView.findViewById(R.id.witnessRightArrow)).setEnabled(false);
                        }
                    }
                });

                ((Button) mainView.findViewById(R.id.addMoreVehclesBtn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Button) fragmentView.findViewById(R.id.driverRightArrow)).setEnabled(true);

                        // A blank entry is appended only while the list holds fewer than 3, so
                        // this button can grow the list to at most 3 drivers. The entry goes into
                        // the shared list first, and only then are the dot count and the adapter
                        // refreshed, so the new page and its dot appear together. The right arrow
                        // is enabled before the check so the user can move toward later pages.
                        if (AccidentToolData.getInstance().mOtherDriverInfoList.size() < 3) {
                            DriverInfo driverInfo = new DriverInfo();
                            AccidentToolData.getInstance().mOtherDriverInfoList.add(driverInfo);
                            mDriverDotIndicator.setNumberOfItems(AccidentToolData.getInstance().mOtherDriverInfoList.size());
                            mDriverPagerAdapter.notifyDataSetChanged();
                        }
                    }
                });

                ((Button) mainView.findViewById(R.id.addMoreWitnessesBtn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Button) fragmentView.findViewById(R.id.witnessRightArrow)).setEnabled(true);

                        // Witness version of the add handler, with the same cap of 3 entries and
                        // the same order of list add, dot count and adapter notify.
                        if (AccidentToolData.getInstance().mWitnessInfoList.size() < 3) {
                            WitnessInfo witnessInfo = new WitnessInfo();
                            AccidentToolData.getInstance().mWitnessInfoList.add(witnessInfo);
                            mWitnessDotIndicator.setNumberOfItems(AccidentToolData.getInstance().mWitnessInfoList.size());
                            mWitnessPagerAdapter.notifyDataSetChanged();
                        }
                    }
                });

                ((EditText) mainView.findViewById(R.id.policeNameET)).setText(AccidentToolData.getInstance().mPoliceInfo.mName);
                ((EditText) mainView.findViewById(R.id.policeNameET)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    // Each police field is filled from mPoliceInfo before its watcher is added, so
                    // the initial setText does not write back into the model. Only onTextChanged
                    // does any work in these watchers.
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The whole current text of the field is re-read and stored on every
                        // change, rather than applying the edited range passed in the callback
                        // arguments, so the model always holds exactly what the field shows.
                        AccidentToolData.getInstance().mPoliceInfo.mName = ((EditText) fragmentView.findViewById(R.id.policeNameET)).getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                ((EditText) mainView.findViewById(R.id.policeBadgeNoET)).setText(AccidentToolData.getInstance().mPoliceInfo.mBadgeNo);
                ((EditText) mainView.findViewById(R.id.policeBadgeNoET)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Badge number follows the same write-through rule, storing the full field
                        // text on each change.
                        AccidentToolData.getInstance().mPoliceInfo.mBadgeNo = ((EditText) fragmentView.findViewById(R.id.policeBadgeNoET)).getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                ((EditText) mainView.findViewById(R.id.policeDeptNameET)).setText(AccidentToolData.getInstance().mPoliceInfo.mDepartmentName);
                ((EditText) mainView.findViewById(R.id.policeDeptNameET)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Department name is stored in full on each change, in the same way.
                        AccidentToolData.getInstance().mPoliceInfo.mDepartmentName = ((EditText) fragmentView.findViewById(R.id.policeDeptNameET)).getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                ((EditText) mainView.findViewById(R.id.policeTelephoneET)).setText(AccidentToolData.getInstance().mPoliceInfo.mTelphone);
                ((EditText) mainView.findViewById(R.id.policeTelephoneET)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The telephone text is copied as typed; no format or length check is
                        // applied before it is stored.
                        AccidentToolData.getInstance().mPoliceInfo.mTelphone = ((EditText) fragmentView.findViewById(R.id.policeTelephoneET)).getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                ((EditText) mainView.findViewById(R.id.policeReportNoET)).setText(AccidentToolData.getInstance().mPoliceInfo.mReportNo);
                ((EditText) mainView.findViewById(R.id.policeReportNoET)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Report number follows the same full-text write-through as the other
                        // police fields.
                        AccidentToolData.getInstance().mPoliceInfo.mReportNo = ((EditText) fragmentView.findViewById(R.id.policeReportNoET)).getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
        }

        // Returns either the fully wired layout or null when a media folder could not be created.
        return mainView;
    }

    /**
     * Pages over mWitnessInfoList and builds one witness form per entry. getCount reads the list
     * live, so the list may only change together with a notifyDataSetChanged call, which is what
     * the add and delete handlers do; ViewPager rejects a count change it was not notified of.
     */
    public class WitnessPagerAdapter extends PagerAdapter {

        /**
         * Used only to get a LayoutInflater for each page.
         */
        private Context mContext;

        public WitnessPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without attaching; the page is added to the pager at the end of this
            // method, and the same view is returned as the page's key for isViewFromObject.
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.witness_lyt, collection, false);
            Button takePhotoButton = (Button) layout.findViewById(R.id.takePhotoBtn);
            final EditText nameET = (EditText) layout.findViewById(R.id.witnessNameET);
            final EditText phoneET = (EditText) layout.findViewById(R.id.witnessPhoneET);
            final EditText addressET = (EditText) layout.findViewById(R.id.addressET);
            final EditText cityET = (EditText) layout.findViewById(R.id.cityET);
            final EditText provinceET = (EditText) layout.findViewById(R.id.provinceET);
            Button deleteBtn = (Button) layout.findViewById(R.id.deleteBtn);
            // The delete button carries its page position as a tag, which the click handler reads
            // back. It stays hidden on page 0, so the first witness entry cannot be removed from
            // here. Tags stay correct after a delete because the pages are rebuilt with fresh
            // tags.
            deleteBtn.setTag(position);
            deleteBtn.setVisibility(View.GONE);

            if(position > 0) {
                deleteBtn.setVisibility(View.VISIBLE);
            }

            // The fields are filled before any watcher is attached, so populating the form does
            // not echo back into the model.
            nameET.setText(AccidentToolData.getInstance().mWitnessInfoList.get(position).mName);
            phoneET.setText(AccidentToolData.getInstance().mWitnessInfoList.get(position).mPhone);
            addressET.setText(AccidentToolData.getInstance().mWitnessInfoList.get(position).mAddress);
            cityET.setText(AccidentToolData.getInstance().mWitnessInfoList.get(position).mCity);
            provinceET.setText(AccidentToolData.getInstance().mWitnessInfoList.get(position).mProvince);
            // Stamps the entry with a one-based number matching its page; for example, page 0 gets
            // 1 and page 2 gets 3. Entries that shift after a delete are renumbered when their
            // page is built again.
            AccidentToolData.getInstance().mWitnessInfoList.get(position).index = position + 1;

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the tagged position. For example, deleting page 1 of 3
                    // moves the former entry 2 to index 1, and the rebuild triggered by
                    // notifyDataSetChanged shows it with tag 1 and new listeners.
                    int index = (Integer) view.getTag();

                    AccidentToolData.getInstance().mWitnessInfoList.remove(index);
                    mWitnessPagerAdapter.notifyDataSetChanged();
                    mWitnessDotIndicator.setNumberOfItems(AccidentToolData.getInstance().mWitnessInfoList.size());
                }
            });

            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing true gives the saved photo file the Witness prefix.
                    dispatchTakePictureIntent(true);
                }
            });

            nameET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each watcher writes to the entry at the position captured when this page was
                    // built, looking it up in the list on every change. This depends on the page
                    // being rebuilt whenever positions shift, which POSITION_NONE ensures.
                    AccidentToolData.getInstance().mWitnessInfoList.get(position).mName = nameET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            phoneET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Phone follows the same write-through rule to the entry at this page's
                    // position.
                    AccidentToolData.getInstance().mWitnessInfoList.get(position).mPhone = phoneET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            addressET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Address is stored in full on each change, in the same way.
                    AccidentToolData.getInstance().mWitnessInfoList.get(position).mAddress = addressET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            cityET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // City follows the same position-bound write-through.
                    AccidentToolData.getInstance().mWitnessInfoList.get(position).mCity = cityET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            provinceET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Province is stored in the same way; the driver pages use the same provinceET
                    // id, but each page has its own inflated field.
                    AccidentToolData.getInstance().mWitnessInfoList.get(position).mProvince = provinceET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the page view created in instantiateItem; the object passed back is that
            // same view.
            collection.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-create each
            // page the pager holds. That refreshes captured positions, delete tags, button
            // visibility and index stamps after an add or delete.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The page count is always the current size of the shared witness list.
            return AccidentToolData.getInstance().mWitnessInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages carry no title text.
            return "";
        }
    }

    /**
     * Same paging scheme as the witness adapter, applied over mOtherDriverInfoList with a longer
     * form on each page and with the owner section limited to the first entry.
     */
    public class DriverPagerAdapter extends PagerAdapter {

        /**
         * Used only to get a LayoutInflater for each page.
         */
        private Context mContext;

        public DriverPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.driver_lyt, collection, false);
            ViewGroup ownerNameLyt = (ViewGroup) layout.findViewById(R.id.ownerLyt);
            final EditText ownerNameET = (EditText) layout.findViewById(R.id.ownerNameET);
            Button takePhotoButton = (Button) layout.findViewById(R.id.takePhotoBtn);
            final EditText driverNameET = (EditText) layout.findViewById(R.id.driverNameET);
            final EditText licenseNoET = (EditText) layout.findViewById(R.id.licenseNoET);
            final EditText driverPhoneET = (EditText) layout.findViewById(R.id.driverPhoneET);
            final EditText licensePlateET = (EditText) layout.findViewById(R.id.licensePlateET);
            final EditText provinceET = (EditText) layout.findViewById(R.id.provinceET);
            final EditText insuranceCompET = (EditText) layout.findViewById(R.id.insurnaceCompET);
            final EditText insurancePolicyNoET = (EditText) layout.findViewById(R.id.insurancePolicyNoET);
            final EditText vehicleMakeET = (EditText) layout.findViewById(R.id.vehicleMakeET);
            final EditText vehicleModelET = (EditText) layout.findViewById(R.id.vehicleModelET);
            final EditText ownerInsCompET = (EditText) layout.findViewById(R.id.ownerInsCompET);
            final EditText driverInsCompET = (EditText) layout.findViewById(R.id.driverInsCompET);
            Button deleteBtn = (Button) layout.findViewById(R.id.deleteBtn);
            // The delete button is tagged with its position and hidden on page 0, so the first
            // driver entry cannot be removed from here.
            deleteBtn.setTag(position);
            deleteBtn.setVisibility(View.GONE);

            if(position > 0) {
                deleteBtn.setVisibility(View.VISIBLE);
            }

            // The owner section is hidden by default and shown only on page 0, so owner name entry
            // is visible only for the first driver.
            ownerNameLyt.setVisibility(View.GONE);

            if(position == 0) {
                ownerNameLyt.setVisibility(View.VISIBLE);
            }

            // All twelve fields are filled from the entry before any watcher is attached, so
            // populating the form writes nothing back.
            ownerNameET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mOwnerName);
            driverNameET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mDriverName);
            licenseNoET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mLicenseNo);
            driverPhoneET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mDriverPhone);
            licensePlateET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mLicensePlate);
            provinceET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mProvince);
            insuranceCompET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mInsuranceComp);
            insurancePolicyNoET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mInsurancePolicyNo);
            vehicleMakeET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mVehicleMake);
            vehicleModelET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mVehicleModel);
            ownerInsCompET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mOwnerInsuranceComp);
            driverInsCompET.setText(AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mDriverInsuranceComp);
            // One-based number matching the page, e.g. the entry on page 1 gets 2; it is refreshed
            // whenever the page is rebuilt.
            AccidentToolData.getInstance().mOtherDriverInfoList.get(position).index = position + 1;

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the tagged entry, then updates the dots and rebuilds the pages. The
                    // indicator and adapter are independent, so their order here makes no
                    // difference.
                    int index = (Integer) view.getTag();

                    AccidentToolData.getInstance().mOtherDriverInfoList.remove(index);
                    mDriverDotIndicator.setNumberOfItems(AccidentToolData.getInstance().mOtherDriverInfoList.size());
                    mDriverPagerAdapter.notifyDataSetChanged();
                }
            });

            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing false gives the saved photo file the Driver prefix.
                    dispatchTakePictureIntent(false);
                }
            });

            ownerNameET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The owner watcher is attached on every page; on pages other than 0 its
                    // section is hidden, so no typing reaches it there.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mOwnerName = ownerNameET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            driverNameET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Like every driver watcher, this one looks up the entry by the captured
                    // position on each change and stores the full field text.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mDriverName = driverNameET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            licenseNoET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // License number follows the same write-through rule.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mLicenseNo = licenseNoET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            driverPhoneET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Driver phone is stored in full on each change.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mDriverPhone = driverPhoneET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            licensePlateET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // License plate follows the same rule.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mLicensePlate = licensePlateET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            provinceET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Province for the driver entry, stored in full on each change.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mProvince = provinceET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            insuranceCompET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Insurance company follows the same position-bound write-through.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mInsuranceComp = insuranceCompET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            insurancePolicyNoET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Policy number is stored as typed, with no format check.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mInsurancePolicyNo = insurancePolicyNoET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            vehicleMakeET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Vehicle make follows the same rule.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mVehicleMake = vehicleMakeET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            vehicleModelET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Vehicle model follows the same rule.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mVehicleModel = vehicleModelET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            ownerInsCompET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Owner's insurance company follows the same rule.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mOwnerInsuranceComp = ownerInsCompET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            driverInsCompET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Driver's insurance company follows the same rule; it is the last of the
                    // twelve watchers on each driver page.
                    AccidentToolData.getInstance().mOtherDriverInfoList.get(position).mDriverInsuranceComp = driverInsCompET.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the page view that instantiateItem added.
            collection.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // As in the witness adapter, this forces every page to be rebuilt on
            // notifyDataSetChanged so positions, tags and index stamps stay aligned with the list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The page count is always the current size of the shared driver list.
            return AccidentToolData.getInstance().mOtherDriverInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because the page view itself is the key.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Offers three choices in a dialog and dispatches on the label the user tapped. The camera
     * choice keeps the witness or driver flag, the library choice does not use it, and Cancel only
     * dismisses. Matching is done on the label text, so the strings in items and in the
     * comparisons must stay identical.
     */
    private void selectImage(final boolean isWitness) {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    dispatchTakePictureIntent(isWitness);
                } else if (items[item].equals("Choose from Library")) {
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Folder and file name that the camera was last asked to write to, set by
     * dispatchTakePictureIntent.
     */
    String mImageRootFolder;
    String fileName = "";
    private void dispatchTakePictureIntent(boolean isWitness) {
        // The target folder is the photofolder directory under the external storage root, with a
        // trailing slash.
        mImageRootFolder = Environment.getExternalStorageDirectory().toString() + "/photofolder/";
        // The pattern gives month, day and four-digit year, an underscore, then hours, minutes and
        // seconds. Two captures of the same kind within one second therefore get the same file
        // name.
        DateFormat df = new SimpleDateFormat("MMddyyyy_HHmmss");
        Date today = Calendar.getInstance().getTime();
        String reportDate = df.format(today);

        if(isWitness)
            fileName = "Witness" + reportDate + ".jpg";
        else
            fileName = "Driver" + reportDate  + ".jpg";
        // Creates the same folder as mImageRootFolder, without the trailing slash. mkdirs leaves
        // an existing folder unchanged and simply returns false.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/photofolder");
        myDir.mkdirs();
        File outputfile = new File(mImageRootFolder, fileName);
        // The camera app is told through EXTRA_OUTPUT to write the full-size image to this file
        // URI, so the image itself does not need to come back in the result intent.
        Uri outputFileUri = Uri.fromFile(outputfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // The camera is started from the activity, so the REQUEST_IMAGE_CAPTURE result reaches the
        // activity's onActivityResult, not this fragment's. The target path exists only in
        // mImageRootFolder and fileName, and each capture overwrites both.
        getActivity().startActivityForResult(cameraIntent, Constants.REQUEST_IMAGE_CAPTURE);

    }

    private void galleryIntent()
    {
        // Asks for a single image from the shared external media store; the picked item's URI
        // comes back in the result.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick is started from the activity, so its SELECT_FILE result is delivered to
        // the activity.
        getActivity().startActivityForResult(intent, Constants.SELECT_FILE);

    }

    /**
     * Factory used by the host to create the people step, returning it typed as BaseFragment.
     */
    public static BaseFragment newInstance() {
        BaseFragment newFragment = new PeopleFrag();
        return newFragment;
    }
}
