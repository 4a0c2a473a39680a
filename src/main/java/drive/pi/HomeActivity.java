/*
 * Hosts three pager tabs whose root fragments, kept in mFragArr, each carry a linked chain of
 * child fragments: addFragment extends a chain, onBackPressed pops the deepest step and reloads
 * its parent, and the adapter relinks chains after re-creation. Drive work follows one path: a
 * public method wraps a query, upload or delete in a DriveCall, runDriveOperation runs it on a new
 * thread, and the result returns through mMainHandler to whichever IGoogleDriveDataHandler is
 * registered; downloads go to IFIleDownloadHandler instead. The Drive client is built lazily by
 * driveService(), and the My Expenses folder and CSV ids are kept in public static fields. Picked
 * files and photos come back through onActivityResult and are copied into the cache before being
 * handed on.
 */
package drive.pi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import dileo.pi.law.R;

import drive.pi.calendar.CalendarBaseActivity;
import drive.pi.contactus.ContactUsFragment;
import drive.pi.home.HomeFragment;
import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.infrastructure.ICaptureImage;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.infrastructure.IGoogleDriveDataHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.CalendarOperation;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.mydata.MyDataFragment;
import drive.pi.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start: tabs Home, My Data and Contact Us. Like AccidentToolActivity, each tab root can hold a
 * chain of child fragments, and back navigation unwinds it. It also runs the Google Drive
 * operations of the My Data screens, reporting to the registered handlers on the main thread.
 */
public class HomeActivity extends CalendarBaseActivity {
    /**
     * Set in onCreate, so it holds the most recently created HomeActivity.
     */
    public static Context mContext;
    /**
     * Id of the My Expenses folder, set by populateDriveFolderIDs only when a matching folder is
     * found; otherwise it keeps its earlier value, which starts as null.
     */
    public static String MYEXPENSEFOLDERID;
    /**
     * Id of the expenses CSV in the last folder listed by getFilesInExpenseFolder, or null when
     * that folder has none.
     */
    public static String MYEXPENSECSVFILEID;
    /**
     * Replaced, not appended to, by each getFilesInExpenseFolder listing, and the assignment
     * happens on the worker thread.
     */
    public static List<File> mExpenseFiles = new ArrayList<>();

    /**
     * Receives every runDriveOperation result and every picked file; while it is null, arriving
     * results are dropped.
     */
    public IGoogleDriveDataHandler mGoogleDriveDataHandler;
    /**
     * Receives downloadFile content, or null when the download failed.
     */
    public IFIleDownloadHandler mFileDownloadHandler;
    public ICalendarDataHandler mCalendarDataHandler;
    public ICaptureImage mICaptureImage;

