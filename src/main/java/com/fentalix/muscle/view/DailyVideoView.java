/*
 * Plays one daily clip in a full-screen activity driven by a single main-thread Handler. onCreate
 * reads the stored clip index, binds the views, resolves the cache path, sizes the layout and
 * calls startVideo, which picks the cached file or the stream and installs the MediaPlayer
 * listeners. A check 30 seconds later closes the screen if nothing has started. Once onPrepared
 * sees playback, hasPlayedVideo unlocks the D-pad in onKeyDown, and two self-reposting runnables
 * send messages 1 and 3 every 500 ms to refresh the progress bar and time text. The progress strip
 * is hidden by a bottom padding of -80, and delayed messages 2, 4, 5 and 6 time its hiding, the
 * icon hiding and the resume after a seek.
 */
package com.fentalix.muscle.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.utils.BitmapUtil;
import com.fentalix.musclewatch.R;

import java.io.File;

/**
 * Activity that plays one entry of the dailyVideoUrl array, chosen by the stored position. It
 * plays the cached copy under the external cache dir when that file exists. Otherwise it streams
 * the URL and starts downloading it, to take that path once complete. The D-pad controls pause,
 * seeking and volume.
 */
public class DailyVideoView extends AbstractView{
	private String[] dailyVideoUrls;
	private VideoView mPlayer;
	private LinearLayout ll_root, ll_video;
	private ProgressBar videoview_pb, videoview_progress;
    private TextView tv_des, tv_duration, tv_position;
	private Button bt_replay;
	private ImageView iv_pause, iv_start;
	/**
	 * Index into dailyVideoUrls, read from the "daily_video_position" preference; onCreate resets
	 * any stored value of 26 or more to 0 before it is used.
	 */
	private int daily_video_position;
	private SharedPreferences mPrefs;
	private String url;
	private String videoFileName;
	/**
	 * Final cache location; startVideo and replay treat its existence as "fully downloaded",
	 * because the download writes to a ".tmp" sibling and is renamed here only on success.
	 */
	private File file;
	private String target;
    private LinearLayout progress_root;
    private Runnable progressRunnable,positionRunnable;
    /**
     * Looked up lazily on the first key press and then reused for the volume keys.
     */
    private AudioManager audio;
	/**
	 * Set only once onPrepared sees the player running; it unlocks the D-pad shortcuts and stops
	 * the 30-second check from closing the screen.
	 */
	protected boolean hasPlayedVideo = false;
	/**
	 * True between onCompletion and the next successful prepare; while set, onKeyDown passes every
	 * key to the superclass.
	 */
	private boolean isComplete = false;
	private static final String TAG = "DailyVideoView";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_videoview);
		mPrefs = getSharedPreferences("PrefName", Activity.MODE_PRIVATE);
		daily_video_position = mPrefs.getInt("daily_video_position", 0);
		if (daily_video_position >= 26) {
			daily_video_position = 0;
		}
		// Views must be bound before smartScale and startVideo, which both use them.
		autoLoad_main_view();
		dailyVideoUrls = getResources().getStringArray(R.array.dailyVideoUrl);
		url = dailyVideoUrls[daily_video_position];

		// cache file name is the video URL without its host prefix
        videoFileName = url.replace("http://video-cdn.example/", "");
        target = getExternalCacheDir() + "/dailyVideoCache/" + videoFileName;
        file = new File(target);

		// The layout is sized before playback starts, so the first frame appears at the final
		// width.
		smartScale();
		startVideo();
		// Message 0 fires once after 30 seconds and leaves only if the clip is still unplayed and
		// at most 19 percent buffered.
		handler.sendEmptyMessageDelayed(0, 30000);
	}
	

	/**
	 * Sizes the player, progress strip, description, frame and root panel to the same width and
	 * pushes the root panel down. The density terms cancel, so the width is the screen width times
	 * the ratio: a 1920-pixel-wide display gives about 1300 pixels. The top margin is 0.4444 of
	 * the screen height, about 480 pixels on a 1080-pixel-high display.
	 */
	private void smartScale() {
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);    
		 int width = metrics.widthPixels;  // 屏幕宽度（像素）    
		 int height = metrics.heightPixels;  // 屏幕高度（像素）    
		 float density = metrics.density;  // 屏幕密度（0.75 / 1.0 / 1.5）    
		 float ratio = 0.67708333f;
		 
		 
		 ViewGroup.LayoutParams video_params = mPlayer.getLayoutParams();
		 int my_width = (int) ((width/density) * ratio * density);
		 video_params.width = my_width;
		 MyLog.d(TAG, "width = "+video_params.width);
		 mPlayer.setLayoutParams(video_params);
		 
		 LayoutParams progress_root_params = progress_root.getLayoutParams();
		 progress_root_params.width = my_width;
		 progress_root.setLayoutParams(progress_root_params);
		 
		 RelativeLayout.LayoutParams ll_root_params = (RelativeLayout.LayoutParams) ll_root.getLayoutParams();
		 ll_root_params.width = my_width;
		 ll_root.setLayoutParams(ll_root_params);
		 
		 int top = (int) ((height) * 0.44444444f);
		 MyLog.d(TAG, "top = "+top);
		 // The margin is set after setLayoutParams but on the same params object, so it takes
		 // effect at the next layout pass.
		 ll_root_params.setMargins(0, top, 0, 0);
		 
		 LayoutParams tv_des_params = tv_des.getLayoutParams();
		 tv_des_params.width = my_width;
		 tv_des.setLayoutParams(tv_des_params);
		 
		 LayoutParams ll_video_params = ll_video.getLayoutParams();
		 ll_video_params.width = my_width;
		 ll_video.setLayoutParams(ll_video_params);
		 
	}
	/**
	 * Chooses the source and registers the listeners that drive the rest of the screen; replay
	 * only swaps the source and relies on the listeners registered here staying in place.
	 */
	public void startVideo(){
		 if (!file.exists()) {
	            MyLog.d(TAG, "缓存文件不存在 读取网络视频");
	            try {
	            	mPlayer.setVideoURI(Uri.parse(dailyVideoUrls[daily_video_position])); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Streaming and downloading run together, so the next launch can find the finished
				// cache file.
				cacheDailyVideo();
	        } else {
	        	MyLog.d(TAG, "缓存文件存在 ，读取本地视频");
				
				try {
					mPlayer.setVideoPath(file.getAbsolutePath()); //本地视频路径
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
			 
			 mPlayer.setOnPreparedListener(new OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mPlayer.start();
						videoview_progress.setMax(mPlayer.getDuration());
						videoview_progress.setVisibility(View.VISIBLE);						
						progress_root.setVisibility(View.VISIBLE);
						// Starts with the strip hidden; onKeyDown reads a bottom padding of
						// exactly -80 as "hidden", and hideProgress and showProgress animate
						// between -80 and 0.
						progress_root.setPadding(0, 0, 0, -80);
						// Shows whole seconds after "00:", so a 45000 ms clip reads "00:45".
						tv_duration.setText("00:"+mPlayer.getDuration()/1000);
						ll_root.setVisibility(View.GONE);
						tv_des.setVisibility(View.VISIBLE);
						// Checked after start() so the unlock flags, the "videoPlayed" preference
						// and the update loops only change when playback has really begun.
						if (mPlayer.isPlaying()) {
							hasPlayedVideo = true;
							isComplete = false;
							videoview_pb.setVisibility(View.GONE);
							Editor edit = mPrefs.edit();
							edit.putBoolean("videoPlayed", true);
							edit.commit();
							mPlayer.setBackgroundResource(R.color.video_view_bg);
							ll_video.setBackgroundResource(R.color.video_root_bg);
							 updateProgress(false);
							 updatePosition(false);
						}
					}
				});
				
				
				/**
				 * 监听播放完毕
				 */
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						ll_root.setVisibility(View.VISIBLE);
						// Focus moves to the replay button because the D-pad shortcuts are
						// disabled once isComplete is set.
						bt_replay.setFocusableInTouchMode(true);
				        bt_replay.requestFocus();
						progress_root.setVisibility(View.GONE);
						isComplete = true;
						if(iv_pause.getVisibility() == View.VISIBLE)
							iv_pause.setVisibility(View.INVISIBLE);
						if(iv_start.getVisibility() == View.VISIBLE)
							iv_start.setVisibility(View.INVISIBLE);
					}
				});
				
				mPlayer.setOnInfoListener(new OnInfoListener() {
					
					@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
							// The spinner follows the player's buffering start and end events; the
							// result true marks the event as handled.
							if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
								// 视频开始缓冲
								videoview_pb.setVisibility(View.VISIBLE);
							} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
								// 视频缓冲结束
								videoview_pb.setVisibility(View.GONE);
							}
						return true;
					}
				});
				
				mPlayer.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Only the unknown-error-with-IO-detail case is acted on: the cache file
						// is deleted, a new download starts only if the delete succeeded, and the
						// screen closes with a toast.
						if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_IO) {
							if(file.delete()){
								cacheDailyVideo();
							}
							BitmapUtil.showToast(mContext, "视频文件缓存错误，请稍后重试");
							DailyVideoView.this.finish();
						}
						// Returning true marks every error as handled, so MediaPlayer does not go
						// on to call the completion listener.
						return true;
					}
				});
	}

    /**
     * 更新播放位置
     */
	public void updateProgress(boolean isPauseUpdate){
		// The runnable is built once and reused. It sends message 1 and reposts itself every 500
		// ms. Passing true posts and then removes every pending post of that runnable, including
		// its own reposts, which stops the loop.
		if (progressRunnable == null) {
			progressRunnable = new Runnable() {			
		         public void run() {		        	 
		 			handler.sendEmptyMessage(1);
		 			handler.postDelayed(this, 500);  
		         }  
		     };
		}
	     handler.postDelayed(progressRunnable, 500);  
	     if (isPauseUpdate) {
	         //当isPauseUpdate为true的时候应该停止动态更新  
	    	 handler.removeCallbacks(progressRunnable);  
		}
	}


	public void hideProgressInTime() {
		// Dropping any pending message 2 first means the strip hides 3 seconds after the most
		// recent call, not the first.
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 3000);
		
	}
	public void hideProgress() {
		MyLog.i(TAG, "hideProgress");
		progress_root.measure(0, 0);			
		// Animates the bottom padding from 0 to -80 over 300 ms, sliding the strip out of view and
		// leaving the padding at the -80 value that onKeyDown reads as hidden.
		ValueAnimator animator = ValueAnimator.ofInt(0, 80);
		animator.setDuration(300);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = (Integer) animation.getAnimatedValue();
				progress_root.setPadding(0, 0, 0, -animatedValue);
			}
		});
		animator.start();
	}


	public void showProgress() {
		MyLog.i(TAG, "showProgress");
		// Reverse of hideProgress: the padding goes from -80 back to 0 over 300 ms.
		ValueAnimator animator = ValueAnimator.ofInt(80,0);
		animator.setDuration(300);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = (Integer) animation.getAnimatedValue();
				
				progress_root.setPadding(0, 0, 0, -animatedValue);
			}
		});
		animator.start();
		
	}
	
	public void updatePosition(boolean isPauseUpdate){
		MyLog.d(TAG, "更新底部播放的进度");
		// Same self-reposting scheme as updateProgress, but it sends message 3 to refresh the time
		// text.
		if (positionRunnable == null) {
			positionRunnable = new Runnable() {			
		         public void run() {		        	 
					handler.sendEmptyMessage(3);
		 			handler.postDelayed(this, 500);  
		         }  
		     };
		}		
	     handler.postDelayed(positionRunnable, 500);  
	     if (isPauseUpdate) {
	         //当isPauseUpdate为true的时候应该停止动态更新  
	    	 handler.removeCallbacks(positionRunnable);  
		}
	}

	/**
	 * 重放视频
	 */
	public void replay(View v) {
		// Uses the same cache-or-stream choice as startVideo; the onPrepared listener from
		// startVideo starts playback again and clears isComplete.
		if (!file.exists()) {
			MyLog.d(TAG, "缓存文件不存在 读取网络视频");
			try {
				mPlayer.setVideoURI(Uri.parse(dailyVideoUrls[daily_video_position]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			cacheDailyVideo();
		} else {
			MyLog.d(TAG, "缓存文件存在 ，读取本地视频");
			
			try {
				mPlayer.setVideoPath(file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ll_root.setVisibility(View.GONE);
	}

	public void enterMobi(View v) {
		onBackPressed();
	}
	public void autoLoad_main_view(){
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		tv_des = (TextView) findViewById(R.id.tv_des);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		bt_replay= (Button) findViewById(R.id.replay);
		videoview_pb= (ProgressBar) findViewById(R.id.videoview_pb);
		videoview_progress = (ProgressBar) findViewById(R.id.videoview_progress);
		mPlayer = (VideoView) findViewById(R.id.daily_videoview);
		progress_root = (LinearLayout) findViewById(R.id.progress_root);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		tv_position= (TextView) findViewById(R.id.tv_position);
		iv_start= (ImageView) findViewById(R.id.iv_start);
		iv_pause= (ImageView) findViewById(R.id.iv_pause);
	}
	
	/**
	* 下载视频缓存到本地
	*/
	public void cacheDailyVideo() {
		//得到sd 卡存储状态
	    String sdState = Environment.getExternalStorageState();  
	    // Nothing is downloaded unless external storage is mounted; playback then keeps streaming.
	    if(sdState.equals(Environment.MEDIA_MOUNTED)){
	    	HttpUtils httpUtils = new HttpUtils();
	    	// Resumes a partial file beside target and gives it target's name, which startVideo
	    	// checks on later launches, only once it is complete.
	    	httpUtils.download(url, target + ".tmp", true, false, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// The temporary file takes the name startVideo checks only after a complete
					// download, so a partial file is never played from the cache.
					responseInfo.result.renameTo(file);
					MyLog.d(TAG, "视频缓存成功");	
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					MyLog.d(TAG, "视频缓存失败");
				}
			});
	    }
	    
	    
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the update loops and every delayed message, so none of them touch views or the
		// player after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		sendStartMusicBroadcast();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		System.gc();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		mPlayer.setBackgroundResource(R.color.video_view_root_bg);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Timeout check from onCreate: leaves only if the clip never started, is not
				// playing and has buffered 19 percent or less.
				if (mPlayer.getBufferPercentage() <=19 && !mPlayer.isPlaying() && !hasPlayedVideo) {
					BitmapUtil.showToast(mContext,"网速不给力,请稍后重试");
					onBackPressed();
				}
				break;
				
			case 1:
				//视频底层进度条更新
				videoview_progress.setProgress(mPlayer.getCurrentPosition());
				break;
				
			case 2:
				//隐藏进度条
				hideProgress();
				break;
				
			case 3:
				//底部进度的更新
				int position = mPlayer.getCurrentPosition()/1000;
				if (position <10) 
					tv_position.setText("00:0"+position);
				else
					tv_position.setText("00:"+position);
				break;

			case 4:	//隐藏开始图标
				iv_start.setVisibility(View.INVISIBLE);
				MyLog.i(TAG, "iv_start  setVisibility INVISIBLE");
				break;
			case 5:
				iv_pause.setVisibility(View.INVISIBLE);
				MyLog.i(TAG, "iv_pause  setVisibility INVISIBLE");
				break;	
			// Sent by seekTo 1 second after the last seek: resumes playback, shows the pause icon
			// for 2 seconds if it is running, and restarts both update loops.
			case 6:
				mPlayer.start();
				if (mPlayer.isPlaying()) {
					videoview_pb.setVisibility(View.GONE);
					iv_pause.setVisibility(View.VISIBLE);
					iv_start.setVisibility(View.INVISIBLE);
					handler.removeMessages(5);  
					handler.sendEmptyMessageDelayed(5, 2000);  
				}					
				updatePosition(false);
				updateProgress(false);					
				break;
			default:
				break;
			}
		}
	};  
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	//视频播放结束后不能使用快捷键：上下左右、enter
        
		if(audio == null)
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
			
		// Shortcuts work only after playback has started and before it completes; otherwise every
		// key goes to the superclass.
		if (!isComplete && hasPlayedVideo) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: //暂停
				
				// While the strip is hidden, the first center, left or right press only reveals it
				// for 3 seconds and shows the pause icon; the key does nothing else.
				if(progress_root.getPaddingBottom() == -80){
					showProgress();
					hideProgressInTime();
					showPauseIcon();
					return true;
				}
				
				// Pausing stops both loops and cancels the pending hide, so the strip stays
				// visible while paused; resuming restarts the loops and schedules the hide.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					updateProgress(true);
					updatePosition(true);
					iv_pause.setVisibility(View.INVISIBLE);
					iv_start.setVisibility(View.VISIBLE);
					handler.removeMessages(2);
				}else {
					mPlayer.start();
					updateProgress(false);
					updatePosition(false);
					showPauseIcon();
					hideProgressInTime();
				}
				
				return true;
				
			case KeyEvent.KEYCODE_DPAD_LEFT: //点击左方向键进度减小
				MyLog.i(TAG, "按下左键");
				if(progress_root.getPaddingBottom() == -80){
					showProgress();
					hideProgressInTime();
					showPauseIcon();
					return true;
				}
				// Steps back 5 seconds and clamps at the start: at 3200 ms the target is -1800,
				// which becomes 0.
				int position = mPlayer.getCurrentPosition()-5000; 
				if(position <= 0)
					position = 0;
				
				seekTo(position);
				
				return true;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT: //点击右方向键进度增大
				MyLog.i(TAG, "按下右键");
				if(progress_root.getPaddingBottom() == -80){
					showProgress();
					hideProgressInTime();
					showPauseIcon();
					return true;
				}
				// Steps forward 5 seconds from the current position.
				int position1 = mPlayer.getCurrentPosition()+5000; 
				
				
				seekTo(position1);
				
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				MyLog.i(TAG, "按下上键");
				// Up and down change the music stream volume one step, with the system volume UI
				// and a feedback sound.
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				MyLog.i(TAG, "按下  下键");
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
            default :
                 break ;
			}
		}
			
		return super.onKeyDown(keyCode, event);

	}


	/**
	 * Moves to the new position and holds there: the bar and text update at once, both loops stop,
	 * and message 6 resumes playback 1 second later. Removing any pending message 6 first means
	 * rapid presses resume only 1 second after the last one.
	 */
	public void seekTo(int position) {
		mPlayer.seekTo(position);
		mPlayer.pause();
		if(iv_start.getVisibility() == View.VISIBLE)
			iv_start.setVisibility(View.INVISIBLE);
		if(iv_pause.getVisibility() == View.VISIBLE)
			iv_pause.setVisibility(View.INVISIBLE);
		// The spinner stays up until message 6 confirms playback is running again.
		videoview_pb.setVisibility(View.VISIBLE);
		videoview_progress.setProgress(position);
		if (position/1000 <10)
			tv_position.setText("00:0"+position/1000);
		else tv_position.setText("00:"+position/1000);
		updatePosition(true);
		updateProgress(true);
		
		handler.removeMessages(6);
		handler.sendEmptyMessageDelayed(6, 1000);
		hideProgressInTime();
	}

	/**
	 * Shows the pause icon and hides it 3 seconds later through message 5; a newer call replaces
	 * the older timer.
	 */
	private void showPauseIcon() {		
		MyLog.i(TAG, "showPauseIcon");
		iv_pause.setVisibility(View.VISIBLE);
		iv_start.setVisibility(View.INVISIBLE);
		handler.removeMessages(5);
		handler.sendEmptyMessageDelayed(5, 3000);
	}
	/**
	 * Mirror of showPauseIcon for the start icon, hidden through message 4.
	 */
	private void showStartIcon() {
		iv_pause.setVisibility(View.INVISIBLE);
		iv_start.setVisibility(View.VISIBLE);
		handler.removeMessages(4);
		handler.sendEmptyMessageDelayed(4, 3000);
	}
	
}
