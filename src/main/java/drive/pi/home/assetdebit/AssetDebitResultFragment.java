/*
 * Loads the husband's and wife's assets and liabilities from AssetDebitDB, shows each group in its
 * own list with a summed total, and rebuilds a CSV file on external storage from the same records.
 * onCreateView does this in a fixed order: read owner 0 and owner 1 records, delete the old CSV
 * through AppUtil.deleteCsv, write a header row, then write one row per record while adding its
 * Cost to the matching total. The email button attaches that file by its path, so the attachment
 * reflects the data as of the last time the view was built.
 */
package drive.pi.home.assetdebit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVWriter;

import dileo.pi.law.R;

import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.persistant.AssetDebitDB;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssetDebitResultFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ListView mHusbandAssetLV, mWifeAssetLV, mHusbandDebitLV, mWifeDebitLV;
    TextView mHusbandAssetTotalTV, mWifeAssetTotalTV, mHusbandDebitTotalTV, mWifeDebitTotalTV;
    ExpenseAdapter mHusbandAssetAdapter, mHusbandDebitAdapter, mWifeAssetAdapter, mWifeDebitAdapter;
    /**
     * These empty lists are replaced by the database results in onCreateView. Each adapter then
     * keeps a reference to one of the replacements.
     */
    List<AssetDebit> mHusbAssetsArr = new ArrayList<>();
    List<AssetDebit> mWifeAssetsArr = new ArrayList<>();
    List<AssetDebit> mHusbDebitsArr = new ArrayList<>();
    List<AssetDebit> mWifeDebitsArr = new ArrayList<>();
    AssetDebitDB mAssetDebitDB;
    String mTotalText, mAssetText, mDebitText;

    public static AssetDebitResultFragment newInstance(String param1, String param2) {
        AssetDebitResultFragment fragment = new AssetDebitResultFragment();

        return fragment;
    }

    public AssetDebitResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_asset_debit_result, container, false);
        mHusbandAssetLV = (ListView) rootView.findViewById(R.id.husbandAssetsLV);
        mWifeAssetLV = (ListView) rootView.findViewById(R.id.wifeAssetsLV);
        mHusbandDebitLV = (ListView) rootView.findViewById(R.id.husbandDebitsLV);
        mWifeDebitLV = (ListView) rootView.findViewById(R.id.wifeDebitsLV);

        mHusbandAssetTotalTV = (TextView) rootView.findViewById(R.id.husbandTotalAssetsText);
        mWifeAssetTotalTV = (TextView) rootView.findViewById(R.id.wifeTotalAssetsText);
        mHusbandDebitTotalTV = (TextView) rootView.findViewById(R.id.husbandTotalDebitsText);
        mWifeDebitTotalTV = (TextView) rootView.findViewById(R.id.wifeTotalDebitsText);

        mAssetDebitDB = new AssetDebitDB(getActivity());
        // Owner 0 is written to the CSV as Husband and owner 1 as Wife, matching the owner spinner
        // position that AddAsset saves.
        mHusbAssetsArr = mAssetDebitDB.getAssets(0);
        mHusbDebitsArr = mAssetDebitDB.getDebits(0);
        mWifeAssetsArr = mAssetDebitDB.getAssets(1);
        mWifeDebitsArr = mAssetDebitDB.getDebits(1);

        mTotalText = getActivity().getResources().getString(R.string.total_text);
        mAssetText = getActivity().getResources().getString(R.string.assets_text);
        mDebitText = getActivity().getResources().getString(R.string.debits_text);

        // The old file is removed first because writeToCSV appends. Without this, every visit
        // would add another header and a second copy of all rows.
        AppUtil.deleteCsv();
        writeToCSV("Title", "Cost($)", "Owner", "Description", "Asset Type");

        // Each Cost string is parsed as a float, and one that does not parse throws
        // NumberFormatException, so the view is not built. Example: costs 1200 and 350.5 give a
        // total of 1550.5, shown after ": $".
        float totalValue = 0;
        for (int i = 0; i < mHusbAssetsArr.size(); i++) {
            writeToCSV(mHusbAssetsArr.get(i).Title, mHusbAssetsArr.get(i).Cost, "Husband",
                    mHusbAssetsArr.get(i).Description, "Asset");
            totalValue += Float.parseFloat(mHusbAssetsArr.get(i).Cost);
        }
        mHusbandAssetTotalTV.setText(mTotalText + mAssetText + ": $" + totalValue);

        // The same accumulator is reset before each group, so each total covers only its own list.
        totalValue = 0;
        for (int i = 0; i < mHusbDebitsArr.size(); i++) {
            writeToCSV(mHusbDebitsArr.get(i).Title, mHusbDebitsArr.get(i).Cost, "Husband",
                    mHusbDebitsArr.get(i).Description, "Liability");
            totalValue += Float.parseFloat(mHusbDebitsArr.get(i).Cost);
        }
        mHusbandDebitTotalTV.setText(mTotalText + mDebitText + ": $" + totalValue);

        // The wife's liabilities are written before her assets. The CSV row order is therefore
        // husband assets, husband liabilities, wife liabilities, wife assets.
        totalValue = 0;
        for (int i = 0; i < mWifeDebitsArr.size(); i++) {
            writeToCSV(mWifeDebitsArr.get(i).Title, mWifeDebitsArr.get(i).Cost, "Wife",
                    mWifeDebitsArr.get(i).Description, "Liability");
            totalValue += Float.parseFloat(mWifeDebitsArr.get(i).Cost);
        }
        mWifeDebitTotalTV.setText(mTotalText + mDebitText + ": $" + totalValue);

        totalValue = 0;
        for (int i = 0; i < mWifeAssetsArr.size(); i++) {
            writeToCSV(mWifeAssetsArr.get(i).Title, mWifeAssetsArr.get(i).Cost, "Wife",
                    mWifeAssetsArr.get(i).Description, "Asset");
            totalValue += Float.parseFloat(mWifeAssetsArr.get(i).Cost);
        }
        mWifeAssetTotalTV.setText(mTotalText + mAssetText + ": $" + totalValue);

        // The adapters receive the same lists the totals were computed from, so rows and totals
        // agree.
        mHusbandAssetAdapter = new ExpenseAdapter(mHusbAssetsArr);
        mWifeAssetAdapter = new ExpenseAdapter(mWifeAssetsArr);
        mHusbandDebitAdapter = new ExpenseAdapter(mHusbDebitsArr);
        mWifeDebitAdapter = new ExpenseAdapter(mWifeDebitsArr);

        mHusbandAssetLV.setAdapter(mHusbandAssetAdapter);
        mWifeAssetLV.setAdapter(mWifeAssetAdapter);
        mHusbandDebitLV.setAdapter(mHusbandDebitAdapter);
        mWifeDebitLV.setAdapter(mWifeDebitAdapter);

        Button emailBtn = (Button) rootView.findViewById(R.id.emailBtn);
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same path that writeToCSV writes to; changing it in one place needs
                // the same change in the other.
                File filelocation = new File(Environment.getExternalStorageDirectory().toString() + Constants.LOCALCSVFOLDER + Constants.ASSETCSVFILENAME);
                Uri path = Uri.fromFile(filelocation);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
