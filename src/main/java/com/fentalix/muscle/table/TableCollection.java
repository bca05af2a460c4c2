/*
 * Gives the app one SQLite database, copied from a bundled raw resource into the databases dir on
 * first use, and runs the fixed queries the screens need. openDatabase opens the file and, only if
 * that succeeds, builds wrappers for four of its tables. Each query method first calls checkDB,
 * which reopens the file when the handle is null or closed. Callers own the returned Cursors and
 * must close them; the two methods that return a single value close their own cursor.
 */
package com.fentalix.muscle.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.musclewatch.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TableCollection {
	private final static String TAG = "TableCollection";
	private MobiService mService;
	public SQLiteDatabase db = null;
	public NewsNotifyedTable mNewsNotifyedTable = null;
	public PlanListTable mPlanListTable = null;
	public PlanTempSaveTable mPlanTempSaveTable = null;
	public CircleNewTable mCircleNewTable = null;

	String filePath = DBConst.PATH_DB_FILE;

	String pathStr = DBConst.PATH_DB_DIR;

	public TableCollection() {
	}

	/**
	 * The cast means only a MobiService can supply the resources openFile reads from; the
	 * no-argument constructor leaves mService null.
	 */
	public TableCollection(Context ct) {
		mService = (MobiService) ct;
	}

	// Copies the bundled raw database to the databases dir on first use, then opens it.
	private SQLiteDatabase openFile() {
		SQLiteDatabase database = null;
		FileOutputStream fos = null;
		InputStream is = null;
		File dir = new File(pathStr);
		File filename = new File(pathStr, "exercises_data_new.db");
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Only the final file's existence is checked, so a .tmp left by an interrupted copy is
			// overwritten on the next run.
			if (!filename.exists()) {
				is = this.mService.getResources().openRawResource(
						R.raw.exercises_data_new);

				// The copy takes the database's name only once it is whole.
				File part = new File(pathStr, "exercises_data_new.db.tmp");
				fos = new FileOutputStream(part);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
				part.renameTo(filename);
			}

			// Any exception from the copy or the open lands in the catch below, and the method
			// returns null.
			database = SQLiteDatabase.openOrCreateDatabase(filename, null);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return database;
	}

	public void openDatabase() {
		db = this.openFile();
		if (db != null) {
			// Skipped when openFile returned null, so the table fields keep their previous values.
			loadMapAndTable();
		}
	}

	public void closeDataBase() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public void loadMapAndTable() {
		mNewsNotifyedTable = new NewsNotifyedTable(mService);
		mNewsNotifyedTable.loadTable(db, "news_notifyed");
		mPlanListTable = new PlanListTable(mService);
		mPlanListTable.loadTable(db, "plan_list");
		mPlanTempSaveTable = new PlanTempSaveTable(mService);
		mPlanTempSaveTable.loadTable(db, "plan_saved_temp");
		mCircleNewTable = new CircleNewTable(mService);
		mCircleNewTable.loadTable(db, "circle_new");
	}

	private void checkDB() {
		if (db == null || !db.isOpen()) {
			MyLog.d(TAG,"openDatabase in checkDB");
			// The table objects built by loadMapAndTable are not rebuilt here.
			db = this.openFile();
		}
	}

	public Cursor getMuscle(String part) {
		checkDB();
		// part goes in as raw SQL, so callers pass a number or a quoted literal; casting num makes
		// "10" sort after "9" rather than before it as text would.
		String sql = "select * from muscles where part=" + part
				+ " order by cast(num as int) asc";
		return db.rawQuery(sql, null);
	}
	public Cursor getMuscleItem(int _id) {
		checkDB();
		String sql = "select * from muscles where "
				+ DBConst.COLUMN_LOCAL_ID + "=" + _id;
		return db.rawQuery(sql, null);
	}

	public Cursor getMuscles() {
		checkDB();
		String sql = "select pcode from muscles ";
		return db.rawQuery(sql, null);
	}

	public Cursor getCertainEquipmentMuscle(String equipment) {
		checkDB();
		String sql = "select * from muscles where equipment=" + equipment;
		return db.rawQuery(sql, null);
	}

	public Cursor getAllCircleNew() {
		checkDB();
		return db.rawQuery("select * from circle_new order by _id", null);
	}

	/**
	 * The articles recorded in news_notifyed, with their read flag.
	 */
	public Cursor getNewsNotfy() {
		checkDB();
		// Only notification rows whose table_name is article_content are joined, matching n.id to
		// the article's _id.
		return db.rawQuery("select a._id, a.at_aid, a.at_title, a.at_summary, n.isRead"
				+ " from article_content a join news_notifyed n on n.id = a._id"
				+ " where n.table_name = ? order by a._id", new String[] { "article_content" });
	}

	public String getNewsContent(String aid) {
		checkDB();
		Cursor cur = db.rawQuery("select at_content from article_content where at_aid = ?",
				new String[] { aid });
		try {
			// Returns null when no article has that aid; the cursor is closed either way.
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			cur.close();
		}
	}

	public int getPlanIDWithUnixtime(long unixtime) {
		checkDB();
		Cursor cur = db.rawQuery("select _id from plan_list where unixtime = ?",
				new String[] { String.valueOf(unixtime) });
		try {
			// -1 means no plan has that unixtime.
			return cur.moveToFirst() ? cur.getInt(0) : -1;
		} finally {
			cur.close();
		}
	}

	/**
	 * where is the clause StringUtil.generateSqlString makes from the checked numbers.
	 */
	public Cursor getChoiseList(String where) {
		checkDB();
		// where goes in as raw SQL text, so it must be a complete boolean expression over muscles
		// columns.
		return db.rawQuery("select * from muscles where " + where + " order by _id", null);
	}

	/**
	 * The exercises of the plan saved in plan_saved_temp, in its order.
	 */
	public Cursor getChoiseList() {
		checkDB();
		// An exercise appears once per plan_saved_temp row that points at it, ordered by position.
		return db.rawQuery("select m.* from plan_saved_temp t join muscles m on m._id = t.muscle_id"
				+ " order by t.position", null);
	}
}
