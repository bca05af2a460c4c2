/*
 * Base for network worker threads. Each instance owns its own DefaultHttpClient and the service it
 * reports to. Subclasses supply run() and the two proxy methods, and the builders below return
 * requests that carry per-request timeouts.
 */
package com.fentalix.muscle.net;

import com.fentalix.muscle.service.MobiService;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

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
	 * Both timeouts are in milliseconds.
	 */
	public HttpPost generateHttpPost(String url, int socketTimeout, int connectionTimeout) {
		HttpPost post = new HttpPost(url);
		// These keys are HttpClient's socket-read and connect timeout parameters; because they are
		// set on the request, they apply to this call only.
		post.getParams().setParameter("http.socket.timeout",
				new Integer(socketTimeout)).setParameter("http.connection.timeout",
				new Integer(connectionTimeout));
		return post;
	}

	public HttpGet generateHttpGet(String url, int socketTimeout, int connectionTimeout) {
		HttpGet httpget = new HttpGet(url);
		httpget.getParams().setParameter("http.socket.timeout",
				new Integer(socketTimeout)).setParameter("http.connection.timeout",
				new Integer(connectionTimeout));
		return httpget;
	}
}
