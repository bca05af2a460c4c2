/*
 * Creates and writes plan_saved_temp, which links muscle ids to plan ids at a position; loadTable
 * sets the db and tableName fields that update and insert depend on.
 */
package com.fentalix.muscle.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 训练计划临时保存表
 */

public class PlanTempSaveTable extends AbstractTable {
    private static final String TAG = "PlanTempSaveTable";

    protected PlanTempSaveTable(Context ct) {
        super(ct);
    }

    @Override
    public void loadTable(SQLiteDatabase sdb, String tbName) {
        this.tableName = tbName;
        this.db = sdb;

        // No column besides _id is unique, so repeated muscle and plan pairs are stored as
        // separate rows.
        db.execSQL("create table IF NOT EXISTS plan_saved_temp (" +
                "_id integer primary key," +
                "muscle_id integer," +
                "plan_id integer," +
                "position integer)");
    }

    @Override
    public int update(ContentValues cv, String whereClause, String[] whereArgs) {
        return db.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    public long insert(ContentValues cv) {
        long rowId = 0;
        try {
            // Returns the new row id, or -1 when the insert fails; an escaping constraint
            // exception returns 0.
            rowId = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteConstraintException e) {

            return rowId;
        }
        return rowId;
    }
}
