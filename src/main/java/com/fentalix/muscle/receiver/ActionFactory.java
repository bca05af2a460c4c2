/*
 * Turns a numeric action type plus a ContentValues bundle into a broadcast sent from the service
 * passed in as the Context. Type 1 builds the refresh-circle-list intent; any other type is only
 * logged, and any Throwable raised on the way is caught and logged.
 */
package com.fentalix.muscle.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;

public class ActionFactory {
	private static final String TAG = "ActionFactory";
	private static MobiService mService;

	public static void handleAction(ContentValues res, int type, Context ct) {

		try {
			MyLog.d(TAG, "handleAction .....");
			// The context must be a MobiService; any other type throws ClassCastException, which
			// ends up in the catch below.
			mService = ((MobiService) ct);
			switch (type) {
				case 1: {
					Intent myIntent = new Intent(
							"mobimusclewatchactionrefreshcirclelist");
					// getAsBoolean and getAsInteger return boxed values, so a missing request or
					// type key unboxes null and throws NullPointerException, also caught below.
					boolean request = res.getAsBoolean("request");
					int list_type = res.getAsInteger("type");
					// is_all is read and put on the intent only when request is true, which is the
					// only case where the circle view receiver reads it.
					if (request) {
						boolean is_all = res.getAsBoolean("is_all");
						myIntent.putExtra("is_all", is_all);
					}
					myIntent.putExtra("list_type", list_type);
					myIntent.putExtra("request", request);
					mService.sendBroadcast(myIntent);
					MyLog.d(TAG, "发送刷新莫圈列表的广播 .....");

				}
				break;
			default:
				MyLog.e(TAG, "ActionFactory - createAction(): unsolved type!"
						+ type);
				break;
			}
		} catch (Throwable t) {
			MyLog.e(TAG, "ActionFactory - createAction()", t);
		}
	}
}
