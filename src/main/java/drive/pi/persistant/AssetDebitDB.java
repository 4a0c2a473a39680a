/*
 * Stores and reads asset and debit records in two SQLite tables through SQLiteHelper. Each table
 * has a create, an update, a delete, a full list and a per-owner list method. Each write builds a
 * ContentValues of title, cost, owner and description. Each read queries with allColumns and maps
 * every row through cursorToAssetDebit. Rows are matched by _id for update and delete, and by the
 * owner column for the filtered lists.
 */
package drive.pi.persistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import drive.pi.model.AssetDebit;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method opens the helper and closes it before returning, so no connection is held
 * between calls. Assets and debits share one column layout, so allColumns and cursorToAssetDebit
 * serve both tables.
 */
public class AssetDebitDB {

    // Database fields

    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;
    /**
     * The order here fixes the column indexes 0 to 4 read in cursorToAssetDebit.
     */
    private String[] allColumns = {SQLiteHelper.COLUMN_ID, SQLiteHelper.COLUMN_TITLE,
            SQLiteHelper.COLUMN_COST, SQLiteHelper.COLUMN_OWNER, SQLiteHelper.COLUMN_DESCRIPTION};

    /**
     * Only builds the helper; each public call opens the database itself through open().
     */
    public AssetDebitDB(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    private void open() throws SQLException {
        // On first use, getWritableDatabase creates the database file and runs
        // SQLiteHelper.onCreate to build both tables.
        database = dbHelper.getWritableDatabase();
    }

    private void close() {
        // Closing the helper closes the database returned by open(), so the database field must
        // not be used again until open() runs.
        dbHelper.close();
    }

    //Assets

    public void createAsset(String title, String cost, int owner,String desc) {
        open();
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, desc);
        // insert reports a failed row, such as a null title or description against the not null
        // columns, by returning -1 rather than throwing.
        database.insert(SQLiteHelper.TABLE_ASSET, null,
                values);
        close();
    }

    public void updateAsset(long Id, String title, String cost, int owner,String desc) {

        open();
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, desc);
        // The id is concatenated into the where clause, and an id with no matching row updates
        // nothing without an error. All four fields are overwritten, so unchanged values must be
        // passed in as well.
        database.update(SQLiteHelper.TABLE_ASSET, values
                , SQLiteHelper.COLUMN_ID + " = " + Id, null);
        close();
    }

    public void deleteAsset(AssetDebit assetDebit) {
        open();
        // Only the Id of the passed record is used to choose the row.
        long id = assetDebit.Id;

        System.out.println("Comment deleted with id: " + id);
        database.delete(SQLiteHelper.TABLE_ASSET, SQLiteHelper.COLUMN_ID
                + " = " + id, null);
        close();
    }

    public List<AssetDebit> getAllAssets() {
        open();
        List<AssetDebit> assetDebits = new ArrayList<AssetDebit>();

        Cursor cursor = database.query(SQLiteHelper.TABLE_ASSET,
                allColumns, null, null, null, null, null);

        // On an empty table, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AssetDebit assetDebit = cursorToAssetDebit(cursor);
            assetDebits.add(assetDebit);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return assetDebits;
    }

    //Debits

    public void createDebit(String title,String cost, int owner,String desc) {
        open();
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, desc);
        // Same value layout as createAsset, but written to the debit table.
        database.insert(SQLiteHelper.TABLE_DEBIT, null,
                values);
        close();
    }

    public void updateDebit(long Id, String title,String cost, int owner,String desc) {

        open();
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, desc);
        database.update(SQLiteHelper.TABLE_DEBIT, values
                , SQLiteHelper.COLUMN_ID + " = " + Id, null);
        close();
    }

    public void deleteDebit(AssetDebit assetDebit) {
        open();
        long id = assetDebit.Id;

        System.out.println("Comment deleted with id: " + id);
        // Deletes from the debit table by id in the same way deleteAsset does for assets.
        database.delete(SQLiteHelper.TABLE_DEBIT, SQLiteHelper.COLUMN_ID
                + " = " + id, null);
        close();
    }

    public List<AssetDebit> getAllDebits() {
        open();
        List<AssetDebit> assetDebits = new ArrayList<AssetDebit>();

        Cursor cursor = database.query(SQLiteHelper.TABLE_DEBIT,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AssetDebit assetDebit = cursorToAssetDebit(cursor);
            assetDebits.add(assetDebit);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return assetDebits;
    }

    public List<AssetDebit> getDebits(int owner)
    {
        open();
        List<AssetDebit> assetDebits = new ArrayList<AssetDebit>();
        // The owner goes in as a bound string, so 3 becomes "3"; SQLite applies the owner column's
        // integer affinity to it, so rows with owner 3 match.
        String[] args={""+owner};
        Cursor cursor = database.query(SQLiteHelper.TABLE_DEBIT,
                allColumns, SQLiteHelper.COLUMN_OWNER+" =? "
                , args, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AssetDebit assetDebit = cursorToAssetDebit(cursor);
            assetDebits.add(assetDebit);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return assetDebits;
    }

    public List<AssetDebit> getAssets(int owner)
    {
        open();
        List<AssetDebit> assetDebits = new ArrayList<AssetDebit>();
        // Same owner filter as getDebits, applied to the asset table.
        String[] args={""+owner};
        Cursor cursor = database.query(SQLiteHelper.TABLE_ASSET,
                allColumns, SQLiteHelper.COLUMN_OWNER+" =? "
                , args, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AssetDebit assetDebit = cursorToAssetDebit(cursor);
            assetDebits.add(assetDebit);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return assetDebits;
    }

    /**
     * Cost stays text, as it is stored, while owner is read as an int; any cursor passed here must
     * come from a query that uses allColumns.
     */
    private AssetDebit cursorToAssetDebit(Cursor cursor) {
        AssetDebit assetDebit = new AssetDebit();
        assetDebit.Id = cursor.getLong(0);
        assetDebit.Title = cursor.getString(1);
        assetDebit.Cost = cursor.getString(2);
        assetDebit.Owner = cursor.getInt(3);
        assetDebit.Description = cursor.getString(4);
        return assetDebit;
    }


}
