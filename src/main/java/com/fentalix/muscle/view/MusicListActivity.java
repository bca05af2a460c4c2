/*
 * Lists three fixed song names and highlights in red the one whose index is saved under
 * "selected_position" in private preferences. Tapping a row saves its index, redraws the list,
 * calls the stop-music and then start-music broadcast helpers in that order, and finishes. onStart
 * reads the saved index back to select that row.
 */
package com.fentalix.muscle.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.musclewatch.R;

/**
 * 音乐列表Activity
 */

public class MusicListActivity extends AbstractView {
	
	protected static final String TAG = "MusicListActivity";
	private ListView mList;
	// 存储基本数据
	public static final String PREF_NAME = "PrefName";
	private SharedPreferences mPrefs;
	private MusicListAdapter mAdapter;
	/**
	 * The list count is this array's length, so the saved positions range from 0 to 2.
	 */
	private String[] music_name = {"小苹果","Moon Girl","Live While Young"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		View view = View.inflate(this, R.layout.music_list_view, null);
		mList = (ListView) view.findViewById(R.id.second_lv);
		mAdapter = new MusicListAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				SharedPreferences.Editor edit = mPrefs.edit();
				// 保存上次点击的位置
				edit.putInt("selected_position", position);
				// commit writes synchronously, so the getView calls triggered next already read
				// the new index.
				edit.commit();
				
				// 内部位置更新了
				mAdapter.notifyDataSetChanged();
				
				// 发送停止音乐广播
				sendStopMusicBroadcast();
				
				// 发送开始音乐广播
				sendStartMusicBroadcast();
				
				finish();
			}

		});
		
		setContentView(view);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Defaults to 0, which highlights the first song when nothing has been saved.
		int selection_position = mPrefs.getInt("selected_position", 0);
		MyLog.d(TAG, "获取你上次点击的位置selection_position " + selection_position);
		mList.setSelection(selection_position);
		mAdapter.notifyDataSetChanged();
	}
	
	private class MusicListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return music_name.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Re-reads the saved index for every row and inflates a new view each time without
			// reusing convertView.
			int selection_position = mPrefs.getInt("selected_position", 0);

			View view = View.inflate(MusicListActivity.this, R.layout.item_music_list, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			if (position == selection_position) {
				tv_name.setTextColor(Color.RED);
			} else {
				tv_name.setTextColor(Color.rgb(0x5b, 0x5b, 0x5b));
			}
			tv_name.setText(music_name[position]);
			return view;
		}

	}
	
}
