/*
 * Base for table wrappers that run single-table SQLite queries, inserts, updates and deletes
 * against the protected db and tableName fields. Every helper reads both fields, so they must be
 * set before any helper is called; loadTable is the hook that receives them.
 */
package com.fentalix.muscle.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.muscle.service.MobiService;

public abstract class AbstractTable {
	protected SQLiteDatabase db;
	protected String tableName;
	protected MobiService mService;

	protected AbstractTable(Context ct) {
		// Throws ClassCastException unless the context is a MobiService.
		mService = (MobiService) ct;
	}

	/**
	 * The load is for database and tableName
	 */
	public abstract void loadTable(SQLiteDatabase db, String tableName);

	public SQLiteDatabase getAdapter() {
		return db;
	}

	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db.query(tableName, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String sortOrder, int limit) {
		// The limit is passed as SQL LIMIT text, e.g. 20 becomes "20".
		return db.query(tableName, projection, selection, selectionArgs, null,
				null, sortOrder, String.valueOf(limit));
	}

	public int delete(String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}

	public String getString(Cursor cur, String columnName) {
		// getColumnIndex returns -1 when the column is not in the cursor's projection.
		return cur.getString(cur.getColumnIndex(columnName));
	}

	public long getLong(Cursor cur, String columnName) {
		return cur.getLong(cur.getColumnIndex(columnName));
	}

	public int getInt(Cursor cur, String columnName) {
		return cur.getInt(cur.getColumnIndex(columnName));
	}

	public long insert(ContentValues pkt) {
		// Returns the new row ID, or -1 if SQLite rejects the row.
		return db.insert(tableName, null, pkt);
	}

	public int update(ContentValues cv, String whereClause, String[] whereArgs) {
		return db.update(tableName, cv, whereClause, whereArgs);
	}

}
