/*
 * Shows the exercises of one table as a vertical wheel of five slots around a current item, plus
 * its name and a large image. onCreate reads the table name and title from the intent and finds
 * the views. Each onResume reloads the rows from MobiService.mTabCollection, recomputes the five
 * list positions and fills the views, in that order, because loadViewValue reads mPositions. Up
 * and Down move the current index with wraparound and refill the views, and Enter opens
 * VideoViewer for the current row.
 */
package com.fentalix.muscle.view;

import android.content.Context;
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

public class MuscleListView extends AbstractView {

	private Context mContext;
	private LayoutInflater mInflater;
	private RelativeLayout ll_content;
	private TextView tv_title;
	private String tableName;
	private String muscle_name;
	// 当前列表的下标
	private int mCurrentSelectionIndex = 0;
	// 当前列表
	private List<MuscleTableColumns> myExerciseList = new ArrayList<MuscleTableColumns>();
	private TextView tv_muscle_name;
	private ImageView iv_img_big;
	private ImageView iv_thumb_01;
	private ImageView iv_thumb_02;
	private ImageView iv_thumb_03;
	private ImageView iv_thumb_04;
	private ImageView iv_thumb_05;
	private TextView tv_item_name_01;
	private TextView tv_item_name_02;
	private TextView tv_item_name_03;
	private TextView tv_item_name_04;
	private TextView tv_item_name_05;
	private TextView tv_item_des_01;
	private TextView tv_item_des_02;
	private TextView tv_item_des_03;
	private TextView tv_item_des_04;
	private TextView tv_item_des_05;
	/**
	 * List indices shown in the five slots, top to bottom. Slot 2 always holds the current index
	 * once initPositions has run on a non-empty list.
	 */
	private int[] mPositions = new int[5];

	@Override
	public void onCreate(Bundle bd) {
		super.onCreate(bd);
		setContentView(R.layout.learnggridview);
		mContext = this;
		mInflater = this.getLayoutInflater();
		ll_content = (RelativeLayout) this.findViewById(R.id.ll_content);
		tv_title = (TextView) this.findViewById(R.id.tv_page_name);
		if (getIntent() != null) {
			// The same "muscle_talename" key is passed on to VideoViewer when Enter is pressed.
			tableName = getIntent().getStringExtra("muscle_talename");
			muscle_name = getIntent().getStringExtra("muscle_name");
			tv_title.setText(muscle_name);
		}
		refreshGrid();
	}

	// 从数据库读取数据
	public void getTableList(String tableName) {
		// Each row becomes one MuscleTableColumns, with each of the ten columns read passed
		// through StringUtil.parseNull. The list is cleared only when the query returns rows, so a
		// zero-row result keeps whatever was loaded before. The cursor is closed in both cases.
		Cursor cur = MobiService.mTabCollection.getMuscle(tableName);
		if (cur.getCount() != 0) {
			// 重新加载前清空旧数据，避免重复
			myExerciseList.clear();
			// Walking from the first row with moveToNext keeps list positions in cursor order,
			// which the index sent to VideoViewer relies on.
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
		}
		cur.close();
	}

