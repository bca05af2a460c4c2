/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils), which no registry serves: only the download
 * that DailyVideoView calls, written for this project.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * Downloads url to the file target on a background thread, making its folders. With
	 * autoResume a partial file is continued by a Range request. autoRename (naming the file as
	 * the server does) is not done: the file is always target. The callback runs on the main
	 * thread.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final File file = new File(target);
				try {
					file.getParentFile().mkdirs();
					long have = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						throw new HttpException("HTTP " + code);
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
					try {
						byte[] buffer = new byte[8192];
						int n;
						long got = 0;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							got += n;
						}
						// A body that ends before its Content-Length was broken off.
						if (got < conn.getContentLengthLong()) {
							throw new HttpException("broken off after " + got + " bytes");
						}
					} finally {
						out.close();
						in.close();
					}
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callback.onFailure(e instanceof HttpException ? (HttpException) e
									: new HttpException(e.toString()), e.toString());
						}
					});
				}
			}
		}.start();
	}
}
