package drive.pi.model;

/**
 * Type of operation to perform on Google Drive.
 */
public enum DriveOperationType {
    /**
     * Passed to onDriveProcessSuccess so the handler knows how to treat the file list.
     */
    DATE_FROM_ROOT_FOLDER, UPLOAD_TO_DRIVE, OPEN_FILE, DOWNLOAD_FILE, UPDATE_CSV_FILE,DELETE_FILE, SEARCH_FILE, CREATE_FOLDER
}
