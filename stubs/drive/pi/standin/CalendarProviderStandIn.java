/*
 * Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar),
 * which Robolectric does not have. It keeps events and reminders in a SQLite database of its own
 * and answers the query, insert, update and delete calls that the My Tasks screens make on
 * Events.CONTENT_URI and Reminders.CONTENT_URI. The start and the tests register it with
 * Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar").
 */
package drive.pi.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

public class CalendarProviderStandIn extends ContentProvider {

    private static final String DATABASE_NAME = "calendar_standin.db";
    private static final String TABLE_EVENTS = "Events";
    private static final String TABLE_REMINDERS = "Reminders";
    private static final int EVENTS = 1;
    private static final int REMINDERS = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the table paths are matched, so a row URI such as events/5, which the device's
        // provider accepts for query, update and delete, throws IllegalArgumentException in
        // getTable here.
        sUriMatcher.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        sUriMatcher.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // visible is 1 on a device for events of a shown calendar, which the list's
                // selection asks for.
                db.execSQL("CREATE TABLE " + TABLE_EVENTS + " ("
                        + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Events.CALENDAR_ID + " INTEGER, "
                        + Events.TITLE + " TEXT, "
                        + Events.EVENT_LOCATION + " TEXT, "
                        + Events.DESCRIPTION + " TEXT, "
                        + Events.DTSTART + " INTEGER, "
                        + Events.DTEND + " INTEGER, "
                        + Events.EVENT_TIMEZONE + " TEXT, "
                        + Events.VISIBLE + " INTEGER NOT NULL DEFAULT 1)");
                db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " ("
                        + Reminders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Reminders.EVENT_ID + " INTEGER, "
                        + Reminders.METHOD + " INTEGER NOT NULL DEFAULT "
                        + Reminders.METHOD_DEFAULT + ", "
                        + Reminders.MINUTES + " INTEGER NOT NULL DEFAULT "
                        + Reminders.MINUTES_DEFAULT + ")");
                // As on a device, deleting an event deletes its reminders.
                db.execSQL("CREATE TRIGGER events_cleanup_delete DELETE ON " + TABLE_EVENTS
                        + " BEGIN DELETE FROM " + TABLE_REMINDERS + " WHERE "
                        + Reminders.EVENT_ID + " = old." + Events._ID + "; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String getTable(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case EVENTS:
                return TABLE_EVENTS;
            case REMINDERS:
                return TABLE_REMINDERS;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return mOpenHelper.getReadableDatabase().query(getTable(uri), projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any values the columns accept are stored here, whereas the device's provider refuses an
        // event without a calendar id, start time or time zone.
        long id = mOpenHelper.getWritableDatabase().insert(getTable(uri), null, values);
        if (id == -1) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(getTable(uri), values,
                selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(getTable(uri), selection,
                selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
