/*
 * Holds the app's fixed storage paths and the SQLite table and column names shared by the data
 * layer. Paths are built from PACKAGE_NAME, so the database dir resolves to
 * /data/data/com.fentalix.musclewatch/databases.
 */
package com.fentalix.muscle.table;

public class DBConst {
	public final static String APP_NAME = "mobimusclewatch";
	public final static String PACKAGE_NAME = "com.fentalix.musclewatch";

	// Path of mobimusclewatch database dir
	public final static String PATH_DB_DIR = "/data/data/" + PACKAGE_NAME
			+ "/databases";

	// Path of mobimusclewatch database full name
	public final static String PATH_DB_FILE = PATH_DB_DIR + "/data.db";

	// Path of mobimusclewatch file dir
	public final static String PATH_FILE_DIR = "/data/data/" + PACKAGE_NAME
			+ "/files";

	// Path of mobimusclewatch apk full name
	public final static String PATH_APK_FILE = "/data/app/" + PACKAGE_NAME
			+ ".apk";

	/**
	 * Relative path "mobimusclewatch/mobimusclewatch image"; the image loaders place it under
	 * external storage and name each cached file by the MD5 of its URL.
	 */
	public final static String PATH_IMAGE = APP_NAME + "/" + APP_NAME
			+ " image";
	
	public final static String PATH_VIDEO = APP_NAME + "/" + APP_NAME
			+ " video";

	/**
	 * These table names differ from the four table names TableCollection loads by literal.
	 */
	public static final String TABLE_PUSH = "push";
	public static final String TABLE_HELP = "help";
	public static final String TABLE_FAVORITE = "favorite";
	public static final String TABLE_VIDEO = "video";
	public static final String COLUMN_LOCAL_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_SCAN = "scan";
	public static final String COLUMN_ERROR = "gif_error";
	public static final String COLUMN_FAVOR = "favor";
	public static final String COLUMN_ANDPACKAGE = "andpackage";
	public static final String COLUMN_THUMB = "thumb";
	public static final String COLUMN_GIF_TEXT = "gif_text";
	/**
	 * Same text as COLUMN_TIME, so both names refer to one column called time.
	 */
	public static final String COLUMN_PUSH_TIME = "time";
	public static final String COLUMN_UPDATE_COUNT = "update_count";
	public static final String COLUMN_VIDEO_NAME = "video_name";
	public static final String COLUMN_VIDEO_TEXT = "video_text";
	public static final String COLUMN_GIF_URL = "gif_url";
	public static final String COLUMN_VIDEO_URL = "video_url";

}
