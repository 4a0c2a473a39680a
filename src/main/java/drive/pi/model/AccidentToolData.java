/*
 * Holds one accident report as a single shared instance: personal, vehicle, insurance, location
 * and police details plus lists of other drivers, witnesses and captured image paths, with a Gson
 * key name on each field. getInstance builds it lazily, setInstance swaps in another object, and
 * release empties the three lists. toString joins every section's HTML text into one report.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/************************************************************************************************************
 *  Singleton class to store Accident\damage report data.
 *
 */
public class AccidentToolData {

	private static AccidentToolData mAccidentToolData;
	@SerializedName("PersonalInfo")	public PersonalInfo mPersonalInfo;
	@SerializedName("VehicleInfo")	public VehicleInfo mVehicleInfo;
	@SerializedName("InsuranceInfo") public InsuranceInfo mInsuranceInfo;
	@SerializedName("LocationInfo")	public LocationInfo mLocationInfo;
	@SerializedName("PoliceInfo") public PoliceInfo mPoliceInfo;
	@SerializedName("OtherDriverInfo") public ArrayList<DriverInfo> mOtherDriverInfoList = new ArrayList<DriverInfo>();
	@SerializedName("WitnessInfo") public ArrayList<WitnessInfo> mWitnessInfoList = new ArrayList<WitnessInfo>();
    @SerializedName("ImagesCaptured") public ArrayList<String> mImagesCaptured = new ArrayList<String>();

	private AccidentToolData() {
		dataInit();
	}
	
	public static AccidentToolData getInstance() {
		if (mAccidentToolData == null) {
			mAccidentToolData = new AccidentToolData();
		}
		return mAccidentToolData;
	}


    public static void setInstance(AccidentToolData accidentToolData){
        mAccidentToolData = accidentToolData;
    }

	/**
	 * Sets the static instance to null, so the next getInstance builds a fresh one; the first
	 * driver and witness entries get index 1. The lists are appended to, not cleared.
	 */
	public void dataInit() {
		mAccidentToolData = null;
		DriverInfo driverInfo = new DriverInfo();
		driverInfo.index = 1;
		mOtherDriverInfoList.add(driverInfo);
		
		WitnessInfo witnessInfo = new WitnessInfo();
		witnessInfo.index = 1;
		mWitnessInfoList.add(witnessInfo);
		
		mLocationInfo = new LocationInfo();
		mPoliceInfo = new PoliceInfo();
		mPersonalInfo = new PersonalInfo();
		mVehicleInfo = new VehicleInfo();
		mInsuranceInfo = new InsuranceInfo();
	}

    /**
     * Leaves the info objects and the shared instance in place.
     */
    public void release() {
        mOtherDriverInfoList.clear();
        mWitnessInfoList.clear();
        mImagesCaptured.clear();
    }

    @Override
    public String toString() {

        String otherDriverInfo = "";
        for(int i = 0; i<mOtherDriverInfoList.size(); i++){
            otherDriverInfo += mOtherDriverInfoList.get(i).toString();
        }

        String witnessInfo = "";
        for(int i = 0; i<mWitnessInfoList.size(); i++){
            witnessInfo += mWitnessInfoList.get(i).toString();
        }
        // Sections come out in this order: personal, vehicle, insurance, location, each other
        // driver, each witness, police.
        return mPersonalInfo.toString() + mVehicleInfo.toString() + mInsuranceInfo.toString() + mLocationInfo.toString() + otherDriverInfo + witnessInfo + mPoliceInfo.toString();
    }

}
