/*
 * Robolectric tests that drive HomeActivity as a user would: they tap rows of its lists, press
 * back and switch tabs through the HomeScreens helpers, then check what the screen shows or which
 * Intent was started. Each test gets a fresh activity in start, and leave backs out of it and
 * destroys it. Screens are looked up again after every step with home() or top(), because a tap
 * can put a child fragment over the screen that was on top. Phone calls are checked twice: first
 * without CALL_PHONE, when the tap must only request it, then after granting it, when the tap must
 * place the call.
 */
package drive.pi;

import static drive.pi.HomeScreens.back;
import static drive.pi.HomeScreens.chosen;
import static drive.pi.HomeScreens.click;
import static drive.pi.HomeScreens.find;
import static drive.pi.HomeScreens.started;
import static drive.pi.HomeScreens.tap;
import static drive.pi.HomeScreens.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import dileo.pi.law.R;

import drive.pi.contactus.ContactUsFragment;
import drive.pi.home.DivorceInfoMainFragment;
import drive.pi.home.HomeFragment;
import drive.pi.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ActivityController<HomeActivity> mController;
    private HomeActivity mActivity;

    @Before
    public void start() {
        mController = HomeScreens.start();
        mActivity = mController.get();
    }

    @After
    public void leave() {
        HomeScreens.leave(mController);
    }

    /**
     * The fragment on top of the home tab, looked up again on each call because a tap can place a
     * new screen over the previous one.
     */
    private Fragment home() {
        return top(mActivity, HomeFragment.class);
    }

    /**
     * Reads the URL that the screen's webView last loaded from Robolectric's WebView shadow, so
     * the screen must contain a view with that id.
     */
    private String shownUrl(Fragment screen) {
        return shadowOf((WebView) find(screen, R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Granting on the application's shadow makes later permission checks pass; it does not replay
     * a request already made.
     */
    private void grantCall() {
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /**
     * The last request must be exactly CALL_PHONE. The loop then pops every queued started Intent
     * and fails on any call, which also leaves the queue empty for later checks.
     */
    private void assertAskedToCall() {
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(mActivity).getLastRequestedPermission().requestedPermissions);
        for (Intent next; (next = started(mActivity)) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, next.getAction());
        }
    }

    /**
     * Takes only the next started Intent. For the home row it must be ACTION_CALL with data "tel:"
     * plus the homeCallUs string. With nothing started, call is null and getAction throws.
     */
    private void assertCalled(String number) {
        Intent call = started(mActivity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    @Test
    public void startShowsTabsAndHomeRows() {
        TabLayout tabs = (TabLayout) mActivity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("My Data", tabs.getTabAt(1).getText());
        ListView list = (ListView) mActivity.findViewById(R.id.homeList);
        // The home list has 12 rows. These tests tap 0 to call, 1 for the how-to page, 4 for
        // emergency numbers, 5 for the category lists, 6 for the about page, 7 to refer and 8 for
        // reviews.
        assertEquals(12, list.getAdapter().getCount());
        assertNull(mActivity.getSupportActionBar()); // the screen's own title bar only
    }

    // A second home screen, opened while the first still stands, gets its own home list.
    @Test
    public void secondHomeScreenGetsItsOwnHomeList() {
        // This second activity is left inside the test, because the @After leave only handles
        // mController.
        ActivityController<HomeActivity> second = HomeScreens.start();
        assertEquals(12, ((ListView) second.get().findViewById(R.id.homeList)).getAdapter().getCount());
        // Each activity has its own HomeFragment instance, so the two tops differ.
        assertNotEquals(home(), top(second.get(), HomeFragment.class));
        HomeScreens.leave(second);
    }

    @Test
    public void callUsAsksForThePermissionThenCalls() {
        // No permission is granted yet, so this tap may only ask for it.
        tap(home(), R.id.homeList, 0);
        assertAskedToCall();

        grantCall();
        tap(home(), R.id.homeList, 0);
        assertCalled(mActivity.getString(R.string.homeCallUs));
    }

    @Test
    public void webPagesLoadAndAboutHidesTheTitleBarUntilBack() {
        tap(home(), R.id.homeList, 1);
        assertEquals(mActivity.getString(R.string.howToUsePiUrl), shownUrl(home()));
        // Back returns to the home list before the next row is tapped.
        back(mActivity);

        // The title bar is fetched once, so the same View is checked while hidden and again after
        // back.
        View titleBar = mActivity.findViewById(R.id.appTitleBar);
        tap(home(), R.id.homeList, 6);
        assertEquals(mActivity.getString(R.string.aboutFirmUrl), shownUrl(home()));
        assertEquals(View.GONE, titleBar.getVisibility());
        back(mActivity);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertTrue(home() instanceof HomeFragment);
    }

    @Test
    public void emergencyServiceRowCallsItsNumber() {
        tap(home(), R.id.homeList, 4);
        // Row 1 of the emergency list must call entry 1 of emergencyNumberArr.
        tap(home(), R.id.emergencyServiceLV, 1);
        assertAskedToCall();

        grantCall();
        tap(home(), R.id.emergencyServiceLV, 1);
        assertCalled(mActivity.getResources().getStringArray(R.array.emergencyNumberArr)[1]);
    }

    @Test
    public void personalInjuryCategoryOpensPdfsOutsideAndPagesInside() {
        tap(home(), R.id.homeList, 5);
        tap(home(), R.id.homeList, 0);
        String[] urls = mActivity.getResources().getStringArray(R.array.divorceProcessUrlArr);
        // The category list opened by rows 5 then 0 has one row per URL in divorceProcessUrlArr.
        assertEquals(urls.length, ((ListView) find(home(), R.id.homeList)).getAdapter().getCount());

        // Row 2 is opened outside the app with ACTION_VIEW on urls[2]; row 0 below loads urls[0]
        // in the screen's own WebView.
        tap(home(), R.id.homeList, 2);
        Intent pdf = started(mActivity);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(urls[2], pdf.getDataString());

        tap(home(), R.id.homeList, 0);
        assertEquals(urls[0], shownUrl(home()));
    }

    @Test
    public void backUnwindsNestedScreensOneAtATime() {
        // Rows 5, 1 and 0 stack three screens. Each back removes one: first the list of 3 rows,
        // then DivorceInfoMainFragment with 4 rows, then home. Only the back after that finishes
        // the activity.
        tap(home(), R.id.homeList, 5);
        tap(home(), R.id.homeList, 1);
        tap(home(), R.id.homeList, 0);
        assertTrue(home() instanceof WebFragment);

        back(mActivity);
        assertEquals(3, ((ListView) find(home(), R.id.homeList)).getAdapter().getCount());
        back(mActivity);
        assertTrue(home() instanceof DivorceInfoMainFragment);
        assertEquals(4, ((ListView) find(home(), R.id.homeList)).getAdapter().getCount());
        back(mActivity);
        assertTrue(home() instanceof HomeFragment);
        assertFalse(mActivity.isFinishing());
        back(mActivity);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void referTheFirmSendsTheReferralText() {
        tap(home(), R.id.homeList, 7);
        click(home(), R.id.referBtn);
        // The referral goes out through a chooser, and chosen unwraps the Intent inside it.
        Intent send = chosen(mActivity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mActivity.getString(R.string.referFirmText), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewRowOpensItsPage() {
        tap(home(), R.id.homeList, 8);
        tap(home(), R.id.homeList, 1);
        assertEquals(Constants.YELP_URL, shownUrl(home()));
    }

    @Test
    public void contactUsCallsMailsAndOpensPages() {
        // Tab 2 holds ContactUsFragment. The permission is granted first, so row 0 calls straight
        // away.
        HomeScreens.openTab(mActivity, 2);
        grantCall();
        tap(top(mActivity, ContactUsFragment.class), R.id.homeList, 0);
        assertCalled(mActivity.getString(R.string.contactus_call));

        tap(top(mActivity, ContactUsFragment.class), R.id.homeList, 1);
        Intent mail = chosen(mActivity);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(Constants.EMAIL_ADDRS, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap(top(mActivity, ContactUsFragment.class), R.id.homeList, 2);
        assertEquals(mActivity.getResources().getStringArray(R.array.contactUsUrlArr)[0],
                shownUrl(top(mActivity, ContactUsFragment.class)));
        // Back leaves the page from row 2 so that row 3 is tapped on the contact list.
        back(mActivity);
        tap(top(mActivity, ContactUsFragment.class), R.id.homeList, 3);
        assertEquals(Constants.GOOGLE_MAPS_URL, shownUrl(top(mActivity, ContactUsFragment.class)));
    }
}
