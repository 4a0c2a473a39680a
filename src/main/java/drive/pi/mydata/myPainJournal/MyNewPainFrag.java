/*
 * Builds and runs a form for adding or editing one entry of the journal list held by the
 * PainJournal singleton. newInstance puts the entry, an add flag and the entry's list position
 * into static fields, and onCreateView reads those fields to fill spinners, switches and a notes
 * box. onCreateView also registers the fragment with HomeActivity as its Drive and download
 * handler. Save copies every control into a PainData, either a new one put at the front of the
 * list or the passed entry changed in place, then persists the journal, regenerates its output
 * from getPlainData and goes back. Delete removes the entry by its stored position and then runs
 * the same persist, regenerate and back sequence.
 */
package drive.pi.mydata.myPainJournal;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.api.services.drive.model.File;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.custom.DEditText;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.model.PainData;
import drive.pi.model.PainJournal;
import drive.pi.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Serves both as the entry form and as the IFIleDownloadHandler the activity calls. onCreateView
 * stores it in the activity's two handler fields, so Drive and download callbacks routed through
 * those fields reach this fragment while it is registered.
 */
public class MyNewPainFrag extends BaseFragment implements IFIleDownloadHandler {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Labels for the first head and jaw spinners. The label itself is what gets stored, so picking
     * the second item stores "Fog".
     */
    private final String[] mPainLevelStr = {"Pain", "Fog", "Forgetfulness", "Dizziness"};
    /**
     * Eleven levels, 0 to 10, kept as strings so that each array position equals its number: a
     * stored "7" selects index 7. Every level spinner uses this list, twelve in all counting the
     * neck one.
     */
    private final String[] mPainLevelInt = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Side choices for the nine rows from shoulder to foot. Position 0, "Both", is what such a
     * spinner shows when the stored side matches none of these.
     */
    private final String[] mDirectionStr = {"Both", "Left", "Right"};
    /**
     * Entry being edited, or null for a new one. Like mAddNew and mIndex it is static, so it is
     * shared by every instance of this fragment, and whichever newInstance call ran last decides
     * what any instance shows and saves.
     */
    private static PainData mPainData;
    /**
     * True when the screen was opened to add an entry. It is read only to hide the delete button.
     */
    private static boolean mAddNew;
    /**
     * Position of the shown entry in PainJournal's mPainJournalList. Delete removes by this
     * number, so it must lie between 0 and size minus 1 and point at the entry on screen.
     */
    private static int mIndex;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Here the
     * static fields, not arguments, carry the data.
     */
    public MyNewPainFrag() {
    }

    String mCsvRootFolder = "";

    /**
     * Writes its three arguments into the static fields instead of a Bundle, then returns a fresh
     * fragment. The values reach the view only because onCreateView reads those statics, and a
     * second call before that view is built overwrites them.
     */
    public static MyNewPainFrag newInstance(boolean addNew, PainData painData, int index) {
        MyNewPainFrag fragment = new MyNewPainFrag();
        mAddNew = addNew;
        mPainData = painData;
        mIndex = index;
        return fragment;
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
        View rootView = inflater.inflate(R.layout.fragment_my_new_pain, container, false);


        mCsvRootFolder = Environment.getExternalStorageDirectory().toString();
        HomeActivity mHomeActivity = ((HomeActivity) getActivity());
        // Publishes the hosting activity through HomeActivity's static mContext. The next two
        // lines point the activity's Drive and download handler fields at this fragment, replacing
        // whatever object they held before.
        HomeActivity.mContext = getActivity();
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;

        // One adapter per value list, each reused by several spinners below: the label list for
        // head and jaw, the level list for every level spinner, and the direction list for
        // shoulder through foot.
        ArrayAdapter<String> painListStrAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_lyt, mPainLevelStr);