    /**
     * Starting values for the date and time dialogs, read in onCreateDialog when each dialog is
     * built.
     */
    public int mDay, mMonth, mYear, mHour, mMinute;
    /**
     * Set by the screen that opens the picker; the dialog forwards each choice here, so it must be
     * set before a date is chosen.
     */
    public DatePickerDialog.OnDateSetListener datePickerListener;
    public TimePickerDialog.OnTimeSetListener timePickerListener;
    public DatePickerDialog mDatePicker;
    public TimePickerDialog mTimePicker;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private LinearLayout mAppTitleBar;
    private String[] tabs;
    /**
     * One slot per tab for the root fragment, null until the pager creates or restores that tab.
     */
    private ArrayList<BaseFragment> mFragArr;
    private Drive mDriveService;
    /**
     * One-shot request from InitRestApi to list Drive's root once an account is ready.
     */
    private boolean mLoadRootFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_home);
        tabs = getResources().getStringArray(R.array.tabsArr);
        mFragArr = new ArrayList<>();
        // Filled with nulls so that ArrayList.set in the adapter has a slot for each index; set on
        // an empty list would throw.
        for (int i = 0; i < tabs.length; i++) {
            mFragArr.add(null);
        }
        mAppTitleBar = (LinearLayout) findViewById(R.id.appTitleBar);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void hideTitleBar() {
        mAppTitleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        mAppTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Appends frag to the end of the tab's childFragment chain and shows it, as AccidentToolActivity
     * does.
     */
    public void addFragment(FragmentManager fm, BaseFragment frag, int containerViewId, int position) {
        // Walks to the last fragment in the tab's chain and hangs the new fragment off it. The
        // tab's root must already be in mFragArr, because a null slot cannot be walked.
        BaseFragment fragment = mFragArr.get(position);
        while (fragment.childFragment != null) {
            fragment = fragment.childFragment;
        }
        fragment.childFragment = frag;

        FragmentTransaction transaction = fm.beginTransaction();
        // onBackPressed pops from the child manager of the fragment just above the deepest one.
        // For back to undo this step, fm must be the child manager of the fragment that was last
        // before this call.
        transaction.replace(containerViewId, frag);
        transaction.addToBackStack(null);
        transaction.commit();
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // For a chain root, A, B the loop leaves fragment at A, the parent of the deepest step.
        // For a chain root, A, or for a root with no child, fragment stays the root.
        BaseFragment fragment = mFragArr.get(mViewPager.getCurrentItem());
        for (BaseFragment child = fragment.childFragment; child != null; child = child.childFragment) {
            if (child.childFragment != null) {
                fragment = child;
            }
        }
        // An entry is popped only when that fragment's child manager has one. Its childFragment
        // link is then cut so the chain ends there again, and reloadData lets it refresh. With no
        // entry, the activity's default back handling runs.
        if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
            fragment.reloadData();
            fragment.childFragment = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Android calls this once per id, the first time the dialog is shown, and reuses the built
     * dialog afterwards, so mYear and the other fields only set the first starting values.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case Constants.DATE_PICKER_ID:
                // The dialog is kept by the activity, so it hands each date to the listener the
                // current task screen registered.
                mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        datePickerListener.onDateSet(view, year, month, day);
                    }
                }, mYear, mMonth, mDay);
                return mDatePicker;
            case Constants.TIME_PICKER_ID:
                // Passing false selects the 12-hour clock with an AM/PM choice.
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        timePickerListener.onTimeSet(view, hourOfDay, minute);
                    }
                }, mHour, mMinute, false);
                return mTimePicker;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Calendar results go to whichever screen registered mCalendarDataHandler; when none is
     * registered they are dropped.
     */
    @Override
    public void onCalendarProcessSuccess(List<Event> result, CalendarOperation operation) {
        if (mCalendarDataHandler != null) {
            mCalendarDataHandler.onCalendarProcessSuccess(result, operation);
        }
    }

    /**
     * Reached once an account is chosen; lists Drive's root when InitRestApi asked for it.
     */
    @Override
    public void moveToNextActivity() {
        if (mLoadRootFiles) {
            // Cleared first so that a later account callback does not list the root again.
            mLoadRootFiles = false;
            FileData fileData = new FileData();
            // "root" is the Drive API alias for the user's My Drive root folder.
            fileData.mFileId = "root";
            getFilesInFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
        }
    }

    // ---------------------------------------------------------------- Google Drive

    /**
     * Builds the Drive client, asks for an account when none is chosen, and with loadRootFiles
     * lists Drive's root once an account is there.
     */
    public void InitRestApi(boolean loadRootFiles) {
        // Stored before the account flow starts, because moveToNextActivity reads it once the
        // account is ready.
        mLoadRootFiles = loadRootFiles;
        initApi();
        // Each call builds a fresh client from mCredential and replaces the earlier one.
        mDriveService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), mCredential)
                .setRootUrl(getApiRootUrl())
                .setApplicationName("Law Firm")
                .build();
        getResultsFromApi();
    }

    /**
     * Builds the client on first use without the root listing; a later InitRestApi call replaces
     * it.
     */
    private Drive driveService() {
        if (mDriveService == null) {
            InitRestApi(false);
        }
        return mDriveService;
    }

    /**
     * Only the listed fields are requested, so the other File getters on the results return null.
     */
    private List<File> listFiles(String query) throws IOException {
        return driveService().files().list()
                .setQ(query)
                .setFields("files(id, name, mimeType, parents, fileExtension)")
                .execute().getFiles();
    }

    /**
     * Wraps value in single quotes for a Drive query, escaping backslashes before quotes so that
     * the backslashes added for quotes are not doubled: O'Brien becomes 'O\'Brien'. A null value
     * becomes the quoted text null.
     */
    private static String quoted(String value) {
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * Lists a folder's children with a "Folders" header before the folders and a "Files" header
     * before the files; AppUtil.comp sorts them into place.
     */
    public void getFilesInFolder(final FileData fileData, final DriveOperationType operationType) {
        runDriveOperation(operationType, new DriveCall() {
            @Override
            public List<File> call() throws IOException {
                // The query is built inside call(), so it runs on the worker thread with the
                // mFileId current at that moment.
                List<File> files = listFiles(quoted(fileData.mFileId) + " in parents and trashed = false");
                boolean hasFolders = false, hasFiles = false;
                for (File file : files) {
                    if (Constants.MIMETYPE_FOLDER.equals(file.getMimeType())) hasFolders = true;
                    else hasFiles = true;
                }
                // Header entries have no id. The folder header shares the folder MIME type, the
                // file header has an empty one, and each carries a header constant as its
                // extension. A folder with two subfolders and one PDF comes back as five entries:
                // the three items plus both headers at the end, while an empty folder gets neither
                // header.
                if (hasFolders) {
                    files.add(new File().setName("Folders").setMimeType(Constants.MIMETYPE_FOLDER)
                            .setFileExtension(Constants.HEADER_DRIVE));
                }
                if (hasFiles) {
                    files.add(new File().setName("Files").setMimeType("")
                            .setFileExtension(Constants.HEADER_DRIVE_FILE));
                }
                return files;
            }
        });
    }

    /**
     * Lists the My Expenses folder into mExpenseFiles and keeps the id of its expenses.csv.
     */
    public void getFilesInExpenseFolder(final FileData fileData, final DriveOperationType operationType) {
        runDriveOperation(operationType, new DriveCall() {
            @Override
            public List<File> call() throws IOException {
                List<File> files = listFiles(quoted(fileData.mFileId) + " in parents and trashed = false");
                mExpenseFiles = files;
                // Reset before the scan so that a folder without the CSV does not keep the id from
                // a previous listing; if several files share the name, the last one listed wins.
                MYEXPENSECSVFILEID = null;
                for (File file : files) {
                    if (Constants.CSVFILENAME.equals(file.getName())) {
                        MYEXPENSECSVFILEID = file.getId();
                    }
                }
                return files;
            }
        });
    }

    /**
     * Finds the My Expenses folder and keeps its id in MYEXPENSEFOLDERID.
     */
    public void populateDriveFolderIDs() {
        runDriveOperation(DriveOperationType.SEARCH_FILE, new DriveCall() {
            @Override
            public List<File> call() throws IOException {
                List<File> files = listFiles(folderQuery(Constants.MYEXPENSE));
                // The first matching folder is used when several share the name; no match leaves
                // MYEXPENSEFOLDERID unchanged.
                if (files.size() > 0) {
                    MYEXPENSEFOLDERID = files.get(0).getId();
                }
                return files;
            }
        });
    }

    /**
     * Matches folders that are not trashed and have exactly this name, under any parent.
     */
    private static String folderQuery(String name) {
        return "name = " + quoted(name) + " and mimeType = " + quoted(Constants.MIMETYPE_FOLDER) + " and trashed = false";
    }

    public void searchFile(final FileData fileData, final DriveOperationType operationType) {
        runDriveOperation(operationType, new DriveCall() {
            @Override
            public List<File> call() throws IOException {
                // Only folders with exactly this name match, since the query comes from
                // folderQuery.
                return listFiles(folderQuery(fileData.mFileName));
            }
        });
    }

    /**
     * Creates a folder named fileData.mFileName, in mParentId or in the root.
     */
    public void createFile(final FileData fileData, final DriveOperationType operationType) {
        runDriveOperation(operationType, new DriveCall() {
            @Override
            public List<File> call() throws IOException {
                File metadata = new File().setName(fileData.mFileName).setMimeType(Constants.MIMETYPE_FOLDER);
                if (fileData.mParentId != null) {
                    metadata.setParents(Collections.singletonList(fileData.mParentId));
                }
                List<File> files = new ArrayList<>();
                // The created folder is returned as a one-item list so that it reaches the handler
                // like any listing.
                files.add(driveService().files().create(metadata).setFields("id, name, mimeType, parents").execute());
                return files;
            }
        });
    }

    /**
     * Uploads the local file at mFilePath into mParentId, or into the root.
     */
    public void uploadFile(final FileData fileData, final DriveOperationType operationType) {
        runDriveOperation(operationType, new DriveCall() {
            @Override
            public List<File> call() throws IOException {
                java.io.File localFile = new java.io.File(fileData.mFilePath);
                // mFileName takes priority; otherwise the local name is used, so /cache/scan.pdf
                // uploads as scan.pdf.
                String name = fileData.mFileName != null ? fileData.mFileName : localFile.getName();
                File metadata = new File().setName(name).setMimeType(fileData.mMimeType);
                if (fileData.mParentId != null) {
                    metadata.setParents(Collections.singletonList(fileData.mParentId));
                }
                Drive.Files.Create create = driveService().files()
                        .create(metadata, new FileContent(fileData.mMimeType, localFile));
                // Direct upload sends the content in a single request instead of a resumable
                // session.
                create.getMediaHttpUploader().setDirectUploadEnabled(true);
                List<File> files = new ArrayList<>();
                files.add(create.setFields("id, name, mimeType, parents").execute());
                return files;
            }
        });
    }

    public void deleteFile(final FileData fileData, final DriveOperationType operationType) {
        runDriveOperation(operationType, new DriveCall() {
            @Override
            public List<File> call() throws IOException {
                driveService().files().delete(fileData.mFileId).execute();
                // A delete has no file to return, so the handler gets an empty list, the same
                // value a failed call produces.
                return new ArrayList<>();
            }
        });
    }

    public void downloadFile(File file, DriveOperationType operationType) {
        downloadFile(file.getId(), operationType);
    }

    /**
     * Downloads the file's content and hands it to mFileDownloadHandler; null when it fails.
     */
    public void downloadFile(final String fileId, DriveOperationType operationType) {
        // The client is fetched on the calling thread, so any InitRestApi it triggers runs there
        // and not on the worker.
        final Drive drive = driveService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    // The whole file is held in memory in the byte stream.
                    drive.files().get(fileId).executeMediaAndDownloadTo(outputStream);
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    // A null stream tells the handler that the download failed.
                    outputStream = null;
                }
                final ByteArrayOutputStream result = outputStream;
                // Posted to the main thread so that the handler can update views.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFileDownloadHandler != null) {
                            mFileDownloadHandler.onDataDownload(result);
                        }
                    }
                });
            }
        }).start();
    }

    public String getMimeType(String path, Uri uri) {
        // The content resolver's type is used when it knows one. Otherwise the extension of path
        // decides: photo.JPG gives jpg and image/jpeg, and a name with no known extension falls
        // back to application/octet-stream.
        if (uri != null && getContentResolver().getType(uri) != null) {
            return getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new java.io.File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * One Drive request, run on a worker thread by runDriveOperation.
     */
    private interface DriveCall {
        List<File> call() throws IOException;
    }

    /**
     * Runs the call off the main thread and hands its result to mGoogleDriveDataHandler on the main
     * thread. A failed call is reported as an empty list.
     */
    private void runDriveOperation(final DriveOperationType operationType, final DriveCall call) {
        // Called for its side effect, so that the client exists before the worker thread uses it.
        driveService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> files;
                try {
                    // An IOException becomes an empty list, so the handler receives the same value
                    // as for a folder with no children.
                    files = call.call();
                } catch (IOException e) {
                    e.printStackTrace();
                    files = new ArrayList<>();
                }
                final List<File> result = files;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The handler is read when the post runs, so a screen registered after the
                        // call started still gets the result.
                        if (mGoogleDriveDataHandler != null) {
                            mGoogleDriveDataHandler.onDriveProcessSuccess(result, operationType);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 22: a file picked for upload; 23: a photo from the camera; 2: a photo from the gallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera sends nothing to any handler.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.PICKFILE_RESULT_CODE:
                // A copy that fails yields null, and then no callback is made.
                FileData fileData = copyToLocalFile(data.getData());
                if (fileData != null && mGoogleDriveDataHandler != null) {
                    mGoogleDriveDataHandler.onFilePickSuccess(fileData);
                }
                break;
            case Constants.REQUEST_IMAGE_CAPTURE:
                if (mICaptureImage != null) {
                    // The camera's small preview bitmap comes in the "data" extra; without it, the
                    // handler gets a null bitmap.
                    Bitmap bitmap = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                    mICaptureImage.onImageCapture(bitmap, null);
                }
                break;
            case Constants.SELECT_FILE:
                FileData picked = copyToLocalFile(data.getData());
                if (picked != null && mICaptureImage != null) {
                    // A gallery pick reaches the same callback, with a null bitmap and the path of
                    // the local copy instead.
                    mICaptureImage.onImageCapture(null, picked.mFilePath);
                }
                break;
        }
    }

    /**
     * Gives the picked content a local path: a file Uri as it is, other content copied into the
     * cache under its display name.
     */
    private FileData copyToLocalFile(Uri uri) {
        FileData fileData = new FileData();
        // A file Uri already names a readable path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            fileData.mFilePath = uri.getPath();
            fileData.mFileName = new java.io.File(uri.getPath()).getName();
        } else {
            // The last path segment is the fallback name when the provider gives no display name.
            String name = uri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            // Copies go into the cache directory under the display name, so a later pick with the
            // same name overwrites the earlier copy.
            java.io.File localFile = new java.io.File(getCacheDir(), name);
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                FileOutputStream out = new FileOutputStream(localFile);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Returning null tells onActivityResult to skip the callback.
                return null;
            }
            fileData.mFilePath = localFile.getAbsolutePath();
            fileData.mFileName = name;
        }
        // For a copied file, uri is still the original content Uri, so the provider's MIME type is
        // preferred over the copy's extension.
        fileData.mMimeType = getMimeType(fileData.mFilePath, uri);
        fileData.mMimeType2 = fileData.mMimeType;
        return fileData;
    }

    /**
     * Supplies one root fragment per tab and records each in mFragArr so that back handling and
     * addFragment can find it.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // New instances are made only for positions 0 to 2; any other position leaves its slot
            // as it was, which is null for a slot never filled.
            switch (position) {
                case 0:
                    mFragArr.set(position, HomeFragment.newInstance(getResources().getStringArray(R.array.homeArr), true));
                    break;
                case 1:
                    mFragArr.set(position, MyDataFragment.newInstance());
                    break;
                case 2:
                    mFragArr.set(position, ContactUsFragment.newInstance(getResources().getStringArray(R.array.contactusArr)));
                    break;
            }
            return mFragArr.get(position);
        }

        /**
         * A tab fragment the pager restores after re-creation skips getItem; it is stored here and
         * its childFragment chain is linked again from the fragments the child managers restored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For a page the manager already holds, super returns that fragment instead of calling
            // getItem.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            mFragArr.set(position, fragment);
            // The walk continues while a fragment is attached, has no link yet, and its child
            // manager shows a fragment in homeContainer; it links that fragment and steps into it.
            // An existing link stops the walk, so chains built during this run are left alone.
            for (BaseFragment parent = fragment; parent.isAdded() && parent.childFragment == null
                    && parent.getChildFragmentManager().findFragmentById(R.id.homeContainer) != null; parent = parent.childFragment) {
                parent.childFragment = (BaseFragment) parent.getChildFragmentManager().findFragmentById(R.id.homeContainer);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count and the titles both come from the tabsArr resource.
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }
}
