/*
 * Shared constants: type strings for Drive-native items and common file formats, folder and file
 * names, Android permission names, request and picker codes, preference keys, and contact and
 * review link strings.
 */
package drive.pi.util;

/**
 * The class has only static members and no instance state, so every value is read straight through
 * the class name.
 */
public class Constants {
    public static final String HEADER_DRIVE = "Header-Divorce";
    public static final String HEADER_DRIVE_FILE = "Header-Divorce-File";
    /**
     * These two are Drive's own type strings for native documents and folders, unlike the ordinary
     * file formats that follow.
     */
    public static final String MIMETYPE_DOCUMENT = "application/vnd.google-apps.document";
    public static final String MIMETYPE_FOLDER = "application/vnd.google-apps.folder";
    public static final String MIMETYPE_JPEGIMAGE = "image/jpeg";
    public static final String MIMETYPE_PNGIMAGE = "image/png";
    public static final String MIMETYPE_OFFICE_DOCUMENT = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String MIMETYPE_MSWORD = "application/msword";
    public static final String MIMETYPE_PDF = "application/pdf";
    public static final String MIMETYPE_ZIP = "application/zip";
    /**
     * Fields declared without final, like this one, can be reassigned at run time by any class,
     * and every later reader sees the new value.
     */
    public static String MYUPLOAD = "My Uploads";
    public static String MYEXPENSE = "My Expenses";
    public static String CSVFILENAME = "expenses.csv";
    /**
     * This is CSVFILENAME without its ".csv" suffix, but the two are separate literals, so editing
     * one leaves the other unchanged.
     */
    public static String CSVFILENAMEWITHOUTEXTN = "expenses";
    public static String ASSETCSVFILENAME = "assetliabilities.csv";
    public static final int TIME_PICKER_ID = 2222;
    public static final int DATE_PICKER_ID = 1111;
    /**
     * Both folder paths start and end with a slash, so a file name can be appended directly to
     * form a full relative path.
     */
    public static String LOCALCSVFOLDER = "/AccidentPhotos/";
    public static String LOCALVIDEOFOLDER = "/AccidentVideos/";
    public static final int SELECT_FILE = 2;
    /**
     * These strings match the platform's manifest permission names, kept here as plain strings
     * rather than references.
     */
    public static String WRITE_EXTERNAL_ACTION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static String READ_EXTERNAL_ACTION = "android.permission.READ_EXTERNAL_STORAGE";
    public static String CAMERA_ACTION = "android.permission.CAMERA";
    public static String GETACCOUNTS_ACTION = "android.permission.GET_ACCOUNTS";
    public static String CALL_PHONE_ACTION = "android.permission.CALL_PHONE";
    public static String READ_CALENDAR_ACTION = "android.permission.READ_CALENDAR";
    public static String WRITE_CALENDAR_ACTION = "android.permission.WRITE_CALENDAR";
    public static String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    public static String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static String PERMESSION_ERROR_MSG = "Please provide the application permission(in Settings app) to access the feature.";
    public static String GOOGLE_MAPS_URL = "https://www.google.com/maps/place/Example+Law+Office";
    public static String[] EMAIL_ADDRS = {"contact@lawfirm.example"};
    public static String GOOGLE_URL = "https://www.google.com/maps/place/Example+Solicitors";
    public static String YELP_URL = "https://www.yelp.com/biz/example-law-office";
    public static String AVVO_URL = "https://www.avvo.com/attorneys/example-attorney.html";

    public static String JOURNALFILENAME = "PainJournal.txt";
    /**
     * The request codes 2, 22 and 23 differ from each other and from the 1000 to 1003 block.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 23;
    public static String EMAIL_ADRS = "contact@lawfirm.example";
    public static final int REQUEST_ACCOUNT_PICKER = 1000;
    public static final int REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    public static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    public static final int PICKFILE_RESULT_CODE = 22;
    /**
     * This has the same value, 1000, as REQUEST_ACCOUNT_PICKER, so a result carrying 1000 matches
     * both.
     */
    public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    public static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Root URL of the Google Drive and Calendar APIs; unset, the client libraries' own root is used.
     */
    public static final String PREF_API_ROOT_URL = "googleApiRootUrl";
    /**
     * The stored key is the constant's own name.
     */
    public static final String PREF_CREATE_FOLDER = "PREF_CREATE_FOLDER";
    public static String MYDOCUMENTSSUBJECT = "My Documents";
    public static String CALENDARKEY = "LawFirm";
}
