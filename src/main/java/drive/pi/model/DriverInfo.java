/*
 * Holds one driver's and vehicle's details for the accident report, with Gson key names, and
 * renders them as an HTML fragment. Text fields start empty so unset values print blank rather
 * than null.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

/**************************************************************************************
 *  Model class to collect/hold the driver details
 *
 */
public class DriverInfo {
	@SerializedName("OwnerImagePath") public String mOwnerImagePath = "";
	@SerializedName("OwnerName") public String mOwnerName = "";
	@SerializedName("DriverName") public String mDriverName = "";
	@SerializedName("LicenseNo") public String mLicenseNo = "";
	@SerializedName("DriverPhone") public String mDriverPhone = "";
	@SerializedName("LicensePlate") public String mLicensePlate = "";
	@SerializedName("Province") public String mProvince = "";
	@SerializedName("InsuranceCompany") public String mInsuranceComp = "";
	@SerializedName("InsurancePolicyNo") public String mInsurancePolicyNo = "";
	@SerializedName("VehicleMake") public String mVehicleMake = "";
	@SerializedName("VehicleModel") public String mVehicleModel = "";
	@SerializedName("OwnerInsuranceComp") public String mOwnerInsuranceComp = "";
	@SerializedName("DriverInsuranceComp") public String mDriverInsuranceComp = "";
	@SerializedName("index") public int index;
	
	/**
	 * Only index 1 gets an Owner Name line; for other indexes the empty string still leaves a bare
	 * <br>. Example: index 2 starts "<br><br><B>Driver 2 Information</B><br><br>Driver Name: ".
	 * mProvince is labeled State, and mOwnerImagePath is not printed.
	 */
	public String toString() {
		
		String ownerName = "";
		if (index == 1) ownerName = "Owner Name: "+mOwnerName;
		
		return "<br><br><B>Driver "+index+" Information</B><br>"+ownerName+"<br>Driver Name: "+mDriverName+
					"<br>Driver Phone: "+mDriverPhone+"<br>License Plate: "+mLicensePlate+
					"<br>License No: "+mLicenseNo+"<br>State: "+mProvince+
					"<br>Insurance Company: "+mInsuranceComp+"<br>Policy No: "+
				    mInsurancePolicyNo+"<br>Vehicle Make: "+mVehicleMake+
				    "<br>Vehicle Model: "+mVehicleModel+"<br>Owner Insurance Company: "+mOwnerInsuranceComp+
				    "<br>Driver Insurance Company: "+mDriverInsuranceComp;
	}
}
