/*
 * Robolectric tests of the pain journal, which is reached from tab 1 and then row 2 of the My Data
 * list. The tests add entries, save them, read them back after a restart, edit and delete.
 * PainJournal's static instance is cleared before each test and on the simulated restart, so the
 * only entries present are the ones loaded from the saved file. Each step is checked both against
 * the list adapter's count and against the text of the journal file on external storage.
 */
package drive.pi;

import static drive.pi.HomeScreens.click;
import static drive.pi.HomeScreens.find;
import static drive.pi.HomeScreens.tap;
import static drive.pi.HomeScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;

import dileo.pi.law.R;

import drive.pi.model.PainJournal;
import drive.pi.mydata.MyDataFragment;
import drive.pi.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PainJournalTest {
    private ActivityController<HomeActivity> mController;

    @Before
    public void start() {
        // Each test is a fresh install: no journal in memory from an earlier test.
        PainJournal.setInstance(null);
        mController = openJournal();
    }

    @After
    public void leave() {
        HomeScreens.leave(mController);
    }

    private static ActivityController<HomeActivity> openJournal() {
        ActivityController<HomeActivity> controller = HomeScreens.start();
        HomeScreens.openTab(controller.get(), 1);
        // Tab 1 is My Data, and row 2 of its list opens the journal.
        tap(top(controller.get(), MyDataFragment.class), R.id.myDataList, 2);
        return controller;
    }

    private Fragment shown() {
        return top(mController.get(), MyDataFragment.class);
    }

    private int entries() {
        return ((ListView) find(shown(), R.id.painJournalLV)).getAdapter().getCount();
    }

    /** Sets the head pain on the open entry screen and saves it. */
    private void saveHead(int area, int amount) {
        ((Spinner) find(shown(), R.id.headSpinner)).setSelection(area);
        ((Spinner) find(shown(), R.id.headSpinner1)).setSelection(amount);
        // The spinner selections are made without idling; the click then idles the looper after
        // the save.
        click(shown(), R.id.saveBtn);
    }

    private static String journalFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + Constants.LOCALCSVFOLDER + Constants.JOURNALFILENAME);
        // Reads the whole journal file as UTF-8 text; if the file does not exist, readAllBytes
        // throws.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Both texts are in the file, the first one ahead of the second. */
    private static void assertBefore(String first, String second) throws Exception {
        String file = journalFile();
        int at = file.indexOf(first);
        // If second is absent, indexOf gives -1 and the check fails. The failure message is the
        // file's text.
        assertTrue(file, at >= 0 && at < file.indexOf(second));
    }

    @Test
    public void entryIsListedKeptInTheFileAndDeleted() throws Exception {
        click(shown(), R.id.addPainBtn);
        assertFalse(find(shown(), R.id.deleteBtn).isShown()); // nothing to delete yet
        // Area 1 and amount 7 are written as "Fog" and "7", as the check below shows.
        saveHead(1, 7);
        assertEquals(1, entries());
        assertTrue(journalFile().contains("Head Area of Pain: Fog\nAmount of Pain: 7"));

        HomeScreens.leave(mController);
        // A new process: the journal comes back only from what was saved.
        PainJournal.setInstance(null);
        mController = openJournal();
        assertEquals(1, entries());

        tap(shown(), R.id.painJournalLV, 0);
        click(shown(), R.id.deleteBtn);
        assertEquals(0, entries());
        // Deleting the only entry leaves the file empty rather than removing it.
        assertEquals("", journalFile());
    }

    @Test
    public void newEntriesGoFirstAndEditsChangeTheTappedEntry() throws Exception {
        click(shown(), R.id.addPainBtn);
        saveHead(1, 2);
        click(shown(), R.id.addPainBtn);
        saveHead(3, 9);
        // The newer entry (area 3, Dizziness) is written ahead of the older one (area 1, Fog).
        assertBefore("Head Area of Pain: Dizziness", "Head Area of Pain: Fog");

        // Newest entries come first, so position 1 is the older Fog entry. Saving replaces it: the
        // count stays 2 and Forgetfulness with amount 4 takes its place after Dizziness.
        tap(shown(), R.id.painJournalLV, 1);
        saveHead(2, 4);
        assertEquals(2, entries());
        assertFalse(journalFile().contains("Head Area of Pain: Fog"));
        assertBefore("Head Area of Pain: Dizziness", "Head Area of Pain: Forgetfulness\nAmount of Pain: 4");
    }
}
