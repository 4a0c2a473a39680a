/*
 * Keeps one shared list of pain journal entries behind a lazily created static instance and joins
 * those entries into a single HTML or plain-text string. getInstance creates an empty journal on
 * first use, setInstance replaces it, and both renderers walk the list in index order.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PainJournal {
    private static PainJournal mPainJournal;

    /**
     * Serialized under the key PainJournal. The list starts empty and is public, so callers add
     * and remove entries directly.
     */
    @SerializedName("PainJournal")
    public ArrayList<PainData> mPainJournalList = new ArrayList<>();

    private PainJournal() {
        dataInit();
    }

    public static PainJournal getInstance() {
        if(mPainJournal == null) {
            mPainJournal = new PainJournal();
        }
        return mPainJournal;
    }

    /**
     * Passing null makes the next getInstance call build a fresh, empty journal.
     */
    public static void setInstance(PainJournal pInstance)
    {
        mPainJournal = pInstance;
    }

    public void dataInit() {

    }

    /**
     * Puts "\n\n" between entries and nothing before the first: two entries give A + "\n\n" + B,
     * and an empty list gives "". getPlainData does the same with plain text and three newlines.
     */
    @Override
    public String toString() {
        String data = "";
        String prefixData = "\n\n";
        for (int i = 0; i< mPainJournalList.size(); i++) {
            if (i == 0)
                data = data + mPainJournalList.get(i).toString();
            else {
                data = data + prefixData + mPainJournalList.get(i).toString();
            }
        }
        return data;
    }

    public String getPlainData() {
        String data = "";
        String prefixData = "\n\n\n";
        for (int i = 0; i< mPainJournalList.size(); i++) {
            if (i == 0)
                data = data + mPainJournalList.get(i).getJornalPlainData();
            else {
                data = data + prefixData + mPainJournalList.get(i).getJornalPlainData();
            }
        }
        return data;
    }
}
