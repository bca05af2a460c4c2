/*
 * Runs the same four image sources against the fragment loader and the activity loader through one
 * Loader interface: a default bitmap for an empty url, a bitmap already in the memory cache, a PNG
 * file on external storage, and a download. setUp serves requests from a local HTTP server that
 * records each path it is asked for. AsyncTask work runs inline on the calling thread, so after
 * the main looper idles each download has been made and delivered. Each scenario then checks both
 * the shown bitmap and how many requests reached the server.
 */
package com.fentalix.muscle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.muscle.table.DBConst;
import com.fentalix.muscle.utils.LruCacheImageViewLoader;
import com.fentalix.muscle.utils.LruCacheImageViewLoaderForActivity;
import com.fentalix.muscle.utils.StringUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both image loaders, default bitmap, memory cache, file on external storage, download. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	/**
	 * Gives both loaders one call shape, so showsEachSource and the broken-file test can drive
	 * either one; both pass the same trailing 8, 8.
	 */
	private interface Loader {
		void load(ImageView view, String url, LruCache<String, Bitmap> cache, Bitmap def);
	}

	/**
	 * Paths the server received, in order; tests compare its size before and after a load to count
	 * requests.
	 */
	private final List<String> fetched = new ArrayList<String>();
	private HttpServer server;
	private String base;
	private Activity activity;
	/**
	 * One Fragment instance serves every call made through this loader.
	 */
	private final Loader forFragment = new Loader() {
		Fragment fragment = new Fragment();

		public void load(ImageView view, String url, LruCache<String, Bitmap> cache, Bitmap def) {
			LruCacheImageViewLoader.loadImage(fragment, view, url, cache, def, 8, 8);
		}
	};
	private final Loader forActivity = new Loader() {
		// Reads the activity field at call time, so it uses the activity that setUp builds for
		// each test.
		public void load(ImageView view, String url, LruCache<String, Bitmap> cache, Bitmap def) {
			LruCacheImageViewLoaderForActivity.loadImage(activity, view, url, cache, def, 8, 8);
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// runs each download at once, so the test needs no waiting
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Built once, so every .png response is the same 16 by 16 image; showsEachSource tells a
		// download apart by that width.
		final byte[] png = png(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		// Port 0 lets the system pick a free port, which base reads back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			fetched.add(ex.getRequestURI().getPath());
			boolean found = ex.getRequestURI().getPath().endsWith(".png");
			// A length of -1 sends the 404 with no body; the path is still recorded above.
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
				ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Stops at once, so each test starts and binds its own server.
		server.stop(0);
	}

	@Test
	public void fragmentLoaderShowsDefaultCachedStoredAndDownloaded() throws Exception {
		// The prefix goes into every url and into the path checked in the recorded requests.
		showsEachSource(forFragment, "/f");
	}

	@Test
	public void activityLoaderShowsDefaultCachedStoredAndDownloaded() throws Exception {
		showsEachSource(forActivity, "/a");
	}

	@Test
	public void brokenFileAndRecycledBitmapAreFetchedAgainButOnlyOnce() throws Exception {
		// The empty file then fails to decode, so the loader cannot use the stored copy.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		for (Loader loader : new Loader[] { forFragment, forActivity }) {
			// The url differs per loader because the first loader's request grows fetched:
			// /broken0, then /broken1.
			String url = base + "/broken" + fetched.size();
			new FileOutputStream(file(url)).close();
			LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);
			Bitmap recycled = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
			// A recycled bitmap in the cache makes the cache hit unusable as well.
			recycled.recycle();
			cache.put(url, recycled);
			ImageView view = new ImageView(activity);
			int before = fetched.size();
			loader.load(view, url, cache, null);
			// Two loads in a row must still add exactly one request to the server.
			loader.load(view, url, cache, null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(before + 1, fetched.size());
			// The path has no .png, so the server answers 404; with a null default the view stays
			// empty.
			assertNull(view.getDrawable());
		}
	}

	/**
	 * The steps share one view and one cache, and their order matters: at the end, fetched holds a
	 * single path, which proves the default, cached and stored steps made no request.
	 */
	private void showsEachSource(Loader loader, String prefix) throws Exception {
		ImageView view = new ImageView(activity);
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);
		Bitmap def = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		loader.load(view, "", cache, def);
		assertSame(def, shown(view));

		Bitmap cached = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		// The cache is keyed by the full url.
		cache.put(base + prefix + "cached.png", cached);
		loader.load(view, base + prefix + "cached.png", cache, def);
		assertSame(cached, shown(view));

		String stored = base + prefix + "stored.png";
		FileOutputStream out = new FileOutputStream(file(stored));
		// A 5 by 5 image, so its width tells the stored file apart from the 16-pixel download.
		out.write(png(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)));
		out.close();
		loader.load(view, stored, cache, def);
		assertEquals(5, shown(view).getWidth());
		// A decoded stored file is also put into the cache under its url.
		assertSame(shown(view), cache.get(stored));

		String remote = base + prefix + "remote.png";
		loader.load(view, remote, cache, def);
		// Delivers the download's result to the view.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, shown(view).getWidth());
		assertTrue(file(remote).length() > 0);
		assertEquals(1, fetched.size());
		assertEquals(prefix + "remote.png", fetched.get(0));
	}

	/**
	 * Where the loaders look for a url's file: the PATH_IMAGE folder on external storage, named by
	 * the MD5 of the url; mkdirs lets the test write there first.
	 */
	private static File file(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), DBConst.PATH_IMAGE);
		dir.mkdirs();
		return new File(dir, StringUtil.encodeByMD5(url));
	}

	private static Bitmap shown(ImageView view) {
		// Fails when the view has no drawable; the cast expects a BitmapDrawable.
		assertNotNull(view.getDrawable());
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}
}
