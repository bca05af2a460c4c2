/*
 * Shows one of fourteen muscle categories as a page with its name, picture and description, plus a
 * strip of five names centred on the current one. mCurrentIndex picks the entry in three parallel
 * resource arrays. setLast and setNext step it with wrap-around, recompute the five strip slots in
 * positions and redraw through loadView. D-pad up and down drive that stepping, and Enter or the
 * centre key opens MuscleListView for the current category.
 */
package com.fentalix.muscle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.musclewatch.R;

public class SecondView extends AbstractView {
	
	private static final String TAG = "SecondView";
	/**
	 * Held so the Intent built in onKeyDown can name this activity as its context.
	 */
	private SecondView mContext;
	private TextView tv_page_name;
	private ImageView muscle_img;
	private TextView muscle_des;
	private TextView tv_part_name;
	private TextView tv_name_01, tv_name_02, tv_name_03, tv_name_04, tv_name_05; 
	
	/**
	 * The three arrays are parallel: entry i of each belongs to the same category, so they must
	 * keep the same length and order.
	 */
	private int[] cateNames = new int[] { 
			R.string.muscle_1, R.string.muscle_2,
			R.string.muscle_3, R.string.muscle_4, R.string.muscle_5,
			R.string.muscle_6, R.string.muscle_7, R.string.muscle_8,
			R.string.muscle_9, R.string.muscle_10, R.string.muscle_11,
			R.string.muscle_12, 
			R.string.muscle_13 , R.string.muscle_14
	};	
	private int[] bits = new int[] { 
			R.drawable.muscle_1, R.drawable.muscle_2, R.drawable.muscle_3,
			R.drawable.muscle_4, R.drawable.muscle_5, R.drawable.muscle_6,
			R.drawable.muscle_7, R.drawable.muscle_8, R.drawable.muscle_9,
			R.drawable.muscle_10, R.drawable.muscle_11, R.drawable.muscle_12,
			R.drawable.muscle_13 , R.drawable.muscle_14
	};
	private int[] muscle_deses = new int[] { 
			R.string.muscles_des1, R.string.muscles_des2, R.string.muscles_des3,
			R.string.muscles_des4, R.string.muscles_des5, R.string.muscles_des6, 
			R.string.muscles_des7, R.string.muscles_des8, R.string.muscles_des9,
			R.string.muscles_des10, R.string.muscles_des11, R.string.muscles_des12,
			R.string.muscles_des13 , R.string.muscles_des14 
	};
	/**
	 * Indexes into cateNames for the five strip labels: slots 0 and 1 are the two entries before
	 * mCurrentIndex, slot 2 is mCurrentIndex itself, and slots 3 and 4 are the two after, wrapping
	 * around the ends.
	 */
	private int[] positions = new int[5];
	private int mCurrentIndex = 0;
	/**
	 * Sets the strip for the starting index 0, with the two before wrapping to 12 and 13; slot 2
	 * keeps its default 0, which already matches mCurrentIndex.
	 */
	public SecondView() {
		positions[0] = 12;
		positions[1] = 13;
		positions[3] = 1;
		positions[4] = 2;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.second);
		autoLoad_second();
	}

	/**
	 * Must run before loadView, since loadView dereferences every field set here; onCreate calls
	 * it before onResume reaches loadView.
	 */
	public void autoLoad_second(){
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
	/**
	 * The five strip labels read cateNames through positions, so positions must be updated before
	 * this runs.
	 */
	private void loadView(){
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
	/**
	 * Steps back one category, wrapping from 0 to the last index.
	 */
	private void setLast(){
		if (--mCurrentIndex < 0) {
			mCurrentIndex = cateNames.length-1;
		}
		positions[2] = mCurrentIndex;
		// The branches for 0, 1, 12 and 13 wrap neighbours that fall off either end, with 12 and
		// 13 written as literals that assume fourteen entries. Example: stepping back from 0 gives
		// 13, so the strip becomes 11, 12, 13, 0, 1.
		if (mCurrentIndex == 0) {
			positions[0] = 12;
			positions[1] = 13;
			positions[3] = mCurrentIndex+1;
			positions[4] = mCurrentIndex+2;
		}else if (mCurrentIndex == 1) {
			positions[0] = 13;
			positions[1] = mCurrentIndex-1;
			positions[3] = mCurrentIndex+1;
			positions[4] = mCurrentIndex+2;
		}else if (mCurrentIndex == 13) {
				positions[0] = mCurrentIndex-2;
				positions[1] = mCurrentIndex-1;
				positions[3] = 0;
				positions[4] = 1;
        }else if (mCurrentIndex == 12) {
			positions[0] = mCurrentIndex-2;
			positions[1] = mCurrentIndex-1;
			positions[3] = mCurrentIndex+1;
			positions[4] = 0;
		}else {
			positions[0] = mCurrentIndex-2;
			positions[1] = mCurrentIndex-1;
			positions[3] = mCurrentIndex+1;
			positions[4] = mCurrentIndex+2;
		}
		loadView();
	}
	
	/**
	 * Steps forward one category, wrapping from the last index to 0, then fills positions the same
	 * way setLast does.
	 */
	private void setNext(){
		if (++mCurrentIndex >= cateNames.length) {
			mCurrentIndex = 0;
		}
		positions[2] = mCurrentIndex;
		if (mCurrentIndex == 0) {
			positions[0] = 12;
			positions[1] = 13;
			positions[3] = mCurrentIndex+1;
			positions[4] = mCurrentIndex+2;
		}else if (mCurrentIndex == 1) {
			positions[0] = 13;
			positions[1] = mCurrentIndex-1;
			positions[3] = mCurrentIndex+1;
			positions[4] = mCurrentIndex+2;
		}else if (mCurrentIndex == 13) {
			positions[0] = mCurrentIndex-2;
			positions[1] = mCurrentIndex-1;
			positions[3] = 0;
			positions[4] = 1;
        }else if (mCurrentIndex == 12) {
			positions[0] = mCurrentIndex-2;
			positions[1] = mCurrentIndex-1;
			positions[3] = mCurrentIndex+1;
			positions[4] = 0;
		}else {
			positions[0] = mCurrentIndex-2;
			positions[1] = mCurrentIndex-1;
			positions[3] = mCurrentIndex+1;
			positions[4] = mCurrentIndex+2;
		}
		loadView();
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
		// Redraws whenever the activity comes to the front, which also draws the first page after
		// onCreate.
		loadView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys handled here report true as consumed; left and right are swallowed with no action.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			setLast();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			setNext();
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// MuscleListView gets the category as a 1-based number in text, so index 0 is sent as
			// "1", along with the display name resolved from cateNames.
			Intent intent = new Intent(mContext, MuscleListView.class);
			intent.putExtra("muscle_talename", String.valueOf(mCurrentIndex+1));
			intent.putExtra("muscle_name", getString(cateNames[mCurrentIndex]));
			startActivity(intent);
			break;
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_MENU:
		// Digit keys, Menu and any other key go to the base class, whose result is returned.
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
