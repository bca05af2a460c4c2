/*
 * Checks small helpers against state set through Robolectric's shadows. StorageHelper reads the
 * external storage state and the StatFs figures registered here. PreferencesUtils counts messages
 * and keeps the invite time. ApplicationUtils reads the running task list that the test installs.
 * DateUtil formats ages, durations and dates. UploadConn.StrList splits a quoted list.
 */
package com.fentalix.muscle;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import com.fentalix.muscle.net.UploadConn;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.ApplicationUtils;
import com.fentalix.muscle.utils.DateUtil;
import com.fentalix.muscle.utils.PreferencesUtils;
import com.fentalix.muscle.utils.StorageHelper;
import com.fentalix.muscle.view.MainView;
import com.fentalix.muscle.view.TabMainView;
import com.fentalix.musclewatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The small utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void storageCountsPicturesAndNamesEachProblem() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000 blocks of 4096 bytes are 4,096,000 bytes, a little over two pictures at 1.5 MB, so
		// the count below is rounded down to 2.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		assertTrue(StorageHelper.hasStorage());
		// 1000 blocks of 4096 bytes at 1.5 MB a picture
		assertEquals(2, StorageHelper.calculatePicturesRemaining());
		assertTrue(StorageHelper.checkStorageState(app));
		// A count of 0 gives the not-enough-space message, while CANNOT_STAT_ERROR gives the
		// SD-access message.
		assertEquals(app.getString(R.string.not_enough_space), StorageHelper.getCheckStorageStateError(0, app));
		assertEquals(app.getString(R.string.access_sd_fail),
				StorageHelper.getCheckStorageStateError(StorageHelper.CANNOT_STAT_ERROR, app));

		// Read-only media fails hasStorage() but passes hasStorage(false), and the picture count
		// becomes NO_STORAGE_ERROR.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(StorageHelper.hasStorage());
		assertTrue(StorageHelper.hasStorage(false));
		assertEquals(StorageHelper.NO_STORAGE_ERROR, StorageHelper.calculatePicturesRemaining());
		assertEquals(app.getString(R.string.no_storage),
				StorageHelper.getCheckStorageStateError(StorageHelper.NO_STORAGE_ERROR, app));

		// The same NO_STORAGE_ERROR code gives a different message while the media is being
		// checked, so the message depends on the current state, not only on the code.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_CHECKING);
		assertFalse(StorageHelper.hasStorage(false));
		assertEquals(app.getString(R.string.preparing_sd),
				StorageHelper.getCheckStorageStateError(StorageHelper.NO_STORAGE_ERROR, app));
	}

	@Test
	public void preferencesCountMessagesAndKeepTheInviteTime() {
		// Each set call adds one, so two calls read back 2, and remove resets the count to 0. The
		// invite time is null until set and reads back as its decimal string.
		PreferencesUtils.setMessageCount(app);
		PreferencesUtils.setMessageCount(app);
		assertEquals(2, PreferencesUtils.getMessageCount(app));
		PreferencesUtils.removeMessageCount(app);
		assertEquals(0, PreferencesUtils.getMessageCount(app));
		assertNull(PreferencesUtils.getLastInviteTime(app));
		PreferencesUtils.setLastInviteTime(app, 1234567890123L);
		assertEquals("1234567890123", PreferencesUtils.getLastInviteTime(app));
	}

	@Test
	public void applicationUtilsReadTheTopAndBaseActivity() {
		// The top activity is this app's TabMainView and the base is another package. Once the top
		// is moved to that package, isMyselfApplication turns false.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, TabMainView.class);
		task.baseActivity = new ComponentName("other.app", "other.app.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		assertTrue(ApplicationUtils.isMyselfApplication(app));
		assertFalse(ApplicationUtils.isMyselfApplicationOfNewsly(app));
		assertTrue(ApplicationUtils.isDefaultActivity(TabMainView.class, app));
		assertFalse(ApplicationUtils.isDefaultActivity(MainView.class, app));

		task.topActivity = task.baseActivity;
		assertFalse(ApplicationUtils.isMyselfApplication(app));
	}

	@Test
	public void datesAndDurationsAreFormatted() {
		long now = System.currentTimeMillis();
		// isNew takes a GMT date string. An age of 23 hours counts as new and 24 hours does not,
		// so the cut-off lies between the two.
		assertTrue(DateUtil.isNew(new Date(now - 23 * 3600 * 1000L).toGMTString(), null));
		assertFalse(DateUtil.isNew(new Date(now - 24 * 3600 * 1000L).toGMTString(), null));

		// Under an hour the result is mm:ss, and from an hour on it is hh:mm:ss: 3725 s is 1 h 2
		// min 5 s. 360000 s is 100 hours, shown as 99:59:59.
		assertEquals("00:00", DateUtil.secToTime(0));
		assertEquals("01:15", DateUtil.secToTime(75));
		assertEquals("01:02:05", DateUtil.secToTime(3725));
		assertEquals("99:59:59", DateUtil.secToTime(360000));
		assertEquals("07", DateUtil.unitFormat(7));
		assertEquals("-1", DateUtil.unitFormat(-1));

		// Only month and day are kept, so 23:59 still gives 12/05.
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.DECEMBER, 5, 23, 59);
		assertEquals("12/05", DateUtil.unixtimeToMonthDayTime(day.getTimeInMillis()));
	}

	@Test
	public void strListSplitsAQuotedList() {
		// UploadConn takes the value returned by Host.startService. StrList keeps an empty item as
		// an empty string and turns "[]" into a single null element.
		UploadConn conn = new UploadConn(Host.startService(), new ContentValues(), app);
		assertArrayEquals(new String[] { "a", "", "bc" }, conn.StrList("[\"a\",\"\",\"bc\"]"));
		assertArrayEquals(new String[] { null }, conn.StrList("[]"));
	}
}
