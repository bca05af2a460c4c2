/*
 * Plays a looping exercise video from the app's raw resources and shows that exercise's name,
 * ready, procedure, tips and muscle text, with next and previous moves by on-screen buttons or
 * D-pad keys. onCreate reads the intent, loads myExerciseList from a cursor through getTableList,
 * then calls playVideo and showDetails with the same index. currentListIndex is the shared
 * position: nextVideo and lastVideo wrap it at the list ends and then repeat the same
 * play-and-show pair, so the video and the text always describe one item. The up and down keys
 * scroll the text panel to its top or bottom.
 */
package com.fentalix.muscle.view;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.MuscleTableColumns;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.musclewatch.R;

import java.util.ArrayList;
import java.util.List;

public class VideoViewerEquip extends AbstractView implements View.OnClickListener {

	private VideoView mVideoView;// 视频控键
	private RelativeLayout bt_last;// 上一首
	private RelativeLayout bt_next;// 下一首
	private RelativeLayout rl_tips;// tips栏的位置，有的动作无tips，就隐藏。
	private TextView tv_title;// 动作名字
	private TextView tv_ready;// 内容ready
	private TextView tv_procedure;// 内容procedure
	private TextView tv_tips;// 内容tips
	private TextView tv_muscle_name;// 底部肌肉名字
	private ScrollView scroll_content;// 滚动遥控的滚动栏

	/**
	 * Rows in cursor order; currentListIndex and the intent's "muscle_lid" or "marks" values are
	 * positions in this list.
	 */
	private List<MuscleTableColumns> myExerciseList = new ArrayList<MuscleTableColumns>();

	private VideoViewerEquip mContext;
	private String tableName;
	private String part;

