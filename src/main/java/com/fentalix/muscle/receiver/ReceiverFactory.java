package com.fentalix.muscle.receiver;

import com.fentalix.muscle.log.MyLog;

public class ReceiverFactory {
	private final static String TAG = "ReceiverFactory";

	/**
	 * Returns null for any recType other than UI_ACTION and MOBI_CIRCLE_WITH_LEVEL_VIEW_ACTION, so
	 * callers must check the result.
	 */
	public static ActionReceiver create(int recType) {
		ActionReceiver actReceiver = null;
		switch (recType) {
		case ActionType.UI_ACTION:
			actReceiver = new UIActionReceiver();
			break;
		case ActionType.MOBI_CIRCLE_WITH_LEVEL_VIEW_ACTION:
			actReceiver = new MobiCircleWithLevelViewReceiver();
			break;
		default: {
			MyLog.e(TAG, "ReceiverFactory - create(): unsolved action type!");
			actReceiver = null;
		}
		}
		return actReceiver;
	}
}
