/*
 * Drives the accident report tool under Robolectric, from the home list through its four pager
 * steps, checking that text typed into each step is written straight into the shared
 * AccidentToolData report. It also covers photos, the email action, back handling and a restore
 * after the app is killed. Each test clears the report in freshReport and builds HomeActivity
 * through home(), either directly or through open(). endHome tears that activity down afterwards.
 * open() grants the permissions, taps a home row and builds AccidentToolActivity from the Intent
 * the home screen started. page() then moves the pager and finds the chosen step fragment's view.
 */
package drive.pi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dileo.pi.law.R;

import drive.pi.accidenttool.CameraFragment;
import drive.pi.accidenttool.LocationFrag;
import drive.pi.accidenttool.MyInfoFrag;
import drive.pi.accidenttool.PeopleFrag;
import drive.pi.model.AccidentToolData;
import drive.pi.model.DriverInfo;
import drive.pi.model.LocationInfo;
import drive.pi.standin.MediaProviderStandIn;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccidentToolTest {
    /**
     * The first test expects the home screen to request these one per tap, in this array order.
     */
    private static final String[] PERMS = {Constants.ACCESS_COARSE_LOCATION, Constants.ACCESS_FINE_LOCATION,
            Constants.CAMERA_ACTION};

    /**
     * Set by home(). Every test reaches home(), directly or through open(), so endHome always has
     * a controller to tear down.
     */
    private ActivityController<HomeActivity> mHome;
    /**
     * Set only by open(). The restore test needs it to save state and destroy the first tool.
     */
    private ActivityController<AccidentToolActivity> mTool;

    @Before
    public void freshReport() {
        // Drops the shared report so that values written by one test do not carry into the next.
        AccidentToolData.setInstance(null);
    }

    /** The home screen ends with each test, as a user closing the app ends it. */
    @After
    public void endHome() {
        // Fails if a test never built the home screen; every test here does.
        mHome.pause().stop().destroy();
    }

    private HomeActivity home() {
        // setup() takes the activity through create, start and resume, so its list is ready to be
        // tapped.
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        return mHome.get();
    }

    /** With the permissions granted, taps the home row and opens the tool it started. */
    private AccidentToolActivity open(int row) {
        HomeActivity home = home();
        // Granting first lets the tap start the tool instead of stopping at a permission request,
        // which is the case the first test covers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        AppTestSupport.tapRow((ListView) home.findViewById(R.id.homeList), row);
        // getNextStartedActivity takes the Intent off the queue, and building from it carries its
        // freshForm extra into the tool.
        Intent intent = shadowOf(home).getNextStartedActivity();
        mTool = Robolectric.buildActivity(AccidentToolActivity.class, intent).setup();
        return mTool.get();
    }

    /** Moves the pager to page n and returns the view of the step fragment the pager made. */
    private static View page(AccidentToolActivity tool, int n, Class<?> step) {
        tool.moveToPage(n);
        // The pager adds its fragments through a posted transaction, so they and their views exist
        // only after the main looper runs.
        ShadowLooper.idleMainLooper();
        for (Fragment f : tool.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) return f.getView();
        }
        // Throwing instead of returning null makes a failure name the missing step.
        throw new AssertionError(step.getSimpleName() + " not in the pager");
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static int currentPage(AccidentToolActivity tool) {
        return ((ViewPager) tool.findViewById(R.id.container)).getCurrentItem();
    }

    @Test
    public void newReportAsksOnePermissionPerTapThenOpensFreshTool() {
        HomeActivity home = home();
        ListView homeList = (ListView) home.findViewById(R.id.homeList);
        for (String perm : PERMS) {
            // Row 2 starts a new report. Until all three permissions are granted, each tap
            // requests exactly the next missing one.
            AppTestSupport.tapRow(homeList, 2);
            assertArrayEquals(new String[]{perm}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
            Intent started = shadowOf(home).getNextStartedActivity();
            // A started Intent with no component cannot be the tool, so nothing past the
            // permission prompt opened.
            assertTrue(started == null || started.getComponent() == null); // the permission screen at most
            // Granting this permission makes the next loop tap move on to the following one.
            shadowOf(home.getApplication()).grantPermissions(perm);
        }
        // An address left over from an earlier report, which the final tap must clear.
        AccidentToolData.getInstance().mLocationInfo.mAddress = "1 Main St"; // an earlier report
        AppTestSupport.tapRow(homeList, 2);
        // The tap itself resets the report, before the tool activity is even built.
        assertEquals("", AccidentToolData.getInstance().mLocationInfo.mAddress);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AccidentToolActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("freshForm", false));
        // Built directly rather than through open(), so mTool stays unset in this test.
        AccidentToolActivity tool = Robolectric.buildActivity(AccidentToolActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) tool.findViewById(R.id.tabs);
        String[] names = {"Camera", "Location", "People", "My Info"};
        assertEquals(names.length, tabs.getTabCount());
        // Tab order gives the pager indexes that page() uses below: 0 Camera, 1 Location, 2
        // People, 3 My Info.
        for (int i = 0; i < names.length; i++) assertEquals(names[i], tabs.getTabAt(i).getText());
    }

    @Test
    public void continueLoadsTheSavedReportInViewMode() {
        // The static context is set by hand because the save runs before any HomeActivity has been
        // built.
        HomeActivity.mContext = RuntimeEnvironment.getApplication();
        AccidentToolData.getInstance().mLocationInfo.mAddress = "1 Main St";
        AppUtil.saveAccidentObject(AccidentToolData.getInstance());
        // With the in-memory report gone, the address can only come back from the saved copy.
        AccidentToolData.setInstance(null);

        // Row 3 continues the saved report, so freshForm arrives false, as asserted next.
        AccidentToolActivity tool = open(3);
        assertFalse(tool.getIntent().getBooleanExtra("freshForm", true));
        View location = page(tool, 1, LocationFrag.class);
        assertEquals("1 Main St", ((EditText) location.findViewById(R.id.addressET)).getText().toString());
        // View mode does not stamp the date of a new report.
        assertEquals("", ((EditText) location.findViewById(R.id.dateET)).getText().toString());
    }

    // With real pictures, decoded as the start draws them
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraStepTakesPhotoListsItAndGoesToLocation() throws Exception {
        // Registers the test media provider under the media store authority, for the media list to
        // query.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        AccidentToolActivity tool = open(2);
        View camera = page(tool, 0, CameraFragment.class);
        ListView menu = (ListView) camera.findViewById(R.id.homeList);
        // Row 0 of the camera menu asks an outside camera app for a picture.
        AppTestSupport.tapRow(menu, 0);
        Intent capture = shadowOf(tool).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo path comes from the EXTRA_OUTPUT Uri, and it must sit in an AccidentPhotos
        // folder under external storage.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "AccidentPhotos").getAbsolutePath(),
                photo.getParentFile().getAbsolutePath());
        FileOutputStream out = new FileOutputStream(photo); // what the camera app does
        // A 4 by 4 PNG, enough for the list to decode a real image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Row 1 opens the media list inside the camera page.
        AppTestSupport.tapRow(menu, 1);
        ListView media = (ListView) camera.findViewById(R.id.mediaList);
        assertEquals(1, media.getAdapter().getCount());
        View row = media.getAdapter().getView(0, null, media);
        assertEquals(photo.getName(), ((TextView) row.findViewById(R.id.textView)).getText().toString());
        // The photo is 4 pixels wide but its row shows it 50 wide, so thumbnails are drawn at a
        // set width rather than at the file's own size.
        assertEquals(50, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());

        camera.findViewById(R.id.goToStep2Btn).performClick();
        ShadowLooper.idleMainLooper();
        // goToStep2Btn moves the pager to index 1, the Location step.
        assertEquals(1, currentPage(tool));
    }

    @Test
    public void locationStepWritesTheReportAndGoesToPeople() {
        AccidentToolActivity tool = open(2);
        View location = page(tool, 1, LocationFrag.class);
        // There is no save step: typing alone updates the report, as the next lines read back.
        type(location, R.id.addressET, "1 Main St");
        ((CheckBox) location.findViewById(R.id.wetCB)).performClick();
        LocationInfo info = AccidentToolData.getInstance().mLocationInfo;
        assertEquals("1 Main St", info.mAddress);
        assertTrue(info.mWet);
        assertFalse(info.mDate.isEmpty()); // a new report carries the day it was opened
        EditText time = (EditText) location.findViewById(R.id.timeET);
        // Editing the existing text in place must also reach mTime, not only whole setText calls.
        time.getText().replace(0, time.length(), "07:45 AM"); // as the keyboard types it
        assertEquals("07:45 AM", info.mTime);

        location.findViewById(R.id.goToStep3).performClick();
        ShadowLooper.idleMainLooper();
        // goToStep3 moves the pager to index 2, the People step.
        assertEquals(2, currentPage(tool));
    }

    /** The driver page built for position 1: the only one whose delete button shows. */
    private static View secondDriverPage(ViewPager drivers) {
        for (int i = 0; i < drivers.getChildCount(); i++) {
            View child = drivers.getChildAt(i);
            // Children are picked by the visible delete button, not by child index, since the
            // pager holds several pages at once.
            if (child.findViewById(R.id.deleteBtn).getVisibility() == View.VISIBLE) return child;
        }
        throw new AssertionError("no second driver page");
    }

    @Test
    public void peopleStepAddsMovesAndDeletesDriversAndKeepsPolice() {
        // The People step opens with one driver already in the list, which is kept as first for
        // the delete check.
        View people = page(open(2), 2, PeopleFrag.class);
        ViewPager drivers = (ViewPager) people.findViewById(R.id.driverViewpager);
        List<DriverInfo> list = AccidentToolData.getInstance().mOtherDriverInfoList;
        DriverInfo first = list.get(0);

        people.findViewById(R.id.addMoreVehclesBtn).performClick();
        // Idling lets the pager adapter take in the added driver before its count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, drivers.getAdapter().getCount());

        people.findViewById(R.id.driverRightArrow).performClick();
        assertEquals(1, drivers.getCurrentItem());
        // At the last driver the right arrow is disabled, so it cannot move past the list.
        assertFalse(people.findViewById(R.id.driverRightArrow).isEnabled());
        type(secondDriverPage(drivers), R.id.driverNameET, "Bob Roe");
        // The page at pager position 1 writes to list index 1.
        assertEquals("Bob Roe", list.get(1).mDriverName);
        people.findViewById(R.id.driverLeftArrow).performClick();
        assertEquals(0, drivers.getCurrentItem());
        // At position 0 the left arrow is disabled in the same way.
        assertFalse(people.findViewById(R.id.driverLeftArrow).isEnabled());

        secondDriverPage(drivers).findViewById(R.id.deleteBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, drivers.getAdapter().getCount());
        // Deleting the second page removes only that entry; the first stays the same object, not a
        // rebuilt copy.
        assertSame(first, list.get(0));

        // The police fields belong to the People view itself, outside the driver pager.
        type(people, R.id.policeNameET, "Officer Ann");
        type(people, R.id.policeReportNoET, "R-42");
        assertEquals("Officer Ann", AccidentToolData.getInstance().mPoliceInfo.mName);
        assertEquals("R-42", AccidentToolData.getInstance().mPoliceInfo.mReportNo);
    }

    @Test
    public void myInfoStepWritesPersonalVehicleAndInsurance() {
        View myInfo = page(open(2), 3, MyInfoFrag.class);
        // The three fields land in three separate parts of the report: personal, vehicle and
        // insurance.
        type(myInfo, R.id.firstNameET, "Jane");
        type(myInfo, R.id.licensePlateET, "ABC 123");
        type(myInfo, R.id.insPolicyNoET, "P-7");
        AccidentToolData data = AccidentToolData.getInstance();
        assertEquals("Jane", data.mPersonalInfo.mFirstName);
        assertEquals("ABC 123", data.mVehicleInfo.mLicensePlate);
        assertEquals("P-7", data.mInsuranceInfo.mPolicyNo);
    }

    @Test
    public void emailMenuSendsTheReportToTheFirm() {
        AccidentToolActivity tool = open(2);
        // A name is typed first so the mail body has something to carry.
        type(page(tool, 3, MyInfoFrag.class), R.id.firstNameET, "Jane");
        // In this activity the menu item with id action_settings sends the report.
        shadowOf(tool).clickMenuItem(R.id.action_settings);
        Intent chooser = shadowOf(tool).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(Constants.EMAIL_ADDRS, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body lists fields as "label: value" lines.
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("First Name: Jane"));
    }

    @Test
    public void backPopsChildThenSavesAndAsksBeforeLeaving() {
        AccidentToolActivity tool = open(2);
        View camera = page(tool, 0, CameraFragment.class);
        AppTestSupport.tapRow((ListView) camera.findViewById(R.id.homeList), 1);
        assertNotNull(camera.findViewById(R.id.mediaList));
        // The first back closes the media list, which is a child of the camera page, and shows no
        // dialog.
        tool.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(camera.findViewById(R.id.mediaList));
        assertNull(ShadowDialog.getLatestDialog());

        type(page(tool, 1, LocationFrag.class), R.id.addressET, "1 Main St");
        // The second back saves the report before asking; getAccidentObject reads that saved copy.
        tool.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("1 Main St", AppUtil.getAccidentObject().mLocationInfo.mAddress);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the dialog's positive button closes the tool.
        assertFalse(tool.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tool.isFinishing());
    }

    // The system kills the app while a new report is open: the restored tool keeps its mode and back.
    @Test
    public void toolRestoredAfterTheAppIsKilledKeepsItsModeAndBack() throws Exception {
        AccidentToolActivity tool = open(2);
        Bundle state = new Bundle();
        // State is saved before destroy, as the system does before killing the app.
        mTool.pause().stop().saveInstanceState(state).destroy();
        // The camera fragment's static fields go back to defaults, as they would in a new process.
        AppTestSupport.forgetStatics(CameraFragment.class);
        // Same Intent plus the saved Bundle, so freshForm and the fragment back stack both come
        // from the restore.
        tool = Robolectric.buildActivity(AccidentToolActivity.class, tool.getIntent()).setup(state).get();

        View camera = page(tool, 0, CameraFragment.class);
        ListView menu = (ListView) camera.findViewById(R.id.homeList);
        // The new-report camera menu has four rows; the view-only menu in the test further down
        // has two.
        assertEquals(4, menu.getAdapter().getCount());
        AppTestSupport.tapRow(menu, 1);
        assertNotNull(camera.findViewById(R.id.mediaList));
        tool.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(camera.findViewById(R.id.mediaList));
        // With the child popped, the next back asks before leaving, as it did before the kill.
        tool.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // With nothing saved the tool still opens; the saved-form camera menu only views (row 0: photos).
    @Test
    public void continueWithNothingSavedOpensViewOnlyCameraMenu() {
        // freshReport left nothing saved, yet row 3 still opens the tool.
        AccidentToolActivity tool = open(3);
        View camera = page(tool, 0, CameraFragment.class);
        ListView menu = (ListView) camera.findViewById(R.id.homeList);
        assertEquals(2, menu.getAdapter().getCount());
        AppTestSupport.tapRow(menu, 0);
        // Row 0 here starts no camera capture; it opens the photo list straight away.
        assertNull(shadowOf(tool).getNextStartedActivity());
        assertNotNull(camera.findViewById(R.id.mediaList));
    }

    // Further adds stop at three drivers and three witnesses.
    @Test
    public void peopleListsStopAtThree() {
        View people = page(open(2), 2, PeopleFrag.class);
        // Four rounds, each adding one driver and one witness, would go past three if nothing
        // capped them.
        for (int i = 0; i < 4; i++) {
            people.findViewById(R.id.addMoreVehclesBtn).performClick();
            people.findViewById(R.id.addMoreWitnessesBtn).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, AccidentToolData.getInstance().mOtherDriverInfoList.size());
        assertEquals(3, AccidentToolData.getInstance().mWitnessInfoList.size());
    }

    // Coordinate text that is not a number yet keeps the last number typed.
    @Test
    public void locationCoordinatesIgnoreTextThatIsNotANumber() {
        View location = page(open(2), 1, LocationFrag.class);
        type(location, R.id.latitudeET, "-12.5");
        type(location, R.id.latitudeET, "-");
        // "-" does not parse as a number, so the latitude stays -12.5; the delta of 0 requires an
        // exact match.
        assertEquals(-12.5, AccidentToolData.getInstance().mLocationInfo.mLatitude, 0);
    }
}
