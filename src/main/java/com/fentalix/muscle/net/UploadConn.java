/*
 * Worker thread that performs one network task, described by a ContentValues built by
 * UIActionReceiver. run() reads the action type and does one of two things. It either fetches a
 * page of circle posts into the circle_new table and reports the outcome through ActionFactory, or
 * it fetches a fixed comments URL and logs the raw body. Failures are caught and logged, so the
 * thread ends by logging that it closed.
 */
package com.fentalix.muscle.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.receiver.ActionFactory;
import com.fentalix.muscle.receiver.UIActionReceiver;
import com.fentalix.muscle.service.MobiService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadConn extends HttpConn {
	private static final String TAG = "UploadConn";
	/**
	 * Keys copied from each JSON post into the circle_new column of the same name; a key missing
	 * from the post is stored as null.
	 */
	private static final String[] CIRCLE_NEW_COLUMNS = { "post_image_url", "post_like",
			"post_thumb", "post_timestamp", "post_title", "post_unlike", "post_url",
			"post_view_counts", "share_thumb" };
	private SharedPreferences mPrefs;
	private HttpPost httppost;
	private HttpGet httpget;
	private HttpResponse response = null;
	private int actiontype;
	private HttpEntity entity;
	private HttpUriRequest mRequest = null;
	private MobiService mService;
	private ContentValues mPostValue;
	private HttpResponse mHttpResponse = null;
	private HttpEntity mHttpEntity = null;
	private Context mContext;
	
	public UploadConn(MobiService ct, ContentValues cv, Context context) {
		super(ct);
		mService = ct;
		mPostValue = cv;
		mContext = context;
	}

	public void run() {
		try {
			MyLog.d(TAG, "UploadConn - run()!");
			mPrefs = mService.getSharedPreferences("PrefName", Context.MODE_PRIVATE);			
		    // A missing ACTION_TYPE unboxes null and throws, which the catch below logs.
		    actiontype = mPostValue.getAsInteger(UIActionReceiver.ACTION_TYPE);
		    switch(actiontype){
			 case UIActionReceiver.READ_JSON:
				readJson();
				break;
		    case UIActionReceiver.TEST_YOUKU:
		    	testYouku();
				break;
			default:
				MyLog.e(TAG, "UploadConn- run() unsolved type " + actiontype);
				break;
		 }
		} catch (Throwable t) {
			MyLog.e(TAG, "run(): ", t);
		}
		MyLog.d(TAG, "UploadConn is closed");
	}

	/**
	 * Asks the circle server for a page of ten posts of one level, stores them in circle_new (a
	 * first page starts the table afresh, so the posts' _id are list position + 1) and tells the
	 * circle view through ActionFactory.
	 */
	private void readJson() {
		int start_position = mPostValue.getAsInteger("start_position");
		ContentValues res = new ContentValues();
		res.put("type", mPostValue.getAsInteger("type"));
		try {
			JSONObject body = new JSONObject();
			body.put("start_position", start_position);
			body.put("circle_level", mPostValue.getAsInteger("circle_level"));
			httppost = generateHttpPost(mPrefs.getString("circle_list_url", HttpUrls.CIRCLR_LIST),
					10000, 10000);
			StringEntity se = new StringEntity(body.toString(), "UTF-8");
			se.setContentType(HttpUrls.CIRCLE_LIST_HEADER);
			httppost.setEntity(se);
			response = mHttpclient.execute(httppost);
			entity = response.getEntity();
			// Any status other than 200 goes to the catch, so the view gets request=false and no
			// is_all.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("circle list status " + response.getStatusLine());
			}
			JSONArray posts = new JSONArray(EntityUtils.toString(entity, "UTF-8"));
			// The delete runs only after the body has parsed as an array, so a failed or malformed
			// response leaves the previous rows in place.
			if (start_position == 0) {
				MobiService.mTabCollection.mCircleNewTable.delete(null, null);
			}
			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.getJSONObject(i);
				ContentValues cv = new ContentValues();
				for (String column : CIRCLE_NEW_COLUMNS) {
					cv.put(column, post.optString(column, null));
				}
				MobiService.mTabCollection.mCircleNewTable.insert(cv);
			}
			res.put("request", true);
			// A short page marks the end: 7 posts gives is_all=true, while exactly 10 gives false.
			res.put("is_all", posts.length() < 10);
		} catch (Throwable t) {
			MyLog.e(TAG, "readJson(): ", t);
			res.put("request", false);
		}
		ActionFactory.handleAction(res, 1, mService);
	}

	/**
	 * Clears any default proxy from this connection's client, so its requests go direct.
	 */
	@Override
	public void setProxy() {
		mProxy = null;
		mHttpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	/**
	 * Clears the proxy only when the system reports a default proxy host; otherwise the client is
	 * left as it is.
	 */
	@Override
	public void removeProxy() {
		if (Proxy.getDefaultHost() != null) {
			mProxy = null;
			mHttpclient.getParams().removeParameter(
					ConnRoutePNames.DEFAULT_PROXY);
		}
	}
	
	public void testYouku() {
		  String client_id="YOUR_CLIENT_ID";
		  String video_id="XNzg4NDA2NTMy";
		  String url="https://openapi.youku.com/v2/comments/by_video.json?client_id="+client_id+"&video_id="+video_id+"&page=1&count=20";  
		  HttpGet httpGet=new HttpGet(url);
		  // Uses a fresh client of its own rather than mHttpclient, so the proxy methods above do
		  // not affect this request.
		  HttpClient httpClient=new DefaultHttpClient();
		  InputStream inputStream=null;
		 try{
			 mHttpResponse=httpClient.execute(httpGet);
			 mHttpEntity=mHttpResponse.getEntity();
			 inputStream=mHttpEntity.getContent();
			 BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
			 StringBuilder stringBuilder=new StringBuilder();
			 String line=null;
			 // Lines are joined without separators, and the reader decodes with the platform
			 // default charset.
			 while((line=bufferedReader.readLine())!=null){
				 stringBuilder.append(line);
			 }
			 MyLog.e(TAG,stringBuilder.toString());    
		 }catch(Throwable e){
			 e.printStackTrace();
		 }finally{
			 if(inputStream!=null){
				 try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		 } 	
	}
	
	// Splits a bracketed, comma-separated list, stripping the first and last
	// character of each item.
	public String[] StrList(String ValStr){
		// Worked example: ["a","bc"] becomes "a","bc" here, which holds one comma, so ValLen is 2
		// and the loop yields a and bc.
		ValStr = ValStr.substring(1, ValStr.length()-1);
		String TempStr = ValStr;
		int ValLen,i = 0;
		String[] ReturnStr;
		// TempStr is the stripped string, so the count is commas plus one; "[]" therefore gives
		// one slot, which stays null.
		ValLen = ValStr.length() + 1 - TempStr.replace(",", "").length();
		ReturnStr = new String[ValLen];
		ValStr =ValStr + ",";
		// The loop stops at the first comma found at index 0, i.e. an empty item, leaving later
		// slots null; an item of a single character makes substring throw.
		while(ValStr.indexOf(',') > 0){
			ReturnStr[i] = ValStr.substring(1,ValStr.indexOf(',') - 1);
			ValStr = ValStr.substring(ValStr.indexOf(',') + 1,ValStr.length());
			i=i+1;
		}
		return ReturnStr;
		
	}
}
