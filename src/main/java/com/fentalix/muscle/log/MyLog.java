/*
 * Forwards each call unchanged to android.util.Log at debug, info or error level, with an optional
 * Throwable on error.
 */
package com.fentalix.muscle.log;

import android.util.Log;

/**
 * The app's logcat wrapper.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
