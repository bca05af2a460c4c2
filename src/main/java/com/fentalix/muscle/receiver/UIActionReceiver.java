/*
 * Turns UI broadcasts into network work. For the UI action with type READ_JSON, it packs the
 * intent's extras into ContentValues and starts an UploadConn thread; other types do nothing or
 * are logged. The context must be a MobiService; any other context makes the cast throw, and the
 * catch logs it.
 */
package com.fentalix.muscle.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.net.UploadConn;
import com.fentalix.muscle.service.MobiService;

public class UIActionReceiver extends ActionReceiver {
	public static final String ACTION_TYPE = "ActionType";
	private static final String TAG = "UIActionReceiver";
	public static final int READ_JSON = 1;
	private Context mContext;
	public static final int TYPE_DOWNLOAD_AVATAR = 0;
	public static final int TEST_YOUKU = 100;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			mService = (MobiService) context;
			mContext = context;
			String action = intent.getAction();
			MyLog.d(TAG,"UIAction=" + action);
			if (action.equals(ActionType.ACTION_UIACTION)) {
				// A missing extra gives -1, which falls to the default branch and is only logged.
				int type = intent.getIntExtra(ACTION_TYPE, -1);
				MyLog.d(TAG,"type=" + type);
				switch (type) {
				case READ_JSON:{   	    
					ContentValues res=new ContentValues(); 
					res.put(ACTION_TYPE, READ_JSON);							    		
					res.put("type", intent.getIntExtra("type", 0));
					// A missing start_position defaults to 0, which makes readJson clear the table
					// before storing.
					res.put("start_position", intent.getIntExtra("start_position", 0));
					res.put("circle_level", intent.getIntExtra("circle_level", 0));
		    		UploadConn u = new UploadConn(mService, res, mContext);
		    		// The request runs on its own thread, so onReceive returns without waiting for
		    		// the network.
		    		u.start();
					break;
				}
				case TYPE_DOWNLOAD_AVATAR: {
					 break;
				}
				default: {
					MyLog.e(TAG,"UIActionReceiver - unsolved UIAction Type "
							+ type);
				}
				}
			}

		} catch (Throwable t) {
			MyLog.e(TAG,"onReceive", t);
		}
	}
}
