/*
 * Lists the contents of a Drive folder, opens subfolders and downloads, uploads and opens files.
 * The fragment registers itself on HomeActivity as both the Drive data handler and the download
 * handler. loadData then either calls InitRestApi (root, no folder id) or asks for the folder's
 * children. Listings come back through onDriveProcessSuccess as DATE_FROM_ROOT_FOLDER, are sorted
 * into mFilesList and shown by DocumentsAdapter. At the root this also starts a search for the
 * Constants.MYEXPENSE folder, which is created when the search finds nothing. Tapping a folder
 * pushes a new instance for that folder; tapping a file downloads it, and onDataDownload saves the
 * bytes and opens a viewer chosen by MIME type.
 */
package drive.pi.mydata.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.api.services.drive.model.File;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDocumentsFragment extends BaseFragment implements IFIleDownloadHandler {

    /**
     * Rows shown by DocumentsAdapter, in the order set by AppUtil.comp; each listing replaces the
     * whole list, and the adapter and click handler read it by position. Entries whose file
     * extension is "Header-Divorce" or "Header-Divorce-File" are header rows.
     */
    List<File> mFilesList;
    ListView mDriveFIlesLV;
    /**
     * Null until the first listing arrives; onDriveProcessSuccess creates it and attaches it to
     * the ListView, and later listings only call notifyDataSetChanged.
     */
    DocumentsAdapter mDocumentsAdapter;
    SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Drive id of the folder shown; null marks the root view, which uses InitRestApi instead of a
     * folder listing and is the only level that searches for the MYEXPENSE folder.
     */
    private String mFileId;
    private boolean mIsRootFolder;

    /**
     * Each level of folder navigation gets its own instance carrying that folder's id; the root
     * flag is stored under ARG_PARAM2.
     */
    public static MyDocumentsFragment newInstance(String fileId, boolean isRootFolder) {
        MyDocumentsFragment fragment = new MyDocumentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, fileId);
        args.putBoolean(ARG_PARAM2, isRootFolder);
        fragment.setArguments(args);
        return fragment;
    }

    public MyDocumentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFileId = getArguments().getString(ARG_PARAM1);
            mIsRootFolder = getArguments().getBoolean(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_documents, container, false);

        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        // mContext is a static field on HomeActivity, so it holds the activity of whichever
        // fragment last ran onCreateView or reloadData.
        HomeActivity.mContext = MyDocumentsFragment.this.getActivity();

        // Starts empty, so the list has no rows until a listing replaces it.
        mFilesList = new ArrayList<>();
        mDriveFIlesLV = (ListView) rootView.findViewById(R.id.driveLV);
        mSharedPreferences = getActivity().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        // On a first creation mDocumentsAdapter is still null here, so the ListView has no adapter
        // until onDriveProcessSuccess sets one.
        mDriveFIlesLV.setAdapter(mDocumentsAdapter);

        Button btnUpload = (Button) rootView.findViewById(R.id.uploadFileBtn);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker starts only while this fragment or its menu is visible.
                if (isMenuVisible() || isVisible()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    ((HomeActivity) getActivity()).startActivityForResult(intent, Constants.PICKFILE_RESULT_CODE);
                }
            }
        });

        Button refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the same request as the first load, so the listing arrives again through
                // onDriveProcessSuccess.
                loadData();
            }
        });

        mDriveFIlesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isMenuVisible() || isVisible()) {
                    // The MIME type is stored before anything is requested, because onDataDownload
                    // only receives bytes and uses this value for the file extension and the
                    // viewer's type.
                    mMimeType = mFilesList.get(position).getMimeType();
                    // View type 0 marks header rows (see getItemViewType); they get no click
                    // action.
                    if (mDocumentsAdapter.getItemViewType(position) == 0) {
                        // Header rows are not clickable
                    } else {
                        // Folders open a new MyDocumentsFragment for that folder's id in
                        // homeContainer; every other type is downloaded, and the bytes arrive in
                        // onDataDownload.
                        if (mFilesList.get(position).getMimeType().
                                equalsIgnoreCase(Constants.MIMETYPE_FOLDER)) {


                            ((HomeActivity) getActivity()).addFragment(MyDocumentsFragment.this.getChildFragmentManager(), MyDocumentsFragment.newInstance(mFilesList.get(position).getId(), false), R.id.homeContainer, 1);


                        } else {
                            ((HomeActivity) getActivity()).downloadFile(mFilesList.get(position), DriveOperationType.DOWNLOAD_FILE);
                        }
                    }
                }
            }
        });

        loadData();

        return rootView;
    }

    /**
     * With no folder id the root is loaded through InitRestApi(true), and the FileData built here
     * goes unused; otherwise the folder's children are requested with DATE_FROM_ROOT_FOLDER.
     */
    private void loadData() {

        FileData fileData = new FileData();
        if (mFileId == null) {
            ((HomeActivity) MyDocumentsFragment.this.getActivity()).InitRestApi(true);
        } else {
            fileData.mFileId = mFileId;

            ((HomeActivity) MyDocumentsFragment.this.getActivity()).getFilesInFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
        }
    }

    /**
     * Makes the same request as loadData, but first takes back both handler slots and mContext
     * from any other fragment, and requests only while visible; an UPLOAD_TO_DRIVE result ends up
     * here.
     */
    @Override
    public void reloadData() {

        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        HomeActivity.mContext = MyDocumentsFragment.this.getActivity();
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;

        if (isMenuVisible() || isVisible()) {

            FileData fileData = new FileData();
            if (mFileId != null) {
                fileData.mFileId = mFileId;
                ((HomeActivity) MyDocumentsFragment.this.getActivity()).getFilesInFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
            } else {
                ((HomeActivity) MyDocumentsFragment.this.getActivity()).InitRestApi(true);
            }
        }
    }

    ResultCallback<DriveApi.MetadataBufferResult> childrenRetrievedCallback = new
            ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    if (!result.getStatus().isSuccess()) {
                        showMessage("Problem while retrieving data from your Drive.");
                        return;
                    }
                    MetadataBuffer metadatas = result.getMetadataBuffer();

                    showMessage(" Fetched Files: " + metadatas.getCount());
                }
            };


    @Override
    public void onDriveProcessSuccess(List<File> fileList, DriveOperationType operationType) {

        if (isMenuVisible() || isVisible()) {
            switch (operationType) {
                case UPLOAD_TO_DRIVE:
                    if (isMenuVisible() || isVisible()) {
                        reloadData();
                    }
                    break;
                case DATE_FROM_ROOT_FOLDER:


                    // The incoming list becomes the field itself and is sorted in place, so the
                    // caller's list is reordered too.
                    mFilesList = fileList;
                    Collections.sort(mFilesList, AppUtil.comp);

                    FileData fileData = new FileData();
                    fileData.mFileName = Constants.MYEXPENSE;

                    // Only the root view starts the search for the MYEXPENSE folder; its answer
                    // comes back as SEARCH_FILE.
                    if (mFileId == null) {
                        ((HomeActivity) getActivity()).searchFile(fileData, DriveOperationType.SEARCH_FILE);
                    }

                    // The first listing creates and attaches the adapter; later ones just refresh
                    // it, since the adapter reads mFilesList directly.
                    if (mDocumentsAdapter != null) {
                        mDocumentsAdapter.notifyDataSetChanged();
                    } else {
                        mDocumentsAdapter = new DocumentsAdapter();
                        mDriveFIlesLV.setAdapter(mDocumentsAdapter);
                    }

                    break;
                case SEARCH_FILE:
                    // A null or empty search result means the MYEXPENSE folder does not exist, so
                    // the folder is created; any hit leaves Drive unchanged.
                    if (fileList == null || fileList.size() == 0) {
                        FileData fileData1 = new FileData();
                        fileData1.mFileName = Constants.MYEXPENSE;
                        ((HomeActivity) getActivity()).createFile(fileData1, DriveOperationType.CREATE_FOLDER);
                    }
                    break;
            }
        }
    }

    ResultCallback<DriveFolder.DriveFolderResult> folderCreatedCallback = new ResultCallback<DriveFolder.DriveFolderResult>() {
        @Override
        public void onResult(DriveFolder.DriveFolderResult result) {
            if (!result.getStatus().isSuccess()) {
                showMessage("Error while trying to create the folder");
                return;
            }

            mFolderResultCount++;
            if (mFolderResultCount == 2) {
                ((HomeActivity) getActivity()).InitRestApi(true);
            }
        }
    };

    int mFolderResultCount = 0;

    @Override
    public void onFilePickSuccess(FileData fileData) {

        if (isMenuVisible() || isVisible()) {

            // The picked file is uploaded into the folder currently shown; at the root mParentId
            // is null.
            fileData.mParentId = mFileId;
            ((HomeActivity) MyDocumentsFragment.this.getActivity()).uploadFile(fileData, DriveOperationType.UPLOAD_TO_DRIVE);
        }
    }

    @Override
    public void moveToNextActivity() {

    }

    String mMimeType;


    @Override
    public void onDataDownload(ByteArrayOutputStream outputStream) {

        if (isMenuVisible() || isVisible()) {
            // Files are saved directly in the root of external storage.
            String root = Environment.getExternalStorageDirectory().toString();

            String extension = "";

            // Without bytes or a remembered MIME type nothing is written or opened.
            if (outputStream == null) {
                return;
            }

            if (mMimeType == null) {
                return;
            }

            // Every download is saved under the same base name, so a new file of the same type
            // replaces the previous one. For example, a PDF becomes <root>/Sample.pdf, and a type
            // not matched below gets no extension: <root>/Sample.
            String name = "Sample";

            String type = mMimeType;

            if (mMimeType.equalsIgnoreCase(Constants.MIMETYPE_PDF)) {
                extension = ".pdf";
            } else if (mMimeType.equalsIgnoreCase(Constants.MIMETYPE_MSWORD)) {
                extension = ".doc";
            } else if (mMimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                extension = ".docx";
            } else if (mMimeType.equalsIgnoreCase(Constants.MIMETYPE_PNGIMAGE)) {
                extension = ".png";
            } else if (mMimeType.equalsIgnoreCase(Constants.MIMETYPE_JPEGIMAGE)) {
                extension = ".jpeg";
            }

            try {

                // The whole stream is written to the file before a file Uri to it is built for the
                // viewer.
                FileOutputStream fos = new FileOutputStream(root + "/" + name + extension);
                outputStream.writeTo(fos);
                fos.close();

                java.io.File file = new java.io.File(root + "/" + name + extension);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The viewer is picked by the remembered MIME type, not by the extension;
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.setDataAndType(Uri.fromFile(file), type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showMessage("Could not save the file on this device.");
            } catch (IOException e) {
                e.printStackTrace();
                showMessage("Could not save the file on this device.");
            }
        }
    }

    /**
     * Renders mFilesList with two row layouts: list_row for files and folders, drive_header for
     * header rows. getItem and getItemId carry no data, so callers read mFilesList by position
     * instead.
     */
    class DocumentsAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater = LayoutInflater.from(MyDocumentsFragment.this.getActivity());

        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns (0 and 1) so that ListView
            // recycles each layout only for its own type.
            return 2;
        }

        @Override
        public int getCount() {

            return mFilesList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Matching is exact and case-sensitive: extension "Header-Divorce" gives 0, while a
            // null extension or any other value gives 1.
            return (mFilesList.get(position).getFileExtension() != null &&
                    (mFilesList.get(position).getFileExtension().equals("Header-Divorce") ||
                     mFilesList.get(position).getFileExtension().equals("Header-Divorce-File"))) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            ViewHolder viewHolder;
            // A recycled convertView comes from the same view type, so its tag always holds a
            // ViewHolder that fits this layout.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                if (type == 1) {
                    convertView = mLayoutInflater.inflate(R.layout.list_row, null);

                    viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon);
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.drive_header, null);

                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.headerText);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(mFilesList.get(position).getName());

            // Clears the foreground image of a reused row; the icons below are set as the view's
            // background.
            if (viewHolder.imageView != null) {
                viewHolder.imageView.setImageDrawable(null);
                viewHolder.imageView.setImageBitmap(null);
                viewHolder.imageView.setImageResource(android.R.color.transparent);
            }


            // Header rows get their icon from the extension: folder_icon for "Header-Divorce",
            // files_icon for "Header-Divorce-File".
            if (mFilesList.get(position).getFileExtension() != null) {
                if (mFilesList.get(position).getFileExtension().equalsIgnoreCase("Header-Divorce")) {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView.setBackgroundResource(R.drawable.folder_icon);
                    }
                }
                if (mFilesList.get(position).getFileExtension().equalsIgnoreCase("Header-Divorce-File")) {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView.setBackgroundResource(R.drawable.files_icon);
                    }
                }
            }

            // The MIME step runs after the header step and can replace its icon; for example a
            // JPEG gets photos_icon, and an unmatched type such as plain text falls through to
            // file_icon.
            if (mFilesList.get(position).getMimeType() != null) {
                if (mFilesList.get(position).getMimeType().equalsIgnoreCase(Constants.MIMETYPE_MSWORD)
                        || mFilesList.get(position).getMimeType().equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView.setBackgroundResource(R.drawable.worddoc_icon);
                    }
                } else if (mFilesList.get(position).getMimeType().equalsIgnoreCase(Constants.MIMETYPE_PDF)) {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView.setBackgroundResource(R.drawable.pdf_icon);
                    }
                } else if (mFilesList.get(position).getMimeType().equalsIgnoreCase(Constants.MIMETYPE_DOCUMENT)) {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView.setBackgroundResource(R.drawable.file_icon);
                    }
                } else if (mFilesList.get(position).getMimeType().equalsIgnoreCase(Constants.MIMETYPE_PNGIMAGE)
                        || mFilesList.get(position).getMimeType().equalsIgnoreCase(Constants.MIMETYPE_JPEGIMAGE)) {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView.setBackgroundResource(R.drawable.photos_icon);
                    }
                } else if (mFilesList.get(position).getMimeType().equalsIgnoreCase(Constants.MIMETYPE_FOLDER)) {

                    // A folder with a non-null extension keeps the icon set above unless that
                    // extension is "Header-Divorce"; a folder with no extension gets folder_icon.
                    if (mFilesList.get(position).getFileExtension() != null) {
                        if (mFilesList.get(position).getFileExtension().equalsIgnoreCase("Header-Divorce") && viewHolder.imageView != null) {
                            viewHolder.imageView.setBackgroundResource(R.drawable.folder_icon);
                        }
                    } else {
                        if (viewHolder.imageView != null) {

                            viewHolder.imageView.setBackgroundResource(R.drawable.folder_icon);
                        }
                    }
                } else {

                    if (!mFilesList.get(position).getMimeType().equalsIgnoreCase(Constants.MIMETYPE_FOLDER) && viewHolder.imageView != null) {
                        viewHolder.imageView.setBackgroundResource(R.drawable.file_icon);
                    }
                }
            }
            return convertView;
        }
    }
}