        ArrayAdapter<String> painListIntAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_lyt, mPainLevelInt);

        ArrayAdapter<String> directionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_lyt, mDirectionStr);

        // Each body row has a pair of spinners. The first holds a label or side and the one ending
        // in 1 holds a 0 to 10 level; the PainData fields are named the same way, as in mHeadPain
        // and mHeadPain1.
        final Spinner headSpinner = (Spinner) rootView.findViewById(R.id.headSpinner);
        final Spinner headSpinner1 = (Spinner) rootView.findViewById(R.id.headSpinner1);
        // Adapters are attached before any selection is restored, because setSelection picks a
        // position among the adapter's items.
        headSpinner.setAdapter(painListStrAdapter);
        headSpinner1.setAdapter(painListIntAdapter);
        // Saved choices are restored only when editing. With a null entry every spinner stays at
        // position 0 and each switch keeps its layout default.
        if (mPainData != null) {
            if (mPainData.mHeadPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    // Matching ignores case, so a stored "fog" selects "Fog" at index 1. A value
                    // found nowhere leaves the spinner at index 0, "Pain". The loop scans on after
                    // a hit, but the entries are distinct, so at most one matches.
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mHeadPain)) {
                        headSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mHeadPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    // The number text must match exactly, apart from case. "3" selects index 3,
                    // while "03" or " 3" match nothing and leave the level at "0".
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mHeadPain1)) {
                        headSpinner1.setSelection(i);
                    }
                }
            }
        }
        // Jaw reuses the head adapters, so it offers the same labels and levels and restores them
        // the same way.
        final Spinner jawSpinner = (Spinner) rootView.findViewById(R.id.jawSpinner);
        final Spinner jawSpinner1 = (Spinner) rootView.findViewById(R.id.jawSpinner1);
        jawSpinner.setAdapter(painListStrAdapter);
        jawSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mJawPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mJawPain)) {
                        jawSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mJawPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mJawPain1)) {
                        jawSpinner1.setSelection(i);
                    }
                }
            }
        }
        // Neck has a different layout from the other rows: a yes/no switch takes the place of the
        // first spinner, and only its level spinner uses an adapter.
        final Switch neckSwitch = (Switch) rootView.findViewById(R.id.neckSwitch);
        final Spinner neckSpinner = (Spinner) rootView.findViewById(R.id.neckSpinner1);
        neckSpinner.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mNeckPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mNeckPain1)) {
                        neckSpinner.setSelection(i);
                    }
                }
            }
            // Only a stored "Yes", in any case, turns the switch on; null, "No" or any other text
            // turns it off. Saving writes back exactly "Yes" or "No", so the value survives a save
            // and reload.
            if (mPainData.mNeckPain != null && mPainData.mNeckPain.equalsIgnoreCase("Yes")) {
                neckSwitch.setChecked(true);
            } else {
                neckSwitch.setChecked(false);
            }
        }
        final Spinner shoulderSpinner = (Spinner) rootView.findViewById(R.id.shoulderSpinner);
        final Spinner shoulderSpinner1 = (Spinner) rootView.findViewById(R.id.shoulderSpinner1);
        // From the shoulder down, the first spinner takes the direction list instead of the pain
        // labels. A stored "right" selects index 2.
        shoulderSpinner.setAdapter(directionAdapter);
        shoulderSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mShoulderPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mShoulderPain)) {
                        shoulderSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mShoulderPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mShoulderPain1)) {
                        shoulderSpinner1.setSelection(i);
                    }
                }
            }
        }
        // Arm, wrist, hand, lower back, hip, knee, ankle and foot repeat the shoulder pattern: a
        // direction spinner plus a level spinner, each restored only when its own stored field is
        // non-null.
        final Spinner armSpinner = (Spinner) rootView.findViewById(R.id.armSpinner);
        final Spinner armSpinner1 = (Spinner) rootView.findViewById(R.id.armSpinner1);
        armSpinner.setAdapter(directionAdapter);
        armSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mArmPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mArmPain)) {
                        armSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mArmPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mArmPain1)) {
                        armSpinner1.setSelection(i);
                    }
                }
            }
        }
        final Spinner wristSpinner = (Spinner) rootView.findViewById(R.id.wristSpinner);
        final Spinner wristSpinner1 = (Spinner) rootView.findViewById(R.id.wristSpinner1);
    wristSpinner.setAdapter(directionAdapter);
        wristSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mWristPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mWristPain)) {
                        wristSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mWristPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mWristPain1)) {
                        wristSpinner1.setSelection(i);
                    }
                }
            }
        }
        final Spinner handSpinner = (Spinner) rootView.findViewById(R.id.handSpinner);
        final Spinner handSpinner1 = (Spinner) rootView.findViewById(R.id.handSpinner1);
        handSpinner.setAdapter(directionAdapter);
        handSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mHandPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mHandPain)) {
                        handSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mHandPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mHandPain1)) {
                        handSpinner1.setSelection(i);
                    }
                }
            }
        }
        final Spinner lowerBackSpinner = (Spinner) rootView.findViewById(R.id.lowerBackSpinner);
        final Spinner lowerBackSpinner1 = (Spinner) rootView.findViewById(R.id.lowerBackSpinner1);
        lowerBackSpinner.setAdapter(directionAdapter);
        lowerBackSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mLowerBackPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mLowerBackPain)) {
                        lowerBackSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mLowerBackPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mLowerBackPain1)) {
                        lowerBackSpinner1.setSelection(i);
                    }
                }
            }
        }
        final Spinner hipSpinner = (Spinner) rootView.findViewById(R.id.hipSpinner);
        final Spinner hipSpinner1 = (Spinner) rootView.findViewById(R.id.hipSpinner1);
        hipSpinner.setAdapter(directionAdapter);
        hipSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mHipPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mHipPain)) {
                        hipSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mHipPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mHipPain1)) {
                        hipSpinner1.setSelection(i);
                    }
                }
            }
        }
        final Spinner kneeSpinner = (Spinner) rootView.findViewById(R.id.kneeSpinner);
        final Spinner kneeSpinner1 = (Spinner) rootView.findViewById(R.id.kneeSpinner1);
        kneeSpinner.setAdapter(directionAdapter);
        kneeSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mKneePain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mKneePain)) {
                        kneeSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mKneePain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mKneePain1)) {
                        kneeSpinner1.setSelection(i);
                    }
                }
            }
        }
        final Spinner ankleSpinner = (Spinner) rootView.findViewById(R.id.ankleSpinner);
        final Spinner ankleSpinner1 = (Spinner) rootView.findViewById(R.id.ankleSpinner1);
        ankleSpinner.setAdapter(directionAdapter);
        ankleSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mAnklePain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mAnklePain)) {
                        ankleSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mAnklePain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mAnklePain1)) {
                        ankleSpinner1.setSelection(i);
                    }
                }
            }
        }
        final Spinner footSpinner = (Spinner) rootView.findViewById(R.id.footSpinner);
        final Spinner footSpinner1 = (Spinner) rootView.findViewById(R.id.footSpinner1);
        footSpinner.setAdapter(directionAdapter);
        footSpinner1.setAdapter(painListIntAdapter);
        if (mPainData != null) {
            if (mPainData.mFootPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mFootPain)) {
                        footSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mFootPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mFootPain1)) {
                        footSpinner1.setSelection(i);
                    }
                }
            }
        }
        // The activity and mood switches that follow each map to their own PainData field. Each is
        // checked only for a stored "Yes", ignoring case, and is left as the layout set it when
        // there is no entry.
        final Switch sleepingSwitch = (Switch) rootView.findViewById(R.id.sleepingSwitch);
        if (mPainData != null) {
            if (mPainData.mSleepingData != null && mPainData.mSleepingData.equalsIgnoreCase("Yes")) {
                sleepingSwitch.setChecked(true);
            } else {
                sleepingSwitch.setChecked(false);
            }
        }
        final Switch lyingDownSwitch = (Switch) rootView.findViewById(R.id.lyingDownSwitch);
        if (mPainData != null) {
            if (mPainData.mLyingDownData != null && mPainData.mLyingDownData.equalsIgnoreCase("Yes")) {
                lyingDownSwitch.setChecked(true);
            } else {
                lyingDownSwitch.setChecked(false);
            }
        }
        final Switch sittingSwitch = (Switch) rootView.findViewById(R.id.sittingSwitch);
        if (mPainData != null) {
            if (mPainData.mSittingData != null && mPainData.mSittingData.equalsIgnoreCase("Yes")) {
                sittingSwitch.setChecked(true);
            } else {
                sittingSwitch.setChecked(false);
            }
        }
        final Switch walkingSwitch = (Switch) rootView.findViewById(R.id.walkingSwitch);
        if (mPainData != null) {
            if (mPainData.mWalkingData != null && mPainData.mWalkingData.equalsIgnoreCase("Yes")) {
                walkingSwitch.setChecked(true);
            } else {
                walkingSwitch.setChecked(false);
            }
        }
        final Switch runningSwitch = (Switch) rootView.findViewById(R.id.runningSwitch);
        if (mPainData != null) {
            if (mPainData.mRunningData != null && mPainData.mRunningData.equalsIgnoreCase("Yes")) {
                runningSwitch.setChecked(true);
            } else {
                runningSwitch.setChecked(false);
            }
        }
        final Switch exercisingSwitch = (Switch) rootView.findViewById(R.id.exercisingSwitch);
        if (mPainData != null) {
            if (mPainData.mExerciseData != null && mPainData.mExerciseData.equalsIgnoreCase("Yes")) {
                exercisingSwitch.setChecked(true);
            } else {
                exercisingSwitch.setChecked(false);
            }
        }
        final Switch workingSwitch = (Switch) rootView.findViewById(R.id.workingSwitch);
        if (mPainData != null) {
            if (mPainData.mWorkingData != null && mPainData.mWorkingData.equalsIgnoreCase("Yes")) {
                workingSwitch.setChecked(true);
            } else {
                workingSwitch.setChecked(false);
            }
        }
        final Switch drivingSwitch = (Switch) rootView.findViewById(R.id.drivingSwitch);
        if (mPainData != null) {
            if (mPainData.mDrivingData != null && mPainData.mDrivingData.equalsIgnoreCase("Yes")) {
                drivingSwitch.setChecked(true);
            } else {
                drivingSwitch.setChecked(false);
            }
        }
        final Switch cleaningSwitch = (Switch) rootView.findViewById(R.id.cleansingSwitch);
        if (mPainData != null) {
            if (mPainData.mCleaningData != null && mPainData.mCleaningData.equalsIgnoreCase("Yes")) {
                cleaningSwitch.setChecked(true);
            } else {
                cleaningSwitch.setChecked(false);
            }
        }
        final Switch laundrySwitch = (Switch) rootView.findViewById(R.id.laundrySwitch);
        if (mPainData != null) {
            if (mPainData.mLaundryData != null && mPainData.mLaundryData.equalsIgnoreCase("Yes")) {
                laundrySwitch.setChecked(true);
            } else {
                laundrySwitch.setChecked(false);
            }
        }
        final Switch cookingSwitch = (Switch) rootView.findViewById(R.id.cookingSwitch);
        if (mPainData != null) {
            if (mPainData.mCookingData != null && mPainData.mCookingData.equalsIgnoreCase("Yes")) {
                cookingSwitch.setChecked(true);
            } else {
                cookingSwitch.setChecked(false);
            }
        }
        final Switch houseWorkSwitch = (Switch) rootView.findViewById(R.id.houseWorkSwitch);
        if (mPainData != null) {
            if (mPainData.mHouseWorkData != null && mPainData.mHouseWorkData.equalsIgnoreCase("Yes")) {
                houseWorkSwitch.setChecked(true);
            } else {
                houseWorkSwitch.setChecked(false);
            }
        }
        final Switch missingSportsSwitch = (Switch) rootView.findViewById(R.id.missingSportsSwitch);
        if (mPainData != null) {
            if (mPainData.mMissingSportData != null && mPainData.mMissingSportData.equalsIgnoreCase("Yes")) {
                missingSportsSwitch.setChecked(true);
            } else {
                missingSportsSwitch.setChecked(false);
            }
        }
        // The mood rows have names ending in CB, but they are Switch controls like the rest and
        // are restored the same way.
        final Switch happyCB = (Switch) rootView.findViewById(R.id.happySwitch);
        if (mPainData != null) {
            if (mPainData.mHappyData != null && mPainData.mHappyData.equalsIgnoreCase("Yes")) {
                happyCB.setChecked(true);
            } else {
                happyCB.setChecked(false);
            }
        }
        final Switch frustratedCB = (Switch) rootView.findViewById(R.id.frustratedSwitch);
        if (mPainData != null) {
            if (mPainData.mFrustratedData != null && mPainData.mFrustratedData.equalsIgnoreCase("Yes")) {
                frustratedCB.setChecked(true);
            } else {
                frustratedCB.setChecked(false);
            }
        }
        final Switch angryCB = (Switch) rootView.findViewById(R.id.angrySwitch);
        if (mPainData != null) {
            if (mPainData.mAngryData != null && mPainData.mAngryData.equalsIgnoreCase("Yes")) {
                angryCB.setChecked(true);
            } else {
                angryCB.setChecked(false);
            }
        }
        final Switch depresedCB = (Switch) rootView.findViewById(R.id.depressedSwitch);
        if (mPainData != null) {
            if (mPainData.mDepressedData != null && mPainData.mDepressedData.equalsIgnoreCase("Yes")) {
                depresedCB.setChecked(true);
            } else {
                depresedCB.setChecked(false);
            }
        }
        final Switch goodCB = (Switch) rootView.findViewById(R.id.goodSwitch);
        if (mPainData != null) {
            if (mPainData.mGoodData != null && mPainData.mGoodData.equalsIgnoreCase("Yes")) {
                goodCB.setChecked(true);
            } else {
                goodCB.setChecked(false);
            }
        }
        final Switch disturbedCB = (Switch) rootView.findViewById(R.id.disturbedSwitch);
        if (mPainData != null) {
            if (mPainData.mDisturbedData != null && mPainData.mDisturbedData.equalsIgnoreCase("Yes")) {
                disturbedCB.setChecked(true);
            } else {
                disturbedCB.setChecked(false);
            }
        }
        final Switch insomniaCB = (Switch) rootView.findViewById(R.id.insomniaSwitch);
        if (mPainData != null) {
            if (mPainData.mInsomniaData != null && mPainData.mInsomniaData.equalsIgnoreCase("Yes")) {
                insomniaCB.setChecked(true);
            } else {
                insomniaCB.setChecked(false);
            }
        }

        // The notes text is set only when a value is stored; otherwise the field keeps what the
        // layout gives it. A stored empty string is still set, which clears any layout text.
        final DEditText otherNotes = (DEditText) rootView.findViewById(R.id.otherNotesET);
        if (mPainData != null) {
            if (mPainData.mOtherNotesData != null) {
                otherNotes.setText(mPainData.mOtherNotesData);
            }
        }
        // Tints the notes field's background drawable white. SRC_ATOP draws the colour only where
        // the drawable already has pixels, so its transparent areas stay transparent.
        otherNotes.getBackground().setColorFilter(getResources().getColor(android.R.color.white),
                PorterDuff.Mode.SRC_ATOP);

        ((Button) rootView.findViewById(R.id.saveBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing reuses the very object passed to newInstance, so each assignment below
                // changes that entry directly. Only a new entry gets a fresh PainData.
                PainData data = null;
                if (mPainData == null) {
                    data = new PainData();
                    // Only new entries are stamped, and at save time rather than when the screen
                    // opened; an edited entry keeps its original mDateTime.
                    data.mDateTime = AppUtil.getPainDate();
                } else {
                    data = mPainData;
                }
                // Every spinner has a non-empty adapter, so getSelectedItem returns an item here.
                // The stored value is the displayed text, such as "Left" or "6", not the position.
                data.mHeadPain = headSpinner.getSelectedItem().toString();
                data.mHeadPain1 = headSpinner1.getSelectedItem().toString();
                data.mJawPain = jawSpinner.getSelectedItem().toString();
                data.mJawPain1 = jawSpinner1.getSelectedItem().toString();
                // Switch states are stored as the strings "Yes" and "No", the same text
                // onCreateView tests when restoring.
                if (neckSwitch.isChecked()) {
                    data.mNeckPain = "Yes";
                } else {
                    data.mNeckPain = "No";
                }
                data.mNeckPain1 = neckSpinner.getSelectedItem().toString();
                data.mShoulderPain = shoulderSpinner.getSelectedItem().toString();
                data.mShoulderPain1 = shoulderSpinner1.getSelectedItem().toString();
                data.mArmPain = armSpinner.getSelectedItem().toString();
                data.mArmPain1 = armSpinner1.getSelectedItem().toString();
                data.mWristPain = wristSpinner.getSelectedItem().toString();
                data.mWristPain1 = wristSpinner1.getSelectedItem().toString();
                data.mHandPain = handSpinner.getSelectedItem().toString();
                data.mHandPain1 = handSpinner1.getSelectedItem().toString();
                data.mLowerBackPain = lowerBackSpinner.getSelectedItem().toString();
                data.mLowerBackPain1 = lowerBackSpinner1.getSelectedItem().toString();
                data.mHipPain = hipSpinner.getSelectedItem().toString();
                data.mHipPain1 = hipSpinner1.getSelectedItem().toString();
                data.mKneePain = kneeSpinner.getSelectedItem().toString();
                data.mKneePain1 = kneeSpinner1.getSelectedItem().toString();
                data.mAnklePain = ankleSpinner.getSelectedItem().toString();
                data.mAnklePain1 = ankleSpinner1.getSelectedItem().toString();
                data.mFootPain = footSpinner.getSelectedItem().toString();
                data.mFootPain1 = footSpinner1.getSelectedItem().toString();
                // Every switch is written back whether or not the user touched it, so an edit
                // replaces all activity and mood answers with what the screen currently shows.
                if (sleepingSwitch.isChecked()) {
                    data.mSleepingData = "Yes";
                } else {
                    data.mSleepingData = "No";
                }
                if (lyingDownSwitch.isChecked()) {
                    data.mLyingDownData = "Yes";
                } else {
                    data.mLyingDownData = "No";
                }
                if (sittingSwitch.isChecked()) {
                    data.mSittingData = "Yes";
                } else {
                    data.mSittingData = "No";
                }
                if (walkingSwitch.isChecked()) {
                    data.mWalkingData = "Yes";
                } else {
                    data.mWalkingData = "No";
                }
                if (exercisingSwitch.isChecked()) {
                    data.mExerciseData = "Yes";
                } else {
                    data.mExerciseData = "No";
                }
                if (runningSwitch.isChecked()) {
                    data.mRunningData = "Yes";
                } else {
                    data.mRunningData = "No";
                }
                if (workingSwitch.isChecked()) {
                    data.mWorkingData = "Yes";
                } else {
                    data.mWorkingData = "No";
                }
                if (drivingSwitch.isChecked()) {
                    data.mDrivingData = "Yes";
                } else {
                    data.mDrivingData = "No";
                }
                if (cleaningSwitch.isChecked()) {
                    data.mCleaningData = "Yes";
                } else {
                    data.mCleaningData = "No";
                }
                if (laundrySwitch.isChecked()) {
                    data.mLaundryData = "Yes";
                } else {
                    data.mLaundryData = "No";
                }
                if (cookingSwitch.isChecked()) {
                    data.mCookingData = "Yes";
                } else {
                    data.mCookingData = "No";
                }
                if (houseWorkSwitch.isChecked()) {
                    data.mHouseWorkData = "Yes";
                } else {
                    data.mHouseWorkData = "No";
                }
                if (missingSportsSwitch.isChecked()) {
                    data.mMissingSportData = "Yes";
                } else {
                    data.mMissingSportData = "No";
                }
                if (happyCB.isChecked()) {
                    data.mHappyData = "Yes";
                } else {
                    data.mHappyData = "No";
                }
                if (frustratedCB.isChecked()) {
                    data.mFrustratedData = "Yes";
                } else {
                    data.mFrustratedData = "No";
                }
                if (angryCB.isChecked()) {
                    data.mAngryData = "Yes";
                } else {
                    data.mAngryData = "No";
                }
                if (depresedCB.isChecked()) {
                    data.mDepressedData = "Yes";
                } else {
                    data.mDepressedData = "No";
                }
                if (goodCB.isChecked()) {
                    data.mGoodData = "Yes";
                } else {
                    data.mGoodData = "No";
                }
                if (disturbedCB.isChecked()) {
                    data.mDisturbedData = "Yes";
                } else {
                    data.mDisturbedData = "No";
                }
                if (insomniaCB.isChecked()) {
                    data.mInsomniaData = "Yes";
                } else {
                    data.mInsomniaData = "No";
                }
                // Notes are saved as typed. An empty field stores an empty string, not null.
                data.mOtherNotesData = otherNotes.getText().toString();
                // For an edit, the fields were already written onto mPainData itself, so a list
                // element that is that same object already carries the changes. The loop compares
                // by reference, not by content.
                if (mPainData != null) {
                    for (int i = 0; i < PainJournal.getInstance().mPainJournalList.size(); i++) {
                        if (mPainData == PainJournal.getInstance().mPainJournalList.get(i)) {
                            mPainData = data;
                        }
                    }
                } else {
                    // New entries go to position 0 in either branch, which keeps the list newest
                    // first. The size check only chooses between adding at index 0 and a plain add
                    // on an empty list.
                    if (PainJournal.getInstance().mPainJournalList.size() > 0) {
                        PainJournal.getInstance().mPainJournalList.add(0, data);
                    } else {
                        PainJournal.getInstance().mPainJournalList.add(data);
                    }
                }
                // Persists the whole journal object first, then rebuilds the journal output from
                // getPlainData, so the output reflects the list just saved. The same pair runs
                // after delete and in reloadData.
                AppUtil.savePainJournalObject(PainJournal.getInstance());
                AppUtil.generatePainJournal(PainJournal.getInstance().getPlainData());
                ((HomeActivity) getActivity()).onBackPressed();
            }
        });
        // A new entry has nothing to delete yet.
        if (mAddNew) {
            // INVISIBLE hides the button but keeps its space in the layout, so the other controls
            // do not shift. A hidden view gets no clicks, so the listener set next cannot fire for
            // a new entry.
            rootView.findViewById(R.id.deleteBtn).setVisibility(View.INVISIBLE);
        }
        ((Button) rootView.findViewById(R.id.deleteBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by position, not by object: with mIndex 2 the third element goes,
                // whatever it is. The position must be valid for the list's current size, or
                // List.remove throws.
                PainJournal.getInstance().mPainJournalList.remove(mIndex);
                AppUtil.savePainJournalObject(PainJournal.getInstance());
                AppUtil.generatePainJournal(PainJournal.getInstance().getPlainData());
                ((HomeActivity) getActivity()).onBackPressed();
            }
        });
        // Listeners hold the final control references declared above, so the save handler reads
        // the state of these exact views when it runs.
        return rootView;
    }

    @Override
    public void reloadData() {
        AppUtil.savePainJournalObject(PainJournal.getInstance());
        AppUtil.generatePainJournal(PainJournal.getInstance().getPlainData());
    }

    @Override
    public void onDriveProcessSuccess(List<File> filesList, DriveOperationType operation) {
        // Reacts only while this fragment is visible or its menu is showing, and only to an
        // upload. Other operations, and callbacks that arrive while it is hidden, do nothing here.
        if (isMenuVisible() || isVisible()) {
            if (operation == DriveOperationType.UPLOAD_TO_DRIVE) {
                ((HomeActivity) getActivity()).onBackPressed();
            }
        }
    }

    /**
     * Picked files, downloaded bytes and moveToNextActivity have no effect on this screen; these
     * three bodies are empty.
     */
    @Override
    public void onFilePickSuccess(FileData fileData) {

    }

    @Override
    public void onDataDownload(ByteArrayOutputStream byteArrayOutputStream) {
    }

    @Override
    public void moveToNextActivity() {

    }
}
