/*
 * Screen that cycles through seven equipment categories with the up and down keys and opens the
 * exercise list of the chosen one. Three parallel arrays hold each category's name, image and
 * description, indexed by mCurrentIndex; positions holds the five indexes shown in the side list,
 * two neighbours on each side, wrapping past either end. setLast and setNext move the index and
 * recompute positions, then loadView redraws; onResume also calls loadView, so the views found in
 * onCreate must already be looked up.
 */
package com.fentalix.muscle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.musclewatch.R;

public class EquipCategoryView extends AbstractView {
	private static final String TAG = "EquipCategoryView";
	private ImageView muscle_img;
	private TextView tv_page_name, tv_name_01, tv_name_02, tv_name_03,
			tv_name_04, tv_name_05, tv_part_name, muscle_des;
	private EquipCategoryView mContext;
	/**
	 * These three arrays must keep the same length, seven, because the hard-coded wrap values in
	 * setLast and setNext assume indexes 0 to 6.
	 */
	private int[] cateNames = { R.string.equipment1, R.string.equipment2,
			R.string.equipment3, R.string.equipment4, R.string.equipment5,
			R.string.equipment6, R.string.equipment7 };
	private int[] bits = { R.drawable.aequipment1, R.drawable.aequipment2,
			R.drawable.aequipment3, R.drawable.aequipment4,
			R.drawable.aequipment5, R.drawable.aequipment6,
			R.drawable.aequipment7 };
	private int[] muscle_deses = { R.string.equip_des1, R.string.equip_des2,
			R.string.equip_des3, R.string.equip_des4, R.string.equip_des5,
			R.string.equip_des6, R.string.equip_des7 };
	/**
	 * Starts at 0, which matches the initial positions {5, 6, 0, 1, 2}.
	 */
	private int mCurrentIndex = 0;
	// indexes of the five categories shown, the current one in the middle
	private int[] positions = { 5, 6, 0, 1, 2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout must be set before autoLoad_second looks up its views.
		setContentView(R.layout.second);
		autoLoad_second();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadView();
	}

	public void autoLoad_second() {
		tv_page_name = (TextView) findViewById(R.id.tv_page_name);
		tv_name_01 = (TextView) findViewById(R.id.tv_name_01);
		tv_name_02 = (TextView) findViewById(R.id.tv_name_02);
		tv_name_03 = (TextView) findViewById(R.id.tv_name_03);
		tv_name_04 = (TextView) findViewById(R.id.tv_name_04);
		tv_name_05 = (TextView) findViewById(R.id.tv_name_05);
		tv_part_name = (TextView) findViewById(R.id.tv_part_name);
		muscle_img = (ImageView) findViewById(R.id.muscle_img);
		muscle_des = (TextView) findViewById(R.id.muscle_des);
	}

	private void loadView() {
		tv_page_name.setText(cateNames[mCurrentIndex]);
		tv_name_01.setText(cateNames[positions[0]]);
		tv_name_02.setText(cateNames[positions[1]]);
		tv_name_03.setText(cateNames[positions[2]]);
		tv_name_04.setText(cateNames[positions[3]]);
		tv_name_05.setText(cateNames[positions[4]]);
		tv_part_name.setText(cateNames[mCurrentIndex]);
		muscle_img.setImageResource(bits[mCurrentIndex]);
		muscle_des.setText(muscle_deses[mCurrentIndex]);
	}

	private void setLast() {
		// Decrement first, then wrap: from 0 the index becomes 6, the last category.
		if (--mCurrentIndex < 0) {
			mCurrentIndex = cateNames.length - 1;
		}
		positions[2] = mCurrentIndex;
		// The edge branches wrap neighbours around the seven entries; for example index 6 gives
		// {4, 5, 6, 0, 1} and index 1 gives {6, 0, 1, 2, 3}.
		if (mCurrentIndex == 0) {
			positions[0] = 5;
			positions[1] = 6;
			positions[3] = mCurrentIndex + 1;
			positions[4] = mCurrentIndex + 2;
		} else if (mCurrentIndex == 1) {
			positions[0] = 6;
			positions[1] = mCurrentIndex - 1;
			positions[3] = mCurrentIndex + 1;
			positions[4] = mCurrentIndex + 2;
		} else if (mCurrentIndex == 6) {
			positions[0] = mCurrentIndex - 2;
			positions[1] = mCurrentIndex - 1;
			positions[3] = 0;
			positions[4] = 1;
		} else if (mCurrentIndex == 5) {
			positions[0] = mCurrentIndex - 2;
			positions[1] = mCurrentIndex - 1;
			positions[3] = mCurrentIndex + 1;
			positions[4] = 0;
		} else {
			positions[0] = mCurrentIndex - 2;
			positions[1] = mCurrentIndex - 1;
			positions[3] = mCurrentIndex + 1;
			positions[4] = mCurrentIndex + 2;
		}
		loadView();
	}

	private void setNext() {
		// From 6 the index wraps to 0, which gives positions {5, 6, 0, 1, 2}.
		if (++mCurrentIndex >= cateNames.length) {
			mCurrentIndex = 0;
		}
		positions[2] = mCurrentIndex;
		if (mCurrentIndex == 0) {
			positions[0] = 5;
			positions[1] = 6;
			positions[3] = mCurrentIndex + 1;
			positions[4] = mCurrentIndex + 2;
		} else if (mCurrentIndex == 1) {
			positions[0] = 6;
			positions[1] = mCurrentIndex - 1;
			positions[3] = mCurrentIndex + 1;
			positions[4] = mCurrentIndex + 2;
		} else if (mCurrentIndex == 6) {
			positions[0] = mCurrentIndex - 2;
			positions[1] = mCurrentIndex - 1;
			positions[3] = 0;
			positions[4] = 1;
		} else if (mCurrentIndex == 5) {
			positions[0] = mCurrentIndex - 2;
			positions[1] = mCurrentIndex - 1;
			positions[3] = mCurrentIndex + 1;
			positions[4] = 0;
		} else {
			positions[0] = mCurrentIndex - 2;
			positions[1] = mCurrentIndex - 1;
			positions[3] = mCurrentIndex + 1;
			positions[4] = mCurrentIndex + 2;
		}
		loadView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Left and right are consumed without action, so they never reach the superclass.
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			// Returning false after onBackPressed reports the key as not handled.
			return false;
			
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {
			Intent i = new Intent(mContext, EquipListView.class);
			// The list screen gets the category number, 1 to 7, as its table name extra, plus the
			// category's display name.
			i.putExtra("muscle_talename", String.valueOf(mCurrentIndex + 1));
			i.putExtra("muscle_name", getString(cateNames[mCurrentIndex]));
			startActivity(i);
		}
			break;
		// Up steps to the previous category and down to the next one.
		case KeyEvent.KEYCODE_DPAD_UP:
			setLast();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			setNext();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
