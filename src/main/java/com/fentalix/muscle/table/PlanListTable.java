/*
 * Creates and writes the plan_list table of training plans on a database the caller supplies.
 * loadTable must run before update or insert, because it sets the db and tableName fields both of
 * them use.
 */
package com.fentalix.muscle.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class PlanListTable extends AbstractTable {
    private static final String TAG = "PlanListTable";

    protected PlanListTable(Context ct) {
        super(ct);
    }

    @Override
    public void loadTable(SQLiteDatabase sdb, String tbName) {
        this.tableName = tbName;
        this.db = sdb;

        // Only _id is a key, so an insert replaces a row only when its values carry an existing
        // _id; without one each insert adds a row.
        db.execSQL("create table IF NOT EXISTS plan_list (" +
                "_id integer primary key," +
                "position integer," +
                "unixtime long," +
                "name text," +
                "zushu integer," +
                "cishu integer," +
                "youyang integer," +
                "nandu integer," +
                "plan_description text," +
                "gender integer," +
                "all_num integer, " +
                "param1 text," +
                "param2 text," +
                "param3 text)");
    }

    @Override
    public int update(ContentValues cv, String whereClause, String[] whereArgs) {
        return db.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    public long insert(ContentValues cv) {
        long rowId = 0;
        try {
            // Returns the new row id, or -1 when the insert fails.
            rowId = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteConstraintException e) {

            // A constraint exception that escapes returns 0, not -1.
            return rowId;
        }
        return rowId;
    }
}
