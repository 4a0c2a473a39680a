/*
 * Shows a list of expense rows read from a CSV file on external storage, with their summed cost,
 * and refreshes that file from a Drive copy through calls on HomeActivity. At start the local
 * folder is created and the file is loaded. The refresh button starts a chain of Drive requests.
 * Each result comes back to onDriveProcessSuccess, where operationType picks the next request:
 * folder IDs, then the folder listing, then the file download. The downloaded bytes reach
 * onDataDownload, which rebuilds dataList, updates the total and rewrites the local file. dataList
 * is shared with the inner adapter, which draws each row.
 */
package drive.pi.mydata.myexpense;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;
import com.google.api.services.drive.model.File;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import dileo.pi.law.R;
import drive.pi.HomeActivity;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyExpenseMain extends BaseFragment implements IFIleDownloadHandler {

    ListView mExpenseLV;
    TextView mTotalTV;
    /**
     * Rows on screen, in file order. The adapter reads this field on every call, so replacing the
     * list in onDataDownload is picked up once a new adapter is set.
     */
    ArrayList<AssetDebit> dataList;
    ExpenseAdapter mExpenseAdapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private boolean mParam1;
    private String mParam2;
    SharedPreferences.Editor mEditor;
    SharedPreferences mSharedPreferences;
    /**
     * Step codes for the Drive refresh chain. operationType holds the current step. It starts at
     * 0, fetchCsvData sets it to GET_ROOTFILES, and onDriveProcessSuccess advances it to
     * NO_ACTION.
     */
    int GET_ROOTFILES = 1;
    int GET_EXPENSEFILES = 2;
    int NO_ACTION = 3;
    int operationType;
    /**
     * Drive listing kept by the DATE_FROM_ROOT_FOLDER branch after sorting with AppUtil.comp.
     */
    List<File> mFilesList;
    String mCsvData;
    String mRootFolder;

    /**
     * No arguments bundle is set, so onCreate finds getArguments() null and mParam1 stays false.
     */
    public static MyExpenseMain newInstance() {
        MyExpenseMain fragment = new MyExpenseMain();
        return fragment;
    }

    public MyExpenseMain() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_expense_list, container, false);

        mExpenseLV = (ListView) rootView.findViewById(R.id.expenseLV);
        mTotalTV = (TextView) rootView.findViewById(R.id.TotalTV);
        Button addNewBtn = (Button) rootView.findViewById(R.id.addNewBtn);
        Button refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);
        mSharedPreferences = getActivity().getSharedPreferences("DivorceSharedPref",
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mTotalTV.setText(": $0");
        // The list and adapter must exist before initCsvFolder, because fetchCsvDataFromFile
        // clears dataList and notifies the adapter.
        dataList = new ArrayList<>();
        mExpenseAdapter = new ExpenseAdapter();
        mExpenseLV.setAdapter(mExpenseAdapter);
        initCsvFolder();
        ((HomeActivity) getActivity()).mContext = getActivity();
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks act only while the fragment is visible or its menu is visible.
                if (isMenuVisible() || isVisible()) {
                    fetchCsvData();
                }
            }
        });
        addNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AddExpense in add mode, with false and no row.
                if (isMenuVisible() || isVisible()) {
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(), AddExpense.newInstance(false, null), R.id.homeContainer, 1);
                }
            }
        });
        mExpenseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens AddExpense in edit mode for the tapped row. The position indexes dataList
                // directly because the adapter draws rows in list order.
                if (isMenuVisible() || isVisible()) {
                    ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(), AddExpense.newInstance(true, dataList.get(i)), R.id.homeContainer, 1);
                }
            }
        });
        return rootView;
    }

    private void initCsvFolder() {
        // The folder path is the external storage root plus Constants.LOCALCSVFOLDER. mkdirs does
        // nothing when the folder already exists.
        mRootFolder = Environment.getExternalStorageDirectory().toString() + Constants.LOCALCSVFOLDER;
        java.io.File rootFolder = new java.io.File(mRootFolder);
        rootFolder.mkdirs();
        fetchCsvDataFromFile();
    }

    /**
     * Because the folder ID is cleared first, the null check always takes the GET_ROOTFILES
     * branch. Each refresh therefore starts again from populateDriveFolderIDs.
     */
    private void fetchCsvData() {
        ((HomeActivity) getActivity()).MYEXPENSEFOLDERID = null;
        if (((HomeActivity) getActivity()).MYEXPENSEFOLDERID == null) {
            operationType = GET_ROOTFILES;
            ((HomeActivity) getActivity()).populateDriveFolderIDs();
        } else {
            operationType = GET_EXPENSEFILES;
            FileData fileData = new FileData();
            fileData.mFileId = ((HomeActivity) getActivity()).MYEXPENSEFOLDERID;
            ((HomeActivity) getActivity()).getFilesInExpenseFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
        }
    }

    /**
     * A missing file throws FileNotFoundException, which the IOException catch handles. The list
     * then stays empty and the total shows ": $0.0".
     */
    private void fetchCsvDataFromFile() {
        float amntTotal = 0;
        dataList.clear();
        try {
            String fileName = mRootFolder + Constants.CSVFILENAME;
            CSVReader reader = new CSVReader(new FileReader(fileName));

            // lineNo counts every row, the header included, so it becomes the row's Id. With a
            // header and two expenses, the Ids are 1 and 2.
            int lineNo = 0;
            while (true) {
                String[] text = reader.readNext();
                if (text == null) {
                    break;
                }

                // skip the header row and rows without a cost column
                if (text.length > 1 && !text[1].contains("Cost($)")) {
                    // The float sum feeds the label. For costs 12.5 and 7.5 the label reads ":
                    // $20.0".
                    amntTotal += Float.parseFloat(text[1]);
                    AssetDebit assetDebit = new AssetDebit();
                    assetDebit.Id = lineNo;
                    assetDebit.Title = text[0];
                    assetDebit.Cost = text[1];
                    if (text.length > 2) {
                        assetDebit.DateStr = text[2];
                    }
                    if (text.length > 3) {
                        assetDebit.Image = text[3];
                    }
                    dataList.add(assetDebit);
                }
                lineNo++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTotalTV.setText(": $" + amntTotal);
        // The adapter normally exists already. The else branch only rebuilds it if it is null.
        if (mExpenseAdapter != null) {
            mExpenseAdapter.notifyDataSetChanged();
        } else {
            mExpenseAdapter = new ExpenseAdapter();
            mExpenseLV.setAdapter(mExpenseAdapter);
        }
    }

    /**
     * Points HomeActivity's handler and context fields at this fragment again, then reloads from
     * the local file without contacting Drive.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        mTotalTV.setText(": $0");
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        ((HomeActivity) getActivity()).mContext = getActivity();
        fetchCsvDataFromFile();
    }

    /**
     * Counts folder-creation results. Only the second result starts a refresh, because the counter
     * is never reset and keeps rising past 2.
     */
    int mFolderResultCount = 0;
    ResultCallback<DriveFolder.DriveFolderResult> folderCreatedCallback = new ResultCallback<DriveFolder.DriveFolderResult>() {
        @Override
        public void onResult(DriveFolder.DriveFolderResult driveFolderResult) {
            mFolderResultCount++;
            if (mFolderResultCount == 2) {
                fetchCsvData();
            }
        }
    };

    /**
     * Ignored unless the fragment is visible. The operationType checks come first. The
     * operation-based branches run only while operationType holds none of the three codes, such as
     * its initial 0.
     */
    @Override
    public void onDriveProcessSuccess(List<File> filesList, DriveOperationType operation) {
        if (isMenuVisible() || isVisible()) {
            // Folder IDs are now populated, so the next request lists the files in the expense
            // folder.
            if (operationType == GET_ROOTFILES) {
                operationType = GET_EXPENSEFILES;
                FileData fileData = new FileData();
                fileData.mFileId = ((HomeActivity) getActivity()).MYEXPENSEFOLDERID;
                Log.d("Divorce", "CSV GET_ROOTFILES " + fileData.mFileId);
                ((HomeActivity) getActivity()).getFilesInExpenseFolder(fileData, DriveOperationType.DATE_FROM_ROOT_FOLDER);
            } else if (operationType == GET_EXPENSEFILES) {
                // Setting NO_ACTION means the success callback that follows the download request
                // does nothing.
                operationType = NO_ACTION;
                Log.d("Divorce", "CSV Download FIle " + ((HomeActivity) getActivity()).MYEXPENSECSVFILEID);
                ((HomeActivity) getActivity()).downloadFile(((HomeActivity) getActivity()).MYEXPENSECSVFILEID, DriveOperationType.DOWNLOAD_FILE);
            } else if (operationType == NO_ACTION) {
            } else if (operation == DriveOperationType.DATE_FROM_ROOT_FOLDER) {
                mFilesList = filesList;
                Collections.sort(mFilesList, AppUtil.comp);
                FileData fileData = new FileData();
                fileData.mFileName = Constants.MYEXPENSE;
                ((HomeActivity) getActivity()).searchFile(fileData, DriveOperationType.SEARCH_FILE);
            } else if (operation == DriveOperationType.SEARCH_FILE) {
                // An empty or null search result creates the item named Constants.MYEXPENSE.
                // Otherwise the chain restarts.
                if (filesList == null || filesList.size() == 0) {
                    FileData fileData = new FileData();
                    fileData.mFileName = Constants.MYEXPENSE;
                    ((HomeActivity) getActivity()).createFile(fileData, DriveOperationType.CREATE_FOLDER);
                } else {
                    fetchCsvData();
                }
            } else if (operation == DriveOperationType.CREATE_FOLDER) {
                fetchCsvData();
            }
        }
    }

    /**
     * Parses downloaded CSV text, rebuilds dataList and the total, then writes the parsed rows to
     * the local file. The adapter is not notified here; onDataDownload installs a new one.
     */
    public void writeToCSV(String content) {
        float amntTotal = 0;
        try {
            dataList.clear();
            // Read as CSV, so a quoted value that contains a comma stays one field.
            List<String[]> data = new CSVReader(new StringReader(content)).readAll();
            for (int i = 0; i < data.size(); i++) {
                String[] text = data.get(i);
                // Rows need at least three fields here, unlike the local reader. A row with only a
                // name and cost is left out of the list but is still written to the file.
                if (text.length >= 3 && !text[1].contains("Cost($)")) {
                    amntTotal += Float.parseFloat(text[1]);
                    AssetDebit assetDebit = new AssetDebit();
                    // Id is the row index in the downloaded text, counting the header, so the
                    // first expense under a header gets Id 1.
                    assetDebit.Id = i;
                    assetDebit.Title = text[0];
                    assetDebit.Cost = text[1];
                    if (text.length > 2) {
                        assetDebit.DateStr = text[2];
                    }
                    if (text.length > 3) {
                        assetDebit.Image = text[3];
                    }
                    dataList.add(assetDebit);
                }
            }

            mTotalTV.setText(": $" + amntTotal);
            java.io.File rootFolder = new java.io.File(mRootFolder);
            rootFolder.mkdirs();
            String fileName = mRootFolder + Constants.CSVFILENAME;
            CSVWriter writer = new CSVWriter(new FileWriter(fileName));
            // A header is prepended only when the first cell lacks "Name". Empty content writes an
            // empty file with no header.
            if (data.size() > 0 && !data.get(0)[0].contains("Name")) {
                data.add(0, new String[]{"Name", "Cost($)", "Date and Time", "Name of Receipt Image"});
            }
            writer.writeAll(data);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("Could not save the expenses on this device.");
        }
    }

    @Override
    public void onFilePickSuccess(FileData mFileData) {

    }

    @Override
    public void moveToNextActivity() {

    }

    @Override
    public void onDataDownload(ByteArrayOutputStream byteArrayOutputStream) {
        // Bytes are decoded as UTF-8. A null stream leaves mCsvData null and empties the list.
        if (isMenuVisible() || isVisible()) {
            try {
                mCsvData = null;
                if (byteArrayOutputStream != null) {
                    mCsvData = byteArrayOutputStream.toString("UTF-8");
                }
                Log.d("Divorce ", "CSV " + mCsvData);
                if (mCsvData != null) {
                    writeToCSV(mCsvData);
                    // A fresh adapter makes the ListView redraw from the rebuilt dataList.
                    mExpenseAdapter = new ExpenseAdapter();
                    mExpenseLV.setAdapter(mExpenseAdapter);
                } else {
                    dataList = new ArrayList<>();
                    mExpenseAdapter = new ExpenseAdapter();
                    mExpenseLV.setAdapter(mExpenseAdapter);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws each dataList entry as two text lines. getItem and getItemId return fixed values, so
     * callers use the position instead.
     */
    class ExpenseAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater;

        class ViewHolder {
            TextView textView;
            TextView textView1;
        }

        public ExpenseAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled. A new view is inflated and given a ViewHolder only when no
            // recycled view is offered; otherwise the holder is read back from the tag.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.expense_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.textView);
                viewHolder.textView1 = (TextView) view.findViewById(R.id.textView1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The title and cost share one line, for example "Lunch: $12.5". The date goes on the
            // second line.
            viewHolder.textView.setText(dataList.get(i).Title + ": $" + dataList.get(i).Cost);
            viewHolder.textView1.setText(dataList.get(i).DateStr);
            return view;
        }
    }
}