// set the type to 'email'
                emailIntent.setType("vnd.android.cursor.dir/email");
                String to[] = {"office@firm.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
// the attachment
                emailIntent.putExtra(Intent.EXTRA_STREAM, path);
// the mail subject
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Assets and Liabilities");
                // createChooser asks the user to pick an app each time. The extras above carry the
                // recipient, the subject and the CSV stream.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        return rootView;
    }

    /**
     * Opens the file, appends one row and closes it on every call. If an IOException occurs, a
     * toast tells the user, that row is lost, and later rows are still attempted.
     */
    public void writeToCSV(String title, String cost, String owner, String description, String type) {
        try {
            // Create the folder.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + Constants.LOCALCSVFOLDER);
            // mkdirs returns false when the folder already exists. That result is ignored, so
            // repeating the call for every row has no effect once the folder is there.
            folder.mkdirs();

            // Create the file.
            String filename = Environment.getExternalStorageDirectory().toString() + Constants.LOCALCSVFOLDER + Constants.ASSETCSVFILENAME;
            // The true argument opens the file in append mode, which is how rows from successive
            // calls build up one file.
            CSVWriter writer = new CSVWriter(new FileWriter(filename, true));
            List<String[]> data = new ArrayList<String[]>();
            data.add(new String[]{title, cost, owner, description, type});
            // feed in your array (or convert your data to an array)
            writer.writeAll(data);
            // Closing after each row flushes it to the file. By default CSVWriter quotes every
            // field, so a description containing commas stays in one column.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not write the CSV file.", Toast.LENGTH_SHORT).show();
        }
    }

    class ExpenseAdapter extends BaseAdapter {
        class ViewHolder {
            TextView textView;
        }

        List<AssetDebit> dataList;
        LayoutInflater mLayoutInflater;

        /**
         * Keeps the caller's list by reference, so rows show whatever that list holds when
         * ListView asks for them.
         */
        ExpenseAdapter(List<AssetDebit> dataList) {
            this.dataList = dataList;
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // The count comes straight from the list. getItem and getItemId return fixed
            // placeholders, and drawing uses only getCount and getView.
            return dataList.size();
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
        public View getView(int position, View row, ViewGroup parent) {
            ViewHolder holder;
            if (row == null) {
                row = mLayoutInflater.inflate(R.layout.home_assets_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) row.findViewById(R.id.textView);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // Example: a record titled House with Cost 1200 shows as "House: $1200". This is the
            // Cost string as stored, not the parsed float used in the totals.
            holder.textView.setText(dataList.get(position).Title + ": $" + dataList.get(position).Cost);

            return row;
        }
    }
}
