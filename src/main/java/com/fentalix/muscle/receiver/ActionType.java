/*
 * Constants shared by the receivers: broadcast action strings, each prefixed with APP_NAME, and
 * int codes, two of which ReceiverFactory.create maps to receiver classes.
 */
package com.fentalix.muscle.receiver;

public class ActionType {

	

	public static final String APP_NAME = "mobimusclewatch";
	/**
	 * Evaluates to mobimusclewatchUIAction, the only action UIActionReceiver handles.
	 */
	public static final String ACTION_UIACTION = APP_NAME + "UIAction";
	public static final String ACTION_NETWORK_FAIL = APP_NAME + "ActionNetworkFail";
	public static final String ACTION_GRID_AVATAR_REFRESH = APP_NAME + "ActionDownloadBackgroundStatus";
	
	public static final String DOWNLOAD_AVATAR = "DownloadAvatar";
	
	public static final int DOWNLOAD_BACKGROUND = 3;
	//ui操作放在100以后
	public static final int UI_ACTION = 100;
	public static final int MOBI_CIRCLE_WITH_LEVEL_VIEW_ACTION = 101;
}
