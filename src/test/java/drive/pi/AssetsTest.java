/*
 * Tests the assets and liabilities screens reached from the home list. They cover adding, listing,
 * editing and deleting entries, totals, and entries kept in AssetDebitDB across a restart and
 * across the app being killed. They also check the summary screen, which writes a CSV file and
 * mails it. HomeScreens.start and leave bracket each test. The helpers look up the fragment on top
 * of HomeActivity on every call, because the shown screen changes as forms open and close. Some
 * tests seed AssetDebitDB directly, so that only the screens reading the data are under test.
 */
package drive.pi;

import static drive.pi.HomeScreens.back;
import static drive.pi.HomeScreens.chosen;
import static drive.pi.HomeScreens.click;
import static drive.pi.HomeScreens.find;
import static drive.pi.HomeScreens.tap;
import static drive.pi.HomeScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.home.HomeFragment;
import drive.pi.home.assetdebit.AddAsset;
import drive.pi.home.assetdebit.AssetsList;
import drive.pi.persistant.AssetDebitDB;
import drive.pi.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    /**
     * Replaced when a test restarts the activity, so the helpers and leave() always use the live
     * one.
     */
    private ActivityController<HomeActivity> mController;

    @Before
    public void start() {
        mController = HomeScreens.start();
    }

    @After
    public void leave() {
        HomeScreens.leave(mController);
    }

    private Fragment home() {
        // Looked up on each call: after a click the fragment on top can be a different screen.
        return top(mController.get(), HomeFragment.class);
    }

    /** Fills the open AddAsset form and saves it. */
    private void save(int title, int owner, String cost) {
        ((Spinner) find(home(), R.id.titleSpinner)).setSelection(title);
        ((Spinner) find(home(), R.id.ownerSpinner)).setSelection(owner);
        ((EditText) find(home(), R.id.costEditText)).setText(cost);
        ((EditText) find(home(), R.id.descET)).setText("from the test");
        // Clicked last, after every field is set, because saving reads the whole form.
        click(home(), R.id.saveBtn);
    }

    private String row(int listId, int position) {
        ListView list = (ListView) find(home(), listId);
        // Rows are built through the adapter, so they can be read without a layout pass.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView)).getText().toString();
    }

    private int count(int listId) {
        return ((ListView) find(home(), listId)).getAdapter().getCount();
    }

    private String text(int viewId) {
        return ((TextView) find(home(), viewId)).getText().toString();
    }

    @Test
    public void addedAssetIsListedKeptEditedAndDeleted() {
        // Row 9 opens the asset lists, and addNewBtn opens the AddAsset form.
        tap(home(), R.id.homeList, 9);
        click(home(), R.id.addNewBtn);
        // Title 1 is Car and owner 1 goes to the wife's list. The row keeps the typed "2500",
        // while the total is a decimal number and prints as 2500.0.
        save(1, 1, "2500");
        assertEquals("Car: $2500", row(R.id.wifeAssetsLV, 0));
        assertEquals("Total: $2500.0", text(R.id.wifeTotalText));
        assertEquals(0, count(R.id.husbandAssetsLV));

        HomeScreens.leave(mController);
        // A new activity still lists the car, so the entry came from the database, not from screen
        // state.
        mController = HomeScreens.start();
        tap(home(), R.id.homeList, 9);
        assertEquals("Car: $2500", row(R.id.wifeAssetsLV, 0));

        // Tapping a row opens the form filled from that entry, and saving it updates the entry
        // rather than adding one.
        tap(home(), R.id.wifeAssetsLV, 0);
        assertEquals("from the test", text(R.id.descET));
        save(1, 1, "3000");
        assertEquals("Car: $3000", row(R.id.wifeAssetsLV, 0));
        assertEquals("Total: $3000.0", text(R.id.wifeTotalText));

        tap(home(), R.id.wifeAssetsLV, 0);
        // Deleting from the edit form empties the list and sets the total back to 0.0.
        click(home(), R.id.deleteBtn);
        assertEquals(0, count(R.id.wifeAssetsLV));
        assertEquals("Total: $0.0", text(R.id.wifeTotalText));
    }

    // The system kills the app while an asset is being edited and restores its screens later.
    @Test
    public void assetEditSurvivesTheAppBeingKilled() throws Exception {
        // Owner 1 puts this asset in the wife's list.
        new AssetDebitDB(mController.get()).createAsset("Car", "2500", 1, "red");
        tap(home(), R.id.homeList, 9);
        tap(home(), R.id.wifeAssetsLV, 0);
        Bundle state = new Bundle();
        mController.pause().stop().saveInstanceState(state).destroy();
        // Static fields of the three screens go back to defaults, as in a new process. The form
        // must then rebuild from the saved Bundle.
        AppTestSupport.forgetStatics(HomeFragment.class, AssetsList.class, AddAsset.class);
        mController = Robolectric.buildActivity(HomeActivity.class).setup(state);

        assertEquals("red", text(R.id.descET));
        // The restored form shows the entry it was editing.
        assertEquals("Car", ((Spinner) find(home(), R.id.titleSpinner)).getSelectedItem());
        save(1, 1, "3000");
        // Saving after the restore still updates that one entry and does not add a second.
        assertEquals(1, count(R.id.wifeAssetsLV));
        assertEquals("Car: $3000", row(R.id.wifeAssetsLV, 0));
        // The add button's text shows the list screen is back on top after the save.
        assertEquals(mController.get().getString(R.string.add_asset_text), text(R.id.addNewBtn));
    }

    @Test
    public void blankCostIsRefusedAndLiabilitiesStayOutOfAssets() {
        // Row 10 opens the liabilities lists. Title 0 is Mortgage and owner 0 goes to the
        // husband's list.
        tap(home(), R.id.homeList, 10);
        click(home(), R.id.addNewBtn);
        // A cost of only spaces counts as blank: a toast is shown and the form stays open.
        save(0, 0, "  ");
        assertEquals("Fields cannot be blank.", ShadowToast.getTextOfLatestToast());
        assertTrue(home() instanceof AddAsset);

        save(0, 0, "900");
        assertEquals("Mortgage: $900", row(R.id.husbandAssetsLV, 0));
        back(mController.get());
        tap(home(), R.id.homeList, 9);
        // Liabilities never show in the asset lists.
        assertEquals(0, count(R.id.husbandAssetsLV));
    }

    @Test
    public void summaryShowsTotalsRebuildsTheCsvAndMailsIt() throws Exception {
        AssetDebitDB db = new AssetDebitDB(mController.get());
        db.createAsset("House", "1000.5", 0, "home");
        db.createDebit("Mortgage", "400", 0, "bank");
        db.createAsset("Car", "2500", 1, "");
        tap(home(), R.id.homeList, 11);
        // Totals are kept per owner. "1000.5" is printed as given, while "400" prints as 400.0 and
        // an owner with nothing prints 0.0.
        assertEquals("Total Assets: $1000.5", text(R.id.husbandTotalAssetsText));
        assertEquals("Total Liabilities: $400.0", text(R.id.husbandTotalDebitsText));
        assertEquals("Total Assets: $2500.0", text(R.id.wifeTotalAssetsText));
        assertEquals("Total Liabilities: $0.0", text(R.id.wifeTotalDebitsText));

        // The path is built by plain string joining, so the constants must carry their own
        // separators.
        File csv = new File(Environment.getExternalStorageDirectory() + Constants.LOCALCSVFOLDER + Constants.ASSETCSVFILENAME);
        back(mController.get());
        db.createDebit("Car Loan", "700", 1, "");
        tap(home(), R.id.homeList, 11);
        List<String> lines = Files.readAllLines(csv.toPath());
        // A header plus four entries: opening the summary again rewrites the file rather than
        // appending to it.
        assertEquals(5, lines.size());
        assertEquals("\"Title\",\"Cost($)\",\"Owner\",\"Description\",\"Asset Type\"", lines.get(0));
        // Owner 1 is written as Wife, and a debit as Liability, with every field quoted.
        assertEquals("\"Car Loan\",\"700\",\"Wife\",\"\",\"Liability\"", lines.get(3));

        click(home(), R.id.emailBtn);
        Intent mail = chosen(mController.get());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail attaches the same CSV file through its file Uri.
        assertEquals(Uri.fromFile(csv), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
