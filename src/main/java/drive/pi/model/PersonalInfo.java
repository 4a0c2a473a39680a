/*
 * Holds the user's own details as strings mapped to JSON keys by Gson, and renders them as an HTML
 * block headed Your Information.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

public class PersonalInfo {

    @SerializedName("FirstName")
    public String mFirstName = "";
    @SerializedName("LastName")
    public String mLastName = "";

    @SerializedName("PersonalLicenseNo")
    public String mLicenseNo = "";
    @SerializedName("PersonalPhone")
    public String mPhone = "";
    @SerializedName("PersonalEmail")
    public String mEmail = "";
    @SerializedName("PersonalAddress")
    public String mAddress = "";
    @SerializedName("PersonalCity")
    public String mCity = "";
    @SerializedName("PersonalProvince")
    public String mProvince = "";
    @SerializedName("YourInjuries")
    public String mYourInjuries = "";


    public PersonalInfo() {

    }


    /**
     * Every field starts as an empty string, so an instance that was never filled in renders each
     * label with nothing after it rather than null. The output order differs from the field order:
     * City comes before Address, and Province comes after.
     */
    @Override
    public String toString() {
        String data =
                "<br><b>Your Information</b>" +
                        "<br>First Name: " + mFirstName +
                        "<br>Last Name: " + mLastName +
                        "<br>License Number: " + mLicenseNo +
                        "<br>Phone: " + mPhone +
                        "<br>Email: " + mEmail +
                        "<br>City: " + mCity +
                        "<br>Address: " + mAddress +
                        "<br>Province: " + mProvince +
                        "<br>Your Injuries: " + mYourInjuries;


        return data;
    }


}
