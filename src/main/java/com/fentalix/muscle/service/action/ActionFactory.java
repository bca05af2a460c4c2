/*
 * Takes typed actions with a context: it casts the context to MobiService into a static field and
 * logs every type as unsolved, logging any cast failure instead of throwing.
 */
package com.fentalix.muscle.service.action;

import android.content.ContentValues;
import android.content.Context;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;

public class ActionFactory {
	private final static String TAG = "ActionFactory";

	private static MobiService mService;

	public static void handleAction(ContentValues res, int type, Context ct) {
		try {
			mService = (MobiService) ct;
			MyLog.e(TAG, TAG + " - createAction(): unsolved type!" + type);
		} catch (Throwable t) {
			MyLog.e(TAG, TAG + " - createAction()", t);
		}
	}

}
