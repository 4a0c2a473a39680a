/*
 * Holds one pain journal entry as strings that Gson maps to and from JSON through each field's
 * @SerializedName key, and renders that entry three ways. The row getters each build a fresh
 * five-slot String array, mostly in the shape label, caption, value, caption, value, with empty
 * strings in unused slots, so a caller can lay the entry out as table rows. toString produces an
 * HTML fragment and getJornalPlainData a newline-separated version, and both list the same
 * sections in the same order. No method changes any field, so the getters can be called in any
 * order and any number of times.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are public and mutable. A value that was never set, or was absent from the JSON Gson
 * read, stays null and shows up as the text null in toString and getJornalPlainData.
 */
public class PainData {

    /**
     * Date and time of the entry as free text that nothing here parses or checks; getDateTime puts
     * it in slot 1 rather than slot 2.
     */
    @SerializedName("DateTime")
    public String mDateTime;

    /**
     * Each body region has a pair of fields. The one without a suffix is shown under the caption
     * Area of Pain and the one ending in 1 under Amount of Pain, and the region getters and both
     * text renderings pair them that way.
     */
    @SerializedName("HeadPain")
    public String mHeadPain;
    @SerializedName("HeadPain1")
    public String mHeadPain1;

    @SerializedName("JawPain")
    public String mJawPain;
    @SerializedName("JawPain1")
    public String mJawPain1;

    @SerializedName("NeckPain")
    public String mNeckPain;
    @SerializedName("NeckPain1")
    public String mNeckPain1;

    @SerializedName("ShoulderPain")
    public String mShoulderPain;
    @SerializedName("ShoulderPain1")
    public String mShoulderPain1;

    @SerializedName("ArmPain")
    public String mArmPain;
    @SerializedName("ArmPain1")
    public String mArmPain1;

    @SerializedName("WristPain")
    public String mWristPain;
    @SerializedName("WristPain1")
    public String mWristPain1;

    @SerializedName("HandPain")
    public String mHandPain;
    @SerializedName("HandPain1")
    public String mHandPain1;


    @SerializedName("LowerBackPain")
    public String mLowerBackPain;
    @SerializedName("LowerBackPain1")
    public String mLowerBackPain1;

    @SerializedName("HipPain")
    public String mHipPain;
    @SerializedName("HipPain1")
    public String mHipPain1;

    @SerializedName("KneePain")
    public String mKneePain;
    @SerializedName("KneePain1")
    public String mKneePain1;

    @SerializedName("AnklePain")
    public String mAnklePain;
    @SerializedName("AnklePain1")
    public String mAnklePain1;

    @SerializedName("FootPain")
    public String mFootPain;
    @SerializedName("FootPain1")
    public String mFootPain1;


    /**
     * Activity fields hold one value each, with no amount partner. Most of their JSON keys drop
     * the Data suffix of the field name (Sitting for mSittingData), so a rename must keep the
     * annotation string; otherwise JSON that uses the existing key no longer fills the field.
     */
    @SerializedName("SleepingData")
    public String mSleepingData; // While sleeping
    @SerializedName("LyingDownData")
    public String mLyingDownData;
    @SerializedName("Sitting")
    public String mSittingData;
    @SerializedName("Walking")
    public String mWalkingData;
    @SerializedName("Running")
    public String mRunningData;
    @SerializedName("Exercise")
    public String mExerciseData;
    @SerializedName("Working")
    public String mWorkingData;
    @SerializedName("Driving")
    public String mDrivingData;
    @SerializedName("Cleaning")
    public String mCleaningData;
    @SerializedName("Laundry")
    public String mLaundryData;
    @SerializedName("Cooking")
    public String mCookingData;
    @SerializedName("HouseWork")
    public String mHouseWorkData;
    @SerializedName("MissingSport")
    public String mMissingSportData;


    // Emotional State
    @SerializedName("Happy")
    public String mHappyData;
    @SerializedName("Frustrated")
    public String mFrustratedData;
    @SerializedName("Angry")
    public String mAngryData;
    @SerializedName("Depressed")
    public String mDepressedData;


    // Quality of Sleep
    @SerializedName("Good")
    public String mGoodData;
    @SerializedName("Disturbed")
    public String mDisturbedData;
    @SerializedName("Insomnia")
    public String mInsomniaData;

