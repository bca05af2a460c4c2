/*
 * Starts the service and checks its database: getMuscle("1") gives at least four rows, and
 * sqlite_master lists the four tables named below. It then opens TabMainView and checks that
 * DPAD_DOWN and DPAD_UP switch between two tabs, judged by the views each tab shows and by which
 * tab icon is selected.
 */
package com.fentalix.muscle;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.view.TabMainView;
import com.fentalix.musclewatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void serviceOpensTheDataAndTheMenuSwitchesTabs() {
		Host.startService();
		Cursor muscles = MobiService.mTabCollection.getMuscle("1");
		assertTrue(muscles.getCount() >= 4);
		// sqlite_master holds one row per table, so the count is 1 exactly when the table exists.
		// The table name is the assertion message, so a failure names the missing table.
		for (String table : new String[] { "news_notifyed", "plan_list", "plan_saved_temp", "circle_new" }) {
			Cursor c = MobiService.mTabCollection.db.rawQuery(
					"select name from sqlite_master where type = 'table' and name = ?", new String[] { table });
			assertEquals(table, 1, c.getCount());
			c.close();
		}
		muscles.close();

		TabMainView main = Host.start(TabMainView.class, null).get();
		assertNotNull(main.findViewById(R.id.iv_mobi_daily_video));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_default_focused).getVisibility());

		// After DPAD_DOWN, rl_equip is shown and iv_learn is selected.
		Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		assertNotNull(main.findViewById(R.id.rl_equip));
		assertTrue(main.findViewById(R.id.iv_learn).isSelected());

		// DPAD_UP brings back the daily video view and iv_default.
		Host.press(main, KeyEvent.KEYCODE_DPAD_UP);
		assertNotNull(main.findViewById(R.id.iv_mobi_daily_video));
		assertTrue(main.findViewById(R.id.iv_default).isSelected());
	}
}
