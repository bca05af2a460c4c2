/*
 * Shows a five-slot scrolling list of exercises, with the selected one in the middle and two
 * neighbours on each side, wrapping around the list. On creation it finds a plan id from the
 * intent's timestamp and queries the exercises that match the chosen muscle and equipment strings.
 * It then writes each match, with that plan id and its row order, into the plan temp table. Each
 * resume reloads the list from the collection held by MobiService, recomputes the slot indices and
 * fills the views. Up and down keys move the selection and repeat those two steps, while centre or
 * enter opens the video screen. refreshGrid must run before loadViewValue, because it binds the
 * view fields that loadViewValue writes to.
 */
package com.fentalix.muscle.view;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.MuscleTableColumns;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.musclewatch.R;

import java.util.ArrayList;
import java.util.List;

public class PlanGenerateView extends AbstractView {
	/**
	 * Found from plan_unixtime in onCreate and stored with every row written to the temp table.
	 */
	private int plan_id;
	/**
	 * Taken from the intent; it is 0 when the extra is absent.
	 */
	private long plan_unixtime;
	private String muscleStrings;
	private String equipStrings;
	/**
	 * This activity, used as the Context for the service and screen intents.
	 */
	private PlanGenerateView mContext;
	private String tableName;
	// 当前位置
	private int mCurrentSelectionIndex = 0;
	// 数据源
	private List<MuscleTableColumns> myExerciseList = new ArrayList<MuscleTableColumns>();
	// 数据对应项
	private int[] mPositions = new int[5];

