package com.fentalix.muscle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part as Android would. It creates MobiService, starts the
 * manifest's launcher activity, sends the keys of -Dkeys (UP, DOWN, LEFT, RIGHT, ENTER, BACK) to
 * the foreground activity and prints what the screen shows after each. Run it with
 * mvn -q test -Dtest=Launch -Dkeys=DOWN,RIGHT,ENTER (and -Dcircle.url=... for the circle server).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int toasts;

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String circleUrl = System.getProperty("circle.url");
		if (circleUrl != null) {
			app.getSharedPreferences("PrefName", 0).edit().putString("circle_list_url", circleUrl).commit();
		}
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
			System.out.println(line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(activity, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
