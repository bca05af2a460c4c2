/*
 * Creates and writes the news_notifyed table, which records news items already notified, one row
 * per id and per aid; loadTable must run before update or insert.
 */
package com.fentalix.muscle.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 通知已经发送的新闻表
 */

public class NewsNotifyedTable extends AbstractTable {

	public NewsNotifyedTable(Context ct) {
		super(ct);
	}

	public void loadTable(SQLiteDatabase sdb, String tbName) {

		this.tableName = tbName;
		this.db = sdb;

		// id and aid are each unique, so inserting a row that repeats either one replaces the old
		// row; isRead starts at 0 for rows that do not set it.
		db.execSQL("create table IF NOT EXISTS news_notifyed (" +
				"_id integer primary key," +
				"table_name text," +
				"id integer unique," +
				"aid integer unique," +
				"isRead integer default 0," +
				"unixtime long)");
	}

	@Override
	public int update(ContentValues cv, String whereClause, String[] whereArgs) {
		return db.update(tableName, cv, whereClause, whereArgs);
	}

	@Override
	public long insert(ContentValues cv) {
		long rowId = 0;
		try {
			rowId = db.insertWithOnConflict(tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {
			// Returns 0 when a constraint exception escapes, apart from a real row id.
			return rowId;
		}
		return rowId;
	}
	
}
