/*
 * Holds app-wide constant values: broadcast action strings, mode codes, preference and user-info
 * keys, activity request codes, and option codes for sex, exercise and goal choices. Most of the
 * String keys are not final, and isUp and resumeTime are mutable statics, so they act as
 * process-wide shared state that any class can change.
 */
package com.fentalix.muscle.utils;

public class Constants {

	public static final String UIACTION = "com.fentalix.muscle.ui";

	public static final String SCROLLACTION = "com.fentalix.muscle.scroll";

	/**
	 * Mode codes 0, 1 and 2, a range separate from the 2001-range exercise codes below.
	 */
	public static final int WALK = 0;
	public static final int RUN = 1;
	public static final int BUS = 2;

	public static String USER_INFO_WEIGHT = "USER_INFO_WEIGHT";
	public static String USER_INFO_HEIGHT = "USER_INFO_HEIGHT";
	public static String USER_INFO_USERID = "USER_INFO_USERID";
	public static String USER_INFO_BIRTHDAY = "USER_INFO_BIRTHDAY";
	public static String USER_INFO_GENDER = "USER_INFO_GENDER";
	public static String USER_INFO_PROVINCE = "USER_INFO_PROVINCE";
	public static String USER_INFO_CITY = "USER_INFO_CITY";
	public static String USER_NICKNAME = "USER_NICKNAME";
	public static String USER_SIGNTURE = "USER_SIGNTURE";
	public static String USER_SEX = "USER_SEX";
	public static String USER_HEAD_PORTRAIT_URI = "USER_HEAD_PORTRAIT_URI";

	public final static String EXTRA_FREQUENCY_NUMBER_KEY = "frequency_number";
	// user_info preferences tag.
	public static String EXERCISE_FREQUENCY = "PREFERENCE_ACTIVITY_EXERCISE_FREQUENCY";
	public static String EXERCISE_OFTEN = "PREFERENCE_ACTIVITY_EXERCISE_OFTEN";
	public static String EXERCISE_TYPE = "PREFERENCE_ACTIVITY_EXERCISE_TYPE";
	public static String GOAL_TYPE = "GOAL_ACTIVITY_GOAL_TYPE";
	public static String GOAL_STEP = "GOAL_ACTIVITY_GOAL_STEP";
	public static String PERSONAL_DATA_BIRTHDAY = "PERSONAL_DATA_BIRTHDAY";
	public static String PERSONAL_DATA_HEIGHT = "PERSONAL_DATA_HEIGHT";
	public static String PERSONAL_DATA_WEIGHT = "PERSONAL_DATA_WEIGHT";

	/**
	 * Request codes 1001 to 1005 are distinct, so a result handler can tell the five requests
	 * apart by code.
	 */
	public final static int REQUEST_EXERCISE_FREQUENCY = 1001;
	public final static int REQUEST_ADDRESS = 1002;
	public static final int REQUEST_STATISTIC_FROM_DATE = 1003;
	public static final int REQUEST_STATISTIC_TO_DATE = 1004;
	public static final int REQUEST_STATISTIC_MONTH_DATE = 1005;

	public final static int SEX_MAN = 3001;
	public final static int SEX_WOMAN = 3002;

	/**
	 * Option codes 2001 to 2008 share one range with no overlaps, and the sex codes use 3001 and
	 * 3002.
	 */
	public final static int EXERCISE_OFTEN_WALK = 2001;
	public final static int EXERCISE_OFTEN_RUN = 2002;
	public final static int EXERCISE_OFTEN_BADMINTON = 2003;
	public final static int EXERCISE_TYPE_ANAEROBIC = 2004;
	public final static int EXERCISE_TYPE_AEROBIC = 2005;

	public final static int GOAL_TYPE_ORDINARY = 2006;
	public final static int GOAL_TYPE_ACTIVE = 2007;
	public final static int GOAL_TYPE_CRAZY = 2008;

	public final static int EXERCISE_GOAL_STEP_ORDINARY = 4000;
	public final static int EXERCISE_GOAL_STEP_ACTIVE = 10000;
	public final static int EXERCISE_GOAL_STEP_CRAZY = 30000;// 三万

	/**
	 * These two are static and not final: they start as false and 0 until some class sets them,
	 * then keep the last value set for the life of the process.
	 */
	public static boolean isUp;

	public static int resumeTime;

}