    // Other Notes
    @SerializedName("OtherNotes")
    public String mOtherNotesData;

    /**
     * The no-argument constructor leaves every field null; Gson can use it when it builds an
     * instance from JSON.
     */
    public PainData() {

    }

    /**
     * Timestamp row: the label goes in slot 0, the value in slot 1 rather than slot 2, and slots 2
     * to 4 are empty strings. For example, mDateTime "X" gives {"Journal Date & Time ", "X", "",
     * "", ""}, with the label keeping its trailing space.
     */
    public String[] getDateTime() {
        String[] values = new String[5];
        values[0] = "Journal Date & Time ";
        values[1] = mDateTime;
        values[2] = "";
        values[3] = "";
        values[4] = "";
        return values;
    }

    /**
     * Region row in the form {region label, "Area of Pain", area value, "Amount of Pain", amount
     * value}: slots 1 and 3 are fixed captions and slots 2 and 4 hold the data. The other region
     * getters use the same shape with their own fields. A null field goes into the array as null,
     * not as an empty string.
     */
    public String[] getHeadPain() {
        String[] values = new String[5];
        values[0] = "Head";
        values[1] = "Area of Pain";
        values[2] = mHeadPain;
        values[3] = "Amount of Pain";
        values[4] = mHeadPain1;
        return values;
    }

    public String[] getJawPain() {
        String[] values = new String[5];
        values[0] = "Jaw";
        values[1] = "Area of Pain";
        values[2] = mJawPain;
        values[3] = "Amount of Pain";
        values[4] = mJawPain1;
        return values;
    }

    public String[] getNeckPain() {
        String[] values = new String[5];
        values[0] = "Neck";
        values[1] = "Area of Pain";
        values[2] = mNeckPain;
        values[3] = "Amount of Pain";
        values[4] = mNeckPain1;
        return values;
    }

    public String[] getShoulderPain() {
        String[] values = new String[5];
        values[0] = "Shoulder";
        values[1] = "Area of Pain";
        values[2] = mShoulderPain;
        values[3] = "Amount of Pain";
        values[4] = mShoulderPain1;
        return values;
    }

    public String[] getWristPain() {
        String[] values = new String[5];
        values[0] = "Wrist";
        values[1] = "Area of Pain";
        values[2] = mWristPain;
        values[3] = "Amount of Pain";
        values[4] = mWristPain1;
        return values;
    }

    public String[] getHandPain() {
        String[] values = new String[5];
        values[0] = "Hand";
        values[1] = "Area of Pain";
        values[2] = mHandPain;
        values[3] = "Amount of Pain";
        values[4] = mHandPain1;
        return values;
    }

    /**
     * The label here is LowerBack with no space, unlike the Lower Back text in toString and
     * getJornalPlainData.
     */
    public String[] getLowerBackPainPain() {
        String[] values = new String[5];
        values[0] = "LowerBack";
        values[1] = "Area of Pain";
        values[2] = mLowerBackPain;
        values[3] = "Amount of Pain";
        values[4] = mLowerBackPain1;
        return values;
    }

    public String[] getHipPainPain() {
        String[] values = new String[5];
        values[0] = "Hip";
        values[1] = "Area of Pain";
        values[2] = mHipPain;
        values[3] = "Amount of Pain";
        values[4] = mHipPain1;
        return values;
    }

    public String[] getKneePain() {
        String[] values = new String[5];
        values[0] = "Knee";
        values[1] = "Area of Pain";
        values[2] = mKneePain;
        values[3] = "Amount of Pain";
        values[4] = mKneePain1;
        return values;
    }

    public String[] getAnklePain() {
        String[] values = new String[5];
        values[0] = "Ankle";
        values[1] = "Area of Pain";
        values[2] = mAnklePain;
        values[3] = "Amount of Pain";
        values[4] = mAnklePain1;
        return values;
    }

    public String[] getFootPain() {
        String[] values = new String[5];
        values[0] = "Foot";
        values[1] = "Area of Pain";
        values[2] = mFootPain;
        values[3] = "Amount of Pain";
        values[4] = mFootPain1;
        return values;
    }

