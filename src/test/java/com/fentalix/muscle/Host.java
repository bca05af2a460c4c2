package com.fentalix.muscle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.table.DBConst;
import com.fentalix.muscle.view.TabMainView;

import com.fentalix.musclewatch.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication.Wrapper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: a fresh database, the service, the keys of the remote and the
 * activity that the app starts next.
 */
public class Host {

	/**
	 * Deletes the database copy (TableCollection keeps an existing one) and creates MobiService.
	 * Android plays the app's raw media; Robolectric's MediaPlayer plays what is registered.
	 */
	public static MobiService startService() {
		Context app = RuntimeEnvironment.getApplication();
		String base = "android.resource://" + app.getPackageName() + "/";
		for (Field raw : R.raw.class.getFields()) {
			int id = app.getResources().getIdentifier(raw.getName(), "raw", app.getPackageName());
			for (String source : new String[] { base + "raw/" + raw.getName(), base + id }) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(2000, 0));
			}
		}
		new File(DBConst.PATH_DB_DIR, "exercises_data_new.db").delete();
		ServiceController<MobiService> service = Robolectric.buildService(MobiService.class);
		return own(service.get(), service::create);
	}

	/** Creates the activity as the foreground, as Android starts it with the intent. */
	public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> activity = Robolectric.buildActivity(cls, intent);
		own(activity.get(), activity::create);
		return activity.start().postCreate(null).resume().visible().topActivityResumed(true);
	}

	/** The launcher on a later start of the day, after the daily video has played. */
	public static ActivityController<TabMainView> home() {
		RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit()
				.putString("todayTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
				.putBoolean("videoPlayed", true).commit();
		return start(TabMainView.class, null);
	}

	/** Runs the component's onCreate and records the receivers it registers as its own. */
	private static <T extends Context> T own(T component, Runnable create) {
		List<Wrapper> before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
		create.run();
		for (Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (!before.contains(wrapper)) {
				ShadowRegisteredReceiver.OWNERS.put(wrapper.broadcastReceiver, component);
			}
		}
		return component;
	}

	/** Key down then key up, as a remote sends them. */
	public static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the app asked for last, with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
		}
		return start(expected, intent).get();
	}
}
