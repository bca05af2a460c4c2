/*
 * Robolectric tests of what the home screen opens and starts. launch builds TabMainView from the
 * launcher intent as a first start. home starts the service, saves the chosen music and opens the
 * screen through Host. Both set a ShadowMediaPlayer create listener, so players holds every player
 * in the order made and last is the newest. The daily video tests route the clip's host to a local
 * HttpServer through the JVM-wide http.proxyHost and http.proxyPort properties, which are cleared
 * again in finally. Timers run on virtual time through idleFor on the main looper, while download
 * threads are waited for with real sleeps.
 */
package com.fentalix.muscle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.muscle.receiver.BackgroundMusicReceiver;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.view.AboutView;
import com.fentalix.muscle.view.ArticleShowView;
import com.fentalix.muscle.view.DailyVideoView;
import com.fentalix.muscle.view.MusicListActivity;
import com.fentalix.muscle.view.TabMainView;
import com.fentalix.musclewatch.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import circle.CircleServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home screen opens and starts: daily video, music, music choice, about, encyclopedia. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's preference file: the tests seed it before a screen opens and read back what the
	 * screens saved.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("PrefName", 0);
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** The launcher activity; it plays the background music once it is shown. */
	private ActivityController<TabMainView> launch() {
		// Set before the activity is built, so the player made as the screen starts is recorded
		// too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return Robolectric.buildActivity(TabMainView.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
	}

	/** A later start of the day, the daily video already seen. */
	private ActivityController<TabMainView> home(int music) {
		Host.startService();
		// Index into the music list: 0 plays raw bjyy1, 1 plays bjyy2, and 2 is the third name in
		// the choice list.
		prefs.edit().putInt("selected_position", music).commit();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return Host.home();
	}

	private static DataSource raw(String name) {
		return DataSource.toDataSource("android.resource://com.fentalix.musclewatch/raw/" + name);
	}

	private ShadowMediaPlayer last() {
		// Throws when no player has been made yet.
		return players.get(players.size() - 1);
	}

	private static void idle(long ms) {
		// Advances the paused looper's clock by ms and runs whatever falls due; 0 runs only what
		// is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void firstStartOfTheDayPlaysTheVideoAndCachesIt() throws Exception {
		// The clip's host is a fixed name: its stand-in is reached as the HTTP proxy.
		HttpServer server = CircleServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Host.startService();
			ActivityController<TabMainView> home = launch();
			TabMainView main = home.get();
			// A first start of the day leaves daily_video_position at 0 and opens the daily video
			// screen.
			assertEquals(0, prefs.getInt("daily_video_position", -1));
			DailyVideoView daily = Host.follow(main, DailyVideoView.class);
			home.pause().stop();
			assertTrue(shadowOf(app).getBroadcastIntents().isEmpty()); // no music over the video
			VideoView video = (VideoView) daily.findViewById(R.id.daily_videoview);
			ShadowVideoView player = shadowOf(video);
			String url = "http://video-cdn.example/daily/day01.mp4";
			assertEquals(url, player.getVideoURIString());
			// The cache keeps the clip's path under dailyVideoCache.
			File cache = new File(daily.getExternalCacheDir(), "dailyVideoCache/daily/day01.mp4");
			byte[] clip = Files.readAllBytes(Paths.get("stubs/server/circle/daily/day01.mp4"));
			// Polls about 5 s of real time for the download thread, then compares the cache byte
			// for byte with the clip file the test reads from disk.
			for (int i = 0; i < 50 && cache.length() < clip.length; i++) {
				Thread.sleep(100);
				idle(0);
			}
			assertArrayEquals(clip, Files.readAllBytes(cache.toPath()));

			// The test fires the prepared callback itself; the screen then starts playback and
			// sets videoPlayed.
			player.getOnPreparedListener().onPrepared(null);
			assertTrue(video.isPlaying());
			assertTrue(prefs.getBoolean("videoPlayed", false));
			Host.press(daily, KeyEvent.KEYCODE_ENTER); // shows the hidden bar
			idle(400);
			// The second ENTER pauses and shows iv_start; the third resumes.
			Host.press(daily, KeyEvent.KEYCODE_ENTER);
			assertFalse(video.isPlaying());
			assertEquals(View.VISIBLE, daily.findViewById(R.id.iv_start).getVisibility());
			Host.press(daily, KeyEvent.KEYCODE_ENTER);
			assertTrue(video.isPlaying());
			// RIGHT seeks 5000 ms ahead and LEFT 5000 ms back, here from 0 to 5000 and back to 0.
			Host.press(daily, KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals(5000, video.getCurrentPosition());
			Host.press(daily, KeyEvent.KEYCODE_DPAD_LEFT);
			assertEquals(0, video.getCurrentPosition());
			idle(1100);
			assertTrue(video.isPlaying());
			AudioManager audio = (AudioManager) daily.getSystemService(Context.AUDIO_SERVICE);
			// From volume 5, UP raises the music stream one step to 6 and DOWN lowers it back to
			// 5.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
			Host.press(daily, KeyEvent.KEYCODE_DPAD_UP);
			assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			Host.press(daily, KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

			// Completion shows the ll_root panel. Replay then plays the cached file by path rather
			// than the remote URI, and hides the panel.
			player.getOnCompletionListener().onCompletion(null);
			View panel = daily.findViewById(R.id.ll_root);
			assertEquals(View.VISIBLE, panel.getVisibility());
			idle(100); // lays the panel out
			Host.press(daily, KeyEvent.KEYCODE_ENTER); // the replay button has the focus
			assertEquals(cache.getAbsolutePath(), player.getVideoPath());
			assertEquals(View.GONE, panel.getVisibility());
			player.getOnPreparedListener().onPrepared(null);
			assertTrue(video.isPlaying());
			((ViewGroup) panel).getChildAt(1).performClick();
			// Clicking the panel's second child finishes the screen.
			assertTrue(daily.isFinishing());
			home.restart().resume(); // the music starts once the home screen shows
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			// The default -1 would mean the newest broadcast carries no type at all; it must carry
			// 0.
			assertEquals(0, sent.get(sent.size() - 1).getIntExtra(BackgroundMusicReceiver.ACTION_TYPE, -1));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void theVideoWaitsForANetworkAndOpensAgainOnlyWhileNotPlayed() {
		Host.startService();
		// Without a network the day's video waits for a start with one.
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active default network, launching opens nothing and leaves todayTime unset.
		shadowOf(network).setDefaultNetworkActive(false);
		assertNull(shadowOf(launch().get()).getNextStartedActivity());
		assertEquals("", prefs.getString("todayTime", ""));
		shadowOf(network).setDefaultNetworkActive(true);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Seeded as started today at position 3 with videoPlayed still false, so the next launch
		// opens the video again.
		prefs.edit().putString("todayTime", today).putInt("daily_video_position", 3).commit();
		assertEquals(DailyVideoView.class.getName(),
				shadowOf(launch().get()).getNextStartedActivity().getComponent().getClassName());
		prefs.edit().putBoolean("videoPlayed", true).commit();
		// Once videoPlayed is set, a launch on the same day opens nothing and position 3 stays.
		assertNull(shadowOf(launch().get()).getNextStartedActivity());
		assertEquals(3, prefs.getInt("daily_video_position", -1));
	}

	@Test
	public void positionsFrom26PlayTheFirstClipFromTheCacheAndPlayingErrorsLeave() throws Exception {
		// With position 26 the screen plays day01, as the cache path it is given shows.
		prefs.edit().putInt("daily_video_position", 26).commit();
		File cache = new File(app.getExternalCacheDir(), "dailyVideoCache/daily/day01.mp4");
		cache.getParentFile().mkdirs();
		// An empty file is enough for the screen to play from the cache path.
		new FileOutputStream(cache).close();
		DailyVideoView daily = Robolectric.buildActivity(DailyVideoView.class).setup().get();
		ShadowVideoView player = shadowOf((VideoView) daily.findViewById(R.id.daily_videoview));
		assertEquals(cache.getAbsolutePath(), player.getVideoPath());
		// A broken cache file is dropped.
		player.getOnErrorListener().onError(null, 1, -1004);
		// The error removes the file, shows a toast and finishes the screen.
		assertFalse(cache.exists());
		assertEquals("视频文件缓存错误，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(daily.isFinishing());
		// A video that has not started after 30 s gives up.
		daily = Robolectric.buildActivity(DailyVideoView.class).setup().get();
		// No prepared callback ever fires, so 30000 ms of virtual time reaches the timeout.
		idle(30000);
		assertEquals("网速不给力,请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(daily.isFinishing());
		// A screen left before then gives up nothing more.
		ShadowToast.reset();
		ActivityController<DailyVideoView> left = Robolectric.buildActivity(DailyVideoView.class).setup();
		Host.press(left.get(), KeyEvent.KEYCODE_BACK);
		// The screen is left with BACK and destroyed before the 30 s pass; the toast check after
		// idling proves its timeout posts nothing.
		left.pause().stop().destroy();
		idle(30000);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadBrokenOffIsNotTakenForTheCache() throws Exception {
		// The clip's host breaks off after part of the clip.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Promises 2000 bytes, sends 1000 and closes, so the client sees the body end early.
			ex.sendResponseHeaders(200, 2000);
			ex.getResponseBody().write(new byte[1000]);
			ex.getResponseBody().flush();
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			File folder = new File(app.getExternalCacheDir(), "dailyVideoCache/daily");
			Robolectric.buildActivity(DailyVideoView.class).setup();
			// Waits up to about 5 s for any file to appear in the folder, then 200 ms more for the
			// broken transfer to end.
			for (int i = 0; i < 50 && (folder.list() == null || folder.list().length == 0); i++) {
				Thread.sleep(100);
				idle(0);
			}
			Thread.sleep(200);
			idle(0);
			assertFalse(new File(folder, "day01.mp4").exists());
			// A second open still streams from the network instead of a cache path.
			DailyVideoView again = Robolectric.buildActivity(DailyVideoView.class).setup().get();
			assertEquals("http://video-cdn.example/daily/day01.mp4",
					shadowOf((VideoView) again.findViewById(R.id.daily_videoview)).getVideoURIString());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void homeScreenPlaysTheChosenMusicInALoopUntilItCloses() {
		// The player is shared by the process: a home screen that closes releases what an
		// earlier one left playing.
		home(1).destroy();
		// Forgets the first screen's player, so last is the one the second screen starts.
		players.clear();
		ActivityController<TabMainView> home = home(1);
		ShadowMediaPlayer music = last();
		assertEquals(raw("bjyy2"), music.getDataSource());
		assertEquals(State.STARTED, music.getState());
		idle(2500); // past the track's end
		assertEquals(State.STARTED, music.getState());
		home.destroy();
		// Runs what the destroy posted; END is the state of a released player.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.END, music.getState());
	}

	@Test
	public void musicChoiceShowsTheSavedOneAndPlaysTheNewOne() {
		TabMainView main = home(2).get();
		// RIGHT, DOWN and ENTER reach the music choice.
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		MusicListActivity choice = Host.follow(main, MusicListActivity.class);
		ListView list = (ListView) choice.findViewById(R.id.second_lv);
		String[] names = { "小苹果", "Moon Girl", "Live While Young" };
		for (int i = 0; i < 3; i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
			assertEquals(names[i], name.getText().toString());
			// Only the saved position 2, the third row, is drawn in red.
			assertEquals(i == 2, name.getCurrentTextColor() == Color.RED);
		}
		// Choosing row 0 saves 0, plays bjyy1 and closes the choice.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getInt("selected_position", -1));
		// Stop released the playing one, so start made a new player.
		assertEquals(raw("bjyy1"), last().getDataSource());
		assertEquals(State.STARTED, last().getState());
		assertTrue(choice.isFinishing());
	}

	@Test
	public void aboutOpensFromTheMobiTab() {
		TabMainView main = home(0).get();
		// RIGHT, DOWN, DOWN and ENTER on the home screen reach the about screen.
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		Host.follow(main, AboutView.class);
	}

	@Test
	public void encyclopediaListsTheRecordedArticlesAndShowsOne() {
		TabMainView main = home(0).get();
		// DOWN, DOWN, RIGHT, DOWN, RIGHT and ENTER reach the encyclopedia.
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER }) {
			Host.press(main, key);
		}
		ArticleShowView articles = Host.follow(main, ArticleShowView.class);
		ListView list = (ListView) articles.findViewById(R.id.ll_list);
		// Ten articles are on record at this point.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("新手每周练几次合适", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Clicking the second row shows its text with an ImageSpan built from
		// article_content_show1.
		list.performItemClick(row, 1, 1);
		Spanned text = (Spanned) ((TextView) articles.findViewById(R.id.tv_article_content)).getText();
		assertTrue(text.toString().startsWith("新手的恢复能力有限"));
		ImageSpan[] image = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(R.drawable.article_content_show1, shadowOf(image[0].getDrawable()).getCreatedFromResId());
		// Each later start records one more article.
		launch();
		list = (ListView) Robolectric.buildActivity(ArticleShowView.class).setup().get().findViewById(R.id.ll_list);
		assertEquals(11, list.getAdapter().getCount());
		// Opened while the service is not up yet, the list fills once it is.
		MobiService.mTabCollection = null;
		// Opened with mTabCollection null, the list fills only after the service is created and
		// 500 ms of looper time pass.
		list = (ListView) Robolectric.buildActivity(ArticleShowView.class).setup().get().findViewById(R.id.ll_list);
		Robolectric.buildService(MobiService.class).create();
		idle(500);
		assertEquals(11, list.getAdapter().getCount());
	}
}
