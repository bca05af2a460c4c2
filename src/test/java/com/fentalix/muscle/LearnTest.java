/*
 * Drives the Learn tab with remote keys, as a user would, and follows each activity the app starts
 * through Host.follow. Expected names, muscles, ready texts, tips and clip codes are read from the
 * service's own database with rows(), so the checks match whatever data the fresh copy holds. The
 * last two tests delete rows first, to show how lists with one, two or no exercises fill their
 * five slots and what the players show then.
 */
package com.fentalix.muscle;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.view.EquipCategoryView;
import com.fentalix.muscle.view.EquipListView;
import com.fentalix.muscle.view.MuscleListView;
import com.fentalix.muscle.view.SecondView;
import com.fentalix.muscle.view.TabMainView;
import com.fentalix.muscle.view.VideoViewer;
import com.fentalix.muscle.view.VideoViewerEquip;
import com.fentalix.musclewatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Learn by equipment and learn by muscle group, from TabMainView's Learn tab. */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {
	/**
	 * The home activity, opened fresh for each test.
	 */
	private TabMainView main;

	@Before
	public void openLearnTab() {
		// The service comes first, so the fresh database exists before home opens and before
		// rows() queries it.
		Host.startService();
		main = Host.home().get();
		// DOWN moves to the Learn tab, where the first two tests begin.
		Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
	}

	@Test
	public void equipmentListsItsExercisesAndPlaysThem() {
		// One RIGHT then ENTER opens the equipment entry; the muscle-group test presses RIGHT
		// twice.
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		EquipCategoryView category = Host.follow(main, EquipCategoryView.class);
		assertEquals("徒手训练", text(category, R.id.tv_name_03));
		// UP moves the centre slot back one category; two DOWNs then end on the category whose
		// name the list page shows.
		Host.press(category, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("负重片", text(category, R.id.tv_name_03));
		Host.press(category, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(category, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("哑铃", text(category, R.id.tv_page_name));
		Host.press(category, KeyEvent.KEYCODE_ENTER);

		EquipListView list = Host.follow(category, EquipListView.class);
		// Columns by index: 0 name, 1 code, 2 muscles, 3 ready, 4 tips, as assertShows reads them.
		String[][] rows = rows("select name, code, muscles, ready, tips from muscles where equipment = 2 order by _id");
		assertEquals("哑铃", text(list, R.id.tv_page_name));
		// The list wraps: the first row sits in the centre slot, with the last row above it.
		assertEquals(rows[rows.length - 1][0], text(list, R.id.tv_item_name_02));
		assertEquals(rows[0][0], text(list, R.id.tv_item_name_03));
		assertEquals(rows[1][0], text(list, R.id.tv_item_name_04));
		Host.press(list, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(rows[rows.length - 1][0], text(list, R.id.tv_item_name_03));
		// Starting from the last row after UP, four DOWNs reach 0, 1, 2 and then 3, which the
		// player opens.
		for (int i = 0; i < 4; i++) {
			Host.press(list, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		Host.press(list, KeyEvent.KEYCODE_ENTER);

		VideoViewerEquip player = Host.follow(list, VideoViewerEquip.class);
		assertShows(player, rows[3]);
		// The player steps through the same order: LEFT from row 3 gives row 2, and two RIGHTs
		// give row 4.
		Host.press(player, KeyEvent.KEYCODE_DPAD_LEFT);
		assertShows(player, rows[2]);
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertShows(player, rows[4]);
	}

	@Test
	public void muscleGroupListsItsExercisesInOrderAndPlaysThem() {
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		SecondView groups = Host.follow(main, SecondView.class);
		assertEquals("胸部", text(groups, R.id.tv_name_03));
		// UP from the first group shows the one before it, and two DOWNs land one past the first
		// group.
		Host.press(groups, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("全身", text(groups, R.id.tv_name_03));
		Host.press(groups, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(groups, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(groups, KeyEvent.KEYCODE_ENTER);

		MuscleListView list = Host.follow(groups, MuscleListView.class);
		// Groups are ordered by num here, while equipment rows are ordered by _id.
		String[][] rows = rows("select name, code, muscles, ready, tips from muscles where part = 2 order by num");
		assertEquals("肩部", text(list, R.id.tv_page_name));
		assertEquals(rows[0][0], text(list, R.id.tv_item_name_03));
		Host.press(list, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(rows[1][0], text(list, R.id.tv_item_name_03));
		Host.press(list, KeyEvent.KEYCODE_ENTER);

		VideoViewer player = Host.follow(list, VideoViewer.class);
		assertShows(player, rows[1]);
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertShows(player, rows[2]);
	}

	@Test
	public void shortListsRepeatTheirExercisesInTheSlots() {
		// Keeps only the first two equipment-2 rows by _id and the single part-2 row with the
		// lowest _id.
		SQLiteDatabase db = MobiService.mTabCollection.db;
		db.execSQL("delete from muscles where equipment = ? and _id not in"
				+ " (select _id from muscles where equipment = ? order by _id limit 2)", new Object[] { 2, 2 });
		db.execSQL("delete from muscles where part = ? and _id > (select min(_id) from muscles where part = ?)",
				new Object[] { 2, 2 });
		String[][] two = rows("select name from muscles where equipment = 2 order by _id");
		// The extra carries the same 2 that the deletions used.
		EquipListView equip = Host.start(EquipListView.class, new Intent().putExtra("muscle_talename", "2")).get();
		int[] slots = { R.id.tv_item_name_01, R.id.tv_item_name_02, R.id.tv_item_name_03, R.id.tv_item_name_04,
				R.id.tv_item_name_05 };
		Host.press(equip, KeyEvent.KEYCODE_DPAD_DOWN);
		for (int i = 0; i < 5; i++) {
			// With two rows the slots alternate: i = 0 shows two[1], i = 1 shows two[0], i = 2
			// shows two[1], and so on.
			assertEquals(two[(i + 1) % 2][0], text(equip, slots[i]));
		}
		String[][] one = rows("select name from muscles where part = 2");
		MuscleListView muscle = Host.start(MuscleListView.class, new Intent().putExtra("muscle_talename", "2")).get();
		Host.press(muscle, KeyEvent.KEYCODE_DPAD_UP);
		// With one row, every slot shows it, even after UP.
		for (int slot : slots) {
			assertEquals(one[0][0], text(muscle, slot));
		}
	}

	@Test
	public void emptyListsAndTheirPlayersShowNothing() {
		// Empties both lists; ENTER still opens a player, and it shows an empty name.
		MobiService.mTabCollection.db.execSQL("delete from muscles where equipment = ? or part = ?", new Object[] { 2, 2 });
		EquipListView equip = Host.start(EquipListView.class, new Intent().putExtra("muscle_talename", "2")).get();
		Host.press(equip, KeyEvent.KEYCODE_DPAD_UP);
		Host.press(equip, KeyEvent.KEYCODE_ENTER);
		assertEquals("", text(Host.follow(equip, VideoViewerEquip.class), R.id.tv_name));
		MuscleListView muscle = Host.start(MuscleListView.class, new Intent().putExtra("muscle_talename", "2")).get();
		Host.press(muscle, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(muscle, KeyEvent.KEYCODE_ENTER);
		VideoViewer player = Host.follow(muscle, VideoViewer.class);
		// RIGHT on an empty list must leave the name empty and not fail.
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("", text(player, R.id.tv_name));
	}

	/** The player shows the exercise's texts, its tips row only with tips, and plays its clip. */
	private static void assertShows(Activity player, String[] row) {
		assertEquals(row[0], text(player, R.id.tv_name));
		assertEquals("肌肉：" + row[2], text(player, R.id.tv_muscle_name));
		assertEquals("准备\t" + row[3], text(player, R.id.tv_ready));
		assertEquals(row[4].isEmpty() ? View.GONE : View.VISIBLE, player.findViewById(R.id.rl_tips).getVisibility());
		// The clip address is built from the app's package and the row's code column.
		assertEquals("android.resource://com.fentalix.musclewatch/raw/" + row[1],
				shadowOf((VideoView) player.findViewById(R.id.videoWindow)).getVideoURIString());
	}

	private static String text(Activity activity, int id) {
		// Assumes the view with that id is a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String[][] rows(String sql) {
		// The array is sized by getCount and filled at each cursor position, reading every column
		// as a string.
		Cursor cur = MobiService.mTabCollection.db.rawQuery(sql, null);
		String[][] rows = new String[cur.getCount()][];
		while (cur.moveToNext()) {
			rows[cur.getPosition()] = new String[cur.getColumnCount()];
			for (int i = 0; i < cur.getColumnCount(); i++) {
				rows[cur.getPosition()][i] = cur.getString(i);
			}
		}
		cur.close();
		return rows;
	}
}
