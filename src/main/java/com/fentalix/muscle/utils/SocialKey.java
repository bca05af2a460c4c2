/*
 * Application ID and key constants for the Weixin, QQ and Weibo services.
 */
package com.fentalix.muscle.utils;

public class SocialKey {
	public static final String WINXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
}
