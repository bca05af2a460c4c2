/*
 * Shows a remote image in an ImageView for an Activity, checking the caller's LruCache by URL,
 * then a file on external storage named by the MD5 of the URL, then downloading with
 * LruImageAsyncTaskForActivity. Unlike the Fragment loader, it also hands the task the cache and
 * the target size. Its static path map is separate from the Fragment loader's, so the same URL can
 * be fetched once by each.
 */
package com.fentalix.muscle.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.table.DBConst;

import java.io.File;
import java.util.HashMap;

public class LruCacheImageViewLoaderForActivity {

	private static HashMap<String, Boolean> urlAlreadyInDownload = new HashMap<String, Boolean>();

	public static void loadImage(Activity mContext, ImageView mImageView, String imageUrl,
			LruCache<String, Bitmap> cache, Bitmap defaultBitmap, int w, int h) {
		if (imageUrl == null || "".equals(imageUrl)) {
			mImageView.setImageBitmap(defaultBitmap);
			return;
		}
		MyLog.d("LruCacheImageViewLoaderForActivity", "  imageUrl=" + imageUrl);
		Bitmap bitmapRef = cache.get(imageUrl);

		// A recycled cached bitmap is skipped, since it can no longer be drawn.
		if (bitmapRef != null && !bitmapRef.isRecycled()) {
			mImageView.setImageBitmap(bitmapRef);
			MyLog.d("LruCacheImageViewLoaderForActivity", "use bitmapcache");
			return;
		}

		final File path = new File(Environment.getExternalStorageDirectory(),
				DBConst.PATH_IMAGE);

		String md5 = StringUtil.encodeByMD5(imageUrl);

		if (!path.exists()) {
			path.mkdirs();
		}
		final File imagefile = new File(path, md5);
		if (imagefile.exists()) {
			Bitmap bitmap = BitmapUtil.getBitmapFromFileWithWandH(w, h,
					imagefile.getAbsolutePath());

			if (bitmap != null) {
				MyLog.d("LruCacheImageViewLoaderForActivity",
						"LOCALDATA  imagefilepath =" + imagefile.getAbsolutePath());
				mImageView.setImageBitmap(bitmap);
				// Stored under the URL, not the file path, so the next call for this URL hits the
				// memory cache.
				cache.put(imageUrl, bitmap);
			} else {
				if (!urlAlreadyInDownload
						.containsKey(imagefile.getAbsolutePath())) {
					MyLog.d("LruCacheImageViewLoaderForActivity",
							"download~~~~~1");
					new LruImageAsyncTaskForActivity(mContext, mImageView,
							cache, w, h).execute(imageUrl);
					urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
				}
			}

		} else {
			if (!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())) {
				MyLog.d("LruCacheImageViewLoaderForActivity", "download~~~~~2");
				new LruImageAsyncTaskForActivity(mContext, mImageView, cache,
						w, h).execute(imageUrl);
				// Marked only after the task starts; nothing here removes entries, so a failed
				// download is not retried in this process.
				urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
			}

		}

	}
}
