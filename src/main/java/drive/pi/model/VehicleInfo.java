/*
 * Holds a vehicle's plate, make and model and the driver's licence details as Gson-mapped strings,
 * and renders them as an HTML block under a bold heading.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

public class VehicleInfo {

	@SerializedName("VehicleInfoLicensePlate")	public String mLicensePlate = "";
	@SerializedName("StateOfLicensePlate")		public String mStateOfLicensePlate = "";
	@SerializedName("DriverLicenseNo")			public String mDriverLicenseNo = "";
	@SerializedName("DriverLicenseState")		public String mDriverLicenseState = "";
	@SerializedName("VehicleInfoMake")			public String mVehicleMake = "";
	@SerializedName("VehicleInfoModel")			public String mVehicleModel = "";
	
	public VehicleInfo() {

	}

	/**
	 * The block opens with two <br> tags. It lists plate, make and model, then plate state and the
	 * two licence fields, each after a <br>; unset fields render as empty because they default to
	 * empty strings.
	 */
	@Override
	public String toString() {
	        return  	"<br><br><B>Vehicle Information</B><br>" +
                    "License Plate: " + mLicensePlate +
				    "<br>Vehicle Make: " + mVehicleMake +
				    "<br>Vehicle Model: " + mVehicleModel +
                    "<br>State Of License Plate: " + mStateOfLicensePlate +
                    "<br>Driver License No: " + mDriverLicenseNo +
                    "<br>Driver License State: " + mDriverLicenseState;
	}
}
