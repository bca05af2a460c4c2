/*
 * Holds string keys for intent extras, preferences and JSON fields, plus integer member-type
 * codes. Keys match by their text, not by constant name, so two constants with the same text act
 * as one key.
 */
package com.fentalix.muscle.utils;

public class Key {
	public static final String ACTION_TYPE = "ActionType";
	public static final String JSON_STRING_RESULT = "JsonStringResult";
	public static final String IS_FIRST_LOGIN = "IsFirstLogin";
	public static final String IS_FIRST_READJSPN = "is_first_readjson";

	public static final String PORTRAIT = "portrait";
	public static final String ID = "id";
	public static final String NAME = "name";
	/**
	 * TIME and PUSH_MESSAGE_TIME are both "time", so a value stored under one is read back under
	 * the other in the same map or bundle.
	 */
	public static final String TIME = "time";
	public static final String CATEGORY = "category";
	public static final String CATEGORY_NAME = "category_name";
	public static final String LEARN_CATEGORY = "learn_category";
	public static final String LEARN_NUM = "learn_num";

	public static final String VIEW = "view";
	public static final String VIEW_TITLE = "view_title";
	public static final String THUMB = "thumb";
	public static final String CONTENTS = "contents";

	/**
	 * VIDEO_NAME, VIDEO_URL, VIDEO_TEXT, GIF_TEXT and GIF_URL have the same text as the matching
	 * DBConst column names, but ERROR is "error" while the error column is "gif_error".
	 */
	public static final String VIDEO_NAME = "video_name";
	public static final String VIDEO_URL = "video_url";
	public static final String VIDEO_TEXT = "video_text";
	public static final String VIDEO_DURATION = "video_duration";
	public static final String GAME_NAME = "game_name";
	public static final String GAME_URL = "game_url";
	public static final String GIF_TEXT = "gif_text";
	public static final String GIF_URL = "gif_url";

	public static final String ERROR = "error";
	public static final String TITLE = "title";
	public static final String ANDPACKAGE = "andpackage";
	public static final String DOWNLOAD = "download";
	public static final String FAVOR = "favor";
	public static final String SCAN = "scan";
	public static final String YOUKU_ID = "youku_id";
	public static final String AT_AID = "at_aid";
	public static final String File_SRC = "file_src";
	public static final String VIDEO_NUM = "video_num";

	/**
	 * Its value is spelled muscle_talename, so readers must use this constant rather than retyping
	 * the text.
	 */
	public static final String MUSCLE_TABLENAME = "muscle_talename";
	public static final String MUSCLE_NAME = "muscle_name";
	public static final String MUSCLE_CODE = "muscle_code";
	public static final String MUSCLE_READY = "muscle_ready";
	public static final String MUSCLE_PROCEDURE = "muscle_procedure";
	public static final String MUSCLE_TIPS = "muscle_tips";
	public static final String MUSCLE_LID = "muscle_lid";
	public static final String TARGET_URL = "target_url";
	public static final String TARGET_ID = "target_id";
	public static final String TRICK_CONTENT = "trick_content";
	public static final String MUSCLE_EQUIPMENT = "muscle_equipment";

	public static final String CALLED_FROM_ABOUT = "CalledFromAbout";
	
	
	// push notification time
	public static final String PUSH_MESSAGE_TIME = "time";
	public static final String PREF_NAME="PrefName";

	/**
	 * Values do not follow declaration order: POI is 3 and POI_CHECKIN is 2, so compare against
	 * these names, not positions.
	 */
	public static final int MEMBERS_TYPE_PERIPHERY = 1;
	public static final int MEMBERS_TYPE_POI = 3;
	public static final int MEMBERS_TYPE_POI_CHECKIN = 2;
	public static final int MEMBERS_TYPE_TOPIC = 4; // 话题

}
