/*
 * Drives a D-pad home screen with four tabs, swapping each tab's inflated content into
 * ll_tab_content. onKeyDown is the hub: mCurrentMainTab picks the tab, mFocusColumn says whether
 * arrows move between tabs (0) or inside the content (1), and per-tab indexes hold the highlighted
 * item. After each change the change*Focus methods restyle views, and Enter hands the state to
 * intentToNextPage. That either launches another screen or, on the train tab, refills
 * myExerciseList with three random rows for ShakeAdapter to draw. onCreate seeds a news-notified
 * table through MobiService; onResume may open DailyVideoView once a day and starts music on the
 * first full resume.
 */
package com.fentalix.muscle.view;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.BitmapUtil;
import com.fentalix.muscle.utils.MuscleTableColumns;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.musclewatch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TabMainView extends AbstractView {
	private static final String TAG = "TabMainView";
	/**
	 * The activity itself, set in onCreate; used as the Context for intents, inflation and toasts.
	 */
	private TabMainView mContext = null;
	/**
	 * Time of the last Back press that showed the exit toast; a second Back within 2000 ms of it
	 * ends the process.
	 */
	private long mExitTime = 0;
	private LinearLayout ll_tab_content;
	/**
	 * Stays false until Down moves from quick train into the list, so the selection callback fired
	 * when the adapter is first attached does not highlight a row; reset on each addTrainContent.
	 */
	private boolean hasAddTrain = false;

	private LayoutInflater mInflater;

	/**
	 * ************ mobi ************
	 */
	private View mobi_view;
	/**
	 * Bound by addMobiContent each time tab 0 is built and null before that; changeMobiFocuse
	 * dereferences them.
	 */
	private ImageView iv_mobi_backgroundMusic;
	private ImageView iv_mobi_daily_video;
	private ImageView iv_mobi_about_choise;

	/**
	 * ************ circle ************
	 */
	private ImageView iv_jianzhi;// 减脂塑身
	/**
	 * These circle views are re-bound by addCircleContent on every switch to tab 2, replacing
	 * references to the previous inflation.
	 */
	private ImageView iv_zengji;// 增肌训练
	private ImageView iv_shuaku;
	private ImageView iv_baike;// 健身百科
	private LinearLayout ll_circle0;
	private LinearLayout ll_circle1;
	private LinearLayout circle_tab_content;

	/**
	 * ************ train ************
	 */
	private ListView lv_equipment;
	/**
	 * Learn and train views below are re-bound on each build of their tab, because each build
	 * inflates a fresh layout.
	 */
	private RelativeLayout rl_equip;
	private RelativeLayout rl_part;
	private ImageView tv_icon_s01;
	private ImageView tv_icon_s02;
	private ImageView iv_bg;
	private RelativeLayout rl_content_learn;
	private RelativeLayout shakeView;
	private ImageView quickTrain, planTrain, qiu, halfCircle;
	private TextView line;
	private ImageView xiantiao;
	private ImageView arrowRight;
	private ImageView arrowLeft;
	private ImageView trainBg;
	private ImageView shouzhi;
	private TextView name, tv_tip;
	/**
	 * Cursor positions of the three shaken rows, in the same order as myExerciseList.
	 */
	private int[] marks;
	/**
	 * Row count of the last cursor read by getTableList, used as the exclusive bound for the
	 * random row positions.
	 */
	private int count;
	private ShakeAdapter mShakeAdapter;
	/**
	 * Adapter data for ShakeAdapter; getTableList appends three rows, so every caller clears it
	 * first to keep exactly three.
	 */
	private List<MuscleTableColumns> myExerciseList = new ArrayList<MuscleTableColumns>();
	private boolean clickedQuickTrain;

	/**
	 * Preferences read and written here: todayTime, daily_video_position, videoPlayed,
	 * notified_news and clickedQuickTrainNum.
	 */
	private SharedPreferences mPrefs;

	/** 状态 */
	private boolean isFirstStart = true;
	private boolean isFirstStartDailyVideo = true;// 只管当前会话，如果重新杀了应用或重起会再进入

	/** 当前选中的界面 */
	private int mCurrentMainTab = 0;// 当前选中的mainview的模块
	/**
	 * With 0, Up and Down switch tabs; with 1, arrows move the highlight inside the current tab's
	 * content.
	 */
	private int mFocusColumn = 0;// 当前选中的主菜单列
	/**
	 * Circle items form a two by two grid: 0 and 1 on top, 2 and 3 below, so Left/Right flip 0↔1
	 * and 2↔3 and Up/Down flip 0↔2 and 1↔3; -1 means none.
	 */
	private int mSelecedLevel = -1;// 圈子界面，记录当前选中的项目。key为选中的level
	/**
	 * Mobi items form a vertical list 0, 1, 2 stepped by Up and Down; -1 means nothing
	 * highlighted.
	 */
	private int mMobiSelectedLevel = -1;// Mobi界面，记录当前选中的项目。key为选中的level
	/**
	 * Learn has two items side by side; Left from 0 sets -1 and returns focus to the tab column.
	 */
	private int mClassifyID = -1;// 当前选中的列(0,1)
	/**
	 * Index 0 to 2 of the list row drawn with the pressed look, or -1 for none; ShakeAdapter
	 * compares each position against it.
	 */
	private int lv_selected_position = -1;// 开练列表中当前选中的位置
	/**
	 * Passed as "1", "2" or "3" to getTableList and as the muscle_talename extra, so the list rows
	 * and the opened video share one level.
	 */
	private int mEquipSelectedLevel = 1;// 开练界面器材（徒手1、哑铃2、健身球/器械3）
	/**
	 * Train area item: 0 quick train, 1 plan, 2 the list, 3 the equipment switcher, -1 nothing;
	 * changeTrainFocused restyles from it.
	 */
	private int mTrainSelected = -1;// 最上面4部分，已选中的

	/**
	 * Raw display height in pixels; each of the two circle rows is given half of it.
	 */
	private int mScreenHeight;
	private ImageView iv_learn;
	private ImageView iv_circle;
	private ImageView iv_about;

	/**
	 * Exactly one of iv_default and iv_default_focused is visible at a time; the focused one marks
	 * tab 0 while the tab column has focus.
	 */
	private ImageView iv_default;
	private ImageView iv_default_focused;

	/**
	 * Overlays shown by changeTabSelect for tabs 1 to 3 while focus is in the tab column.
	 */
	private ImageView iv_circle_selected;

	private ImageView iv_learn_selected;

	private ImageView iv_about_selected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		mContext = this;
		// Private preferences file shared by the daily video check, the news seeding and the quick
		// train tip counter.
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		setContentView(R.layout.main_view);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Stored before any tab is built because addCircleContent sizes its rows from this value.
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		// The tab icons must be bound here, before onResume calls changeTabfocus on them.
		autoLoad_main_view();

		// 初始化，插入新闻表。用来记录提醒过的新闻
		insertToNewsNotifyTable();

		// 注册接收器
		registerAllReceivers();
		MyLog.d(TAG, "onCreate");
	}

	/**
	 * 自动加载startview的控件
	 */
	private void autoLoad_main_view() {
		iv_default = (ImageView) findViewById(R.id.iv_default);
		iv_default_focused = (ImageView) findViewById(R.id.iv_default_focused);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		iv_learn = (ImageView) findViewById(R.id.iv_learn);
		iv_about = (ImageView) findViewById(R.id.iv_about);
		iv_circle_selected = (ImageView) findViewById(R.id.iv_circle_selected);
		iv_learn_selected = (ImageView) findViewById(R.id.iv_learn_selected);
		iv_about_selected = (ImageView) findViewById(R.id.iv_about_selected);
		iv_circle_selected.setVisibility(View.GONE);
		iv_learn_selected.setVisibility(View.GONE);
		iv_about_selected.setVisibility(View.GONE);
		ll_tab_content = (LinearLayout) findViewById(R.id.ll_tab_content);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Content is built only on the first resume; later resumes keep the views so the highlight
		// restore below has something to restyle.
		if (isFirstStart) {
			changeTabfocus(mCurrentMainTab);
		}

		// Reapplies the highlights remembered in the fields when the user comes back from a
		// launched screen.
		if (mClassifyID >= 0) {// 分类焦点
			changeLearnFocuse(mClassifyID);
		}
		if (mSelecedLevel >= 0) {// 圈子焦点
			changeCircleFocuse(mSelecedLevel);
		}
		if (mMobiSelectedLevel >= 0) {// 关于MOBI焦点
			changeMobiFocuse(mMobiSelectedLevel);
		}

		// 每日运动视频界面在每天第一次打开应用程序的时候启动
		if (isNetworkAvailable(this) && isFirstStartDailyVideo) {
			// The daily video is tried at most once per instance, since isFirstStartDailyVideo is
			// cleared whenever it is launched.
			MyLog.d(TAG, "当前网络可用");

			// isFirstStartApp writes today's date and advances daily_video_position, so a second
			// call on the same day returns false.
			if (isFirstStartApp()) {
				MyLog.d(TAG, "当天首次打开app "+"弹出播放视频界面");
				Intent intent = new Intent(this, DailyVideoView.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				isFirstStartDailyVideo = false;
				
				// Returning here leaves isFirstStart true, so the resume after the video closes
				// rebuilds tab content and starts the music.
				return;
			} else {
				// videoPlayed is read here but never written in this class; while false, the video
				// is launched again on a later same-day resume.
				if (!mPrefs.getBoolean("videoPlayed", false)) {//如果当前的视频没有播放 那么再查一遍
					MyLog.d(TAG, "当天不是首次启动app  "+"但是视频界面启动失败");
					Intent intent = new Intent(this, DailyVideoView.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					isFirstStartDailyVideo = false;
					return;
				}
			}
		}
		// 启动音乐
		if (isFirstStart) {
			// 开始背景音乐播放
			sendStartMusicBroadcast();
			// Cleared only after the music broadcast, so music is started once per instance.
			isFirstStart = false;
			MyLog.d(TAG, "onResume");
		}
	}

	/**
	 * 利用系统的Api连接管理器来检测网络的状况，如果是打开状态返回true，是关闭状态返回false
	 */
	public boolean isNetworkAvailable(Context context) {

		// Logs every network entry and returns true at the first one in the CONNECTED state; no
		// service or no entries yields false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			// 获取所有网络连接的信息
			NetworkInfo info[] = connectivity.getAllNetworkInfo();

			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					MyLog.d(TAG, i + "===状态===" + info[i].getState());
					MyLog.d(TAG, i + "===类型===" + info[i].getTypeName());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * @return 是否是当天首次打开app
	 */
	private boolean isFirstStartApp() {
		// Compares today's local date, formatted as year-month-day, with the stored todayTime
		// string.
		boolean isFirstStartApp = false;

		// The empty default never matches a formatted date, so the very first run counts as the
		// first start of the day.
		String todayTime = mPrefs.getString("todayTime", "");

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date(System
				.currentTimeMillis()));

		// 如果今天是首次打开应用程序 那么todayTime应该不等于date
		if (date.equals(todayTime)) {
			isFirstStartApp = false;
			MyLog.d(TAG, "不是第一次打开应用程序 ");
		} else {
			MyLog.d(TAG, "当天首次打开应用程序");
			isFirstStartApp = true;

			SharedPreferences.Editor edit = mPrefs.edit();
			// Starts from -1 so the first day stores 0; each new day adds one, giving 0, 1, 2 and
			// so on.
			int daily_video_position = mPrefs.getInt("daily_video_position", -1);
			// 将date保存
			edit.putString("todayTime", date);
			daily_video_position++;// 自增1
			edit.putInt("daily_video_position", daily_video_position);

			// commit writes synchronously, so the date is stored before onResume launches the
			// video screen.
			edit.commit();
		}

		return isFirstStartApp;
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.d(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MyLog.d(TAG, "onRestart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		sendStopMusicBroadcast();//发出停止音乐的广播.
		unregisterAllReceivers();
		MyLog.d(TAG, "onDestroy");
	}

	/**
	 * 向已知新闻表中插入条目。 一些新闻是已知的
	 */
	private void insertToNewsNotifyTable() {
		// Number of news ids already inserted; it is advanced only after an insert call, so
		// skipped ids are retried on a later onCreate.
		int count = mPrefs.getInt("notified_news", 0);

		ContentValues cvs = new ContentValues();
		// Below ten, all remaining ids up to 9 go in one pass; for example a stored 7 inserts ids
		// 7, 8 and 9 and leaves 10 stored.
		if (count < 10) {

			for (int i = count; i < 10; i++) {// 插入第0~9条；mPrefs记录到了新闻号10
				cvs.put("table_name", "article_content");
				cvs.put("id", i);
				cvs.put("unixtime", System.currentTimeMillis());

				// startService is asynchronous; if the shared collection is still null right after
				// it, this id is not inserted and the counter is not advanced.
				if (MobiService.mTabCollection == null) {
					startService(new Intent(mContext, MobiService.class));
				}
				if (MobiService.mTabCollection != null
						&& MobiService.mTabCollection.mNewsNotifyedTable != null) {
					long re = MobiService.mTabCollection.mNewsNotifyedTable.insert(cvs);
					mPrefs.edit().putInt("notified_news", i + 1)
							.commit();
					MyLog.e(TAG, "insert news result=" + re);
				}
			}
		}
		// Uses the local count read at the start, so a call that just finished ids 0 to 9 does not
		// also insert id 10; later calls add one id each, e.g. 10 inserts id 10 and stores 11,
		// until 76.
		if (count < 76 && count >= 10) {// 每次插入一条（第10~75条）;mPrefs最多记录到76
			cvs.put("table_name", "article_content");
			cvs.put("id", count);
			cvs.put("unixtime", System.currentTimeMillis());

			if (MobiService.mTabCollection == null) {
				startService(new Intent(mContext, MobiService.class));
			}
			if (MobiService.mTabCollection != null
					&& MobiService.mTabCollection.mNewsNotifyedTable != null) {
				long re = MobiService.mTabCollection.mNewsNotifyedTable.insert(cvs);
				mPrefs.edit().putInt("notified_news", count + 1)
						.commit();
				MyLog.e(TAG, "insert news result=" + re);
			}
		}
	}

	@SuppressLint("InflateParams")
	private void addTrainContent() {
		MyLog.d(TAG, "addTrainContent");
		// Each tab build drops whatever content was shown before.
		ll_tab_content.removeAllViews();
		// Makes the selection callback below clear the highlight instead of recording the position
		// picked when the adapter is attached.
		hasAddTrain = false;// 开练界面 文字颜色没有变成黄色
		// Each visit to the train tab starts at the first level with an empty list, so no rows
		// show until quick train is pressed.
		mEquipSelectedLevel = 1;// 每次都初始化成1，默认为徒手开练
		if (myExerciseList != null && myExerciseList.size() != 0) {
			myExerciseList.clear();
		}

		shakeView = (RelativeLayout) mInflater.inflate(R.layout.shake_view,
				null);

		// The views must be bound from the new shakeView before smartScaleTrainView reads and
		// edits their layout params.
		autoLoad_trainView();
		MyLog.d(TAG, "getResources().getColor(R.color.item_tv_part_press) = "
				+ getResources().getColor(R.color.item_tv_part_press));
		name.setTextColor(getResources().getColor(R.color.item_tv_part));
		// 根据分辨率自适应
		smartScaleTrainView();
		// A fresh adapter over the same myExerciseList, so clearing and refilling the list
		// followed by notifyDataSetChanged updates the rows.
		mShakeAdapter = new ShakeAdapter();
		lv_equipment.setAdapter(mShakeAdapter);
		ll_tab_content.addView(shakeView);
		ll_tab_content.setBackgroundResource(R.color.white);
		lv_equipment
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// marks holds the cursor positions of the three rows in list order, and
						// currentIndex says which of them was clicked.
						Intent intent = new Intent(mContext,
								VideoViewerEquip.class);
						intent.putExtra("marks", marks);
						intent.putExtra("currentIndex", position);
						intent.putExtra("isShake", true);
						intent.putExtra("muscle_talename", "" + mEquipSelectedLevel);
						startActivity(intent);
					}
				});

		lv_equipment
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Once the user has moved into the list, the row the ListView selects
						// becomes the highlighted row.
						if (hasAddTrain) {
							MyLog.d(TAG, "position = " + position);
							lv_selected_position = position;
							mShakeAdapter.notifyDataSetChanged();
						} else {// 默认被调用 初始化不让其为选中状态
							MyLog.d(TAG, "默认被调用  初始化不让其为选中状态");
							// The automatic first selection is undone so no row looks pressed
							// until the user moves down into the list.
							lv_selected_position = -1;
							lv_equipment.setSelected(false);
							mShakeAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * 根据分辨率自适应
	 */
	private void smartScaleTrainView() {
		// 根据分辨率自适应
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts the screen width from pixels to density-independent units.
		int widthPixels = (int) (dm.widthPixels / dm.density);

		// The ratio equals width/480; a 1920 px wide screen at density 2.0 gives 960, so ratio
		// 2.0, and 1280 px at 1.5 gives 853, about 1.78.
		float ratio = (float) (2 * (widthPixels / 960.0));
		MyLog.d(TAG, "ratio = " + ratio);

		/** 快速开练 */
		RelativeLayout.LayoutParams quickParaTrain = (RelativeLayout.LayoutParams) quickTrain
				.getLayoutParams();
		// Sizes are base values times ratio, truncated by the int cast; at ratio 2.0 the quick
		// train image becomes 300 by 174 px.
		quickParaTrain.width = (int) (150 * ratio);
		quickParaTrain.height = (int) (87 * ratio);
		quickParaTrain.leftMargin = (int) (41 * ratio);
		quickParaTrain.topMargin = (int) (20 * ratio);
		quickTrain.setLayoutParams(quickParaTrain);

		/** 细的长白色条 */
		LinearLayout.MarginLayoutParams xian = (ViewGroup.MarginLayoutParams) xiantiao
				.getLayoutParams();
		// Negative margins pull views back over their neighbours so the pieces of the drawing
		// overlap.
		xian.height = (int) (157 * 2 * ratio);
		xian.topMargin = (int) (-9 * ratio);
		xian.leftMargin = (int) (-70 * ratio);
		// The params object is edited in place, so requestLayout is what makes the new values take
		// effect.
		xiantiao.requestLayout();

		/** 训练计划 */
		LinearLayout.MarginLayoutParams planParaTrain = (ViewGroup.MarginLayoutParams) planTrain
				.getLayoutParams();
		planParaTrain.width = (int) (50 * 2 * ratio);
		planParaTrain.height = (int) (29 * 2 * ratio);
		planParaTrain.topMargin = (int) (35 * ratio);
		planParaTrain.leftMargin = (int) (75 * ratio);
		planTrain.requestLayout();

		/** 具体的开练列表 */
		LinearLayout.MarginLayoutParams ListViewEquip = (ViewGroup.MarginLayoutParams) lv_equipment
				.getLayoutParams();
		ListViewEquip.width = (int) (216 * 2 * ratio);
		// At ratio 2.0 this is -5 px; the int cast truncates toward zero, so small negative values
		// can round to 0.
		ListViewEquip.topMargin = (int) (-1.25 * 2 * ratio);
		lv_equipment.requestLayout();

		/** 中间的黄色短线 */
		LinearLayout.MarginLayoutParams lineParaTrain = (ViewGroup.MarginLayoutParams) line
				.getLayoutParams();
		lineParaTrain.width = (int) (110 * 2 * ratio);
		lineParaTrain.height = (int) (5 * 2 * ratio);
		lineParaTrain.leftMargin = (int) (-10 * ratio);
		lineParaTrain.topMargin = (int) (-50 * ratio);
		line.requestLayout();

		/** 圆台上边 */
		LinearLayout.MarginLayoutParams halfPara = (ViewGroup.MarginLayoutParams) halfCircle
				.getLayoutParams();
		halfPara.leftMargin = (int) (-32 * ratio);
		halfPara.topMargin = (int) (-1 * ratio);
		halfCircle.requestLayout();

		/** 球 */
		LinearLayout.MarginLayoutParams qiuPara = (ViewGroup.MarginLayoutParams) qiu
				.getLayoutParams();
		qiuPara.leftMargin = (int) (5 * ratio);
		qiuPara.topMargin = (int) (-3.75 * 2 * ratio);
		qiu.requestLayout();

		/** 圆形背景 */
		LinearLayout.MarginLayoutParams imagePara = (ViewGroup.MarginLayoutParams) trainBg
				.getLayoutParams();
		imagePara.width = (int) (200 * 2 * ratio);
		imagePara.height = (int) (200 * 2 * ratio);
		imagePara.rightMargin = (int) (32 * 2 * ratio);
		imagePara.topMargin = (int) (-10 * ratio);
		trainBg.requestLayout();

		LinearLayout.MarginLayoutParams arrowRightPara = (ViewGroup.MarginLayoutParams) arrowRight
				.getLayoutParams();
		// At ratio 1.78, 2.5 × 1.78 = 4.45 truncates to 4 px.
		arrowRightPara.rightMargin = (int) (2.5 * ratio);
		arrowRight.requestLayout();

		LinearLayout.MarginLayoutParams arrowLeftPara = (ViewGroup.MarginLayoutParams) arrowLeft
				.getLayoutParams();
		arrowLeftPara.leftMargin = (int) (2.5 * ratio);
		arrowLeft.requestLayout();

		/** 手指 */
		LinearLayout.MarginLayoutParams shouzhiPara = (ViewGroup.MarginLayoutParams) shouzhi
				.getLayoutParams();
		shouzhiPara.topMargin = (int) (75 * ratio);
		shouzhiPara.leftMargin = (int) (93 * ratio);
		shouzhi.requestLayout();

		/** 提示文字 */
		LinearLayout.MarginLayoutParams tipParams = (ViewGroup.MarginLayoutParams) tv_tip
				.getLayoutParams();
		tipParams.topMargin = (int) (25 * ratio);
		tv_tip.requestLayout();
	}

	/**
	 * 自动加载shakeview的控件
	 */
	private void autoLoad_trainView() {
		// Must run after each inflation of shakeView, since these views belong to the newly
		// inflated layout.
		quickTrain = (ImageView) shakeView.findViewById(R.id.quicktrain);
		planTrain = (ImageView) shakeView.findViewById(R.id.plan_train);
		lv_equipment = (ListView) shakeView.findViewById(R.id.lv_equipment);
		qiu = (ImageView) shakeView.findViewById(R.id.qiu);
		line = (TextView) shakeView.findViewById(R.id.line);
		halfCircle = (ImageView) shakeView.findViewById(R.id.half_circle);
		xiantiao = (ImageView) shakeView.findViewById(R.id.xiantiao);
		arrowRight = (ImageView) shakeView.findViewById(R.id.arrow_right);
		arrowLeft = (ImageView) shakeView.findViewById(R.id.arrow_left);
		trainBg = (ImageView) shakeView.findViewById(R.id.train_bg);
		name = (TextView) shakeView.findViewById(R.id.name);
		shouzhi = (ImageView) shakeView.findViewById(R.id.shouzhi);
		tv_tip = (TextView) shakeView.findViewById(R.id.tv_tip);
	}

	/**
	 * 摇出数据库中的三条动作
	 * 
	 * @param tableName ：表名（1：徒手，2是哑铃，3是健身球）
	 */
	public void getTableList(String tableName) {
		// Fills myExerciseList with three rows picked at random from the table for equipment level
		// "1", "2" or "3". It appends, so callers clear the list first. marks keeps the picked
		// cursor positions in list order, so marks[i] belongs to list row i.
		MyLog.d(TAG, "getTableList()");

		// If the shared collection is still missing after starting the service, the list and marks
		// are left unchanged.
		if (MobiService.mTabCollection == null) {
			startService(new Intent(mContext, MobiService.class));
		}

		if (MobiService.mTabCollection != null) {
			Cursor cur = MobiService.mTabCollection.getCertainEquipmentMuscle(tableName);
			// The row count bounds r.nextInt, so each mark lies in 0 to count-1.
			count = cur.getCount();
			MyLog.d(TAG, "cur.getCount() = " + cur.getCount());
			cur.moveToFirst();
			Random r = new Random();
			// A new array is made on each call, so the click handler always sends the positions of
			// the rows on screen.
			marks = new int[3];
			for (int i = 0; i < 3; i++) {
				marks[i] = r.nextInt(count);
			}
			MuscleTableColumns mtc;
			for (int i = 0; i < 3; i++) {
				// Jumps straight to each random position and copies its columns into a new
				// MuscleTableColumns.
				cur.moveToPosition(marks[i]);
				mtc = new MuscleTableColumns();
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
			}
			// Closed once all three rows are copied; the list keeps only the copied strings.
			cur.close();
		}
	}

	private void addMobiContent() {
		MyLog.d(TAG, "addMobiContent");
		ll_tab_content.removeAllViews();
		// The train tab sets a white background on the same container, so other tabs must reset
		// it.
		ll_tab_content.setBackgroundResource(android.R.color.transparent);
		mobi_view = View.inflate(mContext, R.layout.mobi_view, null);
		iv_mobi_backgroundMusic = (ImageView) mobi_view
				.findViewById(R.id.iv_mobi_backgroundMusic);
		iv_mobi_daily_video = (ImageView) mobi_view
				.findViewById(R.id.iv_mobi_daily_video);
		iv_mobi_about_choise = (ImageView) mobi_view
				.findViewById(R.id.iv_mobi_about_choise);
		ll_tab_content.addView(mobi_view);
	}

	@SuppressLint("InflateParams")
	private void addCircleContent() {
		MyLog.d(TAG, "addCircleContent");
		ll_tab_content.removeAllViews();
		circle_tab_content = (LinearLayout) mInflater.inflate(
				R.layout.circle_content, null);
		ll_circle1 = (LinearLayout) circle_tab_content
				.findViewById(R.id.ll_circle1);
		ll_circle0 = (LinearLayout) circle_tab_content
				.findViewById(R.id.ll_circle0);

		LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) ll_circle0
				.getLayoutParams();
		// Each circle row gets half the screen height; a 1080 px display gives 540 px per row.
		paras.height = mScreenHeight / 2;
		ll_circle0.setLayoutParams(paras);
		LinearLayout.LayoutParams paras1 = (LinearLayout.LayoutParams) ll_circle1
				.getLayoutParams();
		paras1.height = mScreenHeight / 2;
		ll_circle1.setLayoutParams(paras1);

		iv_jianzhi = (ImageView) circle_tab_content
				.findViewById(R.id.iv_jianzhi);
		iv_zengji = (ImageView) circle_tab_content.findViewById(R.id.iv_zengji);
		iv_shuaku = (ImageView) circle_tab_content.findViewById(R.id.iv_shuaku);
		iv_baike = (ImageView) circle_tab_content.findViewById(R.id.iv_baike);
		ll_tab_content.addView(circle_tab_content);
	}

	@SuppressLint("InflateParams")
	private void addLearnContent() {
		MyLog.d(TAG, "addLearnContent");

		ll_tab_content.removeAllViews();
		rl_content_learn = (RelativeLayout) mInflater.inflate(R.layout.main,
				null);
		tv_icon_s01 = (ImageView) rl_content_learn
				.findViewById(R.id.tv_icon_s01);
		tv_icon_s02 = (ImageView) rl_content_learn
				.findViewById(R.id.tv_icon_s02);
		iv_bg = (ImageView) rl_content_learn.findViewById(R.id.iv_bg);
		rl_equip = (RelativeLayout) rl_content_learn.findViewById(R.id.rl_equip);
		rl_part = (RelativeLayout) rl_content_learn.findViewById(R.id.rl_part);
		// Applies the remembered classify index to the new views, so a return to this tab keeps
		// its highlight.
		changeLearnFocuse(mClassifyID);
		ll_tab_content.addView(rl_content_learn);
	}

	/**
	 * 改变master界面显示模式，初始化
	 */
	private void changeTabfocus(int tab) {
		// Selects the tab icon and rebuilds that tab's content; every case inflates fresh views
		// and replaces the old ones.
		switch (tab) {
		case 0:
			iv_default_focused.setVisibility(View.VISIBLE);
			iv_default.setVisibility(View.INVISIBLE);
			iv_default.setSelected(true);
			iv_learn.setSelected(false);
			iv_circle.setSelected(false);
			iv_about.setSelected(false);
			addMobiContent();
			break;
		case 1:
			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			iv_default.setSelected(false);
			iv_learn.setSelected(true);
			iv_circle.setSelected(false);
			iv_about.setSelected(false);
			addLearnContent();
			break;
		case 2:
			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			iv_default.setSelected(false);
			iv_learn.setSelected(false);
			iv_circle.setSelected(true);
			iv_about.setSelected(false);
			addCircleContent();
			break;
		case 3:
			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			iv_default.setSelected(false);
			iv_learn.setSelected(false);
			iv_circle.setSelected(false);
			iv_about.setSelected(true);
			// Focus goes to the train tab icon, which changeTrainFocused later makes unfocusable
			// while the content area is active.
			iv_about.requestFocus();
			addTrainContent();
			break;
		default:
			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			iv_default.setSelected(true);
			iv_learn.setSelected(false);
			iv_circle.setSelected(false);
			iv_about.setSelected(false);
			// Unknown tab values show no content at all.
			ll_tab_content.removeAllViews();
			break;
		}
	}

	/**
	 * 改变master界面焦点,选中
	 */
	private void changeTabSelect(int tab, int focusColumn) {
		// In the tab column the overlay of the current tab is shown; in the content column all
		// overlays are hidden.
		if (focusColumn == 0) {
			switch (tab) {
			case 0:// 第一个block被选中
				iv_default_focused.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.INVISIBLE);
				iv_circle_selected.setVisibility(View.GONE);
				iv_learn_selected.setVisibility(View.GONE);
				iv_about_selected.setVisibility(View.GONE);
				break;
			case 1:// 第2个block被选中
				iv_default_focused.setVisibility(View.INVISIBLE);
				iv_default.setVisibility(View.VISIBLE);
				iv_circle_selected.setVisibility(View.GONE);
				iv_learn_selected.setVisibility(View.VISIBLE);
				iv_about_selected.setVisibility(View.GONE);
				break;
			case 2:// 第3个block被选中
				iv_default_focused.setVisibility(View.INVISIBLE);
				iv_default.setVisibility(View.VISIBLE);
				iv_circle_selected.setVisibility(View.VISIBLE);
				iv_learn_selected.setVisibility(View.GONE);
				iv_about_selected.setVisibility(View.GONE);
				break;
			case 3:// 第4个block被选中
				iv_default_focused.setVisibility(View.INVISIBLE);
				iv_default.setVisibility(View.VISIBLE);
				iv_circle_selected.setVisibility(View.GONE);
				iv_learn_selected.setVisibility(View.GONE);
				iv_about_selected.setVisibility(View.VISIBLE);
				break;
			default:
				iv_default_focused.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.INVISIBLE);
				iv_circle_selected.setVisibility(View.GONE);
				iv_learn_selected.setVisibility(View.GONE);
				iv_about_selected.setVisibility(View.GONE);
				break;
			}
		} else {
			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			iv_circle_selected.setVisibility(View.GONE);
			iv_learn_selected.setVisibility(View.GONE);
			iv_about_selected.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变关于MOBI页面的焦点
	 */
	private void changeMobiFocuse(int level) {
		// Background music shows its highlight by swapping the image, while the other two items
		// use the selected state.
		switch (level) {
		case 0:// daily_video
			iv_mobi_daily_video.setSelected(true);
			iv_mobi_about_choise.setSelected(false);
			iv_default.setSelected(true);
			iv_mobi_backgroundMusic
					.setImageResource(R.drawable.icon_part_bgmusic);

			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			break;
		case 1:// backgroundmusic
			iv_mobi_daily_video.setSelected(false);
			iv_mobi_about_choise.setSelected(false);
			iv_default.setSelected(true);
			iv_mobi_backgroundMusic
					.setImageResource(R.drawable.icon_part_bgmusic_selected);

			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			break;
		case 2:// about_choise
			iv_mobi_daily_video.setSelected(false);
			iv_mobi_about_choise.setSelected(true);
			iv_default.setSelected(true);
			iv_mobi_backgroundMusic
					.setImageResource(R.drawable.icon_part_bgmusic);

			iv_default_focused.setVisibility(View.INVISIBLE);
			iv_default.setVisibility(View.VISIBLE);
			break;

		// With no item chosen, the focused default icon shows again because focus has returned to
		// the tab column.
		default:
			iv_mobi_daily_video.setSelected(false);
			iv_mobi_about_choise.setSelected(false);
			iv_default_focused.setVisibility(View.VISIBLE);
			iv_default.setVisibility(View.INVISIBLE);
			iv_mobi_backgroundMusic
					.setImageResource(R.drawable.icon_part_bgmusic);
			break;
		}
	}

	/**
	 * 开练界面焦点选中
	 */
	private void changeTrainFocused(int trainSelected) {
		// Cases 0, 1 and 3 clear the list highlight and make the list unfocusable so arrow keys
		// reach onKeyDown; only case 2 gives the list focus.
		MyLog.d(TAG, "changeTrainFocused = " + trainSelected);
		switch (trainSelected) {
		case 0:
			iv_about.setFocusable(false);
			lv_selected_position = -1;
			mShakeAdapter.notifyDataSetChanged();
			lv_equipment.setFocusable(false);
			quickTrain.setSelected(true);
			planTrain.setSelected(false);
			qiu.setSelected(false);
			break;
		case 1:
			iv_about.setFocusable(false);
			lv_selected_position = -1;
			mShakeAdapter.notifyDataSetChanged();
			lv_equipment.setFocusable(false);
			quickTrain.setSelected(false);
			planTrain.setSelected(true);
			qiu.setSelected(false);
			break;
		case 2:
			iv_about.setFocusable(false);
			lv_equipment.setFocusable(true);
			lv_equipment.requestFocus();
			quickTrain.setSelected(false);
			planTrain.setSelected(false);
			qiu.setSelected(false);
			break;
		case 3:
			iv_about.setFocusable(false);
			lv_selected_position = -1;
			mShakeAdapter.notifyDataSetChanged();
			lv_equipment.setFocusable(false);
			quickTrain.setSelected(false);
			planTrain.setSelected(false);
			qiu.setSelected(true);
			break;

		// Focus goes back to the train tab icon as the user leaves the train content.
		default:
			lv_selected_position = -1;
			mShakeAdapter.notifyDataSetChanged();
			lv_equipment.setFocusable(false);
			quickTrain.setSelected(false);
			planTrain.setSelected(false);
			qiu.setSelected(false);
			iv_about.requestFocus();
			break;
		}
	}

	/**
	 * 改变分类标题的焦点
	 * 
	 * @param classify
	 */
	private void changeLearnFocuse(int classify) {
		// The default case, used for -1, highlights the part item and background but hides both
		// icons.
		switch (classify) {
		case 0:// equip
			rl_part.setSelected(false);
			rl_equip.setSelected(true);
			tv_icon_s01.setVisibility(View.VISIBLE);
			tv_icon_s02.setVisibility(View.GONE);
			iv_bg.setSelected(false);
			break;
		case 1:// part
			rl_part.setSelected(true);
			rl_equip.setSelected(false);
			iv_bg.setSelected(true);
			tv_icon_s01.setVisibility(View.GONE);
			tv_icon_s02.setVisibility(View.VISIBLE);
			break;

		default:
			rl_part.setSelected(true);
			rl_equip.setSelected(false);
			tv_icon_s01.setVisibility(View.GONE);
			tv_icon_s02.setVisibility(View.GONE);
			iv_bg.setSelected(true);
			break;
		}
	}

	/**
	 * 改变圈子主页面的头部信息
	 * 
	 * @param level
	 */
	private void changeCircleFocuse(int level) {
		// Any value outside 0 to 3 clears all four highlights.
		switch (level) {
		case 0:
			iv_jianzhi.setSelected(true);
			iv_zengji.setSelected(false);
			iv_shuaku.setSelected(false);
			iv_baike.setSelected(false);
			break;
		case 1:
			iv_jianzhi.setSelected(false);
			iv_zengji.setSelected(true);
			iv_shuaku.setSelected(false);
			iv_baike.setSelected(false);
			break;
		case 2:
			iv_jianzhi.setSelected(false);
			iv_zengji.setSelected(false);
			iv_shuaku.setSelected(true);
			iv_baike.setSelected(false);
			break;
		case 3:
			iv_jianzhi.setSelected(false);
			iv_zengji.setSelected(false);
			iv_shuaku.setSelected(false);
			iv_baike.setSelected(true);
			break;
		default:
			iv_jianzhi.setSelected(false);
			iv_zengji.setSelected(false);
			iv_shuaku.setSelected(false);
			iv_baike.setSelected(false);
			break;
		}
	}

	private void intentToNextPage(int tab, int level, int classify,
			int mobiLevel, int trainSelected) {
		// Each tab reads only its own selection argument; a -1 there launches nothing.
		switch (tab) {
		case 0:
			// Music is stopped when the daily video opens, unlike the other two mobi items.
			if (mobiLevel == 0) {// daily_video
				startActivity(new Intent(mContext, DailyVideoView.class));
				sendStopMusicBroadcast();
			} else if (mobiLevel == 1) {// backgroundmusic
				startActivity(new Intent(mContext, MusicListActivity.class));
			} else if (mobiLevel == 2) {// about_choise
				startActivity(new Intent(mContext, AboutView.class));
			}
			break;
		case 1:
			switch (classify) {
			case 0:
				startActivity(new Intent(mContext, EquipCategoryView.class));
				break;
			case 1:
				startActivity(new Intent(mContext, SecondView.class));
				break;
			}
			break;
		case 2:// 多个选项
			// Level 3 opens the article screen; levels 0 to 2 open the level screen with the level
			// as an extra.
			if (level == 3) {// 百科界面
				Intent newIntent = new Intent(mContext, ArticleShowView.class);
				newIntent.putExtra("circle_level", level);
				startActivity(newIntent);
			} else if (level >= 0) {
				Intent newIntent = new Intent(mContext,
						MobiCircleWithLevelView.class);
				newIntent.putExtra("circle_level", level);
				startActivity(newIntent);
			}
			break;
		case 3:// 多个选项
			// The stored counter shows the tip and finger on the first press ever; while they are
			// visible, a press with counter 1 only hides them and returns without shaking.
			if (trainSelected == 0) {// 快速开练
				int clickedQuickTrainNum = mPrefs.getInt(
						"clickedQuickTrainNum", 0);
				if (clickedQuickTrainNum == 0) {
					SharedPreferences.Editor edit = mPrefs.edit();
					edit.putInt("clickedQuickTrainNum",
							clickedQuickTrainNum + 1);
					edit.commit();
					tv_tip.setVisibility(View.VISIBLE);
					shouzhi.setVisibility(View.VISIBLE);
				} else if (clickedQuickTrainNum == 1) {
					if (tv_tip.getVisibility() == View.VISIBLE) {
						tv_tip.setVisibility(View.INVISIBLE);
						shouzhi.setVisibility(View.INVISIBLE);
						return;
					}
				}
				// A non-empty list is cleared before the refill; an empty one means the first
				// shake, which also reveals the equipment switcher drawing.
				if (myExerciseList != null && myExerciseList.size() != 0) {
					myExerciseList.clear();
				} else if (myExerciseList.size() == 0) {
					trainBg.setVisibility(View.INVISIBLE);
					line.setVisibility(View.VISIBLE);
					xiantiao.setVisibility(View.VISIBLE);
					halfCircle.setVisibility(View.VISIBLE);
					qiu.setVisibility(View.VISIBLE);
					arrowRight.setVisibility(View.VISIBLE);
					name.setVisibility(View.VISIBLE);
				}
				MyLog.d(TAG, mEquipSelectedLevel + "");
				getTableList(mEquipSelectedLevel + "");// 快速开练
				// New rows replace the old ones, so no row keeps the pressed look.
				lv_selected_position = -1;
				mShakeAdapter.notifyDataSetChanged();
			} else if (trainSelected == 1) {
				startActivity(new Intent(mContext, StartTraingView.class));
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MyLog.e("MyKeyDown", "onkeydown=back");
			// A Back press more than 2000 ms after the last one shows the toast and restarts the
			// window; a second press inside it ends the process. super is not called, so Back gets
			// no default handling here.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				BitmapUtil.showToast(mContext, R.string.exit);
				mExitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_UP:
			MyLog.e("MyKeyDown", "onkeydown=up");
			// In the tab column Up stops at tab 0 and rebuilds content on each move.
			if (mFocusColumn == 0) {
				if (mCurrentMainTab > 0) {
					mCurrentMainTab--;
					changeTabfocus(mCurrentMainTab);
				}
			} else {
				if (mCurrentMainTab == 0) {
					if (mMobiSelectedLevel == 1) {
						mMobiSelectedLevel = 0;
						changeMobiFocuse(mMobiSelectedLevel);
					} else if (mMobiSelectedLevel == 2) {
						mMobiSelectedLevel = 1;
						changeMobiFocuse(mMobiSelectedLevel);
					}
				} else if (mCurrentMainTab == 2) {
					if (mSelecedLevel == 2) {
						mSelecedLevel = 0;
						changeCircleFocuse(mSelecedLevel);
					} else if (mSelecedLevel == 3) {
						mSelecedLevel = 1;
						changeCircleFocuse(mSelecedLevel);
					}
				} else if (mCurrentMainTab == 3) {// 当前选中的主菜单为开练，那么开练区域设为焦点
					// Up from the first list row leaves the list for quick train.
					if (lv_selected_position == 0) {
						lv_selected_position = -1;
						mShakeAdapter.notifyDataSetChanged();
						mTrainSelected = 0;
						changeTrainFocused(mTrainSelected);// 不设置为选中的状态
					} else {
						// Up from the switcher goes to the last list row; the arrows shown depend
						// on the level, e.g. level 2 shows both, level 1 only the right one.
						if (mTrainSelected == 3) {// 当前焦点为器械，那么改变焦点
							lv_selected_position = 2;
							mShakeAdapter.notifyDataSetChanged();
							mTrainSelected = 2;
							changeTrainFocused(mTrainSelected);// 设置为选中的状态
							switch (mEquipSelectedLevel) {
							case 1:
								arrowRight.setImageResource(R.drawable.arrow_up);
								name.setText("徒手");
								break;
							case 2:
								arrowLeft
										.setImageResource(R.drawable.arrow_down);
								arrowRight.setImageResource(R.drawable.arrow_up);
								name.setText("哑铃");
								break;
							case 3:
								arrowLeft
										.setImageResource(R.drawable.arrow_down);
								name.setText("健身球");
								break;
							}
							name.setTextColor(getResources().getColor(
									R.color.item_tv_part));
						}
					}

				}
			}
			// Every handled Up refreshes the tab overlays for the new column and tab.
			changeTabSelect(mCurrentMainTab, mFocusColumn);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			MyLog.e("MyKeyDown", "onkeydown=down");
			if (mFocusColumn == 0) {
				// Down in the tab column stops at tab 3.
				if (mCurrentMainTab < 3) {
					mCurrentMainTab++;
					changeTabfocus(mCurrentMainTab);
				}
			} else {
				if (mCurrentMainTab == 0) {
					if (mMobiSelectedLevel == 0) {
						mMobiSelectedLevel = 1;
						changeMobiFocuse(mMobiSelectedLevel);
					} else if (mMobiSelectedLevel == 1) {
						mMobiSelectedLevel = 2;
						changeMobiFocuse(mMobiSelectedLevel);
					}

				} else if (mCurrentMainTab == 2) {
					if (mSelecedLevel == 0) {
						mSelecedLevel = 2;
						changeCircleFocuse(mSelecedLevel);
					} else if (mSelecedLevel == 1) {
						mSelecedLevel = 3;
						changeCircleFocuse(mSelecedLevel);
					}
				} else if (mCurrentMainTab == 3) {// 开练列表选中最后一项
					// Down from the last list row moves to the switcher and draws its arrows and
					// name in the pressed style.
					if (lv_selected_position == 2) {
						MyLog.d(TAG, "开练列表选中最后一项");
						lv_selected_position = -1;
						mShakeAdapter.notifyDataSetChanged();
						mTrainSelected = 3;
						changeTrainFocused(mTrainSelected);
						switch (mEquipSelectedLevel) {
						case 1:
							arrowRight
									.setImageResource(R.drawable.arrow_up_press);
							name.setText("徒手");
							break;
						case 2:
							arrowLeft
									.setImageResource(R.drawable.arrow_down_press);
							arrowRight
									.setImageResource(R.drawable.arrow_up_press);
							name.setText("哑铃");
							break;
						case 3:
							arrowLeft
									.setImageResource(R.drawable.arrow_down_press);
							name.setText("健身球");
							break;
						}
						name.setTextColor(getResources().getColor(
								R.color.item_tv_part_press));
					} else if (mTrainSelected == 0) {// 当前焦点为快速开练，那么改变焦点
						MyLog.d(TAG, "lv_selected_position 赋值为0");
						// With no rows yet Down does nothing; break leaves the switch, so the key
						// falls to super.onKeyDown.
						if (myExerciseList.size() == 0 || myExerciseList == null) {
							break;
						}
						// From now on the selection callback records real positions.
						hasAddTrain = true;// 已初始化
						lv_selected_position = 0;// 从头添加
						mShakeAdapter.notifyDataSetChanged();
						mTrainSelected = 2;
						changeTrainFocused(mTrainSelected);
					}
				}
			}
			changeTabSelect(mCurrentMainTab, mFocusColumn);
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			MyLog.e("MyKeyDown", "onkeydown=left");
			if (mFocusColumn == 1) {
				if (mCurrentMainTab == 1) {
					// Left from 1 goes to 0; from 0 or -1 it returns to the tab column, clearing
					// the highlight only from 0.
					if (mClassifyID == 0) {
						mClassifyID = -1;
						mFocusColumn = 0;
						changeLearnFocuse(mClassifyID);
					} else if (mClassifyID == 1) {
						mClassifyID = 0;
						changeLearnFocuse(mClassifyID);
					} else {
						mFocusColumn = 0;
					}
				} else if (mCurrentMainTab == 2) {
					if (mSelecedLevel == 1) {
						mSelecedLevel = 0;
						changeCircleFocuse(mSelecedLevel);
					} else if (mSelecedLevel == 3) {
						mSelecedLevel = 2;
						changeCircleFocuse(mSelecedLevel);
					} else if (mSelecedLevel == 0) {
						mFocusColumn = 0;
						mSelecedLevel = -1;
						changeCircleFocuse(mSelecedLevel);
					} else if (mSelecedLevel == 2) {
						mFocusColumn = 0;
						mSelecedLevel = -1;
						changeCircleFocuse(mSelecedLevel);
					}
				} else if (mCurrentMainTab == 0) {
					// Left from any mobi item returns to the tab column with no item highlighted.
					mFocusColumn = 0;
					mMobiSelectedLevel = -1;
					changeMobiFocuse(mMobiSelectedLevel);
				} else {
					// Left moves plan to quick train and quick train back to the tab column; on
					// the switcher it lowers the level and reshuffles, with level 1 as the floor.
					if (mTrainSelected == 0) {
						mTrainSelected = -1;
						changeTrainFocused(mTrainSelected);
						mFocusColumn = 0;
					} else if (mTrainSelected == 1) {
						mTrainSelected = 0;
						changeTrainFocused(mTrainSelected);
					} else if (mTrainSelected == 3) {
						if (mEquipSelectedLevel == 3) {
							mEquipSelectedLevel = 2;
							if (myExerciseList != null && myExerciseList.size() != 0) {
								myExerciseList.clear();
							}
							// The list is cleared first because getTableList appends its three new
							// rows.
							getTableList(mEquipSelectedLevel + "");
							name.setText("哑铃");
							name.setTextColor(getResources().getColor(
									R.color.item_tv_part_press));
							arrowRight.setVisibility(View.VISIBLE);
							arrowRight
									.setImageResource(R.drawable.arrow_up_press);
							mShakeAdapter.notifyDataSetChanged();
						} else if (mEquipSelectedLevel == 2) {
							mEquipSelectedLevel = 1;
							if (myExerciseList != null && myExerciseList.size() != 0) {
								myExerciseList.clear();
							}
							getTableList(mEquipSelectedLevel + "");
							name.setText("徒手");
							name.setTextColor(getResources().getColor(
									R.color.item_tv_part_press));
							// Level 1 has no lower level, so the left arrow is hidden.
							arrowLeft.setVisibility(View.INVISIBLE);
							mShakeAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			changeTabSelect(mCurrentMainTab, mFocusColumn);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			MyLog.e("MyKeyDown", "onkeydown=right");
			// Right from the tab column enters the content: mobi and train at their first item,
			// learn and circle moving their highlight one step right.
			if (mFocusColumn == 0) {
				if (mCurrentMainTab == 3 || mCurrentMainTab == 0) {
					mFocusColumn = 1;
					if (mCurrentMainTab == 0) {// 关于MOBI模块
						mMobiSelectedLevel = 0;
						changeMobiFocuse(mMobiSelectedLevel);
					} else {
						mTrainSelected = 0;
						changeTrainFocused(mTrainSelected);
					}
				} else {
					mFocusColumn = 1;
					if (mCurrentMainTab == 1) {
						if (mClassifyID == 0) {
							mClassifyID = 1;
							changeLearnFocuse(mClassifyID);
						} else if (mClassifyID == 1) {
						} else {
							mClassifyID = 0;
							changeLearnFocuse(mClassifyID);
						}
					} else if (mCurrentMainTab == 2) {
						if (mSelecedLevel == 1 || mSelecedLevel == 3) {
						} else if (mSelecedLevel == 0) {
							mSelecedLevel = 1;
							changeCircleFocuse(mSelecedLevel);
						} else if (mSelecedLevel == 2) {
							mSelecedLevel = 3;
							changeCircleFocuse(mSelecedLevel);
						} else {
							mSelecedLevel = 0;
							changeCircleFocuse(mSelecedLevel);
						}
					}
				}
			} else {
				// Inside the content, Right moves learn 0 to 1 and circle 0 to 1 or 2 to 3; items
				// already on the right stay.
				if (mCurrentMainTab == 1) {
					if (mClassifyID == 0) {
						mClassifyID = 1;
						changeLearnFocuse(mClassifyID);
					} else if (mClassifyID == 1) {
					} else {
						mFocusColumn = 1;
						mClassifyID = 0;
						changeLearnFocuse(mClassifyID);
					}
				} else if (mCurrentMainTab == 2) {
					if (mSelecedLevel == 1 || mSelecedLevel == 3) {
					} else if (mSelecedLevel == 0) {
						mSelecedLevel = 1;
						changeCircleFocuse(mSelecedLevel);
					} else if (mSelecedLevel == 2) {
						mSelecedLevel = 3;
						changeCircleFocuse(mSelecedLevel);
					}
				} else if (mCurrentMainTab == 0) {

				} else {// 开练计划
					// On the switcher, Right raises the level by one up to 3 and reshuffles three
					// rows from that level.
					if (mTrainSelected == 0) {
						mTrainSelected = 1;
						changeTrainFocused(mTrainSelected);
					} else if (mTrainSelected == 3) {
						if (mEquipSelectedLevel == 1) {
							name.setText("哑铃");
							name.setTextColor(getResources().getColor(
									R.color.item_tv_part_press));
							mEquipSelectedLevel = 2;
							arrowLeft.setVisibility(View.VISIBLE);
							arrowLeft
									.setImageResource(R.drawable.arrow_down_press);
							if (myExerciseList != null && myExerciseList.size() != 0) {
								myExerciseList.clear();
							}
							getTableList(mEquipSelectedLevel + "");
							mShakeAdapter.notifyDataSetChanged();
						} else if (mEquipSelectedLevel == 2) {
							name.setText("健身球");
							name.setTextColor(getResources().getColor(
									R.color.item_tv_part_press));
							mEquipSelectedLevel = 3;
							if (myExerciseList != null && myExerciseList.size() != 0) {
								myExerciseList.clear();
							}
							// Level 3 has no higher level, so the right arrow is hidden.
							arrowRight.setVisibility(View.INVISIBLE);
							getTableList(mEquipSelectedLevel + "");
							mShakeAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			changeTabSelect(mCurrentMainTab, mFocusColumn);
			return true;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			MyLog.e("MyKeyDown", "onkeydown=ok");
			// Enter and centre pass all selection state; intentToNextPage uses only the part for
			// the current tab.
			intentToNextPage(mCurrentMainTab, mSelecedLevel, mClassifyID,
					mMobiSelectedLevel, mTrainSelected);
			return true;
		default:
			break;
		}

		// Keys not handled above go to the default activity handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws myExerciseList. The row at lv_selected_position gets the pressed look, and every row's
	 * icon follows the current equipment level, so notifyDataSetChanged is needed after either
	 * changes.
	 */
	private class ShakeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until the first quick train shake fills the list.
			return myExerciseList.size();
		}

		@Override
		public Object getItem(int position) {
			return myExerciseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, since rows are replaced as a whole on each shake.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Row views are recycled; the holder in the tag avoids repeating the lookups for a
			// reused view.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_shake, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				vh.state = (ImageView) convertView.findViewById(R.id.state);
				vh.tvPart = (TextView) convertView.findViewById(R.id.tv_part);
				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				vh.llTv = (LinearLayout) convertView.findViewById(R.id.ll_tv);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tvTitle.setText(myExerciseList.get(position).name);
			vh.tvPart.setText(myExerciseList.get(position).muscles);

			// The highlighted row uses the pressed background, icon and colours; a level outside 1
			// to 3 leaves the state icon as it was.
			if (position == lv_selected_position) {// 选中状态
				convertView.setBackgroundResource(R.drawable.lv_bg_selected);
				switch (mEquipSelectedLevel) {
				case 1:
					vh.state.setImageResource(R.drawable.tushou_xie_press);
					break;
				case 2:
					vh.state.setImageResource(R.drawable.yaling_xie_press);
					break;
				case 3:
					vh.state.setImageResource(R.drawable.jianshenziu_xie_press);
					break;
				}
				vh.arrow.setImageResource(R.drawable.lvitem_arrow_press);
				vh.tvTitle.setTextColor(getResources().getColor(
						R.color.item_tv_title_press));
				vh.tvPart.setTextColor(getResources().getColor(
						R.color.item_tv_part_press));
			} else {
				convertView.setBackgroundResource(R.drawable.lv_bg);
				switch (mEquipSelectedLevel) {
				case 1:
					vh.state.setImageResource(R.drawable.tushou_xie);
					break;
				case 2:
					vh.state.setImageResource(R.drawable.yaling_xie);
					break;
				case 3:
					vh.state.setImageResource(R.drawable.jianshenqiu_xie);
					break;
				}
				vh.arrow.setImageResource(R.drawable.lvitem_arrow);
				vh.tvTitle.setTextColor(getResources().getColor(
						R.color.item_tv_title));
				vh.tvPart.setTextColor(getResources().getColor(
						R.color.item_tv_part));
			}
			return convertView;
		}
	}

	/**
	 * Child views of one list row, looked up once when the row is inflated and kept in its tag.
	 */
	private static class ViewHolder {
		ImageView state;
		ImageView arrow;
		TextView tvTitle;
		TextView tvPart;
		LinearLayout llTv;
	}
}
