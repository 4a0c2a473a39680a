/*
 * Adds, edits or deletes one expense row in a CSV file on external storage, with an optional
 * receipt image, and mirrors the change to a Drive folder through HomeActivity. newInstance passes
 * the entry and the edit flag as arguments. onCreateView builds the form and loads every CSV row
 * into mCsvData. The save and delete buttons rewrite the file and start an upload of it. Captured
 * or picked images come in through onImageCapture, and an existing receipt is fetched and shown
 * through onDataDownload. onDriveProcessSuccess then runs a chain of Drive calls, steered by
 * mUploadCount, mDeleteOperation, mNewImageSelected, fileName and imageName, which uploads the new
 * image, deletes the old one and ends with a call to the activity's onBackPressed.
 */
package drive.pi.mydata.myexpense;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.ICaptureImage;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Assigns itself as HomeActivity's Drive, download and capture handler in initUi and reloadData,
 * so those callbacks reach this instance.
 */
public class AddExpense extends BaseFragment implements ICaptureImage, IFIleDownloadHandler {
    /**
     * Argument keys: param1 carries the AssetDebit entry and param2 the edit flag.
     */
    private static final String         ARG_PARAM1      = "param1";
    private static final String         ARG_PARAM2      = "param2";
    /**
     * Besides choosing the form's mode, this flag makes the single-row writeToCSV append in add
     * mode and overwrite in edit mode.
     */
    private              boolean        mIsEdit;
    ImageView       mCaptureImage;
    EditText        mTitleET, mCostET;
    /**
     * mImageRootFolder starts as the CSV folder. The camera path replaces it with /photofolder/,
     * and onImageCapture replaces it with the parent folder of the given file. Together with
     * fileName it gives the local path of the image to upload.
     */
    String          mCsvRootFolder,         mImageRootFolder;
    /**
     * Holds every line read from the CSV file, including any header line, so mAssetDebit.Id is
     * used directly as a row index into it.
     */
    ArrayList<String[]> mCsvData;
    /**
     * An empty fileName means no receipt image. Otherwise it holds the existing Drive name in edit
     * mode, the camera's generated name, or the last path segment from onImageCapture.
     */
    String imagePath, fileName = "";
    /**
     * mNewImageSelected is set by onImageCapture. mDeleteOperation is set by deleteData and
     * cleared by saveData; both steer onDriveProcessSuccess.
     */
    boolean mNewImageSelected, mDeleteOperation;
    /**
     * Holds the last instance built by newInstance.
     */
    static         AddExpense    fragment;
    private        AssetDebit    mAssetDebit;
    /**
     * Counts UPLOAD_TO_DRIVE callbacks: the first is for the CSV file and the second for the
     * receipt image.
     */
    int mUploadCount = 0;
    /**
     * The receipt's name on Drive: the title, the AppUtil date text and the extension of fileName.
     */
    String imageName = "";
    /**
     * Arguments go into a Bundle, so they survive the fragment being recreated.
     */
    public static AddExpense newInstance(boolean isEdit, AssetDebit assetDebit) {

            // Also kept in the static field, so a later newInstance call replaces it.
            fragment = new AddExpense();
            Bundle args = new Bundle();
            args.putSerializable(ARG_PARAM1, assetDebit);
            args.putBoolean(ARG_PARAM2, isEdit);
            fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, and the state then
     * comes back from getArguments in onCreate.
     */
    public AddExpense() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mIsEdit stays false and mAssetDebit null, so the form opens in add
        // mode.
        if (getArguments() != null) {
            mIsEdit = getArguments().getBoolean(ARG_PARAM2);
            mAssetDebit = (AssetDebit) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_expense, container, false);
        // initUi must run first because it sets mCsvRootFolder and creates mCsvData, and
        // readCSVFile needs both.
        initUi(rootView);
        readCSVFile();
        return rootView;
    }