	private static final String TAG = "MusicActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.videoviewer);
		myMediaPlayer = new MediaPlayer();
		tv_title = (TextView) findViewById(R.id.tv_name);// 动作名字的textview
		tv_muscle_name = (TextView) findViewById(R.id.tv_muscle_name);// 底部肌肉名字

		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_ready = (TextView) findViewById(R.id.tv_ready);// 内容ready
		tv_procedure = (TextView) findViewById(R.id.tv_procedure);// 内容procedure
		bt_next = (RelativeLayout) findViewById(R.id.rl_next);// 下一首
		bt_last = (RelativeLayout) findViewById(R.id.rl_last);// 上一首
		rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);// tips栏的位置，有的动作无tips，就隐藏。
		mVideoView = (VideoView) findViewById(R.id.videoWindow);// videoview
		scroll_content = (ScrollView) findViewById(R.id.scroll_content);// 滚动遥控的滚动栏

		bt_next.setOnClickListener(this);
		bt_last.setOnClickListener(this);

		if (getIntent() != null) {
			// The default of 0 selects the first row when no index is passed.
			currentListIndex = getIntent().getIntExtra("muscle_lid", 0);
			// A quick-train shake passes the picked cursor positions of the level's table.
			if (getIntent().getBooleanExtra("isShake", false)) {
				// The "marks" array is indexed by "currentIndex"; for example marks {4, 9, 2} with
				// currentIndex 1 starts playback at row 9.
				currentListIndex = getIntent().getIntArrayExtra("marks")[getIntent().getIntExtra("currentIndex", 0)];
			}
			// The table name is read even for a plan, where getTableList ignores it and reads the
			// plan cursor instead.
			tableName = getIntent().getStringExtra("muscle_talename");// 重新获取数据

			// The list must be loaded first. playVideo and showDetails read from it and do nothing
			// while it is empty.
			getTableList(tableName);
			playVideo(currentListIndex);// 播放currentListIndex号视频
			showDetails(currentListIndex);
		}

	}

	private MediaPlayer myMediaPlayer;
	private int currentListIndex = 0;
	private String remoteVideoURI = "http://203.0.113.10:8080/media/video/%E7%83%AD%E8%BA%AB/T%E6%9A%96%E8%BA%AB%E8%BF%90%E5%8A%A83-%E5%90%8E%E6%8B%89%E6%89%8B.mp4";

	/**
	 * Stops any current playback, then points the view at remoteVideoURI; the prepared listener
	 * starts it and turns on looping, so the clip repeats without a completion handler.
	 */
	void prepareVideoAsynchronous() {

		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		try {
			mVideoView.setVideoURI(Uri.parse(remoteVideoURI));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start(); // 播放
				// 循环播放
				mp.setLooping(true);

			}

		});

	}

	/**
	 * 播放列表中第currentIndex个视频，播放结束后重新播放。
	 */
	void playVideo(final int currentIndex) {
		if (myExerciseList.size() != 0) {
			String code = myExerciseList.get(currentIndex).code;
			mVideoView
					.setVideoURI(Uri.parse("android.resource://"
							+ getPackageName()
							+ "/raw/"
							+ code.replace(" ", "")));
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// This runs on every preparation, including each replay that the
							// completion listener starts by setting the URI again, so the
							// countdown_over sound plays at the start of each loop.
							mVideoView.start();

							// A new player is made for each sound; its completion listener
							// releases it once the sound ends, so players don't pile up across
							// loops.
							final MediaPlayer myMP = MediaPlayer.create(
									mContext, R.raw.countdown_over);
							myMP.start(); // 播放
							myMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});

						}
					});
			// Replays the same item by setting its URI again. currentIndex is fixed when this
			// listener is made, and each playVideo call replaces the listener.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mVideoView.setVideoURI(Uri.parse("android.resource://"
							+ getPackageName()
							+ "/raw/"
							+ myExerciseList.get(currentIndex).code.replace(" ",
									"")));
					mVideoView.start();
				}
			});
		}
	}

	void nextVideo() {
		// Wraps past the end to 0; with 5 items, index 4 becomes 0. With an empty list the index
		// becomes 0 and the two calls below return without doing anything.
		currentListIndex++;
		if (currentListIndex >= myExerciseList.size())
			currentListIndex = 0;
		playVideo(currentListIndex);
		showDetails(currentListIndex);
	}

	void lastVideo() {
		// Wraps below 0 to the last item; with 5 items, index 0 becomes 4. An empty list gives -1,
		// which playVideo and showDetails never use because they check the size first.
		currentListIndex--;
		if (currentListIndex < 0)
			currentListIndex = myExerciseList.size() - 1;
		playVideo(currentListIndex);
		showDetails(currentListIndex);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Right and left move between items, while up and down scroll the text panel; each of
		// these returns true to consume the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			MyLog.e("MyKeyDown", "onkeydown=right");
			nextVideo();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			MyLog.e("MyKeyDown", "onkeydown=left");
			lastVideo();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			MyLog.e("MyKeyDown", "onkeydown=up");
			scroll_content.fullScroll(View.FOCUS_UP);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			MyLog.e("MyKeyDown", "onkeydown=down");
			scroll_content.fullScroll(View.FOCUS_DOWN);
			break;
		case KeyEvent.KEYCODE_BACK:// 如果是back键
			onBackPressed();
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	/**
	 * After the superclass handles back, the activity is finished and a garbage collection is
	 * requested.
	 */
	public void onBackPressed() {
		super.onBackPressed();

		finish();
		System.gc(); // 内存回收
	}

	/**
	 * 获得数据
	 * 
	 * @param deviceType
	 */
	public void getTableList(String deviceType) {

		// An empty cursor leaves the list unchanged. Rows are copied in cursor order, with each
		// column passed through parseNull.
		// A training plan plays the plan's exercises (plan_saved_temp) instead of a table.
		Cursor cur = getIntent().getBooleanExtra("isPlan", false) ? MobiService.mTabCollection.getChoiseList()
				: MobiService.mTabCollection.getCertainEquipmentMuscle(deviceType);

		if (cur.getCount() == 0) {
			cur.close();
			return;
		}

		// The cursor starts on the first row and advances once per pass for getCount rows, looking
		// up each column by name on every row. Rows are appended, so a second call would add to
		// the items already loaded.
		cur.moveToFirst();
		for (int i = 0; i < cur.getCount(); i++) {
			MuscleTableColumns mtc = new MuscleTableColumns();
			mtc.part = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("part")));
			mtc.equipment = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("equipment")));
			mtc.muscles = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("muscles")));
			mtc.name = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("name")));
			mtc.code = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("code")));
			mtc.pcode = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("pcode")));
			mtc.ready = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("ready")));
			mtc.procedure = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("procedure")));
			mtc.tips = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("tips")));
			mtc.num = StringUtil.parseNull(cur.getString(cur
					.getColumnIndex("num")));
			myExerciseList.add(mtc);
			cur.moveToNext();
		}
		// Closed only after every row has been copied, because the list keeps plain strings rather
		// than cursor references.
		cur.close();
	}

	/*
	 * 显示头文件和详细文件的内容
	 */
	public void showDetails(int lid) {
		if (myExerciseList.size() == 0) {
			return;
		}

		// lid must be within 0..size-1. nextVideo and lastVideo keep it there by wrapping.
		MuscleTableColumns mtc = myExerciseList.get(lid);// 为了，取得muscles,ready,procedure,tips
		String mName = mtc.muscles;
		String mReady = mtc.ready;
		String mProcedure = mtc.procedure;
		String mTips = mtc.tips;
		String mTitle = mtc.name;
		// part is kept in a field so it stays available after the text views are filled.
		this.part = mtc.part;
		tv_title.setText(mTitle);// 标题内容
		// A blank tips value hides the whole tips panel, so a row without tips shows no empty
		// label.
		if (StringUtil.isBlank(mTips)) {
			rl_tips.setVisibility(View.GONE);
		} else {
			rl_tips.setVisibility(View.VISIBLE);
			SpannableString sp2 = new SpannableString(getString(R.string.tips)
					+ "\t" + mTips);
			tv_tips.setText(sp2);
		}

		// Each text is prefixed with its label resource and a tab; for example the ready label
		// followed by "\t" and the row's ready text.
		SpannableString sp = new SpannableString(getString(R.string.ready)
				+ "\t" + mReady);
		tv_ready.setText(sp);
		SpannableString sp1 = new SpannableString(getString(R.string.procedure)
				+ "\t" + mProcedure);
		tv_procedure.setText(sp1);
		tv_muscle_name.setText("肌肉：" + mName);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Releases the MediaPlayer created in onCreate.
		myMediaPlayer.release();

	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Only the two navigation layouts are handled; clicks with any other id do nothing.
		switch (v.getId()) {
		case R.id.rl_next:
			nextVideo();
			break;
		case R.id.rl_last:
			lastVideo();
			break;
		}

	}

}