    /**
     * Section heading row for the activity rows. Only slot 0 is filled and the other four slots
     * are empty strings; it reads no field, so it returns the same content for every instance.
     */
    public String[] getWhileDoingHeader() {
        String[] values = new String[5];
        values[0] = "While doing";
        values[1] = "";
        values[2] = "";
        values[3] = "";
        values[4] = "";
        return values;
    }

    /**
     * Activity row: the label goes in slot 0, the field's value in slot 2, and empty strings in
     * slots 1, 3 and 4. The value therefore sits in the same slot as a region's area value but has
     * no captions. The later single-value getters for activity, emotion, sleep quality and notes
     * use this shape.
     */
    public String[] getSleepingPain() {
        String[] values = new String[5];
        values[0] = "Sleeping";
        values[1] = "";
        values[2] = mSleepingData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getLyingDownPain() {
        String[] values = new String[5];
        values[0] = "LyingDown";
        values[1] = "";
        values[2] = mLyingDownData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getSittingPain() {
        String[] values = new String[5];
        values[0] = "Sitting";
        values[1] = "";
        values[2] = mSittingData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getWalkingPain() {
        String[] values = new String[5];
        values[0] = "Walking";
        values[1] = "";
        values[2] = mWalkingData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getRunningPain() {
        String[] values = new String[5];
        values[0] = "Running";
        values[1] = "";
        values[2] = mRunningData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getExercisingPain() {
        String[] values = new String[5];
        values[0] = "Exercising";
        values[1] = "";
        values[2] = mExerciseData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getWorkingPain() {
        String[] values = new String[5];
        values[0] = "Working";
        values[1] = "";
        values[2] = mWorkingData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getDrivingPain() {
        String[] values = new String[5];
        values[0] = "Driving";
        values[1] = "";
        values[2] = mDrivingData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getCleaningPain() {
        String[] values = new String[5];
        values[0] = "Cleaning";
        values[1] = "";
        values[2] = mCleaningData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getLaundryPain() {
        String[] values = new String[5];
        values[0] = "Laundry";
        values[1] = "";
        values[2] = mLaundryData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getCookingPain() {
        String[] values = new String[5];
        values[0] = "Cooking";
        values[1] = "";
        values[2] = mCookingData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getHouseWorkPain() {
        String[] values = new String[5];
        values[0] = "House Work";
        values[1] = "";
        values[2] = mHouseWorkData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    /**
     * The row label is the short form Missing out on Sports; both text renderings use the longer
     * label Missing out on sports or other activities for the same field.
     */
    public String[] getMissingSportsPain() {
        String[] values = new String[5];
        values[0] = "Missing out on Sports";
        values[1] = "";
        values[2] = mMissingSportData;
        values[3] = "";
        values[4] = "";
        return values;
    }


    /**
     * Heading row for the emotional state rows, with the same shape as getWhileDoingHeader: label
     * only, empty strings elsewhere.
     */
    public String[] getEmotionalStateHeader() {
        String[] values = new String[5];
        values[0] = "Emotional State";
        values[1] = "";
        values[2] = "";
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getHappyData() {
        String[] values = new String[5];
        values[0] = "Happy";
        values[1] = "";
        values[2] = mHappyData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getFrustratedData() {
        String[] values = new String[5];
        values[0] = "Frustrated";
        values[1] = "";
        values[2] = mFrustratedData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getAngryData() {
        String[] values = new String[5];
        values[0] = "Angry";
        values[1] = "";
        values[2] = mAngryData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getDepresedData() {
        String[] values = new String[5];
        values[0] = "Depressed";
        values[1] = "";
        values[2] = mDepressedData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    /**
     * Heading row for the sleep quality rows, again label only, with empty strings in slots 1 to
     * 4.
     */
    public String[] getQualityofSleepHeader() {
        String[] values = new String[5];
        values[0] = "Quality of Sleep";
        values[1] = "";
        values[2] = "";
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getGoodData() {
        String[] values = new String[5];
        values[0] = "Good";
        values[1] = "";
        values[2] = mGoodData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getDisturbedData() {
        String[] values = new String[5];
        values[0] = "Disturbed";
        values[1] = "";
        values[2] = mDisturbedData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    public String[] getInsomniaData() {
        String[] values = new String[5];
        values[0] = "Insomnia";
        values[1] = "";
        values[2] = mInsomniaData;
        values[3] = "";
        values[4] = "";
        return values;
    }

    /**
     * The notes value goes into slot 2 as it is, with no trimming or length limit, so any line
     * breaks in it stay inside that one slot.
     */
    public String[] getOtherNotesData() {
        String[] values = new String[5];
        values[0] = "Other Notes";
        values[1] = "";
        values[2] = mOtherNotesData;
        values[3] = "";
        values[4] = "";
        return values;
    }


    /**
     * Builds the HTML form. It starts with the date line, then gives each region a bold Area of
     * Pain line and an Amount of Pain line, with <br><br> between regions, and then adds the
     * activity, emotional state and sleep quality sections. Values are inserted as they are, with
     * no escaping, so any markup characters in a value pass straight into the result.
     */
    @Override
    public String toString() {

        // The whole chain is one expression; the // comments inside sit between + operands and do
        // not break it. Region and activity labels are bold, but the Emotional State and Quality
        // of Sleep headings are not.
        String data = "Journal Date & Time: " + mDateTime +

                "<br><b>Head Area of Pain: </b>" + mHeadPain +
                "<br><b>Amount of Pain: </b>" + mHeadPain1 +

                "<br><br><b>Jaw Area of Pain: </b>" + mJawPain +
                "<br><b>Amount of Pain: </b>" + mJawPain1 +

                "<br><br><b>Neck Area of Pain: </b>" + mNeckPain +
                "<br><b>Amount of Pain: </b>" + mNeckPain1 +

                "<br><br><b>Shoulder Area of Pain: </b>" + mShoulderPain +
                "<br><b>Amount of Pain: </b>" + mShoulderPain1 +

                "<br><br><b>Arm Area of Pain: </b>" + mArmPain +
                "<br><b>Amount of Pain: </b>" + mArmPain1 +

                "<br><br><b>Wrist Area of Pain: </b>" + mWristPain +
                "<br><b>Amount of Pain: </b>" + mWristPain1 +

                "<br><br><b>Hand Area of Pain: </b>" + mHandPain +
                "<br><b>Amount of Pain: </b>" + mHandPain1 +

                "<br><br><b>Lower Back Area of Pain: </b>" + mLowerBackPain +
                "<br><b>Amount of Pain: </b>" + mLowerBackPain1 +

                "<br><br><b>Hip Area of Pain: </b>" + mHipPain +
                "<br><b>Amount of Pain: </b>" + mHipPain1 +

                "<br><br><b>Knee Area of Pain: </b>" + mKneePain +
                "<br><b>Amount of Pain: </b>" + mKneePain1 +

                "<br><br><b>Ankle Area of Pain: </b>" + mAnklePain +
                "<br><b>Amount of Pain: </b>" + mAnklePain1 +

                "<br><br><b>Foot Area of Pain: </b>" + mFootPain +
                "<br><b>Amount of Pain: </b>" + mFootPain1 +


                // While doing
                "<br><br><b>While doing:</b><br>" +

                "<br><b>Sleeping Area of Pain: </b>" + mSleepingData +
                "<br><br><b>Lying down Area of Pain: </b>" + mLyingDownData +
                "<br><br><b>Sitting Area of Pain: </b>" + mSittingData +
                "<br><br><b>Walking Area of Pain: </b>" + mWalkingData +
                "<br><br><b>Running Area of Pain: </b>" + mRunningData +
                "<br><br><b>Exercising Area of Pain: </b>" + mExerciseData +
                "<br><br><b>Working Area of Pain: </b>" + mWorkingData +
                "<br><br><b>Driving Area of Pain: </b>" + mDrivingData +
                "<br><br><b>Cleaning Area of Pain: </b>" + mCleaningData +
                "<br><br><b>Laundry Area of Pain: </b>" + mLaundryData +
                "<br><br><b>Cooking Area of Pain: </b>" + mCookingData +
                "<br><br><b>Housework Area of Pain: </b>" + mHouseWorkData +
                "<br><br><b>Missing out on sports or other activities: Area of Pain: </b>" + mMissingSportData +

                // Emotional State
                "<br><br>Emotional State" +

                "<br><br><b>Happy: </b>" + mHappyData +
                "<br><br><b>Frustrated: </b>" + mFrustratedData +
                "<br><br><b>Angry: </b>" + mAngryData +
                "<br><br><b>Depressed: </b>" + mDepressedData +

                // Quality of Sleep
                "<br><br>Quality of Sleep" +

                "<br><br><b>Good: </b>" + mGoodData +
                "<br><br><b>Disturbed: </b>" + mDisturbedData +
                "<br><br><b>Insomnia: </b>" + mInsomniaData;


        // Example: with mDateTime "X" and mHeadPain "Y", the result begins "Journal Date & Time:
        // X<br><b>Head Area of Pain: </b>Y<br><b>Amount of Pain: </b>" and continues with
        // mHeadPain1.
        return data;
    }


    //for plain text

    public String getJornalPlainData() {
        // Same sections and order as toString, with each <br> turned into \n and the bold tags
        // dropped. For example, mJawPain "Y" and mJawPain1 "Z" add "\n\nJaw Area of Pain:
        // Y\nAmount of Pain: Z". The While doing heading carries its own trailing blank line, so
        // the Sleeping line starts without a \n of its own.
        String data = "Journal Date & Time: " + mDateTime +

                "\nHead Area of Pain: " + mHeadPain +
                "\nAmount of Pain: " + mHeadPain1 +

                "\n\nJaw Area of Pain: " + mJawPain +
                "\nAmount of Pain: " + mJawPain1 +

                "\n\nNeck Area of Pain: " + mNeckPain +
                "\nAmount of Pain: " + mNeckPain1 +

                "\n\nShoulder Area of Pain: " + mShoulderPain +
                "\nAmount of Pain: " + mShoulderPain1 +

                "\n\nArm Area of Pain: " + mArmPain +
                "\nAmount of Pain: " + mArmPain1 +

                "\n\nWrist Area of Pain: " + mWristPain +
                "\nAmount of Pain: " + mWristPain1 +

                "\n\nHand Area of Pain: " + mHandPain +
                "\nAmount of Pain: " + mHandPain1 +

                "\n\nLower Back Area of Pain: " + mLowerBackPain +
                "\nAmount of Pain: " + mLowerBackPain1 +

                "\n\nHip Area of Pain: " + mHipPain +
                "\nAmount of Pain: " + mHipPain1 +

                "\n\nKnee Area of Pain: " + mKneePain +
                "\nAmount of Pain: " + mKneePain1 +

                "\n\nAnkle Area of Pain: " + mAnklePain +
                "\nAmount of Pain: " + mAnklePain1 +

                "\n\nFoot Area of Pain: " + mFootPain +
                "\nAmount of Pain: " + mFootPain1 +


                // While doing
                "\n\nWhile doing:\n\n" +

                "Sleeping Area of Pain: " + mSleepingData +
                "\n\nLying down Area of Pain: " + mLyingDownData +
                "\n\nSitting Area of Pain: " + mSittingData +
                "\n\nWalking Area of Pain: " + mWalkingData +
                "\n\nRunning Area of Pain: " + mRunningData +
                "\n\nExercising Area of Pain: " + mExerciseData +
                "\n\nWorking Area of Pain: " + mWorkingData +
                "\n\nDriving Area of Pain: " + mDrivingData +
                "\n\nCleaning Area of Pain: " + mCleaningData +
                "\n\nLaundry Area of Pain: " + mLaundryData +
                "\n\nCooking Area of Pain: " + mCookingData +
                "\n\nHousework Area of Pain: " + mHouseWorkData +
                "\n\nMissing out on sports or other activities: Area of Pain: " + mMissingSportData +

                // Emotional State
                "\n\nEmotional State" +

                "\n\nHappy: " + mHappyData +
                "\n\nFrustrated: " + mFrustratedData +
                "\n\nAngry: " + mAngryData +
                "\n\nDepressed: " + mDepressedData +

                // Quality of Sleep
                "\n\nQuality of Sleep" +

                "\n\nGood: " + mGoodData +
                "\n\nDisturbed: " + mDisturbedData +
                "\n\nInsomnia: " + mInsomniaData;


        return data;
    }

}
