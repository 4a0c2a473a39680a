package drive.pi.infrastructure;

import com.google.api.services.drive.model.File;

import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;

import java.util.List;

/**
 * Handler to manage the callback events related to google drive operations.
 *
 */
public interface IGoogleDriveDataHandler extends IActivityNavigationHandler {
    /**
     * Once drive operation completes, this method will be called.
     * @param result - files list.
     * @param operationType - operation type to process the result.
     */
    public void onDriveProcessSuccess(List<File> result, DriveOperationType operationType);

    /**
     * Once the file is picked from the Google Drive, this callback will return.
     * @param selectedFileData file\folder data.
     */
    public void onFilePickSuccess(FileData selectedFileData);
}
