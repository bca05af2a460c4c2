/*
 * Robolectric tests of the circle screen against CircleServer, a local HTTP server on a port the
 * system picks. Its list URL is written to the "circle_list_url" preference before the service
 * starts, and the screen is reached with D-pad keys. The screen loads on another thread, so the
 * helpers sleep and run the main looper in rounds of 50 ms, at most 100 times. The helpers never
 * fail themselves; the asserts after them do.
 */
package com.fentalix.muscle;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.muscle.view.MobiCircleWithLevelView;
import com.fentalix.muscle.view.TabMainView;
import com.fentalix.musclewatch.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import circle.CircleServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The circle posts come from the circle server, page by page, and open in the post view. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	/**
	 * Stopped after every test, even a failing one, so its thread and port are released.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void postsComePageByPageAndOpen() throws Exception {
		server = CircleServer.start(0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		MobiCircleWithLevelView circle = openLevel0(base + "/client/post_list");
		ListView list = (ListView) circle.findViewById(R.id.ll_list);
		// titles skips the list's last row, so 11 rows means the ten posts of the first page have
		// arrived.
		waitFor(list, 11);
		List<String> titles = titles(list);
		assertEquals(10, titles.size());
		assertEquals("晚饭后散步半小时，一个月瘦了三斤", titles.get(0));
		assertEquals("游泳减脂心得", titles.get(9));
		assertEquals(View.GONE, circle.findViewById(R.id.all).getVisibility());

		// DOWN walks the rows; on the last one the view asks for the next page.
		for (int i = 0; i < 12 && pageRequests() < 2; i++) {
			// Stops once two page requests have been broadcast, pressing at most 12 times.
			Host.press(circle, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// Fourteen rows are the 13 posts of both pages plus the extra last row.
		waitFor(list, 14);
		assertEquals(13, titles(list).size());
		assertEquals("减脂三个月前后对比", titles(list).get(12));
		assertEquals(View.VISIBLE, circle.findViewById(R.id.all).getVisibility());

		Host.press(circle, KeyEvent.KEYCODE_ENTER); // on the tenth post, the last of the first page
		// The post's link points at the same server, so the expected URL is built from base.
		assertEquals(base + "/post/9", shadowOf((WebView) circle.findViewById(R.id.item_detail_ww)).getLastLoadedUrl());
	}

	@Test
	public void noServerShowsTheNetworkToast() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		// Binding and closing frees a port that nothing listens on, so the request fails at once.
		closed.close();
		MobiCircleWithLevelView circle = openLevel0("http://127.0.0.1:" + closed.getLocalPort() + "/client/post_list");
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
		}
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		// Not even the extra last row appears when the request fails.
		assertEquals(0, ((ListView) circle.findViewById(R.id.ll_list)).getCount());
	}

	/** Circle tab, RIGHT to 减脂 (level 0), ENTER, with the circle server at url. */
	private static MobiCircleWithLevelView openLevel0(String url) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit()
				.putString("circle_list_url", url).commit();
		Host.startService();
		TabMainView main = Host.home().get();
		Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.press(main, KeyEvent.KEYCODE_ENTER);
		return Host.follow(main, MobiCircleWithLevelView.class);
	}

	/** Lets the request's thread and the broadcasts run until the list holds count rows. */
	private static void waitFor(ListView list, int count) throws InterruptedException {
		for (int i = 0; i < 100 && list.getCount() < count; i++) {
			idle();
		}
	}

	private static int pageRequests() {
		int n = 0;
		// Counts every such broadcast recorded since the test began, not only new ones.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += sent.getAction().equals("mobimusclewatchUIAction") ? 1 : 0;
		}
		return n;
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}
}
