package com.fentalix.muscle;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.table.DBConst;

import com.fentalix.musclewatch.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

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
	public static MobiService startService() throws Exception {
		String base = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
		for (Field raw : R.raw.class.getFields()) {
			for (String source : new String[] { base + "raw/" + raw.getName(), base + raw.getInt(null) }) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(2000, 0));
			}
		}
		new File(DBConst.PATH_DB_DIR, "exercises_data_new.db").delete();
		return Robolectric.setupService(MobiService.class);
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
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
