/*
 * Keeps a message counter and a last-invite time in two separate private SharedPreferences files,
 * each named after the key it stores. The counter is raised by reading it and writing the value
 * plus one, and removeMessageCount deletes the key so the next read gives 0.
 */
package com.fentalix.muscle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferencesUtils {
	public static final int MESSAGE_DEFUALT_NUMBER = 1;
	public static final String MESSAGE_COUNT = "message_count";
	public static final String LAST_INVITE_TIME = "last_invite_time";

	/**
	 * Increments the stored message count by one.
	 */
	public static void setMessageCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// This is a read-modify-write: with no stored value the count starts at 0, so the first
		// call stores 1.
		int count = getMessageCount(context);
		edit.putInt(MESSAGE_COUNT, ++count);
		edit.commit();
	}

	/**
	 * Returns the stored message count, 0 if none.
	 */
	public static int getMessageCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		return sp.getInt(MESSAGE_COUNT, 0);
	}

	public static void removeMessageCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.remove(MESSAGE_COUNT);
		edit.commit();

	}

	/**
	 * Stores the last invite time.
	 */
	public static void setLastInviteTime(Context context, long lastInviteTime) {
		SharedPreferences sp = context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The time is stored as a decimal string, so getLastInviteTime returns a String that
		// callers must parse.
		edit.putString(LAST_INVITE_TIME, String.valueOf(lastInviteTime));
		edit.commit();
	}

	/**
	 * Returns the last invite time, or null if none is stored.
	 */
	public static String getLastInviteTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE);
		return sp.getString(LAST_INVITE_TIME, null);
	}

}
