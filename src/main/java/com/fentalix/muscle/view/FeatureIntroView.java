/*
 * Shows a swipeable intro of mPageCount pages with a row of position dots beneath, and moves on to
 * SecondView when the exit button on the pages is pressed. onCreate reads the "is_new_character"
 * extra, wires the exit button, draws the dots for page 0, and registers a page listener that
 * redraws them on every page change. When that extra is true, the exit button is hidden and Back
 * works normally. Otherwise Back is ignored, so the exit button is the only way out.
 */
package com.fentalix.muscle.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.muscle.component.DynamicHorizontalScrollLayout;
import com.fentalix.muscle.log.MyLog;
import com.fentalix.musclewatch.R;

public class FeatureIntroView extends AbstractView{
	protected static final String TAG = "FeatureIntroView";
	private FeatureIntroView mContext = null;
	private DynamicHorizontalScrollLayout scrollLayout;
	private Button mExitButton;
	private ImageView mLittlePointImageView;
	private LinearLayout mLittlePointLayout;
	private int mPageCount = 3;
	//判断是从About页面上传过来了还是第一次进入应用
	private boolean calledFromAbout = false;//第一次进入应用
	private boolean isNewCharacter = false;
	
	
	/**
	 * Rebuilds the dot row from scratch on each call, creating one ImageView per page whose id is
	 * its page index so the current page can be matched and given the highlighted background. On
	 * the last page the row is made invisible and the method returns before adding anything. With
	 * 3 pages, page 0 or 1 shows three dots and page 2 shows none.
	 */
	protected void setCurrentPage(int whichPage){
		//单页面不需要显示进度点
		if(mPageCount==1){
			return;
		}		
		// Without this clearing, every page change would append another full set of dots.
		mLittlePointLayout.removeAllViews();
		for (int i = 0; i < mPageCount; i++) {
			mLittlePointImageView = new ImageView(mContext);
			mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item);
			mLittlePointImageView.setId(i);
			if(mPageCount-1==whichPage){
				mLittlePointLayout.setVisibility(View.INVISIBLE);
				return;
			}
			mLittlePointLayout.setVisibility(View.VISIBLE);
			if(mLittlePointImageView.getId()==whichPage){
				mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item_true);
			}
			mLittlePointLayout.addView(mLittlePointImageView);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			this.setContentView(R.layout.main_feature);
		}catch(OutOfMemoryError e){
			MyLog.e(TAG, "OOM error!",e);
			finish();
		}
		if(getIntent()!=null)
			isNewCharacter = getIntent().getBooleanExtra("is_new_character", false);
		
		//得到自定义滚动布局
		scrollLayout = (DynamicHorizontalScrollLayout) findViewById(R.id.ScrollLayoutDemo);
		//取消超出边界拉动功能
		scrollLayout.setOutBoundary(false);
		mLittlePointLayout = (LinearLayout) findViewById(R.id.ll_littlepoint);
		mContext = this;
		//得到最后一个视图的按钮
		mExitButton = (Button) scrollLayout.findViewById(R.id.exitBtn);
		if(isNewCharacter)
			mExitButton.setVisibility(View.GONE);
			
		//第一次启动监听
		mExitButton.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					// Finishing after starting SecondView takes the intro off the back stack, and
					// the fade pair replaces the default transition.
					Intent intent = new Intent(mContext,SecondView.class);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
				}
		});
		MyLog.d(TAG, "FeatureIntroView onCreate()!");
		// Draws the dots for the first page before any swipe reports a page.
		setCurrentPage(0);
		scrollLayout.setPageListener(new DynamicHorizontalScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				setCurrentPage(page);
				scrollLayout.requestFocus();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back does nothing unless the extra was true.
		if(isNewCharacter)
			super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
