/*
 * Opens screens directly by intent, runs them through setup, presses remote keys with Host.press,
 * and checks views, toasts and the next activity each screen started. Only the plan-player tests
 * start MobiService, because they read exercises from its database. The last test clears the
 * service's table collection before opening the player, to show how the player behaves when it is
 * created before the service.
 */
package com.fentalix.muscle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.view.EquipCategoryView;
import com.fentalix.muscle.view.FeatureIntroView;
import com.fentalix.muscle.view.MainView;
import com.fentalix.muscle.view.SecondView;
import com.fentalix.muscle.view.VideoViewerPlan;
import com.fentalix.muscle.view.WebPageView;
import com.fentalix.musclewatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that nothing in the app opens, started by intent: feature intro, web page, classic home, plan share player. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setClass keeps the intent's extras and adds the component; setup runs the activity through
	 * to resumed and visible.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		// Reads the last started activity from the screen's own shadow; it fails with no started
		// intent.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** The dot row shows the page: one dot of bg_img_item_true among bg_img_item. */
	private static void assertDot(ViewGroup dots, int page) {
		// Always three dots; the selected one is checked by the resource its background was
		// created from.
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(i == page ? R.drawable.bg_img_item_true : R.drawable.bg_img_item,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void featureIntroPagesWithTheDotsAndLeavesToTheMuscleGroups() {
		FeatureIntroView intro = open(FeatureIntroView.class, new Intent());
		ViewGroup dots = (ViewGroup) intro.findViewById(R.id.ll_littlepoint);
		assertDot(dots, 0);
		Host.press(intro, KeyEvent.KEYCODE_BACK); // only the button leaves
		assertFalse(intro.isFinishing());
		Host.press(intro, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertDot(dots, 1);
		// The second RIGHT reaches the last page, where the dot row is hidden instead of marking a
		// third dot.
		Host.press(intro, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(View.INVISIBLE, dots.getVisibility());
		// ENTER opens the muscle groups and finishes the intro.
		Host.press(intro, KeyEvent.KEYCODE_ENTER);
		assertStarted(intro, SecondView.class);
		assertTrue(intro.isFinishing());

		// Opened for a new character, the exit button is gone and BACK closes the screen.
		intro = open(FeatureIntroView.class, new Intent().putExtra("is_new_character", true));
		assertEquals(View.GONE, intro.findViewById(R.id.exitBtn).getVisibility());
		Host.press(intro, KeyEvent.KEYCODE_BACK);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void webPageLoadsItsAddressAndBackCloses() {
		// The shadow WebView records the address it was asked to load, so the check needs no
		// server.
		WebPageView page = open(WebPageView.class, new Intent().putExtra("target_url", "http://127.0.0.1/page.html"));
		assertEquals("http://127.0.0.1/page.html",
				shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl());
		Host.press(page, KeyEvent.KEYCODE_BACK);
		assertTrue(page.isFinishing());
	}

	@Test
	public void classicHomeOpensTheMuscleGroupsOrTheEquipment() {
		MainView home = open(MainView.class, new Intent());
		// The equipment entry is selected first; RIGHT and LEFT move the selection between the two
		// entries.
		assertTrue(home.findViewById(R.id.rl_equip).isSelected());
		Host.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(home.findViewById(R.id.rl_part).isSelected());
		assertFalse(home.findViewById(R.id.rl_equip).isSelected());
		Host.press(home, KeyEvent.KEYCODE_ENTER);
		assertStarted(home, SecondView.class);
		Host.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(home.findViewById(R.id.rl_equip).isSelected());
		Host.press(home, KeyEvent.KEYCODE_ENTER);
		assertStarted(home, EquipCategoryView.class);
		// The first BACK only shows the exit hint, and takes the key.
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The hint is the app's exit string.
		assertEquals(app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void planPlayerSharesTheExerciseOverItsBlockedNavigation() {
		// The player reads its exercise from the service's database; the two extras choose the
		// exercise shown.
		Host.startService();
		VideoViewerPlan player = open(VideoViewerPlan.class,
				new Intent().putExtra("muscle_talename", "1").putExtra("muscle_lid", 4));
		TextView name = (TextView) player.findViewById(R.id.tv_name);
		assertEquals("俄罗斯转体", name.getText().toString());
		assertEquals("肌肉：腹斜肌", ((TextView) player.findViewById(R.id.tv_muscle_name)).getText().toString());
		assertEquals(View.GONE, player.findViewById(R.id.rl_tips).getVisibility());
		assertEquals("android.resource://com.fentalix.musclewatch/raw/a504bodyweighttwistrussian",
				shadowOf((VideoView) player.findViewById(R.id.videoWindow)).getVideoURIString());

		// ENTER shows the share overlay with a bitmap, and records hasShowTip in PrefName.
		Host.press(player, KeyEvent.KEYCODE_ENTER);
		View overlay = player.findViewById(R.id.rl_twocode_root);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) player.findViewById(R.id.iv_twoCode)).getDrawable()).getBitmap());
		assertTrue(app.getSharedPreferences("PrefName", 0).getBoolean("hasShowTip", false));
		// While the overlay is shown, RIGHT keeps the same exercise; BACK then only hides the
		// overlay.
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("俄罗斯转体", name.getText().toString());
		Host.press(player, KeyEvent.KEYCODE_BACK);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertFalse(player.isFinishing());
		// With the overlay gone, RIGHT moves to the next exercise, which has tips.
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("臀桥", name.getText().toString());
		assertTrue(((TextView) player.findViewById(R.id.tv_ready)).getText().toString().endsWith("仰卧屈膝，双脚踩地，双臂放在身体两侧。"));
		assertEquals(View.VISIBLE, player.findViewById(R.id.rl_tips).getVisibility());
		// A second BACK, with no overlay shown, closes the player.
		Host.press(player, KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());
	}

	@Test
	public void planPlayerOpenedBeforeTheServiceHasNothingToMoveToOrShare() {
		// Clears the collection, so the player is created with no data; starting the service
		// afterwards does not fill it.
		MobiService.mTabCollection = null;
		VideoViewerPlan player = open(VideoViewerPlan.class,
				new Intent().putExtra("muscle_talename", "1").putExtra("muscle_lid", 4));
		Host.startService();
		Host.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(player, KeyEvent.KEYCODE_DPAD_LEFT);
		Host.press(player, KeyEvent.KEYCODE_ENTER);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.rl_twocode_root).getVisibility());
		assertEquals("", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
	}
}
