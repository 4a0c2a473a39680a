/*
 * Defines the SQLite schema that AssetDebitDB uses: an asset table and a debit table with
 * identical columns. onCreate builds both tables together the first time the database file is
 * opened.
 */
package drive.pi.persistant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_ASSET = "AssetTable";
    public static final String TABLE_DEBIT = "DebitTable";

    /**
     * Both tables share these column names, which is why AssetDebitDB can read either table with
     * one column list.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_COST = "cost";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_OWNER = "owner";

    private static final String DATABASE_NAME = "divorces.db";
    /**
     * onUpgrade runs only when this number is higher than the version stored in the file, so a
     * schema change needs this number raised.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement for assets
    private static final String DATABASE_CREATE_ASSET = "create table "
            + TABLE_ASSET + " ( " + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_TITLE + " text not null, " + COLUMN_COST + " text not null, "
            + COLUMN_DESCRIPTION + " text not null, " + COLUMN_OWNER + " integer );";

    // Database creation sql statement for debits
    private static final String DATABASE_CREATE_DEBIT = "create table "
            + TABLE_DEBIT + " ( " + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_TITLE + " text not null, " + COLUMN_COST + " text not null, "
            + COLUMN_DESCRIPTION + " text not null, " + COLUMN_OWNER + " integer );";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs once, when the database file does not exist yet; the two tables do not reference
        // each other, so their creation order does not matter.
        database.execSQL(DATABASE_CREATE_DEBIT);
        database.execSQL(DATABASE_CREATE_ASSET);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(SQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
    }
}
