/*
 * Connects an activity to Google Calendar. initApi builds an OAuth2 credential and a Calendar
 * client. getResultsFromApi makes sure an account is chosen, asking for the accounts permission
 * and then for the account picker as needed, and calls moveToNextActivity once an account is set.
 * performCalendarOperation runs one request against the "primary" calendar and passes the
 * resulting events to onCalendarProcessSuccess on the main thread. The chosen account name is kept
 * in shared preferences, so later launches skip the picker.
 */
package drive.pi.calendar;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.drive.DriveScopes;

import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.model.CalendarOperation;
import drive.pi.model.EventData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Signs in with a Google account and runs Google Calendar operations on the primary calendar.
 * Each operation runs off the main thread and reports to onCalendarProcessSuccess on it.
 */
public abstract class CalendarBaseActivity extends AppCompatActivity implements ICalendarDataHandler {
    /**
     * One credential carries both the Calendar and the Drive scopes, so a single consent covers
     * both services.
     */
    protected static final String[] SCOPES = {CalendarScopes.CALENDAR, DriveScopes.DRIVE};
    /**
     * Same file name as AppUtil's PREFS_NAME, so the account name and API root are stored next to
     * the saved report and journal.
     */
    protected static final String PREFS_NAME = "DivorceSharedPref";

    protected GoogleAccountCredential mCredential;
    private Calendar mService;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run before any request. On first use the saved account name is null, which sends
     * getResultsFromApi to the picker. ExponentialBackOff makes the credential retry token fetches
     * with growing waits.
     */
    protected void initApi() {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        mCredential.setSelectedAccountName(preferences.getString(Constants.PREF_ACCOUNT_NAME, null));
        mService = new Calendar.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), mCredential)
                .setRootUrl(getApiRootUrl())
                .setApplicationName("Law Firm")
                .build();
    }

    /**
     * A PREF_API_ROOT_URL value in preferences points the client elsewhere; without one,
     * Calendar.DEFAULT_ROOT_URL is used. The value is read only when initApi builds the client.
     */
    protected String getApiRootUrl() {
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(Constants.PREF_API_ROOT_URL, Calendar.DEFAULT_ROOT_URL);
    }

    /**
     * Asks for an account first when none is chosen, then moves on.
     */
    protected void getResultsFromApi() {
        if (mCredential == null) {
            initApi();
        }
        if (mCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else {
            moveToNextActivity();
        }
    }

    private void chooseAccount() {
        // The picker is shown only with the accounts permission. Otherwise the permission is
        // requested first, and onRequestPermissionsResult comes back here once it is granted.
        if (AppUtil.isPermissionAvailable(this, Constants.GETACCOUNTS_ACTION)) {
            startActivityForResult(mCredential.newChooseAccountIntent(), Constants.REQUEST_ACCOUNT_PICKER);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Constants.GETACCOUNTS_ACTION}, Constants.REQUEST_PERMISSION_GET_ACCOUNTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_PERMISSION_GET_ACCOUNTS
                && AppUtil.isPermissionAvailable(this, Constants.GETACCOUNTS_ACTION)) {
            getResultsFromApi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a missing account name does nothing.
        if (requestCode == Constants.REQUEST_ACCOUNT_PICKER && resultCode == RESULT_OK && data != null
                && data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Saving first lets a later initApi, even in a new process, restore the account. The
            // repeat call then reaches moveToNextActivity.
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                    .putString(Constants.PREF_ACCOUNT_NAME, accountName).apply();
            mCredential.setSelectedAccountName(accountName);
            getResultsFromApi();
        }
    }

    /**
     * INSERT_EVENT builds a new event from eventData; UPDATE_EVENT sends event as it is;
     * DELETE_EVENT deletes event; LIST_EVENTS lists the upcoming events.
     */
    public void performCalendarOperation(final EventData eventData, final CalendarOperation operation, final Event event) {
        if (mService == null) {
            initApi();
        }
        // Network calls must stay off the Android main thread. Each call starts its own thread, so
        // several operations can overlap and finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts empty, so DELETE_EVENT, and UPDATE_EVENT with a null event, report an
                // empty list.
                List<Event> result = new ArrayList<>();
                try {
                    switch (operation) {
                        case INSERT_EVENT:
                            result.add(mService.events().insert("primary", buildEvent(eventData)).execute());
                            break;
                        case UPDATE_EVENT:
                            if (event != null) {
                                result.add(mService.events().update("primary", event.getId(), event).execute());
                            }
                            break;
                        case DELETE_EVENT:
                            mService.events().delete("primary", event.getId()).execute();
                            break;
                        case LIST_EVENTS:
                            // timeMin is the current time, so only events ending after now are
                            // listed. singleEvents(true) expands recurring events into single
                            // instances, which ordering by startTime requires.
                            result = mService.events().list("primary")
                                    .setTimeMin(new com.google.api.client.util.DateTime(System.currentTimeMillis()))
                                    .setOrderBy("startTime")
                                    .setSingleEvents(true)
                                    .execute().getItems();
                            break;
                    }
                } catch (IOException e) {
                    // The exception is only printed. The callback below still runs with result as
                    // it stood.
                    e.printStackTrace();
                }
                final List<Event> events = result;
                // Hands the list to the main thread, where views may be touched. operation tells
                // the receiver which request finished.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCalendarProcessSuccess(events, operation);
                    }
                });
            }
        }).start();
    }

    /**
     * Start and end both use eventData.mTimeZone. Each string in mEventAttendeeList becomes one
     * attendee holding only an email, so an empty list gives an event with no guests.
     */
    private Event buildEvent(EventData eventData) {
        Event event = new Event()
                .setSummary(eventData.mEventTitle)
                .setDescription(eventData.mEventDescription)
                .setLocation(eventData.mEventLocation)
                .setStart(new EventDateTime().setDateTime(eventData.mEventStartDate).setTimeZone(eventData.mTimeZone))
                .setEnd(new EventDateTime().setDateTime(eventData.mEventEndDate).setTimeZone(eventData.mTimeZone));
        List<EventAttendee> attendees = new ArrayList<>();
        for (String email : eventData.mEventAttendeeList) {
            attendees.add(new EventAttendee().setEmail(email));
        }
        event.setAttendees(attendees);
        return event;
    }
}
