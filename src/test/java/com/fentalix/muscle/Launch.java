package com.fentalix.muscle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part as Android would. It creates MobiService, starts the
 * manifest's launcher activity, sends the keys of -Dkeys (UP, DOWN, LEFT, RIGHT, ENTER, BACK) to
 * the foreground activity and prints what the screen shows after each. As a TV, it has external
 * storage mounted and prepares each shown VideoView for the source it was given, when it can open
 * that source. Run it with mvn -q test -Dtest=Launch -Dkeys=DOWN,RIGHT,ENTER (and -Dcircle.url=...
 * for the circle server, -Dhttp.proxyHost=... -Dhttp.proxyPort=... for the daily video's host).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int toasts;
	/** The source each VideoView was last prepared for. */
	private final Map<VideoView, String> prepared = new WeakHashMap<>();

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String circleUrl = System.getProperty("circle.url");
		if (circleUrl != null) {
			app.getSharedPreferences("PrefName", 0).edit().putString("circle_list_url", circleUrl).commit();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh install: no database copy is left from an earlier run.
		Host.startService();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		show("start");
		String keys = System.getProperty("keys", "");
		for (String key : keys.split(",")) {
			if (key.trim().isEmpty()) {
				continue;
			}
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + (key.trim().equals("ENTER") ? "ENTER"
					: key.trim().equals("BACK") ? "BACK" : "DPAD_" + key.trim()));
			Activity top = stack.peek().get();
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			show(key.trim());
		}
	}

	private void start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> below = stack.peek();
		if (below != null) {
			below.pause();
		}
		stack.push(Host.start(cls, intent));
		if (below != null) {
			below.stop();
		}
	}

	/** Lets posted and background work settle, follows the app's activity changes, then prints. */
	private void show(String key) throws Exception {
		for (boolean changed = true; changed;) {
			changed = false;
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			changed = prepare(stack.peek().get().getWindow().getDecorView());
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null) {
					start(next);
					changed = true;
				}
			}
			while (stack.size() > 1 && stack.peek().get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				stack.peek().restart().resume();
				changed = true;
			}
		}
		Activity top = stack.peek().get();
		System.out.println("== " + key + ": " + top.getClass().getSimpleName());
		print(top, top.getWindow().getDecorView());
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Prepares each shown VideoView that has a source it was not prepared for, as a TV's player
	 * does: a source it can open calls the OnPreparedListener, any other the OnErrorListener.
	 */
	private boolean prepare(View view) {
		boolean any = false;
		String source = view instanceof VideoView ? source((VideoView) view) : null;
		if (source != null && view.isShown() && !source.equals(prepared.get(view))) {
			ShadowVideoView player = shadowOf((VideoView) view);
			prepared.put((VideoView) view, source);
			if (opens(view.getContext(), source)) {
				if (player.getOnPreparedListener() != null) {
					player.getOnPreparedListener().onPrepared(new MediaPlayer());
				}
			} else if (player.getOnErrorListener() != null) {
				player.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
			any = true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				any |= prepare(((ViewGroup) view).getChildAt(i));
			}
		}
		return any;
	}

	private static String source(VideoView video) {
		ShadowVideoView player = shadowOf(video);
		return player.getVideoPath() != null ? player.getVideoPath() : player.getVideoURIString();
	}

	/** The app's raw clip, an existing file, or an http address that answers (through the JVM's proxy). */
	private static boolean opens(Context context, String source) {
		Uri uri = Uri.parse(source);
		if ("android.resource".equals(uri.getScheme())) {
			return context.getResources().getIdentifier(uri.getLastPathSegment(), "raw", context.getPackageName()) != 0;
		}
		if ("http".equals(uri.getScheme())) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
				try {
					return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				return false;
			}
		}
		return new File(source).exists();
	}

	private void print(Activity activity, View view) {
		if (!view.isShown()) {
			return;
		}
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			StringBuilder line = new StringBuilder("  ").append(activity.getResources().getResourceEntryName(view.getId()));
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				line.append(" \"").append(((TextView) view).getText()).append('"');
			}
			if (view.isSelected()) {
				line.append(" selected");
			}
			if (view instanceof VideoView && source((VideoView) view) != null) {
				line.append(" video=").append(source((VideoView) view)).append(((VideoView) view).isPlaying() ? " playing" : "");
			}
			if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
				line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
			}
			System.out.println(line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(activity, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
