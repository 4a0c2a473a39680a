/*
 * Edits one asset or liability record through a form with a title spinner, a cost field, an owner
 * spinner and a description field. newInstance stores the mode flags and the optional record in
 * the arguments, and onCreate reads them back. onCreateView then uses them to choose the title
 * list, show or hide the delete button and prefill the fields. Save writes through AssetDebitDB,
 * calling the asset or debit methods according to mIsAsset. It creates or updates depending on
 * whether a record was passed, then returns through HomeActivity.onBackPressed. Delete follows the
 * same pattern.
 */
package drive.pi.home.assetdebit;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.custom.DEditText;
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.persistant.AssetDebitDB;
import drive.pi.util.AppUtil;

/**
 * Form that creates, edits or deletes one asset or liability. Its mode and record live in the
 * arguments, so they survive the fragment being recreated.
 */
public class AddAsset extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_RECORD = "record";

    private boolean mIsAsset;
    String[] mOwnerArr;
    String[] mAssetArr;
    String[] mLiabilityArr;

    /**
     * Static field overwritten by every newInstance call, so it refers only to the most recently
     * created form.
     */
    static AddAsset fragment;

    private boolean mIsEdit;
    Spinner mTitleSpinner, mOwnerSpimner;
    EditText mCostET;
    DEditText mDescriptionET;

    /**
     * Null when creating a new entry. When set, its Id keys updates and deletes, and its values
     * prefill the form.
     */
    AssetDebit mAssetDebit;

    AssetDebitDB mAssetDebitDB;
    /**
     * Keeps the arguments in a Bundle. isEdit controls whether the delete button shows, and a
     * non-null assetDebit turns saving into an update by Id.
     */
    public static AddAsset newInstance(boolean isAsset, boolean isEdit, AssetDebit assetDebit) {
        fragment = new AddAsset();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isAsset);
        args.putBoolean(ARG_PARAM2, isEdit);
        args.putSerializable(ARG_RECORD, assetDebit);
        fragment.setArguments(args);

        return fragment;
    }

    public AddAsset() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsAsset = getArguments().getBoolean(ARG_PARAM1);
            mIsEdit = getArguments().getBoolean(ARG_PARAM2);
            // Reads back whatever newInstance stored; a null record passed there comes back as
            // null and keeps the form in create mode.
            mAssetDebit = (AssetDebit) getArguments().getSerializable(ARG_RECORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_asset, container, false);

        HomeActivity homeActivity = (HomeActivity) getActivity();
        HomeActivity.mContext = getActivity();

        mTitleSpinner = (Spinner) rootView.findViewById(R.id.titleSpinner);
        mCostET = (EditText) rootView.findViewById(R.id.costEditText);
        mOwnerSpimner = (Spinner) rootView.findViewById(R.id.ownerSpinner);
        Button saveBtn = (Button) rootView.findViewById(R.id.saveBtn);
        Button deleteBtn = (Button) rootView.findViewById(R.id.deleteBtn);
        mDescriptionET = (DEditText) rootView.findViewById(R.id.descET);
        // SRC_ATOP tints the field's background drawable white while keeping its shape. The same
        // filter is applied to both spinners and the cost field below.
        mDescriptionET.getBackground().setColorFilter(getResources().
                getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        mOwnerArr = getActivity().getResources().getStringArray(R.array.ownerArr);
        mAssetArr = getActivity().getResources().getStringArray(R.array.assetTitleArr);
        mLiabilityArr = getActivity().getResources().getStringArray(R.array.liabilitiesTitleArr);

        mAssetDebitDB = new AssetDebitDB(getActivity());

        mTitleSpinner.getBackground().setColorFilter(getResources().
                getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        mOwnerSpimner.getBackground().setColorFilter(getResources().
                getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        mCostET.getBackground().setColorFilter(getResources().
                getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        mCostET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(mCostET, getActivity());
                }
                // Returning false leaves the event unconsumed, so the editor still performs its
                // default handling after the keyboard is hidden.
                return false;
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the layout in both modes.
        if (mIsEdit) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.INVISIBLE);
        }
        ArrayAdapter<String> dataAdapter;

        // The mode decides which array fills the title spinner. The same array is searched again
        // below when prefilling.
        if (mIsAsset) {
            dataAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.spinner_item, mAssetArr);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTitleSpinner.setAdapter(dataAdapter);
        } else {
            dataAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.spinner_item, mLiabilityArr);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTitleSpinner.setAdapter(dataAdapter);
        }

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, mOwnerArr);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mOwnerSpimner.setAdapter(dataAdapter);

        // Prefill runs only after both adapters are attached, since setSelection works against the
        // adapter's items.
        if (mAssetDebit != null) {
            if (mIsAsset) {
                int selectPosition = 0;
                // Matches the stored Title ignoring case. If nothing matches, for example a title
                // that was removed from the resource array, the selection stays at index 0, and
                // saving would then store the first title instead.
                for (int i = 0; i < mAssetArr.length; i++) {
                    if (mAssetArr[i].equalsIgnoreCase(mAssetDebit.Title)) {
                        selectPosition = i;
                        break;
                    }
                }
                mTitleSpinner.setSelection(selectPosition);
            } else {
                int selectPosition = 0;
                for (int i = 0; i < mLiabilityArr.length; i++) {
                    if (mLiabilityArr[i].equalsIgnoreCase(mAssetDebit.Title)) {
                        selectPosition = i;
                        break;
                    }
                }
                mTitleSpinner.setSelection(selectPosition);
            }

            // Cost is kept as text, exactly as typed when saved, so it is restored without any
            // formatting.
            mCostET.setText(mAssetDebit.Cost);
            mDescriptionET.setText(mAssetDebit.Description);
            // Owner is stored as a position in ownerArr, so that array's order must stay stable
            // for older records to show the right owner.
            mOwnerSpimner.setSelection(mAssetDebit.Owner);
        }

        // Looks up the same saveBtn view again; the listener is attached to that one button.
        Button sendBtn = (Button) rootView.findViewById(R.id.saveBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.hideKeyboard(mTitleSpinner, getActivity());
                // Only the cost must have non-blank text. The description may be empty.
                // getSelectedItemPosition returns -1 only when the owner spinner has nothing
                // selected, for example when its array is empty.
                if (mOwnerSpimner.getSelectedItemPosition() >= 0 && mCostET.getText().toString().trim().length() > 0) {
                    // The owner is saved as its spinner position, not its label, which matches how
                    // the prefill restores it with setSelection.
                    saveData((String) mTitleSpinner.getSelectedItem(), mCostET.getText().toString(),
                            mOwnerSpimner.getSelectedItemPosition(), mDescriptionET.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Fields cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button deleteButton = (Button) rootView.findViewById(R.id.deleteBtn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.hideKeyboard(mTitleSpinner, getActivity());
                // Delete is gated on the cost text, not on a record being present. Without a
                // record, deleteData only goes back.
                if (mCostET.getText().toString().trim().length() > 0) {
                    deleteData();
                } else {
                    Toast.makeText(getActivity(), "Fields cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Refreshes only HomeActivity's static context after the base reload; the form fields are
        // left as they are.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        HomeActivity.mContext = getActivity();
    }

    /**
     * mIsAsset picks the asset or debit methods, and the presence of mAssetDebit picks update by
     * Id or create. For example, opening an existing liability gives mIsAsset false plus a record,
     * so updateDebit runs with that record's Id. Every branch ends by going back to the previous
     * screen.
     */
    public void saveData(String title, String cost, int owner, String descrptn) {
        if (mIsAsset) {
            if (mAssetDebit != null) {
                mAssetDebitDB.updateAsset(mAssetDebit.Id, title, cost, owner, descrptn);
            } else {
                mAssetDebitDB.createAsset(title, cost, owner, descrptn);
            }
        } else {
            if (mAssetDebit != null) {
                mAssetDebitDB.updateDebit(mAssetDebit.Id, title, cost, owner, descrptn);
            } else {
                mAssetDebitDB.createDebit(title, cost, owner, descrptn);
            }
        }
        ((HomeActivity) getActivity()).onBackPressed();
    }

    /**
     * Passes the whole stored record to the delete call. With no record, nothing is deleted, but
     * the screen is still closed.
     */
    public void deleteData() {
        if (mIsAsset) {
            if (mAssetDebit != null) {
                mAssetDebitDB.deleteAsset(mAssetDebit);
            }
        } else {
            if (mAssetDebit != null) {
                mAssetDebitDB.deleteDebit(mAssetDebit);
            }
        }
        ((HomeActivity) getActivity()).onBackPressed();
    }
}