    /**
     * Init user interface
     * @param rootView
     */
    private void initUi(View rootView) {
        mTitleET = (EditText) rootView.findViewById(R.id.titleEditText);
        mCostET = (EditText) rootView.findViewById(R.id.costEditText);
        Button mSaveBtn = (Button) rootView.findViewById(R.id.saveBtn);
        Button mDeleteBtn = (Button) rootView.findViewById(R.id.deleteBtn);

        mCaptureImage = (ImageView) rootView.findViewById(R.id.receiptImage);
        // The CSV file lives under the external storage root plus Constants.LOCALCSVFOLDER.
        mCsvRootFolder = Environment.getExternalStorageDirectory().toString()+ Constants.LOCALCSVFOLDER;
        mImageRootFolder = mCsvRootFolder;
        ((HomeActivity) getActivity()).mContext= getActivity();
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        ((HomeActivity) getActivity()).mICaptureImage = this;
        // These flags and the row list are reset on every view creation, so a rebuilt view starts
        // with no pending image or delete.
        mNewImageSelected = false;
        mDeleteOperation = false;
        mCsvData = new ArrayList<>();
        // Tints the fields' backgrounds white.
        mTitleET.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        mCostET.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        // If the entry names an image, the first Drive file in HomeActivity.mExpenseFiles whose
        // name matches case-insensitively is requested, and its bytes come back in onDataDownload.
        if(mIsEdit){ // Edit mode: show the existing entry
            mDeleteBtn.setVisibility(View.VISIBLE);
            if(mAssetDebit != null){
                if(mAssetDebit.Title != null) {
                    mTitleET.setText(mAssetDebit.Title);
                }
                if(mAssetDebit.Cost != null) {
                    mCostET.setText(mAssetDebit.Cost);
                }
                if(mAssetDebit.Image != null) {
                    // Keeping the old name in fileName lets saveData tell an unchanged image,
                    // where the names are equal, from a newly chosen one.
                    fileName = mAssetDebit.Image;
                    for(int i = 0; i < HomeActivity.mExpenseFiles.size(); i++){
                        if(HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(fileName)){
                            ((HomeActivity) getActivity()).downloadFile(HomeActivity.mExpenseFiles.get(i), DriveOperationType.DOWNLOAD_FILE);
                            break;
                        }
                    }
                }
            }
        }else{
            // Add mode: delete is hidden, and the fields and the image view are emptied by
            // clearing its bitmap, drawable and resource.
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mTitleET.setText("");
            mCostET.setText("");
            mCaptureImage.setImageBitmap(null);
            mCaptureImage.setImageDrawable(null);
            mCaptureImage.setImageResource(android.R.color.transparent);

        }

        // Done hides the keyboard. Returning false leaves the action unconsumed, so the default
        // handling still runs.
        mCostET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    AppUtil.hideKeyboard(mCostET,getActivity());
                }
                return false;
            }
        });
        mSaveBtn = (Button) rootView.findViewById(R.id.saveBtn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.hideKeyboard(mTitleET, getActivity());
                // Both fields must be non-blank after trimming, but the untrimmed text is what
                // gets saved.
                if(mTitleET.getText().toString().trim().length() > 0 && mCostET.getText().toString().trim().length() > 0){
                    saveData(mTitleET.getText().toString(),mCostET.getText().toString());
                }else {
                    Toast.makeText(getActivity(), "Fields cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mDeleteBtn = (Button) rootView.findViewById(R.id.deleteBtn);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.hideKeyboard(mTitleET, getActivity());
                // The same blank check guards delete, though deleteData ignores both strings and
                // removes the row by mAssetDebit.Id.
                if(mTitleET.getText().toString().trim().length() > 0 && mCostET.getText().toString().trim().length() > 0){
                    deleteData(mTitleET.getText().toString(),mCostET.getText().toString());
                }else {
                    Toast.makeText(getActivity(), "Fields cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button mTakePhotoBtn = (Button) rootView.findViewById(R.id.takePhotoBtn);
        mTakePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera and read-external permissions must both be granted already; otherwise
                // only a message is shown.
                if (AppUtil.isPermissionAvailable(getActivity(), Constants.CAMERA_ACTION) &&
                        AppUtil.isPermissionAvailable(getActivity(), Constants.READ_EXTERNAL_ACTION)) {
                    selectImage();
                } else {
                    showMessage(Constants.PERMESSION_ERROR_MSG);
                }
            }
        });
    }

    /**
     * Called on Update Activty
     */
    @Override
    public void reloadData() {
        super.reloadData();
        ((HomeActivity) getActivity()).mContext= getActivity();
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mICaptureImage = this;
    }


    private void selectImage() {
        // The click handler matches these exact labels, so renaming one needs the same change in
        // the comparisons below.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    dispatchTakePictureIntent();
                } else if (items[item].equals("Choose from Library")) {
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Open camera activity
     */
    private void dispatchTakePictureIntent() {
        // Camera shots go to /photofolder/ rather than the CSV folder. Setting mImageRootFolder
        // here makes mImageRootFolder + fileName point at the captured file later.
        mImageRootFolder = Environment.getExternalStorageDirectory().toString()+ "/photofolder/";

        // Names take the form IMG plus MMddyyyy_HHmmss plus .jpg, so they are unique only to the
        // second.
        DateFormat df = new SimpleDateFormat("MMddyyyy_HHmmss");
        Date today =Calendar.getInstance().getTime();
        String reportDate = df.format(today);
        fileName = "IMG" + reportDate + ".jpg";

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/photofolder");
        myDir.mkdirs();
        File outputfile = new File(mImageRootFolder, fileName);
        // The camera writes its full-size picture to this file URI, given as EXTRA_OUTPUT.
        Uri outputFileUri = Uri.fromFile(outputfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        // Started on the activity, so the result goes to the activity's onActivityResult with
        // REQUEST_IMAGE_CAPTURE (SELECT_FILE for the picker), not to this fragment's.
        getActivity().startActivityForResult(cameraIntent, Constants.REQUEST_IMAGE_CAPTURE);
    }

    /**
     *Open Picker Activity
     */
    private void galleryIntent() {
        // Opens the system picker over external images. The result goes to the activity with
        // SELECT_FILE.
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(pickPhotoIntent, Constants.SELECT_FILE);
    }

    /**
     * In edit mode it replaces row mAssetDebit.Id in mCsvData and rewrites the whole file. In add
     * mode it appends one row, after a header if the file is new. Either way it then uploads the
     * CSV, which starts the Drive chain.
     */
    public void saveData(String mTitleStr, String mCostStr){
        mDeleteOperation = false;
        if(mIsEdit){
            if(mAssetDebit != null){
                String[] newLine = new String[4];
                // If fileName still equals the stored name, ignoring case, the image keeps its
                // name. A new file gets a fresh name: with the title "Lunch" and fileName
                // "IMG_1.jpg" it becomes "Lunch", then the date text, then ".jpg". An empty
                // fileName leaves imageName as it was.
                if(fileName.equalsIgnoreCase(mAssetDebit.Image)){
                    imageName = mAssetDebit.Image;
                }else if(fileName != null && fileName.trim().length() > 0) {
                    // The extension follows the last dot: "photo.jpg" and "a.b.jpg" give ".jpg", and
                    // a name without a dot gives none.
                    String fileExtn = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                    imageName = mTitleET.getText() + AppUtil.getDateTextForFileName(new Date()) + fileExtn;
                }
                if(imageName != null){
                    newLine[3] = imageName;
                }else {
                    newLine[3] = "";
                }
                // Columns are name, cost, date, image, matching the header written in add mode. On
                // edit the date column is set to the save time.
                newLine[0] = mTitleStr;
                newLine[1] = mCostStr;
                newLine[2] = AppUtil.getDateText(new Date());
                // An Id outside the list leaves the rows unchanged, but the file is still
                // rewritten and uploaded.
                if(mCsvData.size() > (int) mAssetDebit.Id) {
                    mCsvData.set((int) mAssetDebit.Id, newLine);
                }
            }
            writeToCSV(mCsvData);
        }else {
            Date date = new Date();
            Log.d("DivorceApp", "FileName: "+fileName);
            // In add mode a receipt name is built only when an image was chosen; otherwise the
            // image column is empty.
            if(fileName != null && fileName.trim().length() > 0) {
                String fileExtn = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                imageName = mTitleET.getText() + AppUtil.getDateTextForFileName(new Date())+fileExtn;
            }else {
                imageName = "";
            }
            String path = mCsvRootFolder+ Constants.CSVFILENAME;
            File file =new File(path);
            // The header goes in only when the file does not exist yet. The row after it is
            // appended because mIsEdit is false here.
            if(!file.exists()){
                writeToCSV("Name", "Cost($)", "Date and Time", "Name of Receipt Image");
            }
            writeToCSV(mTitleStr, mCostStr, AppUtil.getDateText(date), imageName);
        }
        // Starts the Drive chain: onDriveProcessSuccess sees this as upload number one.
        uploadCsvFile();
    }

    /**
     * Removing at Id moves every later row up by one index. Setting mDeleteOperation makes the
     * chain delete the receipt from Drive after the CSV upload.
     */
    public void deleteData(String mTitleStr, String mCostStr){
        if(mCsvData.size() > (int) mAssetDebit.Id) {
            mCsvData.remove((int) mAssetDebit.Id);
        }
        mDeleteOperation = true;
        writeToCSV(mCsvData);
        uploadCsvFile();
    }

    /**
     * Starts the Drive chain that onDriveProcessSuccess carries on and that goes back at its end:
     * the local CSV file goes up into the My Expenses folder first.
     */
    private void uploadCsvFile() {
        // Describes the CSV upload: its local path, a text/csv type and the My Expenses folder as
        // parent.
        FileData fileData = new FileData();
        fileData.mFilePath = mCsvRootFolder + Constants.CSVFILENAME;
        fileData.mMimeType = "text/csv";
        fileData.mMimeType2 = fileData.mMimeType;
        fileData.mParentId = HomeActivity.MYEXPENSEFOLDERID;
        ((HomeActivity) getActivity()).uploadFile(fileData, DriveOperationType.UPLOAD_TO_DRIVE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes one row. The FileWriter appends in add mode and truncates in edit mode. On
     * IOException the user sees a message and the file may hold only part of the write.
     */
    public void writeToCSV(String mTitleStr, String mCostStr, String currentDate, String mImageName) {
        try {
            File myDir = new File(mCsvRootFolder);
            myDir.mkdirs();
            String csv = mCsvRootFolder + Constants.CSVFILENAME;
            CSVWriter csvWrite = new CSVWriter(new FileWriter(csv, !mIsEdit));
            List<String[]> data = new ArrayList<String[]>();
            data.add(new String[] { mTitleStr, mCostStr, currentDate, mImageName});
            csvWrite.writeAll(data);
            csvWrite.close();
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("Could not save the expenses on this device.");
        }
    }

    /**
     * Rewrites the whole file from the list. Each element must be a String[] row, since
     * CSVWriter.writeAll takes rows of strings.
     */
    public void writeToCSV(ArrayList dataList) {
        try {
            File myDir = new File(mCsvRootFolder);
            myDir.mkdirs();
            String csv = mCsvRootFolder + Constants.CSVFILENAME;
            // Without the append flag the FileWriter truncates, so the list replaces the previous
            // contents.
            CSVWriter csvWrite = new CSVWriter(new FileWriter(csv));
            if(dataList != null){
                csvWrite.writeAll(dataList);
            }
            csvWrite.close();
            // An empty list leaves no file at all, so the next add writes the header again.
            if(dataList.size() == 0){
                File file = new File(mCsvRootFolder+ Constants.CSVFILENAME);
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("Could not save the expenses on this device.");
        }
    }

    /**
     * Appends every line of the CSV file to mCsvData. A missing file throws FileNotFoundException,
     * an IOException, which is caught, so the list stays empty.
     */
    public void readCSVFile(){
        CSVReader reader = null;
        String nextLine[];
        try {
            String csv = mCsvRootFolder + Constants.CSVFILENAME;
            reader = new CSVReader(new FileReader(csv));
            while ((nextLine = reader.readNext()) != null) {
                System.out.println(nextLine[0] + nextLine[1] + "etc...");
                mCsvData.add(nextLine);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called with either a bitmap or a file path, or both. It records the image to upload later by
     * setting mNewImageSelected, mImageRootFolder and fileName, and shows it in the image view.
     */
    @Override
    public void onImageCapture(Bitmap bitmap, String filePath) {
        mNewImageSelected = true;
        FileData fileData = new FileData();
        if(filePath != null) {
            imagePath = filePath;
            // For "/sdcard/x/IMG1.jpg" the split gives "", "sdcard", "x", "IMG1.jpg", so the
            // folder becomes "/sdcard/x/" with the leading slash kept and fileName becomes
            // "IMG1.jpg".
            String files[] = filePath.split("/");
            if (files.length > 0) {
                mImageRootFolder = "";
                for (int i = 0; i < files.length - 1; i++) {
                    mImageRootFolder = mImageRootFolder + files[i] + "/";
                }
                fileName = files[files.length - 1];
            }
        }else {
            // With no path, the image is the camera output whose folder and name
            // dispatchTakePictureIntent chose.
            imagePath = mImageRootFolder + fileName;
        }
        if(bitmap != null) {
            mCaptureImage.setImageBitmap(null);
            mCaptureImage.setImageDrawable(null);
            mCaptureImage.setImageResource(android.R.color.transparent);
            mCaptureImage.setImageBitmap(bitmap);
        }else {
            mCaptureImage.setImageBitmap(null);
            mCaptureImage.setImageDrawable(null);
            mCaptureImage.setImageResource(android.R.color.transparent);
            // decodeSampledBitmapFromFile also overwrites imagePath with the reduced JPEG, so the
            // receipt uploaded later is that smaller copy.
            mCaptureImage.setImageBitmap( decodeSampledBitmapFromFile(imagePath, 320, 480));
        }

        File file = new File(imagePath);
        if(file.exists()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
        }
        Log.d("DivorceApp", "File Path: "+imagePath);
        fileData.mFilePath = imagePath;
        // fileName ends up as the last path segment, which is what onDriveProcessSuccess joins to
        // mImageRootFolder.
        fileName = file.getName();
        String mimeType = ((HomeActivity)getActivity()).getMimeType(fileData.mFilePath, null);
        fileData.mMimeType = mimeType;
        fileData.mMimeType2 = mimeType;
        fileData.mParentId = HomeActivity.MYEXPENSEFOLDERID;
    }

    /**
     * Shrinks the image in place to a power-of-two sample scale and rewrites it as JPEG at quality
     * 100. It returns the same File, or null if any step throws.
     */
    public File saveBitmapToFile(File file){
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass reads only the bounds into outWidth and outHeight, without building a
            // bitmap.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles the scale while both halved sides stay at least 75. If the bounds pass
            // reports 1000x800, the checks run 500/400, 250/200 and 125/100, then stop at 62,
            // giving scale 8.
            while(o.outWidth / scale / 2 >= REQUIRED_SIZE
                    && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            // Opening the stream truncates the file, so the compressed bitmap replaces the
            // original bytes.
            FileOutputStream outputStream = new FileOutputStream(file);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
            outputStream.close();

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a reduced bitmap no larger than the request, decoded as RGB_565 with no alpha
     * channel. It also rewrites the file itself with that reduced image. Any exception, such as a
     * missing file, gives null.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath,
                                                     int reqWidth, int reqHeight) {
        Bitmap selectedBitmap = null;
        try{
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int inSampleSize = 1;

            final int height = options.outHeight;
            final int width = options.outWidth;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The sample comes from the height first and then, if the width is still too big, from
            // the width. For 3000x4000 with a 320x480 request, 4000/480 rounds to 8, 3000/8 is
            // 375, which is over 320, so 3000/320 rounds to 9.
            if (height > reqHeight) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
            int expectedWidth = width / inSampleSize;

            if (expectedWidth > reqWidth) {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            options.inSampleSize = inSampleSize;
            File file = new File(imagePath);
            // The second pass decodes for real with the chosen sample size and colour format.
            options.inJustDecodeBounds = false;
            FileInputStream inputStream = new FileInputStream(file);

            selectedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
            outputStream.close();
            // The returned bitmap is decoded again from the rewritten file with the same options.
            selectedBitmap = BitmapFactory.decodeFile(imagePath,
                    options);
            return selectedBitmap;
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public void onFilePickSuccess(FileData result) {}

    /**
     * Called on successfull event of attechment upload operation
     * @param driveOperationType
     */
    @Override
    public void onDriveProcessSuccess(List<com.google.api.services.drive.model.File> result, DriveOperationType driveOperationType) {
        // Handles every Drive callback for this screen and does nothing unless the fragment is
        // showing. Upload callbacks are counted in mUploadCount. On the first one with a file name
        // set, the receipt image is uploaded under imageName. On the second, the old image is
        // deleted from Drive if a new one replaced it. The counter is never reset while this
        // instance lives.
        if(!isMenuVisible() && !isVisible() ){
            // Callbacks for a hidden fragment are dropped, so no step of the chain runs and no
            // onBackPressed is called.
            return;
        }
        if(driveOperationType ==  DriveOperationType.UPLOAD_TO_DRIVE) {
            mUploadCount++;
            // By the second upload both the CSV and a new receipt are on Drive. In edit mode with
            // a replaced receipt the old file is deleted by name; add mode, where mAssetDebit is
            // null, goes straight back.
            if(mUploadCount == 2){
                if (mNewImageSelected && mAssetDebit != null && mAssetDebit.Image != null) {
                    FileData fileData = new FileData();
                    // Names match case-insensitively and the first match wins.
                    for (int i = 0; i < HomeActivity.mExpenseFiles.size(); i++) {
                        if (HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)) {
                            fileData.mFileId = HomeActivity.mExpenseFiles.get(i).getId();
                            break;
                        }
                    }
                    if(fileData.mFileId != null){
                        ((HomeActivity) getActivity()).deleteFile(fileData, DriveOperationType.DELETE_FILE);
                    }else {
                        ((HomeActivity) getActivity()).onBackPressed();
                    }
                    mNewImageSelected = false;
                }else {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
            } else if (fileName != null && fileName.length() > 0) {
                if(mDeleteOperation){
                    FileData fileData = new FileData();
                    // This loop has no break, so when names repeat the last match is deleted.
                    for (int i = 0; i < HomeActivity.mExpenseFiles.size(); i++) {
                        if (HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)) {
                            fileData.mFileId = HomeActivity.mExpenseFiles.get(i).getId();
                        }
                    }

                    if(fileData.mFileId != null){
                        ((HomeActivity) getActivity()).deleteFile(fileData, DriveOperationType.DELETE_FILE);
                    }else {
                        ((HomeActivity) getActivity()).onBackPressed();
                    }
                    mDeleteOperation = false;
                }else {
                    FileData fileData = new FileData();
                    // When an edit keeps its image, mImageRootFolder is still the CSV folder, so
                    // the upload happens only if a file with that name exists there; otherwise the
                    // screen goes back.
                    String path = mImageRootFolder + fileName;
                    File file = new File(path);
                    if (!file.exists()) {
                        ((HomeActivity) getActivity()).onBackPressed();
                        return;
                    }
                    Log.d("DivorceApp", "File Path: " + path);
                    fileData.mFilePath = path;
                    // The file is stored on Drive under imageName, not under its local name.
                    fileData.mFileName = imageName;
                    String mimeType = ((HomeActivity) getActivity()).getMimeType(fileData.mFilePath, null);
                    fileData.mMimeType = mimeType;
                    fileData.mMimeType2 = mimeType;
                    fileData.mParentId = HomeActivity.MYEXPENSEFOLDERID;
                    ((HomeActivity) getActivity()).uploadFile(fileData, DriveOperationType.UPLOAD_TO_DRIVE);
                }
            } else {
                ((HomeActivity) getActivity()).onBackPressed();
            }
        }else {
            // Every other operation type ends up here, including the result of the DELETE_FILE
            // requested above.
            if(mDeleteOperation){
                FileData fileData = new FileData();
                for (int i = 0; i < HomeActivity.mExpenseFiles.size(); i++) {
                    if (HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)) {
                        fileData.mFileId = HomeActivity.mExpenseFiles.get(i).getId();
                        break;
                    }
                }
                if(fileData.mFileId != null){
                    ((HomeActivity) getActivity()).deleteFile(fileData, DriveOperationType.DELETE_FILE);
                }else {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
                mDeleteOperation = false;
            }else{
                // Reached after a delete has finished with mNewImageSelected already cleared,
                // which leads to onBackPressed.
                if(mNewImageSelected && mAssetDebit != null && mAssetDebit.Image != null){
                    FileData fileData = new FileData();
                    for(int i = 0; i < HomeActivity.mExpenseFiles.size(); i++){
                        if(HomeActivity.mExpenseFiles.get(i).getName().equalsIgnoreCase(mAssetDebit.Image)){
                            fileData.mFileId = HomeActivity.mExpenseFiles.get(i).getId();
                            break;
                        }
                    }
                    if(fileData.mFileId != null){
                        ((HomeActivity) getActivity()).deleteFile(fileData, DriveOperationType.DELETE_FILE);
                    }else {
                        ((HomeActivity) getActivity()).onBackPressed();
                    }
                    mNewImageSelected = false;
                }else {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
            }
        }
    }

    /**
     * Called after downloading the attachment from the server
     * @param byteArrayOutputStream
     */
    @Override
    public void onDataDownload(ByteArrayOutputStream byteArrayOutputStream) {
        // Ignored while the fragment is hidden. A null stream leaves the current image in place.
        if(isMenuVisible() || isVisible()){
            if(byteArrayOutputStream != null) {
                // The placeholder icon shows only when the downloaded bytes are no image.
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto_icon);
                }
                mCaptureImage.setImageBitmap(null);
                mCaptureImage.setImageDrawable(null);
                mCaptureImage.setImageResource(android.R.color.transparent);
                mCaptureImage.setImageBitmap(bmp);
            }
        }
    }

    @Override
    public void moveToNextActivity() {

    }
}
