/*
 * Holds where, when and in what conditions the accident happened, keyed for Gson, and renders it
 * as an HTML block. Road conditions are seven boolean flags that toString folds into one text
 * line; latitude and longitude default to 0.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

/*****************************************************************************************************
 *  Model class to hold location info
 *
 */
public class LocationInfo {
	@SerializedName("LocationDate") public String mDate = "";
	@SerializedName("LocationTime") public String mTime = "";
	@SerializedName("LocationAddress") public String mAddress = "";
	@SerializedName("LocationCity") public String mCity = "";
	@SerializedName("LocationProvince") public String mProvince = "";
	@SerializedName("LocationCountry") public String mCountry = "";
	@SerializedName("LocationCrossStreet") public String mCrossStreet = "";
	@SerializedName("LocationTravelDirection") public String mTravelDirection = "";
	@SerializedName("LocationRoadCondition") public String mRoadCondition = "";
	@SerializedName("LocationClear") public boolean mClear;
	@SerializedName("LocationDry") public boolean mDry;
	@SerializedName("LocationRaining") public boolean mRaining;
	@SerializedName("LocationSnowing") public boolean mSnowing;
	@SerializedName("LocationWet") public boolean mWet;
	@SerializedName("LocationSnowCovered") public boolean mSnowCovered;
	@SerializedName("LocationIcy") public boolean mIcy;
	@SerializedName("LocationOther") public String mOther = "";
    @SerializedName("LocationLatitude") public double mLatitude = 0;
    @SerializedName("Longitude") public double mLongitude = 0;
	
	/**
	 * Rebuilds mRoadCondition from the flags on every call, overwriting any stored text, so
	 * calling toString changes that field. Names join in the fixed order Clear, Dry, Raining,
	 * Snowing, Wet, Snow Covered, Icy, separated by ", "; for example mDry and mIcy give "Dry,
	 * Icy", and no flags give an empty line.
	 */
	public String toString() {		
		mRoadCondition = "";
		if (mClear) if (mRoadCondition.trim().length() == 0) mRoadCondition = "Clear"; else mRoadCondition += ", Clear";
		if (mDry) if (mRoadCondition.trim().length() == 0) mRoadCondition = "Dry"; else mRoadCondition += ", Dry";
		if (mRaining) if (mRoadCondition.trim().length() == 0) mRoadCondition = "Raining"; else mRoadCondition += ", Raining";
		if (mSnowing) if (mRoadCondition.trim().length() == 0) mRoadCondition = "Snowing"; else mRoadCondition += ", Snowing";
		if (mWet) if (mRoadCondition.trim().length() == 0) mRoadCondition = "Wet"; else mRoadCondition += ", Wet";
		if (mSnowCovered) if (mRoadCondition.trim().length() == 0) mRoadCondition = "Snow Covered"; else mRoadCondition += ", Snow Covered";
		if (mIcy) if (mRoadCondition.trim().length() == 0) mRoadCondition = "Icy"; else mRoadCondition += ", Icy";
		
		// City, province, country, cross street and travel direction are not part of the output.
		return "<br><br><b>Location Information</b><br>Date:"+mDate+
				   "<br>Time: "+mTime+"<br>Address: "+mAddress+"<br>Road Condition: "+mRoadCondition+
				   "<br>Other: "+mOther+"<br>Latitude: "+mLatitude+
                "<br>Longitude: "+mLongitude;
	}
}
