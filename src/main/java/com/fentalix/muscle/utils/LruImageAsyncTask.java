/*
 * Downloads one image URL on a background thread, saves it to external storage under the MD5 of
 * the URL, and sets it on the ImageView on the UI thread. The directory and file name match the
 * ones the Fragment image loader checks, so later loads find the image on disk.
 */
package com.fentalix.muscle.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.table.DBConst;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LruImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView mImageView;

	private File imagefile;
	private Fragment mContext;
	private String imageUrl;

	public LruImageAsyncTask(Fragment context, ImageView imageView) {
		mContext = context;
		mImageView = imageView;

	}

	@Override
	protected Bitmap doInBackground(String... params) {
		imageUrl = params[0];
		Bitmap bmp = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setAllowUserInteraction(false);
			// Redirects are followed, so a moved image URL still downloads.
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			conn.connect();
			InputStream stream = conn.getInputStream();

			String md5 = StringUtil.encodeByMD5(imageUrl);

			final File path = new File(
					Environment.getExternalStorageDirectory(),
					DBConst.PATH_IMAGE);
			imagefile = new File(path, md5);
			if (!path.exists()) {
				path.mkdirs();
			}
			BitmapUtil.copy(stream, imagefile);

			// Decoded at full size, unlike the loader's w-by-h decode of the same file.
			bmp = BitmapFactory.decodeFile(imagefile.getAbsolutePath());

		} catch (Exception e) {
			MyLog.d("LruImageAsyncTask", imageUrl);
			e.printStackTrace();
			bmp = null;
		}
		
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			mImageView.setImageBitmap(result);
		}

		MyLog.d("LruImageAsyncTask", "result is null!");

	}
}