	private static final String TAG = null;
	/**
	 * Name views for the four neighbour slots; the middle slot's name goes to tv_muscle_name.
	 */
	private TextView tv_muscle_name, tv_item_name_01, tv_item_name_02,
			tv_item_name_04, tv_item_name_05;
	private TextView tv_title;
	private TextView tv_item_des_01, tv_item_des_02, tv_item_des_03,
			tv_item_des_04, tv_item_des_05;
	/**
	 * iv_img_big shows the selection, and the thumbs show the items in slots 0, 1, 3 and 4.
	 */
	private ImageView iv_img_big, iv_thumb_01, iv_thumb_02,
			iv_thumb_04, iv_thumb_05;
	private String muscle_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnggridview);
		mContext = PlanGenerateView.this;
		tv_title = (TextView) findViewById(R.id.tv_page_name);
		
		if (getIntent() != null) {
			muscleStrings = getIntent().getStringExtra("muscle_string");
			equipStrings = getIntent().getStringExtra("equip_string");
			plan_unixtime = getIntent().getLongExtra("plan_unixtime",0);
			MyLog.e(TAG, "plan_unixtimemuscleStrings="+muscleStrings+";equipStrings="+equipStrings);
			
			// Resolves the plan for the timestamp so that the temp rows below are tied to it.
			plan_id = MobiService.mTabCollection.getPlanIDWithUnixtime(plan_unixtime);
			
			MyLog.e(TAG, "muscleStrings="+muscleStrings+";equipStrings="+equipStrings);
			// The SQL that StringUtil builds from both selection strings filters the exercise
			// list.
			Cursor muscles = MobiService.mTabCollection.getChoiseList(StringUtil.generateSqlString(muscleStrings, equipStrings));
			MobiService.mTabCollection.mPlanTempSaveTable.delete(null, null);
			muscles.moveToFirst();
			for (int i = 0; i < muscles.getCount(); i++) {
				ContentValues cvs = new ContentValues();
				// The position field keeps the query's row order: three matches with ids 7, 3 and
				// 9 get positions 0, 1 and 2.
				cvs.put("plan_id",plan_id);
				cvs.put("muscle_id", muscles.getInt(muscles.getColumnIndex("_id")));
				cvs.put("position", i);
				MobiService.mTabCollection.mPlanTempSaveTable.insert(cvs);
				muscles.moveToNext();
			}
			muscles.close();
		}

		// Only binds the views; their values are filled in onResume, which runs after onCreate.
		refreshGrid();

	}

	/**
	 * Rebuilds myExerciseList from the no-argument getChoiseList cursor, one MuscleTableColumns
	 * per row, with each column passed through parseNull; the parameter is not read. If the
	 * collection is still null after the start request, the list is left as it was.
	 */
	public void getTableList(String tableName) {
		if (MobiService.mTabCollection == null) {
			startService(new Intent(mContext, MobiService.class));
		}
		if (MobiService.mTabCollection != null) {
			// reload from scratch so repeated resumes do not duplicate entries
			myExerciseList.clear();
			Cursor cur = MobiService.mTabCollection.getChoiseList();
			// An empty cursor leaves the list empty, which initPositions and loadViewValue treat
			// as nothing to show.
			if (cur.getCount() == 0) {
				cur.close();
				return;
			}
			cur.moveToFirst();
			for (int index = 0; index < cur.getCount(); index++) {
				MuscleTableColumns mtc = new MuscleTableColumns();
				mtc.part = StringUtil
						.parseNull(cur.getString(cur.getColumnIndex("part")));
				mtc.muscles = StringUtil.parseNull(cur.getString(cur
						.getColumnIndex("muscles")));
				mtc.name = StringUtil
						.parseNull(cur.getString(cur.getColumnIndex("name")));
				mtc.code = StringUtil
						.parseNull(cur.getString(cur.getColumnIndex("code")));
				mtc.pcode = StringUtil
						.parseNull(cur.getString(cur.getColumnIndex("pcode")));
				mtc.ready = StringUtil
						.parseNull(cur.getString(cur.getColumnIndex("ready")));
				mtc.procedure = StringUtil.parseNull(cur.getString(cur
						.getColumnIndex("procedure")));
				mtc.tips = StringUtil
						.parseNull(cur.getString(cur.getColumnIndex("tips")));
				mtc.num = StringUtil
						.parseNull(cur.getString(cur.getColumnIndex("num")));
				myExerciseList.add(mtc);
				cur.moveToNext();
			}
			cur.close();
		}
	}

	// Indices of the two items before and after the selection, wrapping around the list; none for
	// an empty list
	private void initPositions() {
		if (myExerciseList.size() == 0) {
			return;
		}
		// Slot 2 always holds the selection. With five items and selection 1, the branches below
		// give the slots 4, 0, 1, 2, 3.
		mPositions[2] = mCurrentSelectionIndex;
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
			// Adding the size first keeps the negative values from the early branches nonnegative.
			// With three items and selection 0 the slots come out as 1, 2, 0, 1, 2, and with a
			// single item every slot is 0.
			mPositions[i] = (mPositions[i] + myExerciseList.size()) % myExerciseList.size();
		}
	}

	/**
	 * Binds every view field that loadViewValue writes to. There is no name or thumbnail field for
	 * slot 2, because its name and image go to tv_muscle_name and iv_img_big.
	 */
	public void refreshGrid() {
		tv_muscle_name = (TextView) findViewById(R.id.tv_muscle_name);
		iv_img_big = (ImageView) findViewById(R.id.iv_img_big);
		iv_thumb_01 = (ImageView) findViewById(R.id.iv_thumb_01);
		iv_thumb_02 = (ImageView) findViewById(R.id.iv_thumb_02);
		iv_thumb_04 = (ImageView) findViewById(R.id.iv_thumb_04);
		iv_thumb_05 = (ImageView) findViewById(R.id.iv_thumb_05);

		tv_item_name_01 = (TextView) findViewById(R.id.tv_item_name_01);
		tv_item_name_02 = (TextView) findViewById(R.id.tv_item_name_02);
		tv_item_name_04 = (TextView) findViewById(R.id.tv_item_name_04);
		tv_item_name_05 = (TextView) findViewById(R.id.tv_item_name_05);

		tv_item_des_01 = (TextView) findViewById(R.id.tv_item_des_01);
		tv_item_des_02 = (TextView) findViewById(R.id.tv_item_des_02);
		tv_item_des_03 = (TextView) findViewById(R.id.tv_item_des_03);
		tv_item_des_04 = (TextView) findViewById(R.id.tv_item_des_04);
		tv_item_des_05 = (TextView) findViewById(R.id.tv_item_des_05);
	}

	/**
	 * Fills all slots from the current selection and mPositions, so initPositions must run first.
	 * The big image uses the drawable named by the item's code plus _black, and the thumbnails use
	 * the plain code; getIdentifier yields 0 when no drawable has that name.
	 */
	private void loadViewValue() {
		if (myExerciseList.size() == 0) {
			return;
		}
		tv_muscle_name.setText(myExerciseList.get(mCurrentSelectionIndex).name);

		iv_img_big.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mCurrentSelectionIndex).code + "_black",
				"drawable", getPackageName()));
		iv_thumb_01.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[0]).code, "drawable",
				getPackageName()));

		iv_thumb_02.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[1]).code, "drawable",
				getPackageName()));

		iv_thumb_04.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[3]).code, "drawable",
				getPackageName()));
		iv_thumb_05.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[4]).code, "drawable",
				getPackageName()));
		tv_item_name_01.setText(myExerciseList.get(mPositions[0]).name);
		tv_item_name_02.setText(myExerciseList.get(mPositions[1]).name);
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

	/**
	 * Reloads the list on every resume but keeps mCurrentSelectionIndex, so after returning from
	 * the video screen the same index is selected again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (MobiService.mTabCollection == null) {
			startService(new Intent(mContext, MobiService.class));
		}
		if (MobiService.mTabCollection != null) {
			getTableList(tableName);
			
			initPositions();
			loadViewValue();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		System.gc();
	}

	/**
	 * Returns true for the keys handled here, and the superclass result for back and every other
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {

			// The video screen receives the selected list index, not a database id, as muscle_lid.
			Intent it = new Intent(mContext, VideoViewerEquip.class);
			it.putExtra("isPlan", true);
			it.putExtra("muscle_talename", tableName);
			it.putExtra("muscle_lid", mCurrentSelectionIndex);

			startActivity(it);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT:
			MyLog.e("MyKeyDown", "onkeydown=left");
			break;
		case KeyEvent.KEYCODE_DPAD_UP: {
			MyLog.e("MyKeyDown", "onkeydown=up");
			if (MobiService.mTabCollection != null) {
				// Up moves toward the start of the list and wraps from 0 to the last index; down,
				// below, wraps from the last index to 0.
				if (--mCurrentSelectionIndex < 0) {
					mCurrentSelectionIndex = myExerciseList.size() - 1;
				}
				initPositions();
				loadViewValue();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			MyLog.e("MyKeyDown", "onkeydown=down");
			if (MobiService.mTabCollection != null) {
				if (++mCurrentSelectionIndex > myExerciseList.size() - 1) {
					mCurrentSelectionIndex = 0;
				}
				initPositions();
				loadViewValue();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			MyLog.e("MyKeyDown", "onkeydown=right");
			break;
		// Back runs onBackPressed and then, by falling through, the default key handling as well.
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			// falls through to the default handling
		default:
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
