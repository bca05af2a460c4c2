/*
 * Downloads an image over HTTP on a background thread, saves it to a file under the external
 * storage directory and shows the decoded bitmap in an ImageView on the UI thread. doInBackground
 * fetches params[0], copies the response body to that file and decodes the file; onPostExecute
 * then receives the bitmap, which stays null when any step throws.
 */
package com.fentalix.muscle.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.table.DBConst;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LruImageAsyncTaskForActivity extends AsyncTask<String, Void, Bitmap> {

	private  String imageUrl;
	private Activity mContext;
	private  ImageView mImageView;
	private int width;
	private int height;
	private File imagefile;
	public  LruImageAsyncTaskForActivity(Activity context,ImageView imageView,LruCache<String, Bitmap> lruCache,int width,int height) {
		this.mContext=context;
		this.mImageView=imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap=null;
		
			// Only the first parameter is read, so execute must be given the URL first.
			imageUrl=params[0];
			try {
				
				URL myFileUrl = new URL(imageUrl);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setAllowUserInteraction(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("GET");
				conn.connect();
				InputStream bis = conn.getInputStream();
				// cache file is named after the MD5 of the image URL
				String md5 = StringUtil.encodeByMD5(imageUrl);
				File dir = new File(
						Environment.getExternalStorageDirectory(),
						DBConst.PATH_IMAGE);
				imagefile = new File(dir, md5);
				// The directory has to exist before BitmapUtil.copy writes the file into it.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				BitmapUtil.copy(bis, imagefile);
				// The bitmap is decoded from the saved file, not from the network stream, so it
				// reflects what was written to disk.
				bitmap = BitmapFactory.decodeFile(imagefile
						.getAbsolutePath());

				
			} catch (Exception e) {
				// Any failure in connecting, copying or decoding is only logged, and the task then
				// returns null.
				MyLog.d("LruImageAsyncTask", imageUrl);
				e.printStackTrace();

			}
		
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		MyLog.d("LruImageAsyncTaskForAcitivity", "result="+(result==null));
		
		// A null result leaves whatever image the view already shows.
		if (result != null) {
			mImageView.setImageBitmap(result);
		}
		
		
	}
	
	

	

}
