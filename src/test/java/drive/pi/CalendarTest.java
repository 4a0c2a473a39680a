/*
 * Robolectric tests that drive the app's two calendar features through their screens: My Tasks,
 * which reads and writes the device calendar through the content resolver, and the Google Calendar
 * screens, which use the Calendar API. Each test opens HomeActivity or a calendar activity, clicks
 * views and dialogs through helpers that idle the main looper after each step, and then checks
 * both the UI and the stored data. Device events are read back with deviceEvents, and remote
 * events with the api client that setUp builds against the server started for each test. seed and
 * find need setUp to have run first, and tearDown stops that server.
 */
package drive.pi;

import static drive.pi.AppTestSupport.tapRow;
import static drive.pi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;

import dileo.pi.law.R;

import drive.pi.calendar.CalendarListActivity;
import drive.pi.calendar.CalendarMain;
import drive.pi.calendar.CreateKalEventActivity;
import drive.pi.standin.CalendarProviderStandIn;
import drive.pi.standin.GoogleApiStandInServer;
import drive.pi.util.Constants;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private static final String ACCOUNT = "client@lawfirm.example";
    /**
     * Started anew for each test in setUp and stopped in tearDown, so no events carry over between
     * tests.
     */
    private GoogleApiStandInServer server;
    /**
     * The test's own Calendar client, pointed at the same root URL as the app, so it can seed and
     * inspect events without going through the app's screens.
     */
    private Calendar api;
    /**
     * Kept as a field so myTasksFormKeepsPicksWhenTheAppComesBack can drive the HomeActivity
     * lifecycle after openMyDataRow returns.
     */
    private ActivityController<HomeActivity> mHome;

    /** The device's calendar when the user has not let the app write to it. */
    public static class RefusingCalendar extends CalendarProviderStandIn {
        /**
         * Each write operation throws, as it would without a WRITE_CALENDAR grant, while query is
         * inherited unchanged, so events stored earlier stay readable.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new SecurityException("WRITE_CALENDAR");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new SecurityException("WRITE_CALENDAR");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new SecurityException("WRITE_CALENDAR");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startStandIns();
        // The null request initializer means requests carry no credentials. setRootUrl sends every
        // call to the server started in setUp.
        api = new Calendar.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(server.getRootUrl()).setApplicationName("test").build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // 21 My Tasks
    @Test
    public void myTasksListsOwnEventsAndAddsEditsDeletes() throws Exception {
        // Only the second event's location equals Constants.CALENDARKEY, and the list expects one
        // row, so My Tasks shows only events filed under that key.
        insertDeviceEvent("Dentist", "Elsewhere");
        insertDeviceEvent("Court hearing", Constants.CALENDARKEY);
        // Row 3 of the My Data list opens My Tasks inside HomeActivity.
        HomeActivity home = openMyDataRow(3);
        ListView tasks = (ListView) home.findViewById(R.id.tasksLV);
        assertEquals(1, tasks.getAdapter().getCount());
        assertEquals("Court hearing", row(tasks, 0, R.id.titleTV));

        click(home, R.id.addEventBtn);
        ((EditText) home.findViewById(R.id.titleET)).setText("Meet lawyer");
        // Months are zero-based, so 5 is June, which the list later shows as "06/15/2030".
        pickDate(home, R.id.eventStartDateTV, 2030, 5, 15);
        pickTime(home, R.id.eventStartTimeTV, 10, 30);
        click(home, R.id.saveBtn);
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals("Meet lawyer", row(tasks, 1, R.id.titleTV));
        assertEquals("06/15/2030 10:30 AM", row(tasks, 1, R.id.dateTimeTV));
        long start = millis(2030, 5, 15, 10, 30);
        // Only a start was picked, so the expected end of start + 1800000 ms shows that a new task
        // runs for 30 minutes, stored under Constants.CALENDARKEY.
        assertEquals(List.of(start + ":" + (start + 1800000) + ":" + Constants.CALENDARKEY),
                deviceEvents("Meet lawyer"));

        // Tapping a row reopens the form filled from that event.
        tapRow(tasks, 1);
        EditText title = (EditText) home.findViewById(R.id.titleET);
        assertEquals("Meet lawyer", title.getText().toString());
        title.setText("Meet lawyer again");
        click(home, R.id.saveBtn);
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals("Meet lawyer again", row(tasks, 1, R.id.titleTV));
        assertEquals(List.of(start + ":" + (start + 1800000) + ":" + Constants.CALENDARKEY),
                deviceEvents("Meet lawyer again")); // the task keeps its times

        tapRow(tasks, 1);
        // Deleting removes both the list row and the device calendar row.
        click(home, R.id.deleteBtn);
        assertEquals(1, tasks.getAdapter().getCount());
        assertTrue(deviceEvents("Meet lawyer again").isEmpty());
    }

    @Test
    public void myTasksShowsTheEmptiedListAndKeepsFormsTheCalendarRefuses() throws Exception {
        HomeActivity home = openMyDataRow(3);
        ListView tasks = (ListView) home.findViewById(R.id.tasksLV);
        View empty = home.findViewById(R.id.emptyListTV);
        // A task with only a title is accepted; this one makes the list non-empty so the
        // empty-state view is hidden.
        addTask(home, "Only task");
        // The empty-state view is hidden with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, empty.getVisibility());
        tapRow(tasks, 0);
        click(home, R.id.deleteBtn);
        assertEquals(0, tasks.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        addTask(home, "Kept task");
        // From here on the "com.android.calendar" authority resolves to RefusingCalendar, so each
        // save and delete fails with SecurityException. The final assertion still expects "Kept
        // task" to be readable through it.
        Robolectric.setupContentProvider(RefusingCalendar.class, "com.android.calendar");
        tapRow(tasks, 0);
        ((EditText) home.findViewById(R.id.titleET)).setText("Renamed");
        click(home, R.id.saveBtn);
        assertEquals("Calendar access was refused, so the event was not saved.", ShadowToast.getTextOfLatestToast());
        // After a refusal the form stays open, so the user's edits are not lost.
        assertNotNull(home.findViewById(R.id.titleET));
        click(home, R.id.deleteBtn);
        assertEquals("Calendar access was refused, so the event was not deleted.", ShadowToast.getTextOfLatestToast());
        assertNotNull(home.findViewById(R.id.titleET));
        home.onBackPressed();
        // Idle so the back navigation runs; the toast reset then ensures the next assertion sees
        // only a toast raised by the following save.
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        addTask(home, "Refused task");
        assertEquals("Calendar access was refused, so the event was not saved.", ShadowToast.getTextOfLatestToast());
        assertNotNull(home.findViewById(R.id.titleET));
        assertEquals(1, deviceEvents("Kept task").size());
        assertTrue(deviceEvents("Renamed").isEmpty() && deviceEvents("Refused task").isEmpty());
    }

    @Test
    public void myTasksFormKeepsPicksWhenTheAppComesBack() {
        HomeActivity home = openMyDataRow(3);
        click(home, R.id.addEventBtn);
        pickDate(home, R.id.eventStartDateTV, 2030, 5, 15);
        pickTime(home, R.id.eventStartTimeTV, 10, 30);
        pickDate(home, R.id.eventEndDateTV, 2030, 5, 16);
        // Cycles the same activity instance through pause to resume without recreating it, so the
        // picks must survive in the form's views or fields.
        mHome.pause().stop().start().resume();
        // The form shows dates without zero padding, unlike the list's "06/15/2030".
        assertEquals("6/15/2030", ((TextView) home.findViewById(R.id.eventStartDateTV)).getText().toString());
        assertEquals("10:30 AM", ((TextView) home.findViewById(R.id.eventStartTimeTV)).getText().toString());
        assertEquals("6/16/2030", ((TextView) home.findViewById(R.id.eventEndDateTV)).getText().toString());
    }

    @Test
    public void myTasksRefusesBlankTitleAndStartAfterEnd() throws Exception {
        insertDeviceEvent("Dentist", "Elsewhere");
        HomeActivity home = openMyDataRow(3);
        click(home, R.id.addEventBtn);
        // Saving with an empty title is refused before any write.
        click(home, R.id.saveBtn);
        assertEquals("Title cannot be Blank.", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.titleET)).setText("Late filing");
        pickDate(home, R.id.eventStartDateTV, 2030, 5, 15);
        pickTime(home, R.id.eventStartTimeTV, 10, 30);
        // The end date of the 14th falls before the start on the 15th, which triggers the ordering
        // error.
        pickDate(home, R.id.eventEndDateTV, 2030, 5, 14);
        click(home, R.id.saveBtn);
        assertEquals("Start Date Time should be less than or equal to End Date Time.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(deviceEvents("Late filing").isEmpty());
        // A refused save keeps the typed title in the form.
        assertEquals("Late filing", ((EditText) home.findViewById(R.id.titleET)).getText().toString());
    }

    // 22 Google Calendar
    @Test
    public void googleCalendarSignsInListsInsertsAndUpdates() throws Exception {
        long now = System.currentTimeMillis();
        // 86400000 ms is one day. The event one day ahead is listed and the one two days back is
        // not, so past events are excluded.
        seed("Mediation", now + 86400000L);
        seed("Old hearing", now - 2 * 86400000L);
        HomeActivity home = openMyDataRow(4);
        // Row 4 starts CalendarMain as a separate activity instead of showing a fragment.
        Intent mainIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarMain.class.getName(), className(mainIntent));

        // Granting GET_ACCOUNTS first lets the login button go straight to the account picker;
        // accountChoiceAsksPermissionKeepsCancelAndRemembersAccount covers the ungranted path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.GETACCOUNTS_ACTION);
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class, mainIntent).setup().get();
        click(main, R.id.loginBtn);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_ACCOUNT_PICKER, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarListActivity.class.getName(), className(listIntent));

        CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class, listIntent).setup().get();
        final ListView events = (ListView) list.findViewById(R.id.calendarListView);
        // The list loads in the background, so the test polls until an adapter has been set.
        waitFor(() -> events.getAdapter() != null);
        assertEquals(1, events.getAdapter().getCount());
        assertTrue(row(events, 0, R.id.textView).startsWith("Mediation :"));

        shadowOf(list).clickMenuItem(R.id.menu_newEvent);
        Intent newIntent = shadowOf(list).getNextStartedActivity();
        // The default passed is true, so this only passes if the app explicitly sends "Update" as
        // false for a new event.
        assertFalse(newIntent.getBooleanExtra("Update", true));
        CreateKalEventActivity create = Robolectric.buildActivity(CreateKalEventActivity.class, newIntent).setup().get();
        type(create, R.id.summaryEditText, "Deposition");
        // The form takes dates typed as M/d/yyyy and times as H:mm.
        type(create, R.id.startDateEditText, "6/20/2030");
        type(create, R.id.startTimeEditText, "11:20");
        type(create, R.id.endDateEditText, "6/20/2030");
        type(create, R.id.endTimeEditText, "12:35");
        click(create, R.id.submitBtn);
        waitFor(() -> find("Deposition") != null);
        // millis uses the default time zone, so the app must read the typed times in that same
        // zone.
        assertEquals(millis(2030, 5, 20, 11, 20), find("Deposition").getStart().getDateTime().getValue());
        assertEquals(millis(2030, 5, 20, 12, 35), find("Deposition").getEnd().getDateTime().getValue());

        Event mediation = find("Mediation");
        tapRow(events, 0);
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        assertTrue(editIntent.getBooleanExtra("Update", false));
        CreateKalEventActivity edit = Robolectric.buildActivity(CreateKalEventActivity.class, editIntent).setup().get();
        assertEquals("Mediation", ((EditText) edit.findViewById(R.id.summaryEditText)).getText().toString());
        type(edit, R.id.summaryEditText, "Mediation moved");
        click(edit, R.id.submitBtn);
        waitFor(() -> find("Mediation moved") != null);
        // The edited event keeps its id, so the edit is an update of the existing event, not a new
        // insert.
        assertEquals(mediation.getId(), find("Mediation moved").getId());
        assertNull(find("Mediation"));
    }

    // An all-day event with two attendees opens for editing; date or time text the pickers can't read is left alone.
    @Test
    public void googleCalendarEditsAllDayEventWithAttendees() throws Exception {
        // setDate rather than setDateTime makes this an all-day event with no time part.
        api.events().insert("primary", new Event().setSummary("Court day")
                .setStart(new EventDateTime().setDate(DateTime.parseRfc3339("2030-06-20")))
                .setEnd(new EventDateTime().setDate(DateTime.parseRfc3339("2030-06-21")))
                .setAttendees(List.of(new EventAttendee().setEmail("ann@example.com"),
                        new EventAttendee().setEmail("bob@example.com")))).execute();
        CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        final ListView events = (ListView) list.findViewById(R.id.calendarListView);
        waitFor(() -> events.getAdapter() != null);
        tapRow(events, 0);
        CreateKalEventActivity edit = Robolectric.buildActivity(CreateKalEventActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("6/20/2030", text(edit, R.id.startDateEditText));
        // An all-day start has no time, and the field shows it as unpadded hour:minute, giving
        // "0:0".
        assertEquals("0:0", text(edit, R.id.startTimeEditText));
        assertEquals("6/21/2030", text(edit, R.id.endDateEditText));
        assertEquals("ann@example.com, bob@example.com", text(edit, R.id.attendeesEditText));

        click(edit, R.id.startDateBtn);
        click(edit, R.id.startTimeBtn);
        type(edit, R.id.startDateEditText, "6/20");
        type(edit, R.id.startTimeEditText, "9");
        click(edit, R.id.startDateBtn);
        click(edit, R.id.startTimeBtn);
        type(edit, R.id.startDateEditText, "6/20/2030");
        type(edit, R.id.startTimeEditText, "9:00");
        click(edit, R.id.submitBtn);
        // The saved event has changed from all-day to timed once its start has a dateTime, so the
        // test waits for that.
        waitFor(() -> find("Court day").getStart().getDateTime() != null);
        Event saved = find("Court day");
        assertEquals(millis(2030, 5, 20, 9, 0), saved.getStart().getDateTime().getValue());
        // Both attendees survive the edit in their original order.
        assertEquals(2, saved.getAttendees().size());
        assertEquals("bob@example.com", saved.getAttendees().get(1).getEmail());
    }

    @Test
    public void accountChoiceAsksPermissionKeepsCancelAndRemembersAccount() throws Exception {
        CalendarMain main = Robolectric.buildActivity(CalendarMain.class).setup().get();
        click(main, R.id.loginBtn);
        ShadowActivity shadow = shadowOf(main);
        // Without a grant, the login button requests GET_ACCOUNTS before any picker opens.
        assertEquals(Constants.GETACCOUNTS_ACTION, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Constants.REQUEST_PERMISSION_GET_ACCOUNTS, shadow.getNextStartedActivityForResult().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.GETACCOUNTS_ACTION);
        // 0 is PackageManager.PERMISSION_GRANTED, so the callback proceeds to the account picker.
        main.onRequestPermissionsResult(Constants.REQUEST_PERMISSION_GET_ACCOUNTS,
                new String[]{Constants.GETACCOUNTS_ACTION}, new int[]{0});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_ACCOUNT_PICKER, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // The plain started-activity queue still has the picker intent at its head, so the cancel
        // started nothing after it.
        assertEquals(picker.intent, shadow.peekNextStartedActivity()); // nothing started after it

        click(main, R.id.loginBtn);
        picker = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        assertEquals(CalendarListActivity.class.getName(), className(shadow.getNextStartedActivity()));

        // A new CalendarMain instance skips the picker, so the chosen account must have been
        // stored outside the earlier activity.
        CalendarMain again = Robolectric.buildActivity(CalendarMain.class).setup().get();
        click(again, R.id.loginBtn);
        ShadowActivity.IntentForResult started = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(-1, started.requestCode); // a plain start, no account picker
        assertEquals(CalendarListActivity.class.getName(), className(started.intent));
    }

    @Test
    public void unreachableServerLeavesEventListEmpty() throws Exception {
        seed("Mediation", System.currentTimeMillis() + 86400000L);
        // Port 1 on the loopback address has no listener, so the list's fetch fails. The
        // preferences name must match the one the app reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE)
                .edit().putString(Constants.PREF_API_ROOT_URL, "http://127.0.0.1:1/").commit();
        CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        final ListView events = (ListView) list.findViewById(R.id.calendarListView);
        waitFor(() -> events.getAdapter() != null);
        // A failed fetch still sets an adapter, just with zero rows, which is why the waitFor
        // above ends.
        assertEquals(0, events.getAdapter().getCount());
    }

    /**
     * Page 1 of the ViewPager holds the My Data list. Idling lets that page's views attach before
     * the lookup, and the controller is kept in mHome for lifecycle calls.
     */
    private HomeActivity openMyDataRow(int row) {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = mHome.get();
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        tapRow((ListView) home.findViewById(R.id.myDataList), row);
        return home;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs any work the click posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Assumes the click opens a DatePickerDialog that is the latest dialog shown. The positive
     * button fires the app's date listener with the zero-based month.
     */
    private static void pickDate(HomeActivity home, int field, int year, int month, int day) {
        home.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickTime(HomeActivity home, int field, int hour, int minute) {
        home.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String row(ListView list, int position, int textId) {
        // Passing a null convertView builds a fresh row from the adapter's data, independent of
        // which rows are on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static String className(Intent intent) {
        // Works for explicit intents, which carry a component.
        return intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void addTask(HomeActivity home, String title) {
        click(home, R.id.addEventBtn);
        ((EditText) home.findViewById(R.id.titleET)).setText(title);
        click(home, R.id.saveBtn);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static long millis(int year, int month, int day, int hour, int minute) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // clear() zeroes seconds and milliseconds so results compare exactly. For example,
        // millis(2030, 5, 15, 10, 30) is 10:30 on 15 June 2030 in the default zone.
        cal.clear();
        cal.set(year, month, day, hour, minute);
        return cal.getTimeInMillis();
    }

    /**
     * Adds a one-hour event at 9:00 on 10 January 2030 in calendar 1, through whichever provider
     * is registered for the events URI.
     */
    private static void insertDeviceEvent(String title, String location) {
        ContentValues values = new ContentValues();
        values.put(Events.TITLE, title);
        values.put(Events.EVENT_LOCATION, location);
        values.put(Events.DTSTART, millis(2030, 0, 10, 9, 0));
        values.put(Events.DTEND, millis(2030, 0, 10, 10, 0));
        values.put(Events.CALENDAR_ID, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Events.CONTENT_URI, values);
    }

    /** "dtstart:dtend:location" of each device event with the title. */
    private static List<String> deviceEvents(String title) {
        // The title is passed as a selection argument, so titles are matched exactly without being
        // spliced into SQL.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI,
                new String[]{Events.DTSTART, Events.DTEND, Events.EVENT_LOCATION},
                Events.TITLE + " = ?", new String[]{title}, null);
        List<String> found = new ArrayList<>();
        while (cursor.moveToNext()) {
            found.add(cursor.getLong(0) + ":" + cursor.getLong(1) + ":" + cursor.getString(2));
        }
        cursor.close();
        return found;
    }

    /**
     * Creates an event in the primary calendar lasting 3600000 ms, one hour from start.
     */
    private void seed(String summary, long start) throws Exception {
        api.events().insert("primary", new Event().setSummary(summary)
                .setStart(new EventDateTime().setDateTime(new DateTime(start)))
                .setEnd(new EventDateTime().setDateTime(new DateTime(start + 3600000L)))).execute();
    }

    /**
     * Returns the first event on one page of the primary calendar's list whose summary matches
     * exactly, or null if none does.
     */
    private Event find(String summary) throws Exception {
        for (Event event : api.events().list("primary").execute().getItems()) {
            if (summary.equals(event.getSummary())) {
                return event;
            }
        }
        return null;
    }
}
