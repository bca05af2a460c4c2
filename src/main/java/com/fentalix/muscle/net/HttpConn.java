package com.fentalix.muscle.net;

import com.fentalix.muscle.service.MobiService;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base for network workers; each instance is a thread that does its request in run().
 */
public abstract class HttpConn extends Thread {
	protected DefaultHttpClient mHttpclient = new DefaultHttpClient();
	protected HttpHost mProxy = null;
	protected MobiService mService = null;

	protected HttpConn(MobiService ct) {
		mService = ct;
	}

	public abstract void setProxy();

	public abstract void removeProxy();

	/**
	 * time1 is the socket read timeout and time2 the connection timeout, both in milliseconds.
	 */
	public HttpPost generateHttpPost(String url, int time1, int time2) {
		HttpPost post = new HttpPost(url);
		post.getParams().setParameter("http.socket.timeout",
				new Integer(time1)).setParameter("http.connection.timeout",
				new Integer(time2));
		return post;
	}

	public HttpGet generateHttpGet(String url, int time1, int time2) {
		HttpGet httpget = new HttpGet(url);
		httpget.getParams().setParameter("http.socket.timeout",
				new Integer(time1)).setParameter("http.connection.timeout",
				new Integer(time2));
		return httpget;
	}
}
