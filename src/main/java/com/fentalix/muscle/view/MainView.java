/*
 * Home screen with two zones driven by a D-pad: the equipment zone and the anatomy zone. onCreate
 * finds the views through autoLoad_main and starts with the equipment zone selected. onKeyDown
 * moves the selection with Left and Right, swapping which of the two indicator icons is visible
 * and the background's selected state, and Enter opens the screen for the selected zone. Back must
 * be pressed twice within two seconds to end the process.
 */
package com.fentalix.muscle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.utils.BitmapUtil;
import com.fentalix.musclewatch.R;

public class MainView extends AbstractView {

	private ImageView tv_icon_s01;
	private ImageView tv_icon_s02;
	private ImageView iv_bg;
	private RelativeLayout rl_equip;
	private ImageView iv_icon_01;
	private ImageView tv_icon_01;
	private RelativeLayout rl_part;
	private ImageView iv_icon_02;
	private ImageView tv_icon_02;
	private ImageView main_logo;
	/**
	 * Time of the last Back press that showed the exit toast. Starting at 0 means the first press
	 * always shows it.
	 */
	private long mExitTime = 0;
	private MainView mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.main);
		
		autoLoad_main();
		
		//默认设备区域选中，解剖图未选中
		rl_equip.setSelected(true);
		rl_part.setSelected(false);
		tv_icon_s01.setVisibility(View.VISIBLE);
		tv_icon_s02.setVisibility(View.GONE);
		
	}

	/**
	 * Must run before any selection state is set, because onCreate and onKeyDown use the fields it
	 * fills.
	 */
	public void autoLoad_main() {
		tv_icon_s01 = (ImageView) this.findViewById(R.id.tv_icon_s01);
		tv_icon_s02 = (ImageView) this.findViewById(R.id.tv_icon_s02);
		iv_bg = (ImageView) this.findViewById(R.id.iv_bg);
		iv_bg.setSelected(false);
		
		//设备区域ID
		rl_equip = (RelativeLayout) this.findViewById(R.id.rl_equip);
		main_logo = (ImageView) this.findViewById(R.id.main_logo);
		iv_icon_01 = (ImageView) this.findViewById(R.id.iv_icon_01);
		tv_icon_01 = (ImageView) this.findViewById(R.id.tv_icon_01);

		//解剖图区域ID
		rl_part = (RelativeLayout) this.findViewById(R.id.rl_part);
		iv_icon_02 = (ImageView) this.findViewById(R.id.iv_icon_02);
		tv_icon_02 = (ImageView) this.findViewById(R.id.tv_icon_02);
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
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Up and Down are consumed without changing anything, so they never reach the default
		// handler.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
			MyLog.e("MyKeyDown", "onkeydown=up");
			handled = true;
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			MyLog.e("MyKeyDown", "onkeydown=down");
			handled = true;
		}else if (keyCode ==KeyEvent.KEYCODE_DPAD_RIGHT) {
			MyLog.e("MyKeyDown", "onkeydown=right");
			// Right only changes state when the anatomy zone is not already selected, so repeated
			// presses are consumed with no effect. Left below mirrors this for the equipment zone.
			if(rl_part.isSelected()){
				handled = true;
			}else{
				//设置解剖图区域选中样式，设备区域默认选中样式
				rl_part.setSelected(true);
				rl_equip.setSelected(false);
				iv_bg.setSelected(true);
				tv_icon_s01.setVisibility(View.GONE);
				tv_icon_s02.setVisibility(View.VISIBLE);
				handled = true;
			}			
		}else if (keyCode ==KeyEvent.KEYCODE_DPAD_LEFT){
			MyLog.e("MyKeyDown", "onkeydown=left");
			if(rl_equip.isSelected()){
				handled = true;
			}else{
				//设置设备区域选中样式，解剖图区域默认选中样式
				rl_part.setSelected(false);
				rl_equip.setSelected(true);
				tv_icon_s01.setVisibility(View.VISIBLE);
				tv_icon_s02.setVisibility(View.GONE);
				iv_bg.setSelected(false);
				handled = true;
			}		
			
		}else if (keyCode ==KeyEvent.KEYCODE_ENTER||keyCode ==KeyEvent.KEYCODE_DPAD_CENTER) {
			// The anatomy zone leads to SecondView. Anything else, including the default equipment
			// selection, leads to EquipCategoryView.
			if(rl_part.isSelected()){
			Intent it = new Intent(mContext,SecondView.class);
			startActivity(it);
			}else {
				Intent it = new Intent(mContext,EquipCategoryView.class);
				startActivity(it);
			}
			handled = true;
		}else if (keyCode ==KeyEvent.KEYCODE_BACK) {
			// For example, a press 1500 ms after the toast ends the process, while a press 2500 ms
			// after shows the toast again and restarts the two-second window.
			if((System.currentTimeMillis() - mExitTime) > 2000){
				BitmapUtil.showToast(mContext, R.string.exit);
				mExitTime = System.currentTimeMillis();			
			}else{
				System.exit(0);
			}
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
