/*
 * Holds the insurance company details for the report, keyed for Gson, and renders them as an HTML
 * block with a bold heading and one labeled line per field. Fields default to empty strings, so
 * unset values print blank rather than null.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

/****************************************************************************************
 *  Model class to hold insurance info
 *
 */
public class InsuranceInfo {
	@SerializedName("CompanyName") public String mCompanyName = "";
    @SerializedName("PolicyNo") public String mPolicyNo = "";
	@SerializedName("CompanyAddress") public String mCompanyAddress = "";
	@SerializedName("CompanyEmail") public String mCompanyEmail = "";
	@SerializedName("InsuranceTelephone") public String mTelephone = "";
	@SerializedName("InsuranceFaxNo") public String mFaxNo = "";
	
	public String toString() {
		return "<br><br><B>Insurance Information</B><br>Company Name: "+mCompanyName+"<br>Policy No:"+
							mPolicyNo+"<br>Company Address: "+mCompanyAddress+"<br>Company Email: "+mCompanyEmail+
							"<br>Telephone No: "+mTelephone+"<br>Fax No: "+mFaxNo;
	}
}
