/*
 * Checks what MobiService's create sets up and how a second create replaces it. Create opens the
 * database, registers a UIActionReceiver for the UI action and schedules one repeating alarm.
 * Sending that alarm starts the service again. A second instance closes the first collection's
 * database, leaves one alarm in place and adds its own receiver, which its destroy removes.
 */
package com.fentalix.muscle;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fentalix.muscle.receiver.UIActionReceiver;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.table.TableCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MobiService's database, its restart alarm and its UI action receiver. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRestartTest {

	@Test
	public void createOpensDataAndTheAlarmRestartsTheService() throws Exception {
		// Host.startService deletes any database copy left from an earlier run first.
		MobiService service = Host.startService();
		assertTrue(MobiService.mTabCollection.db.isOpen());
		// Android recreates a started service that it killed.
		assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
		Application app = RuntimeEnvironment.getApplication();
		Intent ui = new Intent("mobimusclewatchUIAction");
		assertTrue(shadowOf(app).getReceiversForIntent(ui).get(0) instanceof UIActionReceiver);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// Ten minutes: 10 * 60 * 1000 = 600000 ms.
		assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
		// Clears started services, so the next one can only come from the alarm.
		shadowOf(app).clearStartedServices();
		alarm.operation.send();
		// Idling the main looper delivers the alarm's start of the service.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MobiService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void secondCreateReplacesDataAndAlarmAndDestroyUnregisters() {
		Host.startService();
		TableCollection first = MobiService.mTabCollection;
		ServiceController<MobiService> second = Robolectric.buildService(MobiService.class).create();
		// The second create leaves the first collection without its database.
		assertNull(first.db);
		assertTrue(MobiService.mTabCollection.db.isOpen());
		Application app = RuntimeEnvironment.getApplication();
		// Still one alarm: the second create replaced the first one rather than adding another.
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().size());
		Intent ui = new Intent("mobimusclewatchUIAction");
		// One receiver per service instance; destroying the second removes only its own.
		assertEquals(2, shadowOf(app).getReceiversForIntent(ui).size());
		second.destroy();
		assertEquals(1, shadowOf(app).getReceiversForIntent(ui).size());
	}
}
