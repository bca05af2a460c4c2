/*
 * Lets the user tick up to five muscle groups and up to three equipment types in two grids, then
 * starts plan generation from those ticks. Activity fields hold two kinds of state that both
 * adapters read: the ticked boolean arrays with their counters, and the highlight positions plus
 * mTrainSelected. mTrainSelected records which grid owns the D-pad highlight: 0 for the part grid,
 * 1 for the equipment grid, -1 for neither, such as after moving down onto the generate button.
 * Tap listeners change ticks, while selection listeners and onKeyDown move the highlight, and each
 * change ends with notifyDataSetChanged so getView redraws from the fields. onClick converts the
 * ticks to strings, stores a plan row and opens PlanGenerateView.
 */
package com.fentalix.muscle.view;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.BitmapUtil;
import com.fentalix.muscle.utils.DateUtil;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.muscle.utils.TabCollectionUtil;
import com.fentalix.musclewatch.R;

/**
 * mContext is not declared here, so it comes from AbstractView. This activity is its own click
 * listener, but only the generate button registers it.
 */
public class StartTraingView extends AbstractView implements View.OnClickListener {
	protected static final String TAG = "StartTraingView";
	private ImageView iv_bg_plan, iv_logo, iv_part_icon,
			iv_equip_icon;
	private GridView gv_part, gv_equip;
	private TextView tv_generate;
	/**
	 * Starts at -1, so the D-pad branches in onKeyDown do nothing grid-specific until a selection
	 * listener or changeTrainFocused sets 0 or 1.
	 */
	private int mTrainSelected = -1; // 1为 装备部分选中
	private MuscleAdapter mMuscleAdapter;
	private EquipAdapter mEquipAdapter;
	/**
	 * When true, EquipAdapter draws unticked cells in the active-panel text colour instead of the
	 * default one.
	 */
	private boolean equipSelected = false;
    /**
     * Starts at 0, so part cell 0 is drawn highlighted on first display. A value of -1 matches no
     * position, so no part cell is highlighted.
     */
    private int selectedPositionForMuscle = 0;
	private int selectedPositionForEquip = -1;
	private DisplayMetrics metrics;
	/**
	 * Thirteen entries. MuscleAdapter.getCount returns this length, so the array fixes the part
	 * grid's size, and each position also indexes isMuscleChoice.
	 */
	private int[] muscleCateNames = new int[] { R.string.muscle_1,
			R.string.muscle_3, R.string.muscle_4, R.string.muscle_5,
			R.string.muscle_6, R.string.muscle_7, R.string.muscle_8,
			R.string.muscle_9, R.string.muscle_10, R.string.muscle_11,
			R.string.muscle_12, R.string.muscle_13, R.string.muscle_14 };
	/**
	 * Seven entries, index-aligned with isEquipChoise and with the three equipment icon arrays
	 * declared further down.
	 */
	private int[] equipmentCateNames = new int[] { R.string.equipment0,
			R.string.equipment2, R.string.equipment3, R.string.equipment4,
			R.string.equipment5, R.string.equipment6, R.string.equipment7 };
	private boolean[] isMuscleChoice = new boolean[14]; // 是否勾选 状态
	private boolean[] isEquipChoise = new boolean[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_choise_view);
		// Read once here. Both adapters check metrics.density on every getView call to decide on
		// enlarged text.
		metrics = new DisplayMetrics();// 屏幕适配
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Must follow setContentView, because the view lookups inside return views from that
		// layout.
		autoLoad_train_view();
	}

	// 找所有的控件
	private void autoLoad_train_view() {

		iv_bg_plan = (ImageView) findViewById(R.id.iv_bg_plan);
		iv_part_icon = (ImageView) findViewById(R.id.iv_part_icon);
		iv_equip_icon = (ImageView) findViewById(R.id.iv_equip_icon);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		gv_part = (GridView) findViewById(R.id.gv_part);
		gv_equip = (GridView) findViewById(R.id.gv_equip);
		tv_generate = (TextView) findViewById(R.id.generate);
		tv_generate.setOnClickListener(this);

		// Each grid's selection listener notifies both adapters, so both adapters must exist
		// before either listener runs.
		loadMuscle();
		loadEquip();
	}

	// 加载器械控件
	private void loadEquip() {
		mEquipAdapter = new EquipAdapter();
		gv_equip.setAdapter(mEquipAdapter);
		// Resets every tick so that the array and equipChoiseNum both start with nothing ticked.
		for (int i = 0; i < isEquipChoise.length; i++) { // 清除所有勾选状态
			if (isEquipChoise[i]) {
				isEquipChoise[i] = false;
			}
		}
		// equipChoiseNum must always equal the number of true entries in isEquipChoise, because
		// the three-item cap is checked against it.
		equipChoiseNum = 0;
		selectedPositionForEquip = -1;
	    mEquipAdapter.notifyDataSetChanged();
		gv_equip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap toggles the tick. Unticking always succeeds. Ticking succeeds only while
				// fewer than three are ticked. For example, with three ticked, tapping a fourth
				// only shows a toast, while tapping a ticked one drops the count to 2.
				if (isEquipChoise[position]) {
					isEquipChoise[position] = false;
					equipChoiseNum--;
					mEquipAdapter.notifyDataSetChanged();
				} else {
					if (equipChoiseNum >= 3) { // 不能选择3个以上器械
						BitmapUtil.showToast(mContext, "一次最多可以勾选三项哦~");
					} else {
						isEquipChoise[position] = true;
						equipChoiseNum++;
						mEquipAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		gv_equip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 选中的时候 部分全灭
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyLog.d(TAG, "装备选中的位置" + position);
				equipSelected = true;
				if (!iv_bg_plan.isSelected()) {
					iv_bg_plan.setSelected(true);
					LinearLayout ll = (LinearLayout) LayoutInflater.from(
							mContext).inflate(R.layout.item_plan_choise, null);
					TextView tv = (TextView) ll.getChildAt(1);
					tv.setTextColor(R.color.read_bg_color);
				}
				// Moves the highlight ownership to the equipment grid. Setting
				// selectedPositionForMuscle to -1 leaves no part cell highlighted, and the tapped
				// position becomes the equipment highlight.
				mTrainSelected = 1;
				iv_logo.setSelected(true);
				iv_equip_icon.setSelected(true);
				iv_part_icon.setSelected(false);
				selectedPositionForMuscle = -1;
				mMuscleAdapter.notifyDataSetChanged();
				selectedPositionForEquip = position;
				mEquipAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				MyLog.d(TAG, "装备什么都没有选中");
			}
		});
	}

	// 加载部位控件
	private void loadMuscle() {
		mMuscleAdapter = new MuscleAdapter();
		gv_part.setAdapter(mMuscleAdapter);
		// Initial state: the part panel is marked active, and the equipment grid cannot take
		// focus, so D-pad input starts in the part grid. changeTrainFocused later makes the
		// equipment grid focusable.
		iv_bg_plan.setSelected(false);// 禁用器械 控件
		iv_part_icon.setSelected(true);
		gv_equip.setFocusable(false);
		gv_part.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same toggle rule as the equipment grid, with a cap of five. muscleChoiseNum must
				// stay equal to the number of true entries in isMuscleChoice.
				if (isMuscleChoice[position]) {
					isMuscleChoice[position] = false;
					muscleChoiseNum--;
					mMuscleAdapter.notifyDataSetChanged();
				} else {
					if (muscleChoiseNum >= 5) { // 不能选择5个以上部位
						BitmapUtil.showToast(mContext, "一次最多只能勾选五项哦");
					} else {
						isMuscleChoice[position] = true;
						muscleChoiseNum++;
						mMuscleAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// Mirror of the equipment selection listener. It hands ownership back to the part grid and
		// clears the equipment highlight to -1.
		gv_part.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 选中的时候 器械全灭
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyLog.d(TAG, "part选中的位置 " + position);
				equipSelected = false;
				selectedPositionForMuscle = position;
				iv_bg_plan.setSelected(false);
				iv_logo.setSelected(false);
				iv_equip_icon.setSelected(false);
				iv_part_icon.setSelected(true);
				mTrainSelected = 0;
				selectedPositionForEquip = -1;
				mEquipAdapter.notifyDataSetChanged();
				mMuscleAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				MyLog.d(TAG, "part什么都没有选中");
			}
		});
	}

	// 部位List的适配器

	public class MuscleAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views carry the previous cell's look. Every later branch sets both the text
			// colour and the background, so nothing stale survives.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_choise_word, null);
			}
			TextView mTextView = (TextView) convertView
					.findViewById(R.id.muscle_name_choise);
			mTextView.setText(muscleCateNames[position]);
			mTextView
					.setTextColor(getResources().getColor(
							R.color.muscle_default));
			convertView.setBackgroundResource(R.drawable.search_bg_label);
			// An exact float comparison, so only a density factor of exactly 1.5 enlarges text. It
			// also resizes the generate button's text, once per drawn cell.
			if (metrics.density == 1.5) { // 按屏幕密度调整字号
				mTextView.setTextSize(33);
				tv_generate.setTextSize(38);
			}
			// Precedence: the ticked look replaces the default, then the highlight look applies
			// only to an unticked highlighted cell. A ticked cell therefore keeps its ticked look
			// even when highlighted. For example, with selectedPositionForMuscle 4 and
			// isMuscleChoice[4] false, cell 4 gets the selected background.
			if (isMuscleChoice[position]) {

				mTextView.setTextColor(getResources().getColor(
						R.color.muscle_press));
				convertView
						.setBackgroundResource(R.drawable.search_bg_label_ov);
			} else {
				mTextView.setTextColor(getResources().getColor(
						R.color.muscle_default));
				convertView.setBackgroundResource(R.drawable.search_bg_label);
			}
			if (selectedPositionForMuscle == position
					&& !isMuscleChoice[position]) {
				mTextView.setTextColor(getResources().getColor(
						R.color.muscle_selected));
				convertView
						.setBackgroundResource(R.drawable.search_bg_label_selected);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return muscleCateNames.length;
		}

		@Override
		public Object getItem(int position) {
			return muscleCateNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	// 器械List的适配器 GridView
	public class EquipAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_plan_choise, null);
			}
			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.cate_icon);
			TextView mTextView = (TextView) convertView
					.findViewById(R.id.tv_cate_name);
			mTextView.setText(equipmentCateNames[position]);
			if (metrics.density == 1.5) { // 按屏幕密度调整字号
				mTextView.setTextSize(33);
			}

			// Precedence: a ticked cell shows the pressed icon. Otherwise the cell's text colour
			// depends on whether the equipment panel is active. Finally, an unticked highlighted
			// cell is overridden with the selected icon and white text. For example, with
			// equipSelected true, selectedPositionForEquip 2 and nothing ticked, cell 2 is white
			// with the selected icon and the rest use the active-panel colour.
			if (isEquipChoise[position]) { // 按下或者选中
				mImageView.setImageResource(equipmentCatePicPress[position]);
				mTextView.setTextColor(getResources().getColor(
						R.color.mobi_search_btn));
			} else if (equipSelected) { // 如果被选中了 被选中的状态
				mTextView.setTextColor(getResources().getColor(
						R.color.read_bg_color));
				mImageView.setImageResource(equipmentCatePics[position]);
			} else {
				mImageView.setImageResource(equipmentCatePics[position]);
				mTextView.setTextColor(getResources().getColor(
						R.color.muscle_default));
			}
			if (selectedPositionForEquip == position
					&& !isEquipChoise[position]) {
				mImageView
						.setImageResource(equipmentCatePicsSelected[position]);
				mTextView.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return equipmentCateNames.length;
		}

		@Override
		public Object getItem(int position) {
			return equipmentCateNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * The three icon arrays are indexed by the same position as equipmentCateNames, so each must
	 * keep at least seven entries.
	 */
	private int[] equipmentCatePics = new int[] { R.drawable.equipment1,
			R.drawable.equipment2, R.drawable.equipment3, R.drawable.equipment4,
			R.drawable.equipment5, R.drawable.equipment6, R.drawable.equipment7 };
	private int[] equipmentCatePicPress = new int[] { R.drawable.equipment1_press, // 按压后的
			R.drawable.equipment2_press, R.drawable.equipment3_press,
			R.drawable.equipment4_press, R.drawable.equipment5_press,
			R.drawable.equipment6_press, R.drawable.equipment7_press };
	private int[] equipmentCatePicsSelected = new int[] { R.drawable.equipment1_selected, // 选中后的
			R.drawable.equipment2_selected, R.drawable.equipment3_selected,
			R.drawable.equipment4_selected, R.drawable.equipment5_selected,
			R.drawable.equipment6_selected, R.drawable.equipment7_selected };

	/**
	 * The tap listeners keep these in step with the tick arrays, and onClick checks them again
	 * before generating.
	 */
	private int muscleChoiseNum = 0, equipChoiseNum = 0; // 勾选部位和器械的数目
	/**
	 * Together with currentPosition, this remembers which grid and cell the highlight left when
	 * DOWN moved onto the generate button, so that UP can restore it.
	 */
	private boolean isMuscleMarked;
	private int currentPosition;

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 点击生成按钮
		case R.id.generate:
			String muscleStrings = StringUtil
					.muscleBooleanToString(isMuscleChoice);
			String equipStrings = StringUtil
					.equipBooleanToString(isEquipChoise);
			// If both converted strings are blank, only a toast is shown, and nothing is stored or
			// started.
			if (StringUtil.isBlank(muscleStrings)
					&& StringUtil.isBlank(equipStrings)) { // 如果为空
				BitmapUtil.showToast(mContext, "请先选择部位或器械");
			} else if (equipChoiseNum > 3) { // 选择了3个以上装备
				BitmapUtil.showToast(mContext, "一次最多可以勾选三项哦~");
			} else if (muscleChoiseNum > 5) { // 选择了5个以上部位
				BitmapUtil.showToast(mContext, "一次最多可以勾选五项哦~");
			} else {
				// The same timestamp is stored as the row's unixtime and sent as plan_unixtime,
				// which ties the stored row to the started screen. The row name joins the
				// formatted time and the default plan name.
				long t = System.currentTimeMillis();
				ContentValues cvs = new ContentValues();
				cvs.put("unixtime", t);
				cvs.put("name", DateUtil.unixtimeToMonthDayTime(t)
						+ getString(R.string.plan_default_name));
				// The row is inserted only if the static table collection exists right after the
				// service start. If it is null, no row is written, but PlanGenerateView still
				// opens.
				TabCollectionUtil.startService(mContext);
				if (MobiService.mTabCollection != null) {
					MobiService.mTabCollection.mPlanListTable.insert(cvs);
				}
				Intent myIntent = new Intent(mContext, PlanGenerateView.class);
				myIntent.putExtra("muscle_string", muscleStrings);
				myIntent.putExtra("equip_string", equipStrings);
				myIntent.putExtra("plan_unixtime", t);
				myIntent.putExtra("isPlan", true);
				startActivity(myIntent);
			}
			break;
		}
	}

	/**
	 * Moves D-pad ownership to a grid and highlights cell 0 there: 0 selects the part grid and 1
	 * selects the equipment grid. Any other value highlights neither grid but leaves the equipment
	 * panel active and focusable. It does not set mTrainSelected itself, so callers assign that
	 * field first.
	 */
	private void changeTrainFocused(int trainSelected) {
		switch (trainSelected) { // 点击切换 设置数据
		case 0:
			iv_bg_plan.setSelected(false);
			iv_logo.setSelected(false);
			iv_equip_icon.setSelected(false);
			iv_part_icon.setSelected(true);
			equipSelected = false;
			gv_part.setSelection(0); // 部位设置选中焦点一个
			gv_part.setSelected(true);
			gv_part.setFocusable(true);
			gv_part.setFocusableInTouchMode(true);
			gv_part.requestFocus();
			selectedPositionForEquip = -1;
			selectedPositionForMuscle = 0;
			mEquipAdapter.notifyDataSetChanged();
			mMuscleAdapter.notifyDataSetChanged();
			break;
		case 1:
			iv_bg_plan.setSelected(true);
			iv_logo.setSelected(true);
			iv_equip_icon.setSelected(true);
			iv_part_icon.setSelected(false);
			gv_equip.setSelection(0);
			gv_equip.setSelected(true);
			gv_equip.setFocusable(true);
			gv_equip.setFocusableInTouchMode(true);
			gv_equip.requestFocus();
			equipSelected = true;
			selectedPositionForEquip = 0;
			selectedPositionForMuscle = -1;
			mEquipAdapter.notifyDataSetChanged();
			mMuscleAdapter.notifyDataSetChanged();
			break;
		default: // -1
			MyLog.d(TAG, "两者都没有选中");
			iv_bg_plan.setSelected(true);
			iv_logo.setSelected(true);
			iv_equip_icon.setSelected(true);
			iv_part_icon.setSelected(false);
			gv_equip.setFocusable(true);
			gv_equip.setFocusableInTouchMode(true);
			equipSelected = true;
			selectedPositionForEquip = -1;
			selectedPositionForMuscle = -1;
			mEquipAdapter.notifyDataSetChanged();
			mMuscleAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Simulates movement between the two grids and the generate button using fixed cell positions.
	 * The event always goes on to super afterwards, so the framework's own focus and selection
	 * movement still runs after these field changes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: // 上
			MyLog.e("MykeyDown", "UP");
			/**
			 * 生成按钮有焦点时 回到之前记录的部位或器械位置
			 */
			if (tv_generate.isFocused()) {
				MyLog.d(TAG, "按钮向上   并且当前gvnerate 选中状态");
				// Restores the highlight that DOWN recorded. For example, if part cell 11 was left
				// with DOWN, pressing UP focuses the part grid, selects cell 11 again and makes
				// the equipment grid non-focusable.
				if (isMuscleMarked) {
					MyLog.d(TAG, "选中的是部位  回显");
					gv_part.setFocusable(true);
					gv_part.requestFocus();
					gv_equip.setFocusable(false);
					gv_part.setSelection(currentPosition);
					selectedPositionForMuscle = currentPosition;
					mTrainSelected = 0;
					gv_part.setSelected(true);
					mMuscleAdapter.notifyDataSetChanged();
				} else { // Equipment

					MyLog.d(TAG, "选中的是装备  回显");
					gv_equip.setFocusable(true);
					gv_equip.requestFocus();
					gv_part.setFocusable(false);
					gv_equip.setSelection(currentPosition);
					selectedPositionForEquip = currentPosition;
					mTrainSelected = 1;
					gv_equip.setSelected(true);
					mEquipAdapter.notifyDataSetChanged();
				}
			}

			break;
		case KeyEvent.KEYCODE_DPAD_DOWN: // 下
			MyLog.e("MykeyDown", "DOWN");
			/**
			 * 部位选到最后一行(10、11、12)或器械选到最后一行(4、5、6)时 记录位置并把焦点移到生成按钮
			 */
			if (mTrainSelected == 0) { // part
				// Example: with part highlight 11, DOWN records currentPosition 11, sets
				// isMuscleMarked, sets mTrainSelected to -1, clears both highlights and gives the
				// button focus.
				if (selectedPositionForMuscle == 10
						|| selectedPositionForMuscle == 11
						|| selectedPositionForMuscle == 12) {
					currentPosition = selectedPositionForMuscle; // 记录当前的位置
					isMuscleMarked = true; // 记录muscle已标记为true
					mTrainSelected = -1;
					tv_generate.setFocusable(true);
					tv_generate.requestFocus(); // 向下 到焦点按钮上
					selectedPositionForEquip = -1;
					selectedPositionForMuscle = -1;
					mEquipAdapter.notifyDataSetChanged();
					mMuscleAdapter.notifyDataSetChanged();
				}
			} else if (mTrainSelected == 1) { // equip
				// Same handoff from the equipment grid's last row. isMuscleMarked becomes false,
				// so UP later returns to the equipment grid.
				if (selectedPositionForEquip == 4
						|| selectedPositionForEquip == 5
						|| selectedPositionForEquip == 6) {
					currentPosition = selectedPositionForEquip;
					mTrainSelected = -1;
					isMuscleMarked = false;
					tv_generate.setFocusable(true);
					tv_generate.requestFocus();
					selectedPositionForEquip = -1;
					selectedPositionForMuscle = -1;
					mEquipAdapter.notifyDataSetChanged();
					mMuscleAdapter.notifyDataSetChanged();
				}
			}

			break;
		case KeyEvent.KEYCODE_DPAD_LEFT: // 左
			MyLog.e("MykeyDown", "LEFT");
			/**
			 * 器械选在最左一列(0、4)时 焦点切换到部位
			 */

			if (tv_generate.isFocused()) {
				gv_part.setFocusable(false);
			} else {
				if (mTrainSelected == 0) {
				} else if (mTrainSelected == 1) {
					// A LEFT press from equipment cell 0 or 4 hands ownership to the part grid at
					// cell 0 through changeTrainFocused.
					if (selectedPositionForEquip == 0
							|| selectedPositionForEquip == 4) {
						MyLog.d(TAG, "按钮向左  并且当前器械的位置为  = "
								+ selectedPositionForMuscle);
						mTrainSelected = 0;
						changeTrainFocused(mTrainSelected);
					}
				}
			}

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: // 右
			MyLog.e("MykeyDown", "RIGHT");

			/**
			 * 部位选在最右一列(2、5、8、11)时 焦点切换到器械；器械选在3时 移到4
			 */

			if (mTrainSelected == 0) { // part
				MyLog.d(TAG, "焦点内容在部位上");
				// A RIGHT press from any of these part cells hands ownership to the equipment grid
				// at cell 0.
				if (selectedPositionForMuscle == 2
						|| selectedPositionForMuscle == 5
						|| selectedPositionForMuscle == 8
						|| selectedPositionForMuscle == 11) {
					MyLog.d(TAG, "按钮向右  并且当前muscle选中的位置为  = "
							+ selectedPositionForMuscle);
					mTrainSelected = 1;
					changeTrainFocused(mTrainSelected);
				} else if (selectedPositionForMuscle == 12) { // 12的时候
					tv_generate.setFocusable(false);
				}
			} else if (mTrainSelected == 1) { // equip
				MyLog.d(TAG, "焦点内容在器械选择");
				// Cell 3 moves to cell 4 by hand: both the highlight field and the grid selection
				// are set, so the drawing matches the position.
				if (selectedPositionForEquip == 3) {
					MyLog.d(TAG, "按钮向右  并且当前equip选中的位置为  = "
							+ selectedPositionForEquip);
					selectedPositionForEquip = 4;
					gv_equip.setSelection(4);
					mEquipAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
