/*
 * Static helpers that are never instantiated. Dates are formatted and parsed with a new
 * SimpleDateFormat on each call. Permission helpers wrap ContextCompat and ActivityCompat. The
 * accident report and pain journal are stored as Gson JSON strings under two keys of one
 * preferences file. That file is reached through HomeActivity.mContext, so storage works only
 * after some screen has set it.
 */
package drive.pi.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;

import drive.pi.HomeActivity;
import drive.pi.model.AccidentToolData;
import drive.pi.model.PainJournal;

import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Shared helpers: date texts, permissions, calls and mail, and saving the accident report and the
 * pain journal.
 */
public class AppUtil {
    /**
     * Same name as CalendarBaseActivity.PREFS_NAME, so both classes share one preferences file.
     */
    private static final String PREFS_NAME = "DivorceSharedPref";
    private static final String PREF_ACCIDENT_OBJECT = "AccidentObject";
    private static final String PREF_PAIN_JOURNAL_OBJECT = "PainJournalObject";
    /**
     * Request codes passed to ActivityCompat.requestPermissions; a result handler compares against
     * them to know which request returned.
     */
    private static final int REQUEST_CALL_PERMISSION = 101;
    private static final int REQUEST_CAMERA_PERMISSION = 102;
    private static final int REQUEST_COARSE_PERMISSION = 103;
    private static final int REQUEST_FINE_PERMISSION = 104;

    /**
     * Orders a Drive listing as: the folders header, folders, the files header, files; each group
     * by name.
     */
    public static Comparator<File> comp = new Comparator<File>() {
        @Override
        public int compare(File first, File second) {
            // Sorts first by rank, then by case-insensitive name. For example, a folder (1)
            // against a plain file (3) gives 1 - 3 = -2, so the folder comes first whatever the
            // names. String.valueOf turns a null name into "null" instead of throwing.
            int rank = rank(first) - rank(second);
            return rank != 0 ? rank : String.valueOf(first.getName()).compareToIgnoreCase(String.valueOf(second.getName()));
        }

        private int rank(File file) {
            if (Constants.HEADER_DRIVE.equals(file.getFileExtension())) return 0;
            if (Constants.HEADER_DRIVE_FILE.equals(file.getFileExtension())) return 2;
            return Constants.MIMETYPE_FOLDER.equals(file.getMimeType()) ? 1 : 3;
        }
    };

    /**
     * Parses a "M/d/yyyy" date and a "K:mm a" time, as the task screens show them.
     */
    public static Date getDate(String date, String time) {
        try {
            // K is the hour 0–11, so "0:15 PM" reads as a quarter past noon. If parsing fails, the
            // current time is returned, so unparsable text yields the moment of the call.
            return new SimpleDateFormat("M/d/yyyy K:mm a").parse(date + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static DateTime getDateTime(String date, String time) {
        return new DateTime(getDate(date, time));
    }

    public static String getDateText(Date date) {
        // Zero-padded with hh (01–12), for display; getPainDate uses this form.
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(date);
    }

    /**
     * getDateOnlyText and getTimeText write the patterns getDate parses, so their outputs joined
     * can be read back.
     */
    public static String getDateOnlyText(Date date) {
        return new SimpleDateFormat("M/d/yyyy").format(date);
    }

    public static String getTimeText(Date date) {
        return new SimpleDateFormat("K:mm a").format(date);
    }

    /**
     * "H" and "m" give the unpadded 24-hour hour and minute, for example 9 and 5 for five past
     * nine in the morning.
     */
    public static String getHourText(Date date) {
        return new SimpleDateFormat("H").format(date);
    }

    public static String getMinuteText(Date date) {
        return new SimpleDateFormat("m").format(date);
    }

    public static String getDateTextForFileName(Date date) {
        return new SimpleDateFormat("_MMddyyyy_HHmmss").format(date);
    }

    public static String getPainDate() {
        return getDateText(new Date());
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isPermissionAvailable(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCallPermession(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Constants.CALL_PHONE_ACTION}, REQUEST_CALL_PERMISSION);
    }

    public static void requestCameraPermession(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Constants.CAMERA_ACTION}, REQUEST_CAMERA_PERMISSION);
    }

    public static void requestCoarsePermession(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Constants.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_PERMISSION);
    }

    public static void requestFinePermession(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Constants.ACCESS_FINE_LOCATION}, REQUEST_FINE_PERMISSION);
    }

    public static void makeACall(Activity activity, String number) {
        // ACTION_CALL dials at once and needs CALL_PHONE granted, which is why callers such as
        // EmergencyServiceFrag check it first.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static void sendMail(Activity activity, String[] to, String subject, String htmlBody) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Html.fromHtml turns the body into styled text for EXTRA_TEXT; EXTRA_EMAIL takes the
        // recipients as an array.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
        activity.startActivity(Intent.createChooser(intent, "Send Email"));
    }

    /**
     * Asks the question with Yes and No; Yes finishes the activity.
     */
    public static void showDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void saveAccidentObject(AccidentToolData accidentToolData) {
        // The whole object is written as JSON under one key, replacing the previous save. apply()
        // writes in the background.
        preferences().edit().putString(PREF_ACCIDENT_OBJECT, new Gson().toJson(accidentToolData)).apply();
    }

    /**
     * Returns the report saved last, or null when none is saved.
     */
    public static AccidentToolData getAccidentObject() {
        return new Gson().fromJson(preferences().getString(PREF_ACCIDENT_OBJECT, null), AccidentToolData.class);
    }

    public static void savePainJournalObject(PainJournal painJournal) {
        preferences().edit().putString(PREF_PAIN_JOURNAL_OBJECT, new Gson().toJson(painJournal)).apply();
    }

    /**
     * Returns the journal saved last, or null when none is saved.
     */
    public static PainJournal getPainJournalObject() {
        return new Gson().fromJson(preferences().getString(PREF_PAIN_JOURNAL_OBJECT, null), PainJournal.class);
    }

    /**
     * Writes the journal's plain text to PainJournal.txt in the local CSV folder.
     */
    public static void generatePainJournal(String text) {
        // The path is the external storage root joined with LOCALCSVFOLDER as plain strings;
        // mkdirs creates any missing folders.
        java.io.File folder = new java.io.File(Environment.getExternalStorageDirectory() + Constants.LOCALCSVFOLDER);
        folder.mkdirs();
        try {
            // FileWriter replaces an existing file. On an IOException the error is printed and
            // nothing else happens.
            FileWriter writer = new FileWriter(new java.io.File(folder, Constants.JOURNALFILENAME));
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteCsv() {
        // File.delete returns false without throwing when nothing is there to delete.
        new java.io.File(Environment.getExternalStorageDirectory() + Constants.LOCALCSVFOLDER + Constants.ASSETCSVFILENAME).delete();
    }

    private static SharedPreferences preferences() {
        // Needs HomeActivity.mContext set, as MyDataFragment and PainJournalListFragment do in
        // onCreateView.
        return HomeActivity.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
