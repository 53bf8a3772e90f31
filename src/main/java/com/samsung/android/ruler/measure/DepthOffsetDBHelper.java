/*
 * Persists calibration entries as rows of one SQLite table keyed by an integer bin, each row
 * holding a mean, a variance and a count. The open helper creates the table on first use and
 * recreates it, dropping all rows, when the schema version rises. Every public operation obtains
 * the database from the helper, performs its action and closes the connection before returning.
 * Writes are upserts: an insert that hits an existing bin is followed by an update of that row.
 */
package com.samsung.android.ruler.measure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/*
    DepthOffsetDBHelper is a user database for the depth calibration lookup table using SQLite
*/
public class DepthOffsetDBHelper extends SQLiteOpenHelper {
    /**
     * Opening is deferred: the file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public DepthOffsetDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Depth offset table column names
    private static final String KEY_BIN = "bin";
    private static final String KEY_MEAN = "mean";
    private static final String KEY_VARIANCE = "variance";
    private static final String KEY_COUNT = "count";

    // Depth Offset LUT property constants
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DepthOffset.db";
    private static final String TABLE_DEPTH_OFFSET = "DepthOffsetLut";

    //using android.database.sqlite.SQLiteOpenHelper
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order bin, mean, variance, count is what the SELECT * reader below relies on
        // when it reads columns by position.
        String CREATE_DEPTH_OFFSET_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DEPTH_OFFSET + "("
                + KEY_BIN + " INTEGER PRIMARY KEY,"
                + KEY_MEAN + " REAL, "
                + KEY_VARIANCE + " REAL, "
                + KEY_COUNT + " INTEGER)";
        db.execSQL(CREATE_DEPTH_OFFSET_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored offset is lost on upgrade, since nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEPTH_OFFSET);
        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    // Adding or updating depth offsets
    public void addDepthOffset(List<DepthOffset> depthOffsetList) {
        // All rows go through one connection, one statement at a time without a transaction, so a
        // failure midway leaves the earlier bins written.
        SQLiteDatabase db = this.getWritableDatabase();
        for (DepthOffset depthOffset : depthOffsetList) {
            ContentValues values = new ContentValues();
            values.put(KEY_BIN, depthOffset.getBin());
            values.put(KEY_MEAN, depthOffset.getMean());
            values.put(KEY_VARIANCE, depthOffset.getVariance());
            values.put(KEY_COUNT, depthOffset.getCount());

            // With CONFLICT_IGNORE, a duplicate bin makes the insert return -1 instead of
            // throwing, and the update then overwrites that row. Example: saving bin 4 a second
            // time keeps one row for bin 4 holding the new mean, variance and count.
            int numRowsAffected = (int) db.insertWithOnConflict(TABLE_DEPTH_OFFSET, null, values, SQLiteDatabase.CONFLICT_IGNORE);

            if (numRowsAffected == -1) {
                // Row for this bin already exists, update it
                db.update(TABLE_DEPTH_OFFSET, values, KEY_BIN + " = ?",
                        new String[]{String.valueOf(depthOffset.getBin())});
            }
        }
        db.close(); // Closing database connection
    }

    /**
     * Same upsert for a single entry; mean and variance arrive as doubles, but the readers below
     * read them back as floats.
     */
    public void addDepthOffset(int bin_num, double mean_val, double var_val, int counter) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BIN, bin_num);
        values.put(KEY_MEAN, mean_val);
        values.put(KEY_VARIANCE, var_val);
        values.put(KEY_COUNT, counter);

        int numRowsAffected = (int) db.insertWithOnConflict(TABLE_DEPTH_OFFSET, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        if (numRowsAffected == -1) {
            // Row for this bin already exists, update it
            db.update(TABLE_DEPTH_OFFSET, values, KEY_BIN + " = ?",
                    new String[]{String.valueOf(bin_num)});
        }
        db.close(); // Closing database connection
    }

    // Getting single depth offset
    public DepthOffset getDepthOffset(int bin) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection fixes the column order read by indexes 0 to 3 below.
        Cursor cursor = db.query(TABLE_DEPTH_OFFSET, new String[]{KEY_BIN, KEY_MEAN, KEY_VARIANCE, KEY_COUNT}, KEY_BIN + "=?",
                new String[]{String.valueOf(bin)}, null, null, null, null);

        // Stays null when no row has this bin.
        DepthOffset depthOffset = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                depthOffset = new DepthOffset(cursor.getInt(0),
                        cursor.getFloat(1), cursor.getFloat(2), cursor.getInt(3));
            }
            cursor.close();
        }

        db.close();
        return depthOffset;
    }

    // Getting all depth offsets
    public List<DepthOffset> getAllDepthOffsets() {
        // An empty table gives an empty list, never null.
        List<DepthOffset> depthOffsetList = new ArrayList<DepthOffset>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DEPTH_OFFSET;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DepthOffset depthOffset = new DepthOffset(cursor.getInt(0), cursor.getFloat(1),
                            cursor.getFloat(2), cursor.getInt(3));
                    depthOffsetList.add(depthOffset);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // return all depth offsets
        db.close();
        return depthOffsetList;
    }

    // Deleting single depth offset
    public void deleteDepthOffset(int bin) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting a bin that has no row changes nothing.
        db.delete(TABLE_DEPTH_OFFSET, KEY_BIN + " = ?", new String[]{String.valueOf(bin)});
        db.close();
    }

    // Getting depth offset count
    public int getDepthOffsetCount() {
        String countQuery = "SELECT  * FROM " + TABLE_DEPTH_OFFSET;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by fetching every row and taking the cursor's row count.
        int count = cursor.getCount();
        cursor.close();

        // return count
        db.close();
        return count;
    }
}
