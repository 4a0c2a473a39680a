/*
 * Builds the accident location form. Each EditText and CheckBox is loaded from the shared
 * LocationInfo and then given a listener that writes changes back: text through FieldWatcher
 * subclasses and checks through anonymous listeners. A fresh report is first stamped with the
 * current date, time and last known coordinates, and the step button sends the pager to page index
 * 2.
 */
package drive.pi.accidenttool;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import dileo.pi.law.R;

import drive.pi.AccidentToolActivity;
import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.model.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The Location step. Every edit or toggle is written straight into the AccidentToolData
 * singleton's mLocationInfo, as PeopleFrag does for drivers and police, so there is no save step.
 */
public class LocationFrag extends BaseFragment {
    /**
     * Key for the freshForm flag read in onCreateView.
     */
    private static final String ARG_FRESH_FORM = "freshForm";

    /**
     * freshForm only allows the automatic date, time and location fill; it does not clear fields
     * that already hold values.
     */
    public static LocationFrag newInstance(boolean freshForm) {
        LocationFrag fragment = new LocationFrag();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FRESH_FORM, freshForm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_location, container, false);
        // Used only for the starting values; each listener fetches mLocationInfo from the
        // singleton again when it fires, so it writes to whatever object is current at that time.
        LocationInfo locationInfo = AccidentToolData.getInstance().mLocationInfo;

        // A new report starts with the time and place it was opened. Once the date is filled the
        // view can be rebuilt by the pager without taking them again.
        if (getArguments().getBoolean(ARG_FRESH_FORM) && locationInfo.mDate.length() == 0 && locationInfo.mTime.length() == 0) {
            // Both the flag and two empty fields are required, so a report reopened with only the
            // time cleared is not stamped again.
            Date now = Calendar.getInstance().getTime();
            // Both formats use the same instant: MM/dd/yyyy gives a two-digit month and day and a
            // four-digit year, and hh:mm a gives a 12-hour time with an AM or PM marker.
            locationInfo.mDate = new SimpleDateFormat("MM/dd/yyyy").format(now);
            locationInfo.mTime = new SimpleDateFormat("hh:mm a").format(now);
            // The home screen asked for the location permissions before opening the tool.
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried first, and the network fix only when GPS has none; with neither, the
            // coordinates keep their stored values.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // The binding below happens after this, so the latitude and longitude fields show
                // the values set here.
                locationInfo.mLatitude = location.getLatitude();
                locationInfo.mLongitude = location.getLongitude();
            }
        }

        // Each field is filled before its watcher is added, so showing the stored value does not
        // write back into the model.
        bindText(mainView, R.id.dateET, locationInfo.mDate, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mDate = text; }
        });
        bindText(mainView, R.id.timeET, locationInfo.mTime, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mTime = text; }
        });
        bindText(mainView, R.id.addressET, locationInfo.mAddress, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mAddress = text; }
        });
        bindText(mainView, R.id.cityET, locationInfo.mCity, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mCity = text; }
        });
        bindText(mainView, R.id.provinceET, locationInfo.mProvince, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mProvince = text; }
        });
        bindText(mainView, R.id.countryET, locationInfo.mCountry, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mCountry = text; }
        });
        bindText(mainView, R.id.crossStreetET, locationInfo.mCrossStreet, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mCrossStreet = text; }
        });
        bindText(mainView, R.id.travelDirectionET, locationInfo.mTravelDirection, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mTravelDirection = text; }
        });
        bindText(mainView, R.id.otherET, locationInfo.mOther, new FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mLocationInfo.mOther = text; }
        });
        // Text that is not a number yet (empty, "-", ".") leaves the stored coordinate as it was.
        bindText(mainView, R.id.latitudeET, String.valueOf(locationInfo.mLatitude), new FieldWatcher() {
            void setValue(String text) {
                try {
                    // Typing -7 and then -79.4 stores -7.0 and then -79.4; parseDouble also
                    // accepts forms such as 1e2, which is stored as 100.0.
                    AccidentToolData.getInstance().mLocationInfo.mLatitude = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                }
            }
        });
        bindText(mainView, R.id.longitudeET, String.valueOf(locationInfo.mLongitude), new FieldWatcher() {
            void setValue(String text) {
                try {
                    AccidentToolData.getInstance().mLocationInfo.mLongitude = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                }
            }
        });

        bindCheck(mainView, R.id.clearCB, locationInfo.mClear, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AccidentToolData.getInstance().mLocationInfo.mClear = checked;
            }
        });
        bindCheck(mainView, R.id.dryCB, locationInfo.mDry, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AccidentToolData.getInstance().mLocationInfo.mDry = checked;
            }
        });
        bindCheck(mainView, R.id.rainingCB, locationInfo.mRaining, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AccidentToolData.getInstance().mLocationInfo.mRaining = checked;
            }
        });
        bindCheck(mainView, R.id.snowingCB, locationInfo.mSnowing, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AccidentToolData.getInstance().mLocationInfo.mSnowing = checked;
            }
        });
        bindCheck(mainView, R.id.wetCB, locationInfo.mWet, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AccidentToolData.getInstance().mLocationInfo.mWet = checked;
            }
        });
        bindCheck(mainView, R.id.snowCoveredCB, locationInfo.mSnowCovered, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AccidentToolData.getInstance().mLocationInfo.mSnowCovered = checked;
            }
        });
        bindCheck(mainView, R.id.icyCB, locationInfo.mIcy, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AccidentToolData.getInstance().mLocationInfo.mIcy = checked;
            }
        });

        ((Button) mainView.findViewById(R.id.goToStep3)).setOnClickListener(new View.OnClickListener() {
            // Leaving the step needs no extra save, because every field has already been written.
            @Override
            public void onClick(View view) {
                ((AccidentToolActivity) getActivity()).moveToPage(2);
            }
        });

        return mainView;
    }

    /**
     * Shows value in the field, then adds the watcher. MyInfoFrag uses it too.
     */
    static void bindText(View mainView, int id, String value, TextWatcher watcher) {
        EditText editText = (EditText) mainView.findViewById(id);
        editText.setText(value);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Same order as bindText: setChecked runs while no listener is attached, so restoring the
     * stored state does not echo back into the model.
     */
    private void bindCheck(View mainView, int id, boolean value, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = (CheckBox) mainView.findViewById(id);
        checkBox.setChecked(value);
        checkBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Copies the whole field into the model on every keystroke.
     */
    abstract static class FieldWatcher implements TextWatcher {
        /**
         * Each subclass writes its one field, and the text it receives is always the whole field,
         * never just the edited part.
         */
        abstract void setValue(String text);

        /**
         * beforeTextChanged and afterTextChanged are left empty because onTextChanged already has
         * the full new text.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Typing Main calls setValue with M, Ma, Mai and Main in turn, so the model matches
            // what is on screen after each change.
            setValue(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
