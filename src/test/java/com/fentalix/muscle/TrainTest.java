/*
 * Drives the Train tab of TabMainView through several paths. The quick train list plays the
 * exercise picked from it. StartTraingView turns checked parts and equipment into a
 * PlanGenerateView, whose rows must match a query on the muscles table. A part emptied of muscles
 * still opens a player, with a blank name. The choice grids refuse picks past their limits.
 * StringUtil turns check arrays into number lists and a where clause. Each test starts from the
 * focus that openTrainTab leaves.
 */
package com.fentalix.muscle;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.MuscleTableColumns;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.muscle.view.PlanGenerateView;
import com.fentalix.muscle.view.StartTraingView;
import com.fentalix.muscle.view.TabMainView;
import com.fentalix.muscle.view.VideoViewerEquip;
import com.fentalix.musclewatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Quick train and training plan, from TabMainView's Train tab. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {
	private TabMainView main;

	@Before
	public void openTrainTab() {
		Host.startService();
		main = Host.home().get();
		// Three DPAD_DOWN presses and one DPAD_RIGHT set the focus that every test starts from, so
		// a change in tab order or focus moves all of them.
		for (int i = 0; i < 3; i++) {
			Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	@Test
	public void quickTrainPlaysThePickedExercise() {
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		ListView list = (ListView) main.findViewById(R.id.lv_equipment);
		// The quick train list must hold three exercises. The name is read from the adapter before
		// the click, so the player's title can be checked against it.
		assertEquals(3, list.getCount());
		String picked = ((MuscleTableColumns) list.getAdapter().getItem(2)).name;
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

		VideoViewerEquip player = Host.follow(main, VideoViewerEquip.class);
		assertEquals(picked, ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void planListsTheChosenExercisesAndPlaysThem() {
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		StartTraingView choice = Host.follow(main, StartTraingView.class);
		click(choice, R.id.gv_part, 0); // muscle_1, part 1
		click(choice, R.id.gv_part, 12); // muscle_14, part 14
		click(choice, R.id.gv_equip, 6); // equipment 7
		choice.findViewById(R.id.generate).performClick();

		PlanGenerateView plan = Host.follow(choice, PlanGenerateView.class);
		// The expected list is the muscles of part 1 or 14, or with equipment 7, ordered by _id. A
		// muscle that matches both a part and the equipment appears once here, so the plan must
		// list it once too.
		Cursor expected = MobiService.mTabCollection.db.rawQuery(
				"select name from muscles where part in (1, 14) or equipment = 7 order by _id", null);
		List<String> names = new ArrayList<String>();
		while (expected.moveToNext()) {
			names.add(expected.getString(0));
		}
		expected.close();
		List<String> shown = new ArrayList<String>();
		// Reads the focused name and then steps down, once per expected row, so the plan is
		// compared with the query row by row.
		for (int i = 0; i < names.size(); i++) {
			shown.add(((TextView) plan.findViewById(R.id.tv_muscle_name)).getText().toString());
			Host.press(plan, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals(names, shown);

		// The test expects these two extra presses and ENTER to open the third expected exercise.
		Host.press(plan, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(plan, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(plan, KeyEvent.KEYCODE_ENTER);
		VideoViewerEquip player = Host.follow(plan, VideoViewerEquip.class);
		assertEquals(names.get(2), ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aPlanWithoutExercisesOpensEmpty() {
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		StartTraingView choice = Host.follow(main, StartTraingView.class);
		// Part 1's muscles are deleted after the screen opened but before the plan is generated.
		// The chosen part therefore has no rows, and the player must open with an empty name.
		MobiService.mTabCollection.db.execSQL("delete from muscles where part = ?", new Object[] { 1 });
		click(choice, R.id.gv_part, 0);
		choice.findViewById(R.id.generate).performClick();
		PlanGenerateView plan = Host.follow(choice, PlanGenerateView.class);
		Host.press(plan, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(plan, KeyEvent.KEYCODE_ENTER);
		VideoViewerEquip player = Host.follow(plan, VideoViewerEquip.class);
		assertEquals("", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void planChoiceKeepsItsLimits() {
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		StartTraingView choice = Host.follow(main, StartTraingView.class);
		// With nothing checked, generate only shows a toast and opens no screen.
		choice.findViewById(R.id.generate).performClick();
		assertEquals("请先选择部位或器械", ShadowToast.getTextOfLatestToast());
		// Six part clicks and four equipment clicks go past what the grids accept, so each loop
		// ends with its own refusal toast.
		for (int i = 0; i < 6; i++) {
			click(choice, R.id.gv_part, i);
		}
		assertEquals("一次最多只能勾选五项哦", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 4; i++) {
			click(choice, R.id.gv_equip, i);
		}
		assertEquals("一次最多可以勾选三项哦~", ShadowToast.getTextOfLatestToast());
		click(choice, R.id.gv_part, 0); // unchecking frees a place
		// Clearing the toasts first makes the null check prove that position 7 was accepted, not
		// merely that no newer toast arrived.
		ShadowToast.reset();
		click(choice, R.id.gv_part, 7);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choicesBecomeNumbersAndAClause() {
		// Parts do not map as index plus one. True at indexes 0, 1 and 12 gives "1,3,14", while
		// equipment at 0 and 6 gives "1,7".
		boolean[] parts = new boolean[14];
		parts[0] = parts[1] = parts[12] = true;
		assertEquals("1,3,14", StringUtil.muscleBooleanToString(parts));
		boolean[] equips = new boolean[7];
		equips[0] = equips[6] = true;
		assertEquals("1,7", StringUtil.equipBooleanToString(equips));
		// When one list is empty, the clause names only the other column.
		assertEquals("part in (1,3)", StringUtil.generateSqlString("1,3", ""));
		assertEquals("equipment in (2)", StringUtil.generateSqlString("", "2"));
	}

	/**
	 * Builds the cell from the adapter, so the grid's item click listener gets a real view, with
	 * the position also passed as the id.
	 */
	private static void click(StartTraingView choice, int grid, int position) {
		GridView gv = (GridView) choice.findViewById(grid);
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
	}
}
