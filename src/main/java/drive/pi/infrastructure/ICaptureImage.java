package drive.pi.infrastructure;

import android.graphics.Bitmap;

/**
 * Abstraction to capture image from camera
 * Implement in respective clients
 */
public interface ICaptureImage {
    /**
     * Receives the captured bitmap together with its image path.
     */
    public void onImageCapture(Bitmap bitmap, String imagePath);
}
