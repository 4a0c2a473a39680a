/*
 * Builds the final accident-tool form from fragment_my_info and ties each text field to one field
 * of the AccidentToolData singleton. For every field, LocationFrag.bindText gets the root view,
 * the field id, the stored value and a LocationFrag.FieldWatcher whose setValue stores new text.
 * The singleton is read once here for the starting values. The fragment itself keeps no state.
 */
package drive.pi.accidenttool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dileo.pi.law.R;

import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;

/**
 * The last step: the user's own, vehicle and insurance details. Every edit is written straight
 * into the AccidentToolData singleton's mPersonalInfo, mVehicleInfo and mInsuranceInfo, as
 * PeopleFrag does for drivers and police, so there is no save step.
 */
public class MyInfoFrag extends BaseFragment {

    /**
     * Takes no arguments because the form's state lives in the singleton. A new instance needs no
     * Bundle and shows the same values as any earlier one.
     */
    public static MyInfoFrag newInstance() {
        return new MyInfoFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_my_info, container, false);
        // Values are read when the view is built, so a resumed report shows what it saved. Each
        // field is filled before its watcher is added, so that does not write back.
        AccidentToolData data = AccidentToolData.getInstance();

        // The bindings come in three groups, one per object of the singleton: personal fields in
        // mPersonalInfo, then mVehicleInfo, then mInsuranceInfo. An id paired with the wrong group
        // would save its text into the other object.
        LocationFrag.bindText(mainView, R.id.firstNameET, data.mPersonalInfo.mFirstName, new LocationFrag.FieldWatcher() {
            // setValue calls getInstance() on every edit instead of using the local data. If
            // another instance is swapped in after this view was built, it still receives the
            // edits.
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mFirstName = text; }
        });
        LocationFrag.bindText(mainView, R.id.lastNameET, data.mPersonalInfo.mLastName, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mLastName = text; }
        });
        // mPersonalInfo.mLicenseNo is a separate field from mVehicleInfo.mDriverLicenseNo further
        // down, so editing one leaves the other as it was.
        LocationFrag.bindText(mainView, R.id.licenseNoET, data.mPersonalInfo.mLicenseNo, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mLicenseNo = text; }
        });
        LocationFrag.bindText(mainView, R.id.phoneET, data.mPersonalInfo.mPhone, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mPhone = text; }
        });
        LocationFrag.bindText(mainView, R.id.emailET, data.mPersonalInfo.mEmail, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mEmail = text; }
        });
        LocationFrag.bindText(mainView, R.id.addressET, data.mPersonalInfo.mAddress, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mAddress = text; }
        });
        LocationFrag.bindText(mainView, R.id.cityET, data.mPersonalInfo.mCity, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mCity = text; }
        });
        LocationFrag.bindText(mainView, R.id.provinceET, data.mPersonalInfo.mProvince, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mProvince = text; }
        });
        LocationFrag.bindText(mainView, R.id.injuriesET, data.mPersonalInfo.mYourInjuries, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mPersonalInfo.mYourInjuries = text; }
        });

        // In the vehicle group, each setValue writes into mVehicleInfo. Its driver license number
        // and state are stored apart from the personal fields above.
        LocationFrag.bindText(mainView, R.id.licensePlateET, data.mVehicleInfo.mLicensePlate, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mVehicleInfo.mLicensePlate = text; }
        });
        LocationFrag.bindText(mainView, R.id.plateStateET, data.mVehicleInfo.mStateOfLicensePlate, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mVehicleInfo.mStateOfLicensePlate = text; }
        });
        LocationFrag.bindText(mainView, R.id.driverLicenseNoET, data.mVehicleInfo.mDriverLicenseNo, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mVehicleInfo.mDriverLicenseNo = text; }
        });
        LocationFrag.bindText(mainView, R.id.driverLicenseStateET, data.mVehicleInfo.mDriverLicenseState, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mVehicleInfo.mDriverLicenseState = text; }
        });
        LocationFrag.bindText(mainView, R.id.vehicleMakeET, data.mVehicleInfo.mVehicleMake, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mVehicleInfo.mVehicleMake = text; }
        });
        LocationFrag.bindText(mainView, R.id.vehicleModelET, data.mVehicleInfo.mVehicleModel, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mVehicleInfo.mVehicleModel = text; }
        });

        // In the insurance group, every setValue stores whatever text it is handed into
        // mInsuranceInfo, with no check or trimming.
        LocationFrag.bindText(mainView, R.id.insCompanyNameET, data.mInsuranceInfo.mCompanyName, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mInsuranceInfo.mCompanyName = text; }
        });
        LocationFrag.bindText(mainView, R.id.insPolicyNoET, data.mInsuranceInfo.mPolicyNo, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mInsuranceInfo.mPolicyNo = text; }
        });
        LocationFrag.bindText(mainView, R.id.insAddressET, data.mInsuranceInfo.mCompanyAddress, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mInsuranceInfo.mCompanyAddress = text; }
        });
        LocationFrag.bindText(mainView, R.id.insEmailET, data.mInsuranceInfo.mCompanyEmail, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mInsuranceInfo.mCompanyEmail = text; }
        });
        LocationFrag.bindText(mainView, R.id.insTelephoneET, data.mInsuranceInfo.mTelephone, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mInsuranceInfo.mTelephone = text; }
        });
        LocationFrag.bindText(mainView, R.id.insFaxET, data.mInsuranceInfo.mFaxNo, new LocationFrag.FieldWatcher() {
            void setValue(String text) { AccidentToolData.getInstance().mInsuranceInfo.mFaxNo = text; }
        });
        // Returns the view with 21 fields bound: 9 personal, 6 vehicle and 6 insurance. Building
        // the view again rebinds every field from the singleton.
        return mainView;
    }
}
