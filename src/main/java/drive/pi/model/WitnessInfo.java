/*
 * Holds one witness's contact details for Gson and renders them as an HTML block numbered by
 * index.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

public class WitnessInfo {

	/**
	 * index is an int, so when it is never set it is 0 and the heading reads Witness 0
	 * Information.
	 */
	@SerializedName("WitnessIndex")				public int index;
	@SerializedName("WitnessImagePath")			public String mWitnessImagePath = "";
	@SerializedName("WitnessName")				public String mName = "";
	@SerializedName("WitnessPhone")				public String mPhone = "";
	@SerializedName("WitnessAddress")			public String mAddress = "";
	@SerializedName("WitnessCity")				public String mCity = "";
	@SerializedName("WitnessProvince")			public String mProvince = "";

	public WitnessInfo() {

	}

	/**
	 * mWitnessImagePath is not rendered, and mProvince appears under the label State.
	 */
	@Override
	public String toString() {
	    return  "<br><br><B>Witness "  + index  + " Information</B>" +
                "<br>Witness Name: " + mName +
                "<br>Witness Phone: " + mPhone +
                "<br>Address: " + mAddress +
                "<br>City: " + mCity +
                "<br>State: " + mProvince;

	}
}