	/**
	 * Fills the slots around the current index, wrapping past the list ends. With 6 rows: index 0
	 * gives 4,5,0,1,2; index 1 gives 5,0,1,2,3; index 4 gives 2,3,4,5,0; index 5 gives 3,4,5,0,1.
	 * The 0 and 1 cases are checked before the end cases. An empty list has no positions.
	 */
	private void initPositions() {
		// Returning here keeps mPositions from the previous call. loadViewValue also returns on an
		// empty list, so those stale slots are never read.
		if (myExerciseList.size() == 0) {
			return;
		}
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

		} else if (mCurrentSelectionIndex == myExerciseList.size() - 1) {

			mPositions[0] = mCurrentSelectionIndex - 2;
			mPositions[1] = mCurrentSelectionIndex - 1;

			mPositions[3] = 0;
			mPositions[4] = 1;
		} else if (mCurrentSelectionIndex == myExerciseList.size() - 2) {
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
			// Adding the size first keeps results non-negative for values down to minus the size.
			// For example, with 2 rows at index 0 the branches give 0,1,0,1,2 and this yields
			// 0,1,0,1,0. With one row every slot becomes 0.
			mPositions[i] = (mPositions[i] + myExerciseList.size()) % myExerciseList.size();
		}
	}

	/**
	 * 从布局总找组件
	 */
	public void refreshGrid() {
		// Only looks up the views. Data is put into them later by loadViewValue, so this must run
		// before the first onResume, which onCreate ensures.
		tv_muscle_name = (TextView) this.findViewById(R.id.tv_muscle_name);
		iv_img_big = (ImageView) this.findViewById(R.id.iv_img_big);

		iv_thumb_01 = (ImageView) this.findViewById(R.id.iv_thumb_01);
		iv_thumb_02 = (ImageView) this.findViewById(R.id.iv_thumb_02);
		iv_thumb_03 = (ImageView) this.findViewById(R.id.iv_thumb_03);
		iv_thumb_04 = (ImageView) this.findViewById(R.id.iv_thumb_04);
		iv_thumb_05 = (ImageView) this.findViewById(R.id.iv_thumb_05);

		tv_item_name_01 = (TextView) this.findViewById(R.id.tv_item_name_01);
		tv_item_name_02 = (TextView) this.findViewById(R.id.tv_item_name_02);
		tv_item_name_03 = (TextView) this.findViewById(R.id.tv_item_name_03);
		tv_item_name_04 = (TextView) this.findViewById(R.id.tv_item_name_04);
		tv_item_name_05 = (TextView) this.findViewById(R.id.tv_item_name_05);

		tv_item_des_01 = (TextView) this.findViewById(R.id.tv_item_des_01);
		tv_item_des_02 = (TextView) this.findViewById(R.id.tv_item_des_02);
		tv_item_des_03 = (TextView) this.findViewById(R.id.tv_item_des_03);
		tv_item_des_04 = (TextView) this.findViewById(R.id.tv_item_des_04);
		tv_item_des_05 = (TextView) this.findViewById(R.id.tv_item_des_05);

	}

	/**
	 * 加载图片和布局
	 */
	private void loadViewValue() {
		// Stops before any index into the list is read when there are no rows.
		if (myExerciseList.size() == 0) {
			return;
		}
		tv_muscle_name.setText(myExerciseList.get(mCurrentSelectionIndex).name); // 肌肉名
		// Each image is found by using the row's code as a drawable resource name in this package.
		// getIdentifier yields 0 when no such drawable exists.
		iv_img_big.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mCurrentSelectionIndex).code,"drawable",getPackageName()));
		iv_thumb_01.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[0]).code,"drawable",getPackageName()));
		iv_thumb_02.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[1]).code,"drawable",getPackageName()));
		// The middle thumbnail reads mCurrentSelectionIndex directly, which equals mPositions[2].
		iv_thumb_03.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mCurrentSelectionIndex).code,"drawable",getPackageName()));
		iv_thumb_04.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[3]).code,"drawable",getPackageName()));
		iv_thumb_05.setImageResource(getResources().getIdentifier(
				myExerciseList.get(mPositions[4]).code,"drawable",getPackageName()));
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
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are reloaded on every resume while mCurrentSelectionIndex is kept, so returning
		// from VideoViewer shows the same item.
		getTableList(tableName);
		// 设置显示顺序ID
		initPositions();
		loadViewValue();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			MyLog.e("MyKeyDown", "onkeydown=up");
			// 上
			mCurrentSelectionIndex--;
			// Up from index 0 wraps to the last row, and Down past the last row wraps to 0. For
			// example, with 6 rows, Up at 0 gives index 5 and slots 3,4,5,0,1.
			if (mCurrentSelectionIndex < 0) {
				mCurrentSelectionIndex = myExerciseList.size() - 1;
			}
			initPositions();
			loadViewValue();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			MyLog.e("MyKeyDown", "onkeydown=down");

			// 下
			mCurrentSelectionIndex++;
			if (mCurrentSelectionIndex > myExerciseList.size() - 1) {
				mCurrentSelectionIndex = 0;
			}
			initPositions();
			loadViewValue();
			handled = true;
		}else if (keyCode ==KeyEvent.KEYCODE_DPAD_RIGHT) {
			MyLog.e("MyKeyDown", "onkeydown=right");
			handled = true;
		}else if (keyCode ==KeyEvent.KEYCODE_DPAD_LEFT){
			MyLog.e("MyKeyDown", "onkeydown=left");
			handled = true;
		}else if (keyCode ==KeyEvent.KEYCODE_ENTER||keyCode ==KeyEvent.KEYCODE_DPAD_CENTER) {
			//肌肉视频点击事件	
			Intent it = new Intent(mContext,VideoViewer.class);
			it.putExtra("muscle_talename", tableName);
			// This extra is the position in myExerciseList, the same index used for the display.
			it.putExtra("muscle_lid", mCurrentSelectionIndex);
			startActivity(it);
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Runs onBackPressed, which finishes the activity and requests garbage collection, and
			// then still passes the key to the default handler.
			onBackPressed();
			handled = super.onKeyDown(keyCode, event);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		// Reached both from the system and from onKeyDown for the Back key, so the finish and the
		// collection request happen on either path.
		super.onBackPressed();
		finish();
		System.gc();
	}

}
