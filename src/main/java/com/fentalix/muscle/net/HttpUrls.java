/*
 * Holds two constants for a circle list request: an endpoint and a JSON content type.
 */
package com.fentalix.muscle.net;

public class HttpUrls {
    public static final String CIRCLR_LIST = "http://203.0.113.10:5555/client/post_list";

	
	//圈子
	public static final String CIRCLE_LIST_HEADER = "application/json";

	public HttpUrls() {
	}
}
