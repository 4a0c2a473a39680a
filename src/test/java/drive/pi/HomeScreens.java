/*
 * Static helpers shared by the Robolectric tests for starting, moving through and leaving
 * HomeActivity. Each action that changes the screen runs ShadowLooper.idleMainLooper afterwards,
 * so posted work such as fragment transactions has finished before a test looks at the views.
 */
package drive.pi;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import dileo.pi.law.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Moving through HomeActivity's screens as the user does. Every test leaves the app with back and
 * ends the activity (leave), as a user closing the app does.
 */
final class HomeScreens {
    private HomeScreens() {
    }

    static ActivityController<HomeActivity> start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static void leave(ActivityController<HomeActivity> controller) {
        HomeActivity activity = controller.get();
        // Presses back until the activity finishes. The cap of 10 presses ends the loop if back
        // never finishes it.
        for (int i = 0; i < 10 && !activity.isFinishing(); i++) {
            back(activity);
        }
        // Runs the rest of the lifecycle so that each test's activity is torn down.
        controller.pause().stop().destroy();
    }

    static void back(HomeActivity activity) {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    static void openTab(HomeActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    /** The screen on top of the given tab: its root, or the last child shown over it. */
    static Fragment top(HomeActivity activity, Class<? extends Fragment> tabRoot) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one in the manager's list is kept. If none
            // match, shown stays null and the next loop throws.
            if (tabRoot.isInstance(fragment)) shown = fragment;
        }
        // Descends through the child fragments held in homeContainer. For example, HomeFragment to
        // DivorceInfoMainFragment to WebFragment returns the WebFragment.
        for (Fragment child; (child = shown.getChildFragmentManager().findFragmentById(R.id.homeContainer)) != null; ) {
            shown = child;
        }
        return shown;
    }

    static void tap(Fragment screen, int listId, int position) {
        AppTestSupport.tapRow((ListView) screen.getView().findViewById(listId), position);
    }

    static void click(Fragment screen, int viewId) {
        screen.getView().findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(Fragment screen, int viewId) {
        return screen.getView().findViewById(viewId);
    }

    static Intent started(HomeActivity activity) {
        // Removes the Intent from the shadow's queue, so each started activity is returned once;
        // gives null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The Intent a chooser was started with. */
    static Intent chosen(HomeActivity activity) {
        Intent chooser = started(activity);
        // Anything other than a chooser fails with the Intent as the message; a null Intent throws
        // NullPointerException here.
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) throw new AssertionError(chooser);
        return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
