/*
 * Holds a police report's contact and reference details as strings keyed for Gson, and renders
 * them as HTML lines.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

public class PoliceInfo {
    @SerializedName("PoliceName")
    public String mName = "";

    @SerializedName("PoliceBadgeNo")
    public String mBadgeNo = "";

    @SerializedName("DepartmentName")
    public String mDepartmentName = "";

    @SerializedName("PoliceTelephoneNo")
    public String mTelphone = "";

    @SerializedName("PoliceReportNo")
    public String mReportNo = "";

    public PoliceInfo()
    {

    }

    /**
     * Starts with two <br> tags so it can follow another block directly. Lines run name, phone,
     * report number, badge, department, which is not the field order.
     */
    @Override
    public String toString() {
        String str = "<br><br>Police Name: "+mName  +
                "<br>Police Phone No: "+mTelphone +
                "<br>Report No: "+mReportNo  +
                "<br>Police Badge No: "+mBadgeNo  +
                "<br>Police Dept Name: "+mDepartmentName ;
        return str;
    }
}
