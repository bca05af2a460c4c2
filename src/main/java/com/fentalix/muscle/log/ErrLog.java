/*
 * Writes timestamped error, debug and warning entries to errlog.txt on external storage, and shows
 * short toasts. There is one lazily created instance, but the stream, the service and the on/off
 * flag are static, so every caller shares them. openLogFile must run first. It stores the service
 * that toasts and later reopens use, and it opens the file only while isErrLogOpen is true. Each
 * write returns at once while the flag is false, reopens the file when the stream is null, and
 * flushes after every entry.
 */
package com.fentalix.muscle.log;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.fentalix.muscle.service.MobiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ErrLog {
	private final static String TAG = "ErrLog";
	private static ErrLog errLog = null;
	private static FileOutputStream fos = null;
	private static MobiService service = null;
	/**
	 * Checked by openLogFile, closeLogFile and each write method; while it is false, the file is
	 * never opened or written.
	 */
	public static boolean isErrLogOpen = false;

	private ErrLog() {

	}

	/**
	 * Created by openLogFile; until that runs, showToast(int) shows nothing.
	 */
	private Toast mToast = null;

	public void showToast(Context mContext, String content) {
		if (content != null) {
			Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(Context mContext, int resID) {
		Toast.makeText(mContext, resID, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int res) {
		if (mToast != null) {
			mToast.setText(res);
			mToast.show();
		}
	}

	public void openLogFile(MobiService serv) {
		service = serv;
		mToast = Toast.makeText(service, "", Toast.LENGTH_SHORT);
		if (isErrLogOpen == false) {
			return;
		}
		try {
			File path = new File(Environment.getExternalStorageDirectory(),
					"/data/data/com.fentalix.musclewatch/files");
			path.mkdirs();
			File f = new File(path, "errlog.txt");//从SD卡中寻找errlog.txt，如果没有则创建
			if (!f.exists()) {
				f.createNewFile();
			}
			fos = new FileOutputStream(f, true); //打开SD卡中的errlog.txt，准备往文件中写入日志
		} catch (IOException e) {
			// A null stream makes the next write try to open the file again.
			fos = null;
			Log.e(TAG, "Errlog - openLogFile(): you wouldn't see me!");
			e.printStackTrace();
		}
	}

	public static ErrLog getInstance() {
		if (errLog == null) {
			errLog = new ErrLog();
		}
		return errLog;
	}

	public void closeLogFile() {
		if (isErrLogOpen != true) {
			return;
		}
		try {
			if (fos != null) {
				fos.flush();
				fos.close();
				fos = null; // the next write opens the file again
			}
		} catch (IOException e) {
			Log.e(TAG, "ErrLog - closeLogFile(): close log file failed!");
			Toast.makeText(service, "Close log file failed!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * The entry is one line for the message plus one line per stack frame, each prefixed with the
	 * time and TAG-function(), followed by a blank line. For example, e("Net", "run", t) with a
	 * Throwable whose message is timeout and which has two frames writes three lines, the first
	 * ending Net-run(): timeout.
	 */
	public void e(String TAG, String function, Throwable t) {
		MyLog.e(TAG, function, t);
		if (isErrLogOpen != true) {
			return;
		}
		try {
			if (fos == null) {
				openLogFile(service);
			}
			String msg = t.getMessage();
			String line = DateFormat.format("yyyy-MM-dd hh:mm:ss a", new Date())
					.toString()
					+ " "
					+ TAG + "-" + function + "(): " + msg + "\r\n";
			for (int i = 0; i < t.getStackTrace().length; i++) {
				line += DateFormat.format("yyyy-MM-dd hh:mm:ss a",
						new Date()).toString()
						+ " "
						+ TAG
						+ "-"
						+ function
						+ "(): "
						+ t.getStackTrace()[i].toString()
						+ "\r\n";
			}
			line += "\r\n";
			try {
				// If reopening failed, fos is still null and this write throws; the outer catch
				// swallows that, so a failed write does not reach the caller.
				fos.write(line.getBytes());
				fos.flush();

			} catch (IOException ex) {
				ex.printStackTrace();
				fos = null; // reset so the next write reopens the file
			}
			t.printStackTrace();
		} catch (Throwable tt) {
			tt.printStackTrace();
		}
	}

	public void d(String TAG, String msg) {
		if (isErrLogOpen != true) {
			return;
		}
		// hh is a 12-hour clock, and a appends the AM/PM marker.
		String line = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
				new Date()).toString()
				+ " "
				+ TAG
				+ " "
				+ msg + "\r\n" + "\r\n";
		try {
			if (fos == null) {
				openLogFile(service);
			}
			fos.write(line.getBytes());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			fos = null; // reset so the next write reopens the file
		}
	}

	public void w(String TAG, String str) {
		if (isErrLogOpen != true) {
			return;
		}
		String line = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
				new Date()).toString()
				+ " "
				+ TAG
				+ " "
				+ str
				+ "\r\n"
				+ "\r\n";
		try {
			if (fos == null) {
				openLogFile(service);
			}
			fos.write(line.getBytes());
			fos.flush();
		} catch (Exception e) {
			fos = null;
			e.printStackTrace();
		}
	}
}
