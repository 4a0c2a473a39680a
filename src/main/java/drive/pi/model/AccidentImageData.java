/*
 * Plain holder for one captured image or video: path, thumbnail, name, flag.
 */
package drive.pi.model;

import android.graphics.Bitmap;

public class AccidentImageData {
	public String path;
	public Bitmap thumbnail;
	public String name;
	public boolean isVideo;
}
