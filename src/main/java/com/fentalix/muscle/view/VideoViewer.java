/*
 * Plays a looping exercise video and shows its text for one entry of an exercise list, and lets
 * the user step through that list. onCreate reads a table name and a start index from the Intent,
 * fills myExerciseList through getTableList, then calls playVideo and showDetails for that index.
 * nextVideo and lastVideo move currentListIndex with wrap-around and repeat the same pair of
 * calls. They are reached from the two on-screen buttons through onClick and from D-pad left and
 * right, while D-pad up and down scroll the text.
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

public class VideoViewer extends AbstractView implements View.OnClickListener {
	private static final String TAG = "MusicActivity";
	private VideoViewer mContext;
	
	private TextView tv_title;
	private TextView tv_muscle_name;
	private TextView tv_tips;
	private TextView tv_ready;
	private TextView tv_procedure;
	private RelativeLayout rl_tips;
	private RelativeLayout bt_last;
	private RelativeLayout bt_next;
	/**
	 * Created in onCreate and released in onDestroy; playback itself goes through mVideoView.
	 */
	private MediaPlayer myMediaPlayer;
	private VideoView mVideoView;
	private String tableName;
	private String part;
	
	/**
	 * Filled by getTableList; currentListIndex selects the entry shown and must stay within its
	 * bounds whenever the list is non-empty.
	 */
	private List<MuscleTableColumns> myExerciseList = new ArrayList<MuscleTableColumns>();
	private int currentListIndex = 0;
	private ScrollView scroll_content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.videoviewer);

		myMediaPlayer = new MediaPlayer();

		tv_title = (TextView) findViewById(R.id.tv_name);
		tv_muscle_name = (TextView) findViewById(R.id.tv_muscle_name);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_ready = (TextView) findViewById(R.id.tv_ready);
		tv_procedure = (TextView) findViewById(R.id.tv_procedure);
		bt_next = (RelativeLayout) findViewById(R.id.rl_next);
		bt_last = (RelativeLayout) findViewById(R.id.rl_last);
		rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
		mVideoView = (VideoView) findViewById(R.id.videoWindow);
		scroll_content = (ScrollView) findViewById(R.id.scroll_content);
		bt_next.setOnClickListener(this);
		bt_last.setOnClickListener(this);

		if (getIntent() != null) {
			// The start index defaults to 0 when the caller sends none.
			currentListIndex = getIntent().getIntExtra("muscle_lid", 0);
			tableName = getIntent().getStringExtra("muscle_talename");
			// The list must be loaded before playVideo and showDetails, because both index into
			// it.
			getTableList(tableName);
			playVideo(currentListIndex);
			showDetails(currentListIndex);
		}
	}

	/**
	 * Video source read by prepareVideoAsynchronous.
	 */
	private String remoteVideoURI = "http://203.0.113.10:8080/media/video/%E7%83%AD%E8%BA%AB/T%E6%9A%96%E8%BA%AB%E8%BF%90%E5%8A%A83-%E5%90%8E%E6%8B%89%E6%89%8B.mp4";

	/**
	 * Stops any current playback, points the view at remoteVideoURI and, once prepared, starts it
	 * with looping turned on.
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
			public void onPrepared(MediaPlayer asyncMediaPlayer) {
				asyncMediaPlayer.start();
				asyncMediaPlayer.setLooping(true);
			}
		});
	}

	/**
	 * Does nothing on an empty list. Otherwise the clip is a raw resource of this package named by
	 * the entry's code with every space removed.
	 */
	void playVideo(final int currentIndex) {
		if (myExerciseList.size() != 0) {
			
			String code =myExerciseList.get(currentIndex).code; 
			mVideoView.setVideoURI(
					Uri.parse("android.resource://" + getPackageName() + "/raw/" 
							+ code.replace(" ", "")));
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {		
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Runs after each setVideoURI, including the restart in the completion
					// listener below, so the countdown sound plays at the start of every repeat.
					mVideoView.start();
					// Each run makes a new player for the countdown sound, and that player's
					// completion listener releases it once the sound ends.
					final MediaPlayer myMP = MediaPlayer.create(mContext, R.raw.countdown_over); 
					myMP.start();
					myMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
				}
			});
			// Restart the same clip when it finishes
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {		
				@Override
				public void onCompletion(MediaPlayer mp) {
					// currentIndex is fixed when this listener is set, so it replays that entry.
					// The next playVideo call replaces both listeners.
					mVideoView.setVideoURI(Uri.parse("android.resource://"
							+ getPackageName() + "/raw/" 
							+ myExerciseList.get(currentIndex).code.replace(" ", "")));
					mVideoView.start();
				}
			});
		}
		
	}

	/**
	 * Advances with wrap-around, e.g. with 5 entries index 4 goes to 0, then reloads video and
	 * text for the new index.
	 */
	void nextVideo() {
		if (++currentListIndex >= myExerciseList.size()) {
			currentListIndex = 0;
		}
		playVideo(currentListIndex);
		showDetails(currentListIndex);
	}

	/**
	 * Steps back with wrap-around, e.g. with 5 entries index 0 goes to 4. On an empty list the
	 * index becomes -1, and playVideo and showDetails both return without touching the list.
	 */
	void lastVideo() {
		if (--currentListIndex < 0) {
			currentListIndex = myExerciseList.size() - 1;
		}
		playVideo(currentListIndex);
		showDetails(currentListIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled keys return true; up and down jump the scroll view fully to its top or bottom
		// rather than by one line.
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				MyLog.e("MyKeyDown","onkeydown=up");
				scroll_content.fullScroll(ScrollView.FOCUS_UP);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				MyLog.e("MyKeyDown","onkeydown=left");
				lastVideo();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				MyLog.e("MyKeyDown","onkeydown=right");
				nextVideo();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				MyLog.e("MyKeyDown","onkeydown=down");
				scroll_content.fullScroll(ScrollView.FOCUS_DOWN);
				break;
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		System.gc();
	}

	/**
	 * 获取动作列表
	 * @param tableName
	 */
	public void getTableList(String tableName) {
		// Rows are appended in cursor order, so entry i added here is row i of the result; an
		// empty cursor adds nothing and is still closed.
		Cursor cur = MobiService.mTabCollection.getMuscle(tableName);
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				MuscleTableColumns mtc = new MuscleTableColumns();
				// Each column is looked up by name and passed through StringUtil.parseNull before
				// being stored.
				mtc.part = StringUtil.parseNull(cur.getString(cur.getColumnIndex("part")));
				mtc.equipment = StringUtil.parseNull(cur.getString(cur.getColumnIndex("equipment")));
				mtc.muscles = StringUtil.parseNull(cur.getString(cur.getColumnIndex("muscles")));
				mtc.name = StringUtil.parseNull(cur.getString(cur.getColumnIndex("name")));
				mtc.code = StringUtil.parseNull(cur.getString(cur.getColumnIndex("code")));
				mtc.pcode = StringUtil.parseNull(cur.getString(cur.getColumnIndex("pcode")));
				mtc.ready = StringUtil.parseNull(cur.getString(cur.getColumnIndex("ready")));
				mtc.procedure = StringUtil.parseNull(cur.getString(cur.getColumnIndex("procedure")));
				mtc.tips = StringUtil.parseNull(cur.getString(cur.getColumnIndex("tips")));
				mtc.num = StringUtil.parseNull(cur.getString(cur.getColumnIndex("num")));
				myExerciseList.add(mtc);
				cur.moveToNext();
			}
		}
		cur.close();
	}

	public void showDetails(int index) {
		// Nothing to show for an empty list; otherwise index must lie within myExerciseList.
		if (myExerciseList.size() == 0) {
			return;
		}
		MuscleTableColumns mtc = myExerciseList.get(index);
		String mName = mtc.muscles;
		String mReady = mtc.ready;
		String mProcedure = mtc.procedure;
		String mTips = mtc.tips;
		String mTitle = mtc.name;
		part = mtc.part;
		tv_title.setText(mTitle);
		// Blank tips hide the whole tips block; the other sections are shown for every entry.
		if(StringUtil.isBlank(mTips)){
			rl_tips.setVisibility(View.GONE);
		}else {
			rl_tips.setVisibility(View.VISIBLE);
			SpannableString sp2 = new SpannableString(new StringBuilder(getString(R.string.tips)).append("\t").append(mTips).toString());   
			tv_tips.setText(sp2);
		}
		// Each section is its label string, a tab, then the value; the muscle name line below
		// joins label and value with no tab.
		SpannableString sp = new SpannableString(new StringBuilder(getString(R.string.ready)).append("\t").append(mReady).toString());   
		tv_ready.setText(sp);
		SpannableString sp1 = new SpannableString(new StringBuilder(getString(R.string.procedure)).append("\t").append(mProcedure).toString());   
		tv_procedure.setText(sp1);
		tv_muscle_name.setText(new StringBuilder(getString(R.string.muscle_name)).append(mName).toString());   
		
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
		// Frees the MediaPlayer made in onCreate.
		myMediaPlayer.release();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Both buttons reuse the stepping methods bound to D-pad left and right.
		switch (v.getId()) {
		case R.id.rl_last:
			lastVideo();
			break;
		case R.id.rl_next:
			nextVideo();
			break;
		default:
			break;
		}
	}
}
