package com.fentalix.muscle.receiver;

import com.fentalix.muscle.log.MyLog;

public class ReceiverFactory {
	private final static String TAG = "ReceiverFactory";

	/**
	 * Returns null for any recType other than UI_ACTION, so callers must check the result.
	 */
	public static ActionReceiver create(int recType) {
		ActionReceiver actReceiver = null;
		switch (recType) {
		case ActionType.UI_ACTION:
			actReceiver = new UIActionReceiver();
			break;
		default: {
			MyLog.e(TAG, "ReceiverFactory - create(): unsolved action type!");
			actReceiver = null;
		}
		}
		return actReceiver;
	}
}
