/*
 * Robolectric tests of the My Documents Drive browser and the My Expenses screens, both reached
 * through HomeActivity's My Data tab. Tests seed files with their own Drive client pointed at the
 * server's root URL. They then drive the screens with clicks and faked activity results, and wait,
 * by polling with waitFor or by settle, for the app's background Drive work before checking list
 * rows and Drive contents. currentView walks the fragment chain to the top screen, and most
 * helpers depend on it, so they only work after openMyData has set activity. tearDown destroys the
 * activity before stopping the server.
 */
package drive.pi;

import static drive.pi.AppTestSupport.tapRow;
import static drive.pi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import dileo.pi.law.R;
import drive.pi.model.BaseFragment;
import drive.pi.mydata.MyDataFragment;
import drive.pi.mydata.myexpense.AddExpense;
import drive.pi.standin.GoogleApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    /**
     * Drive's MIME type for folders, used both to seed folders and to query for them.
     */
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private GoogleApiStandInServer server;
    private Drive drive;
    /**
     * Set by openMyData and replaced in myExpenseEditSurvivesTheAppBeingKilled when the activity
     * is rebuilt from saved state.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeActivity.MYEXPENSEFOLDERID = null; // a fresh install has found no folder yet
        server = AppTestSupport.startStandIns();
        drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(server.getRootUrl()).setApplicationName("test").build();
    }

    @After
    public void tearDown() {
        // The activity is driven to destroy before the server stops.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void myDocumentsChoosesAccountListsOpensDownloadsAndUploads() throws Exception {
        File caseFolder = seed("Case", FOLDER, null, null);
        seed("brief.pdf", "application/pdf", null, "pdf");
        seed("scan.png", "image/png", null, "png");
        // The letter is placed inside "Case", so it appears only after that folder is opened.
        seed("letter.doc", "application/msword", caseFolder.getId(), "Dear client");
        // With the permission granted, opening My Documents goes straight to the account picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.GET_ACCOUNTS");
        openMyData(0);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // 1000 is the request code under which the app starts the account picker.
        assertEquals(1000, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "client@lawfirm.example"));
        final ListView root = list(R.id.driveLV);
        // Five rows: a "Folders" header, the folder, a "Files" header and the two root files;
        // letter.doc is not at the root.
        waitFor(() -> root.getAdapter() != null && root.getAdapter().getCount() == 5);
        assertEquals("[Folders, Case, Files, brief.pdf, scan.png]", rowTexts(root).toString());
        // Icons are chosen by MIME type: folder, PDF and image each get their own drawable.
        assertEquals(R.drawable.folder_icon, icon(root, 1));
        assertEquals(R.drawable.pdf_icon, icon(root, 3));
        assertEquals(R.drawable.photos_icon, icon(root, 4));
        // With no "My Expenses" folder in Drive, the app creates exactly one after the account is
        // chosen.
        waitFor(() -> folders("My Expenses").size() == 1);

        tapRow(root, 1);
        final ListView inFolder = list(R.id.driveLV);
        // Only the "Files" header and letter.doc appear, with no "Folders" header because Case has
        // no subfolders.
        waitFor(() -> inFolder.getAdapter() != null && inFolder.getAdapter().getCount() == 2);
        assertEquals("[Files, letter.doc]", rowTexts(inFolder).toString());
        tapRow(inFolder, 1);
        // Opening a file downloads it and starts ACTION_VIEW on a local file Uri typed with the
        // file's MIME type.
        waitFor(() -> Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/msword", view.getType());
        assertEquals("Dear client", new String(Files.readAllBytes(new java.io.File(view.getData().getPath()).toPath())));

        currentView().findViewById(R.id.uploadFileBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // 22 is the request code for the upload file pick.
        assertEquals(22, pick.requestCode);
        java.io.File local = new java.io.File(activity.getCacheDir(), "receipt.txt");
        Files.write(local.toPath(), "paid".getBytes());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));
        // The upload goes into the folder currently shown, so that list grows from two rows to
        // three.
        waitFor(() -> inFolder.getAdapter().getCount() == 3);
        List<File> uploaded = drive.files().list().setQ("name = 'receipt.txt'").execute().getFiles();
        assertEquals(Collections.singletonList(caseFolder.getId()), uploaded.get(0).getParents());
        assertEquals("paid", download(uploaded.get(0).getId()));
    }

    @Test
    public void myDocumentsAsksPermissionFirstAndKeepsAnExistingExpenseFolder() throws Exception {
        seed("My Expenses", FOLDER, null, null);
        openMyData(0);
        assertEquals("android.permission.GET_ACCOUNTS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the grant, the app first requests GET_ACCOUNTS under request code 1003.
        assertEquals(1003, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.GET_ACCOUNTS");
        // 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1003, new String[]{"android.permission.GET_ACCOUNTS"}, new int[]{0});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "client@lawfirm.example"));
        final ListView root = list(R.id.driveLV);
        // Two rows: the "Folders" header and the seeded "My Expenses" folder.
        waitFor(() -> root.getAdapter() != null && root.getAdapter().getCount() == 2);
        // settle gives the background folder lookup time to finish; the test then expects the
        // existing folder to be reused rather than duplicated.
        settle();
        assertEquals(1, folders("My Expenses").size());
    }

    @Test
    public void myDocumentsErrorPaths() throws Exception {
        // A Google Doc has no bytes to download: no viewer opens. A cancelled pick uploads nothing;
        // a picked content Uri is copied and uploaded into the root under its name.
        seed("Notes", "application/vnd.google-apps.document", null, null);
        chooseAccount();
        openMyData(0);
        final ListView root = list(R.id.driveLV);
        waitFor(() -> root.getAdapter() != null && root.getAdapter().getCount() == 2);
        // A Google Doc has no dedicated icon and gets the generic file icon.
        assertEquals(R.drawable.file_icon, icon(root, 1));
        tapRow(root, 1);
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        currentView().findViewById(R.id.uploadFileBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        java.io.File local = new java.io.File(activity.getCacheDir(), "receipt.txt");
        Files.write(local.toPath(), "paid".getBytes());
        // The result carries a file Uri but is CANCELED, so the data must be ignored.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(local)));
        Uri content = Uri.parse("content://picker.example/docs/claim.txt");
        // Makes the content resolver return these bytes for the Uri, as a document provider would.
        shadowOf(activity.getContentResolver()).registerInputStream(content,
                new java.io.ByteArrayInputStream("claim".getBytes()));
        currentView().findViewById(R.id.uploadFileBtn).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
        // The upload lands in the root, named after the Uri's last path segment.
        waitFor(() -> drive.files().list().setQ("'root' in parents and name = 'claim.txt'").execute().getFiles().size() == 1);
        assertEquals("claim", download(drive.files().list().setQ("name = 'claim.txt'").execute().getFiles().get(0).getId()));
        assertEquals(0, drive.files().list().setQ("name = 'receipt.txt'").execute().getFiles().size());
    }

    @Test
    public void myExpensesAddEditDeleteReachDrive() throws Exception {
        File folder = seed("My Expenses", FOLDER, null, null);
        // With the account name already stored, the app needs no picker.
        chooseAccount();
        // Granting both permissions lets the photo button go straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        openMyData(1);
        final ListView expenses = list(R.id.expenseLV);
        refresh(expenses);
        assertEquals(0, expenses.getAdapter().getCount());

        click(R.id.addNewBtn);
        ((EditText) currentView().findViewById(R.id.titleEditText)).setText("Taxi");
        ((EditText) currentView().findViewById(R.id.costEditText)).setText("12.5");
        click(R.id.takePhotoBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The app passes a file Uri in EXTRA_OUTPUT; the test writes an 8x8 JPEG there before
        // returning RESULT_OK.
        java.io.File photo = new java.io.File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(photo); // what the camera app does
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) currentView().findViewById(R.id.receiptImage)).getDrawable());
        click(R.id.saveBtn);
        waitForList();
        addExpense("Lunch", "3");
        assertEquals("[Taxi: $12.5, Lunch: $3]", rowTexts(expenses).toString());
        assertEquals(": $15.5", total());
        // The newest CSV must hold the Taxi row with its cost, a date and a receipt name of
        // "Taxi_", eight digits, "_", six digits and ".jpg", followed directly by the Lunch row.
        Matcher row = Pattern.compile("\"Taxi\",\"12.5\",\"[^\"]+\",\"(Taxi_\\d{8}_\\d{6}\\.jpg)\"\n\"Lunch\",\"3\"")
                .matcher(newestCsv(folder));
        assertTrue(row.find());
        String receipt = row.group(1);
        // The receipt image is uploaded into the expenses folder.
        assertEquals(Collections.singletonList(folder.getId()), named(receipt).get(0).getParents());

        // Reloading from Drive gives the same rows, so the uploaded CSV matches the local list.
        refresh(expenses);
        assertEquals("[Taxi: $12.5, Lunch: $3]", rowTexts(expenses).toString());
        tapRow(expenses, 1);
        ((EditText) currentView().findViewById(R.id.costEditText)).setText("4");
        click(R.id.saveBtn);
        waitForList();
        assertEquals("[Taxi: $12.5, Lunch: $4]", rowTexts(expenses).toString());
        // 12.5 + 4 gives the ": $16.5" total.
        assertEquals(": $16.5", total());

        tapRow(expenses, 0);
        final ImageView shown = (ImageView) currentView().findViewById(R.id.receiptImage);
        waitFor(() -> shown.getDrawable() != null); // the stored receipt, from Drive
        click(R.id.deleteBtn);
        waitForList();
        assertEquals("[Lunch: $4]", rowTexts(expenses).toString());
        // Deleting the Taxi expense also removes its receipt image from Drive.
        assertEquals(0, named(receipt).size());
        String csv = newestCsv(folder);
        // The CSV uploaded after the delete has the Lunch row and no Taxi row.
        assertTrue(csv, csv.contains("\"Lunch\",\"4\"") && !csv.contains("Taxi"));
    }

    @Test
    public void myExpensesRejectsBlankFields() throws Exception {
        openMyData(1);
        click(R.id.addNewBtn);
        ((EditText) currentView().findViewById(R.id.titleEditText)).setText("Parking");
        ((EditText) currentView().findViewById(R.id.costEditText)).setText(" ");
        click(R.id.saveBtn);
        assertEquals("Fields cannot be blank.", ShadowToast.getTextOfLatestToast());
        settle();
        // The form stays open and no local CSV is written.
        assertTrue(currentView().findViewById(R.id.saveBtn).isShown() && !localCsv().exists());
        assertEquals(0, named("expenses.csv").size());
    }

    @Test
    public void myExpensesRefreshReplacesLocalListWithDrivesCsv() throws Exception {
        File folder = seed("My Expenses", FOLDER, null, null);
        // The CSV has a header row and quoted fields; "Rent, May" holds a comma inside quotes, so
        // it must parse as one field.
        seed("expenses.csv", "text/csv", folder.getId(),
                "\"Name\",\"Cost($)\",\"Date and Time\",\"Name of Receipt Image\"\n\"Rent, May\",\"500\",\"1/1/2020\",\"\"\n\"Fuel\",\"40.5\",\"1/2/2020\",\"\"\n");
        chooseAccount();
        openMyData(1);
        // Adding Taxi first shows that refresh replaces the local list rather than merging into
        // it.
        addExpense("Taxi", "12.5");
        click(R.id.refreshBtn);
        final ListView expenses = list(R.id.expenseLV);
        waitFor(() -> rowTexts(expenses).toString().equals("[Rent, May: $500, Fuel: $40.5]"));
        // 500 + 40.5 gives ": $540.5".
        assertEquals(": $540.5", total());
        String local = new String(Files.readAllBytes(localCsv().toPath()));
        // The local CSV file is overwritten with Drive's copy.
        assertTrue(local, local.contains("\"Rent, May\",\"500\"") && !local.contains("Taxi"));
    }

    // The system kills the app while an expense is being edited and restores the form later.
    @Test
    public void myExpenseEditSurvivesTheAppBeingKilled() throws Exception {
        seed("My Expenses", FOLDER, null, null);
        chooseAccount();
        openMyData(1);
        addExpense("Taxi", "12.5");
        tapRow(list(R.id.expenseLV), 0);
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        // Clearing AddExpense's statics leaves only the saved Bundle, as after a process death.
        AppTestSupport.forgetStatics(AddExpense.class);
        // Rebuilding with the saved state must restore the open edit form, which is looked up
        // directly below.
        controller = Robolectric.buildActivity(HomeActivity.class).setup(state);
        activity = controller.get();
        ((EditText) currentView().findViewById(R.id.costEditText)).setText("13");
        click(R.id.saveBtn);
        waitForList();
        // The restored form still edits the Taxi row, so saving replaces it instead of adding a
        // row.
        assertEquals("[Taxi: $13]", rowTexts(list(R.id.expenseLV)).toString());
    }

    @Test
    public void myExpensesRefreshWithoutCsvOnDriveEmptiesTheList() throws Exception {
        // HomeActivity.downloadFile must report a failed download (here: no expenses.csv, so a null id) as null.
        seed("My Expenses", FOLDER, null, null);
        chooseAccount();
        openMyData(1);
        addExpense("Taxi", "12.5");
        click(R.id.refreshBtn);
        final ListView expenses = list(R.id.expenseLV);
        // With no expenses.csv in Drive, the refresh empties the list.
        waitFor(() -> expenses.getAdapter().getCount() == 0);
    }

    // ---- the user's steps

    private void openMyData(int row) {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        tapRow((ListView) activity.findViewById(R.id.myDataList), row);
    }

    private void addExpense(String title, String cost) throws Exception {
        click(R.id.addNewBtn);
        ((EditText) currentView().findViewById(R.id.titleEditText)).setText(title);
        ((EditText) currentView().findViewById(R.id.costEditText)).setText(cost);
        click(R.id.saveBtn);
        waitForList();
    }

    /** The form goes back to the list once its Drive uploads are done. */
    private void waitForList() throws Exception {
        // Polls because the form only returns to the list after background uploads finish.
        waitFor(() -> currentView().findViewById(R.id.expenseLV) != null);
    }

    private void refresh(final ListView expenses) throws Exception {
        // Relies on the app setting a new adapter on each refresh, so a changed adapter identity
        // means the reload is done.
        final Object before = expenses.getAdapter();
        click(R.id.refreshBtn);
        waitFor(() -> expenses.getAdapter() != before);
    }

    private void click(int id) {
        currentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void chooseAccount() {
        // Stores the account under "accountName" in the app's preferences; commit writes
        // synchronously, so the activity sees it when opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE)
                .edit().putString("accountName", "client@lawfirm.example").commit();
    }

    /** The view of the screen shown last in the My Data tab's chain. */
    private View currentView() {
        // Takes the last MyDataFragment among the activity's fragments, then follows childFragment
        // links to the screen the user is on.
        BaseFragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDataFragment) top = (BaseFragment) f;
        }
        while (top.childFragment != null) top = top.childFragment;
        return top.getView();
    }

    private static java.io.File localCsv() {
        // The app keeps its local expenses CSV at this path under external storage.
        return new java.io.File(Environment.getExternalStorageDirectory(), "AccidentPhotos/expenses.csv");
    }

    private ListView list(int id) {
        return (ListView) currentView().findViewById(id);
    }

    private String total() {
        return ((TextView) currentView().findViewById(R.id.TotalTV)).getText().toString();
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.textView);
            // Header rows have headerText instead of textView, so both kinds of row yield a
            // string.
            texts.add((text != null ? text : (TextView) row.findViewById(R.id.headerText)).getText().toString());
        }
        return texts;
    }

    private static int icon(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Reports the drawable resource the icon's background was created from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(row.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

    private static void settle() throws Exception {
        // 25 rounds of idle plus a 20 ms sleep give about half a second for background work when
        // there is no condition to poll.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    // ---- Drive, through the real client

    private File seed(String name, String mimeType, String parent, String content) throws Exception {
        File metadata = new File().setName(name).setMimeType(mimeType);
        if (parent != null) metadata.setParents(Collections.singletonList(parent));
        // With no content, only metadata is created, as for folders and Google Docs.
        if (content == null) return drive.files().create(metadata).execute();
        Drive.Files.Create create = drive.files().create(metadata, new ByteArrayContent(mimeType, content.getBytes(StandardCharsets.UTF_8)));
        // Direct upload sends metadata and bytes in one request instead of a resumable session.
        create.getMediaHttpUploader().setDirectUploadEnabled(true);
        return create.execute();
    }

    private List<File> named(String name) throws Exception {
        // Matches by exact name anywhere in Drive, not only in one folder.
        return drive.files().list().setQ("name = '" + name + "'").execute().getFiles();
    }

    /** The expenses.csv uploaded last into the folder. */
    private String newestCsv(File folder) throws Exception {
        // Takes the last file in list order, so it depends on the server listing files in upload
        // order.
        List<File> csvs = drive.files().list().setQ("'" + folder.getId() + "' in parents and name = 'expenses.csv'").execute().getFiles();
        return download(csvs.get(csvs.size() - 1).getId());
    }

    private List<File> folders(String name) throws Exception {
        return drive.files().list().setQ("name = '" + name + "' and mimeType = '" + FOLDER + "'").execute().getFiles();
    }

    private String download(String id) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Downloads the file's bytes rather than its metadata; the content is decoded as UTF-8
        // below.
        drive.files().get(id).executeMediaAndDownloadTo(out);
        return out.toString("UTF-8");
    }
}
