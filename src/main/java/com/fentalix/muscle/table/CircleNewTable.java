/*
 * Creates and writes the circle_new table of circle posts on a database the caller supplies.
 * loadTable must run first, since it sets the db and tableName fields that update and insert use.
 * An insert whose post_url or _id matches an existing row replaces that row.
 */
package com.fentalix.muscle.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.muscle.log.MyLog;

public class CircleNewTable extends AbstractTable {
    private static final String TAG = "CircleNewTable";

    protected CircleNewTable(Context ct) {
        super(ct);
    }

    public void loadTable(SQLiteDatabase sdb, String tbName) {

        this.tableName = tbName;
        this.db = sdb;

        // The SQL names circle_new directly, so tbName must also be circle_new for update and
        // insert to reach the table created here.
        db.execSQL("create table IF NOT EXISTS circle_new (" +
                "_id integer primary key," +
                "post_image_url text," +
                "post_like int," +
                "post_thumb text," +
                "post_timestamp text," +
                "post_title text," +
                "post_unlike int," +
                "post_url text unique," +
                "post_view_counts int," +
                "share_thumb text)");

        MyLog.d(TAG, "circle_new db create success");
    }

    @Override
    public int update(ContentValues cv, String whereClause, String[] whereArgs) {
        return db.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    public long insert(ContentValues cv) {
        long rowId = 0;
        try {
            // CONFLICT_REPLACE deletes the row holding the same post_url or _id and inserts the
            // new values, returning the new row id, or -1 when the insert fails.
            rowId = db.insertWithOnConflict(tableName, null, cv,
                    SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteConstraintException e) {

            MyLog.e(TAG, "insert exception");
            // A constraint exception that still escapes returns 0, which callers can tell apart
            // from a real row id or -1.
            return rowId;
        }
        return rowId;
    }

}
