package drive.pi.infrastructure;

import java.io.ByteArrayOutputStream;

/**
 * Abstraction for file download
 */
public interface IFIleDownloadHandler extends IGoogleDriveDataHandler {
    /**
     * Called with the downloaded file data.
     * @param outputStream downloaded data.
     */
    public void onDataDownload(ByteArrayOutputStream outputStream);
}
