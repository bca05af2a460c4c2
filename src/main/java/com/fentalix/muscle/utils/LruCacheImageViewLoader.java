/*
 * Shows a remote image in an ImageView for a Fragment by trying three sources in turn: the
 * caller's LruCache keyed by URL, a file on external storage named by the URL's MD5, and finally a
 * background download by LruImageAsyncTask. A static map of file paths keeps one URL from starting
 * more than one download.
 */
package com.fentalix.muscle.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.table.DBConst;

import java.io.File;
import java.util.HashMap;

public class LruCacheImageViewLoader {

	/**
	 * Keyed by the cache file's absolute path; entries are only added, so a path starts at most
	 * one download for the life of the process, whatever that download's outcome.
	 */
	private static HashMap<String, Boolean> urlAlreadyInDownload = new HashMap<String, Boolean>();

	public static void loadImage(Fragment mContext, ImageView mImageView, String imageUrl,
			LruCache<String, Bitmap> cache, Bitmap defaultBitmap, int w, int h) {
		if (imageUrl == null || "".equals(imageUrl)) {
			mImageView.setImageBitmap(defaultBitmap);
			return;
		}
		Bitmap bitmapRef = cache.get(imageUrl);

		// A recycled bitmap in the cache counts as a miss.
		if (bitmapRef != null && !bitmapRef.isRecycled()) {
			mImageView.setImageBitmap(bitmapRef);
			MyLog.d("LruCacheImageViewLoader", "use bitmapcache");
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
			// Decoded at w by h; a null result falls through to a fresh download.
			Bitmap bitmap = BitmapUtil.getBitmapFromFileWithWandH(w, h,
					imagefile.getAbsolutePath());

			if (bitmap != null) {
				MyLog.d("LruCacheImageViewLoader",
						"LOCALDATA   imagepath= " + imagefile.getAbsolutePath());
				mImageView.setImageBitmap(bitmap);
				cache.put(imageUrl, bitmap);
			} else {
				if (!urlAlreadyInDownload
						.containsKey(imagefile.getAbsolutePath())) {
					MyLog.d("LruCacheImageViewLoader", "download~~~~~1");
					new LruImageAsyncTask(mContext, mImageView).execute(imageUrl);
					urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
				}
			}

		} else {
			if (!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())) {
				MyLog.d("LruCacheImageViewLoader", "download~~~~~2");
				new LruImageAsyncTask(mContext, mImageView).execute(imageUrl);
				urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
			}

		}

	}
}
