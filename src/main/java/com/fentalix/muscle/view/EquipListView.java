/*
 * Screen listing the exercises of one equipment category, showing the selected exercise large with
 * five neighbours in a carousel and opening a video screen for it. onCreate reads the table name
 * and title from the intent and finds the views; onResume reloads rows through MobiService into
 * myExerciseList, computes mPositions and fills the views. Up and down move mCurrentSelectionIndex
 * with wraparound and repeat those last two steps, and enter passes the table name and index to
 * VideoViewerEquip.
 */
package com.fentalix.muscle.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.MuscleTableColumns;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.musclewatch.R;

import java.util.ArrayList;
import java.util.List;

public class EquipListView extends AbstractView {
	/**
	 * Kept for building intents inside the key handler.
	 */
	private EquipListView mContext;
	private RelativeLayout ll_content;
	private TextView tv_muscle_name;
	private ImageView iv_img_big, iv_thumb_01, iv_thumb_02, iv_thumb_03,
			iv_thumb_04, iv_thumb_05;
	private LayoutInflater mInflater;
	private TextView tv_item_name_01, tv_item_name_02, tv_item_name_03,
			tv_item_name_04, tv_item_name_05, tv_item_des_01, tv_item_des_02,
			tv_item_des_03, tv_item_des_04, tv_item_des_05, tv_title;
	private String tableName;
	/**
	 * Index into myExerciseList of the exercise shown large; onResume reloads the list but does
	 * not reset this index.
	 */
	private int mCurrentSelectionIndex = 0;
	private List<MuscleTableColumns> myExerciseList = new ArrayList<MuscleTableColumns>();
	private String muscle_name;
	/**
	 * Five list indexes for the carousel slots, filled by initPositions.
	 */
	private int[] mPositions = new int[5];


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnggridview);
		mContext = this;
		mInflater = getLayoutInflater();
		ll_content = (RelativeLayout) findViewById(R.id.ll_content);
		tv_title = (TextView) findViewById(R.id.tv_page_name);

		// The extras come from EquipCategoryView: a category number used as the table name, and
		// its display name.
		if (getIntent() != null) {
			tableName = getIntent().getStringExtra("muscle_talename");
			muscle_name = getIntent().getStringExtra("muscle_name");
			tv_title.setText(muscle_name);
		}

		refreshGrid();

	}

	public void getTableList(String tableName) {
		// Cleared first so that each onResume reload replaces the rows instead of appending
		// duplicates.
		myExerciseList.clear();
		Cursor cur = MobiService.mTabCollection
				.getCertainEquipmentMuscle(tableName);
		// moveToFirst runs only when there are rows; the loop then advances one row per item, so
		// the list keeps the cursor's row order.
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {

				MuscleTableColumns mtc = new MuscleTableColumns();

				// Each column is read by name and passed through StringUtil.parseNull before being
				// stored.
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
		}
		// The cursor is closed on both the empty and the non-empty path.
		cur.close();
	}
	
	// indexes of the five items shown, wrapping around the list; the current one in the middle
	private void initPositions() {
		// For example, with size 10, index 0 gives {8, 9, 0, 1, 2} and index 8 gives {6, 7, 8, 9,
		// 0}. An empty list has no positions.
		if (myExerciseList.size() == 0) {
			return;
		}
		mPositions[2] = mCurrentSelectionIndex;
		// Branches are tested in order, so in short lists an earlier one wins: with size 3 and
		// index 1 the second branch yields {2, 0, 1, 2, 3}, and the loop below turns the 3 into 0.
		if (mCurrentSelectionIndex == 0) {
			mPositions[0] = myExerciseList.size() - 2;
			mPositions[1] = myExerciseList.size() - 1;
			mPositions[3] = mCurrentSelectionIndex + 1;
			mPositions[4] = mCurrentSelectionIndex + 2;
		} else if (mCurrentSelectionIndex == 1) {
			mPositions[0] = myExerciseList.size() - 1;
			mPositions[1] = mCurrentSelectionIndex - 1;
			mPositions[3] = mCurrentSelectionIndex + 1;
			mPositions[4] = mCurrentSelectionIndex + 2;
		} else if (mCurrentSelectionIndex == (myExerciseList.size() - 1)) {
			mPositions[0] = mCurrentSelectionIndex - 2;
			mPositions[1] = mCurrentSelectionIndex - 1;
			mPositions[3] = 0;
			mPositions[4] = 1;
		} else if (mCurrentSelectionIndex == (myExerciseList.size() - 2)) {
			mPositions[0] = mCurrentSelectionIndex - 2;
			mPositions[1] = mCurrentSelectionIndex - 1;
			mPositions[3] = mCurrentSelectionIndex + 1;
			mPositions[4] = 0;
		} else {
			mPositions[0] = mCurrentSelectionIndex - 2;
			mPositions[1] = mCurrentSelectionIndex - 1;
			mPositions[3] = mCurrentSelectionIndex + 1;
			mPositions[4] = mCurrentSelectionIndex + 2;
		}
		// With fewer than five items the slots repeat them, wrapping around the list.
		for (int i = 0; i < mPositions.length; i++) {
			// Adding the size before the modulo keeps the lowest value, size minus 2, in range:
			// with size 1 and index 0 the slots start as {-1, 0, 0, 1, 2} and become {0, 0, 0, 0,
			// 0}.
			mPositions[i] = (mPositions[i] + myExerciseList.size()) % myExerciseList.size();
		}
	}

	/**
	 * Only looks up the item views; loadViewValue fills them later.
	 */
	public void refreshGrid() {
		tv_muscle_name = (TextView) findViewById(R.id.tv_muscle_name);
		iv_img_big = (ImageView) findViewById(R.id.iv_img_big);
		iv_thumb_01 = (ImageView) findViewById(R.id.iv_thumb_01);
		iv_thumb_02 = (ImageView) findViewById(R.id.iv_thumb_02);
		iv_thumb_03 = (ImageView) findViewById(R.id.iv_thumb_03);
		iv_thumb_04 = (ImageView) findViewById(R.id.iv_thumb_04);
		iv_thumb_05 = (ImageView) findViewById(R.id.iv_thumb_05);
		tv_item_name_01 = (TextView) findViewById(R.id.tv_item_name_01);
		tv_item_name_02 = (TextView) findViewById(R.id.tv_item_name_02);
		tv_item_name_03 = (TextView) findViewById(R.id.tv_item_name_03);
		tv_item_name_04 = (TextView) findViewById(R.id.tv_item_name_04);
		tv_item_name_05 = (TextView) findViewById(R.id.tv_item_name_05);
		tv_item_des_01 = (TextView) findViewById(R.id.tv_item_des_01);
		tv_item_des_02 = (TextView) findViewById(R.id.tv_item_des_02);
		tv_item_des_03 = (TextView) findViewById(R.id.tv_item_des_03);
		tv_item_des_04 = (TextView) findViewById(R.id.tv_item_des_04);
		tv_item_des_05 = (TextView) findViewById(R.id.tv_item_des_05);

	}

	/**
	 * Shows nothing for an empty list, and expects mPositions computed for the current index. Each
	 * image is the drawable resource named by the row's code; getIdentifier yields 0 when no such
	 * drawable exists.
	 */
	private void loadViewValue() {
		if (myExerciseList.size() == 0) {
			return;
		}
		// The large image and the name show the selected row; the middle thumbnail uses the same
		// row.
		tv_muscle_name.setText(myExerciseList.get(mCurrentSelectionIndex).name);
		iv_img_big
				.setImageResource(getResources().getIdentifier(
						myExerciseList.get(mCurrentSelectionIndex).code,
						"drawable", getPackageName()));

		iv_thumb_01.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[0]).code, "drawable",
				getPackageName()));
		iv_thumb_02.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[1]).code, "drawable",
				getPackageName()));
		// Slot 3 reads mCurrentSelectionIndex directly, which equals mPositions[2] after
		// initPositions.
		iv_thumb_03.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mCurrentSelectionIndex).code, "drawable",
				getPackageName()));
		iv_thumb_04.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[3]).code, "drawable",
				getPackageName()));
		iv_thumb_05.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[4]).code, "drawable",
				getPackageName()));

		// Each slot shows the row's name, and the lines below show its procedure text.
		tv_item_name_01.setText(myExerciseList.get(mPositions[0]).name);
		tv_item_name_02.setText(myExerciseList.get(mPositions[1]).name);
		tv_item_name_03.setText(myExerciseList.get(mPositions[2]).name);
		tv_item_name_04.setText(myExerciseList.get(mPositions[3]).name);
		tv_item_name_05.setText(myExerciseList.get(mPositions[4]).name);

		tv_item_des_01.setText(myExerciseList.get(mPositions[0]).procedure);
		tv_item_des_02.setText(myExerciseList.get(mPositions[1]).procedure);
		tv_item_des_03.setText(myExerciseList.get(mPositions[2]).procedure);
		tv_item_des_04.setText(myExerciseList.get(mPositions[3]).procedure);
		tv_item_des_05.setText(myExerciseList.get(mPositions[4]).procedure);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Order matters: the list must be reloaded before positions are computed, and positions
		// before the views are filled.
		getTableList(tableName);
		initPositions();
		loadViewValue();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Left and right only log and are consumed.
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			MyLog.e("MyKeyDown", "onkeydown=left");
		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			MyLog.e("MyKeyDown", "onkeydown=right");

		}
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			// After onBackPressed finishes the activity, the key is still passed to the
			// superclass.
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_UP:
			MyLog.e("MyKeyDown", "onkeydown=up");
			// Up wraps from the first row to the last and down from the last to the first; for a
			// list of 4, up from 0 gives 3.
			if (--mCurrentSelectionIndex < 0) {
				mCurrentSelectionIndex = myExerciseList.size() - 1;
			}
			initPositions();
			loadViewValue();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			MyLog.e("MyKeyDown", "onkeydown=down");
			if (++mCurrentSelectionIndex > (myExerciseList.size() - 1)) {
				mCurrentSelectionIndex = 0;
			}
			initPositions();
			loadViewValue();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			Intent intent = new Intent(mContext, VideoViewerEquip.class);
			intent.putExtra("muscle_talename", tableName);
			// The video screen receives the 0-based list index, unlike the 1-based category number
			// this screen was given.
			intent.putExtra("muscle_lid", mCurrentSelectionIndex);
			startActivity(intent);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
	}
}
