/*
 * Serializable record for one asset or debit entry; Cost is text, Owner an int.
 */
package drive.pi.model;

import java.io.Serializable;

public class AssetDebit implements Serializable {
	public long Id;
	public String Title;
	public String DateStr;
	public String Description;
	public String Cost;
	public int Owner;
	public String Image;
}
