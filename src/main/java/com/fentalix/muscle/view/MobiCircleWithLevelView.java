/*
 * Shows a list of circle posts for the level passed in the "circle_level" intent extra, and opens
 * the chosen post in a WebView beside the list. The list does not ask for data directly.
 * sendBroadCast asks for a page starting at mPage*10, and toRefresh then binds the cursor from
 * MobiService.mTabCollection, either creating the adapter or requerying it. bindView caches each
 * row's fields in mItemMap. Clicks and the OK key read post_url from that cache and pass it to
 * initWebView. D-pad handling tracks the selected row in mPosition and the focused column in
 * mFocusColumn, and it asks for the next page when the selection reaches the last data row.
 */
package com.fentalix.muscle.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.receiver.ActionReceiver;
import com.fentalix.muscle.receiver.ActionType;
import com.fentalix.muscle.receiver.ReceiverFactory;
import com.fentalix.muscle.receiver.UIActionReceiver;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.BitmapUtil;
import com.fentalix.muscle.utils.DateUtil;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.muscle.webview.WebClient;
import com.fentalix.musclewatch.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
public class MobiCircleWithLevelView extends AbstractView {

	private static final String TAG = "MobiCircleWithLevelView";
	// Holds this activity and is assigned in onCreate. Toasts, the network check, footer inflation
	// and unregistering all use it as their Context.
	public MobiCircleWithLevelView mContext;

	private ItemListAdapter mItemListAdapter;

	private ListView ll_list;

	private WebView item_detail_ww;

	// Static, and replaced by the shared CookieManager instance on every initWebView call.
	public static CookieManager cookieManager;

	// Created lazily, so registering again reuses the same receiver; unregisterReceiver sets it
	// back to null.
	private ActionReceiver mReceiver = null;

	private RelativeLayout list_footer;
	private ImageView more, level_pic;
	private TextView all, level_name;

	// 请求的等级
	private int mLevel = 0;
	// 当前的分页
	private int mPage = 0;
	// 是否加载全部
	private Boolean mFetchAll = false;
	// Row cache keyed by the cursor's _id and filled in bindView. The click and OK handlers look
	// it up with position + 1, so they find a row only when that row's _id equals its list
	// position plus one.
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, HashMap<String, Object>> mItemMap = new HashMap<Integer, HashMap<String, Object>>();
	// 中间listview需要用到的每个部分选择效果
	private int mPosition = 0, mFocusColumn = 0;

	// Listens for the network-fail action and the refresh-list action. It must be paired with
	// unregisterReceiver, which onDestroy calls.
	public void registerReceiver() {
		if (mReceiver == null) {
			mReceiver = ReceiverFactory.create(ActionType.MOBI_CIRCLE_WITH_LEVEL_VIEW_ACTION);
		}
		IntentFilter filter = new IntentFilter(ActionType.ACTION_NETWORK_FAIL);
		filter.addAction("mobimusclewatchactionrefreshcirclelist");
		registerReceiver(mReceiver, filter);
	}

	// Any exception is printed and swallowed, and clearing mReceiver makes a second call do
	// nothing.
	public void unregisterReceiver() {
		try {
			if (mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查看活动是否网络可用
	 */
	public boolean isNetworkAvailable(Activity activity) {
		// Returns true at the first network whose state is CONNECTED, logging each entry's state
		// and type up to that one. It returns false when there is no connectivity service or the
		// list is null or empty.
		boolean netState = false;
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					MyLog.d(TAG, i + "===状态===" + info[i].getState());
					MyLog.d(TAG, i + "===类型===" + info[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						netState = true;
						break;
					}
				}
			}
		}
		return netState;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before autoLoad_circle_cate looks up views, and mContext must be
		// set before autoLoad_list_footer inflates with it.
		setContentView(R.layout.circle_cate);
		mContext = MobiCircleWithLevelView.this;
		registerReceiver();

		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mContext);
		// The global ImageLoader is initialised here, before any adapter bind calls displayImage.
		ImageLoader.getInstance().init(config);

		autoLoad_circle_cate();
		autoLoad_list_footer();
		// The footer becomes the last list row, so the list count is the number of data rows plus
		// one; the selection and key handlers depend on this.
		ll_list.addFooterView(list_footer);
		if (getIntent() != null) {

			// Defaults to 0. Levels 0, 1 and 2 set the header image and name. Any other value
			// leaves the layout's defaults but is still sent in every data request.
			mLevel = getIntent().getIntExtra("circle_level", 0);

			switch (mLevel) {
			case 0:
				level_pic.setImageResource(R.drawable.datail_jianzhi_head);
				level_name.setText("减脂");
				break;
			case 1:
				level_pic.setImageResource(R.drawable.datail_zengji_head);
				level_name.setText("增肌");
				break;
			case 2:
				level_pic.setImageResource(R.drawable.datail_shuaku_head);
				level_name.setText("耍酷");
				break;

			default:
				break;
			}
		}
	}

	public void autoLoad_circle_cate() {
		level_pic = (ImageView) findViewById(R.id.level_pic);
		level_name = (TextView) findViewById(R.id.level_name);
		ll_list = (ListView) findViewById(R.id.ll_list);
		ll_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// position < count - 1 excludes the footer row, so mPosition only ever holds a
				// data row.
				if (position < ll_list.getCount() - 1) {
					mPosition = position;
					view.requestFocus();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (isNetworkAvailable(mContext)) {
					// 获取url 写入webview
					if (mItemMap.get(position + 1) != null) {
						String post_url = (String) mItemMap.get(position + 1)
								.get("post_url");
						if (post_url != null) {
							MyLog.d(TAG, "initView = " + post_url);
							initWebView(post_url);

						} else {
							BitmapUtil.showToast(mContext, "网络异常，请检查网络");
						}
					} else {
						BitmapUtil.showToast(mContext, "网络异常，请检查网络");
					}

				} else {
					BitmapUtil.showToast(mContext, "网络未连接,请连接网络后重试");
				}

			}
		});

		// Looked up once here; initWebView, the key handler and onBackPressed all use this same
		// WebView.
		item_detail_ww = (WebView) findViewById(R.id.item_detail_ww);

	}

	public void autoLoad_list_footer() {
		list_footer = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.list_footer, null);
		more = (ImageView) list_footer.findViewById(R.id.more);
		all = (TextView) list_footer.findViewById(R.id.all);
	}

	// true means every page has been loaded, so the "more" image is hidden and the "all" text is
	// shown.
	private void changeListStatus(Boolean status) {
		if (status) {
			more.setVisibility(View.GONE);
			all.setVisibility(View.VISIBLE);
		} else {
			more.setVisibility(View.VISIBLE);
			all.setVisibility(View.GONE);
		}
	}

	// Only sends a READ_JSON request (type 1) with the start offset and level to the UI action
	// receiver. The list is not touched here, and any data arrives asynchronously.
	public void sendBroadCast(int start_position, int circle_level) {
		Intent bdIntent = new Intent(ActionType.ACTION_UIACTION);
		bdIntent.putExtra(UIActionReceiver.ACTION_TYPE, UIActionReceiver.READ_JSON);
		bdIntent.putExtra("type", 1);
		bdIntent.putExtra("start_position", start_position);
		MyLog.e(TAG, "start_position=" + start_position);
		bdIntent.putExtra("circle_level", circle_level);
		sendBroadcast(bdIntent);
	}

	// status becomes mFetchAll. If the service's collection does not exist yet, it starts the
	// service and shows a toast, and the list changes only on a later call. The first successful
	// call builds the adapter over getAllCircleNew; later calls requery that same cursor. mPage
	// counts successful calls, so after the first one the next request starts at 1*10 = 10.
	public void toRefresh(boolean status) {
		MyLog.d(TAG, "接受到了广播，请求回来数据刷新页面");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_default)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheInMemory(true)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		mFetchAll = status;
		if (MobiService.mTabCollection == null) {
			startService(new Intent(mContext, MobiService.class));
		}
		if (MobiService.mTabCollection != null) {
			if (mPage == 0) {
				Cursor cursor = MobiService.mTabCollection.getAllCircleNew();
				mItemListAdapter = new ItemListAdapter(mContext,
						R.layout.item_circle_view, cursor);
				ll_list.setAdapter(mItemListAdapter);
				ll_list.requestFocus();
				mPage++;
			} else {
				// 重新查询数据并刷新列表
				mItemListAdapter.getCursor().requery();
				mItemListAdapter.notifyDataSetChanged();
				mPage++;
			}
			// Restores the last selected data row so that a refresh does not jump back to the top.
			ll_list.setSelection(mPosition);
			changeListStatus(mFetchAll);
		} else {
			BitmapUtil.showToast(mContext, "网络异常，请检查网络");
		}
	}

	// Binds item_circle_view rows from the cursor and shares mItemMap with the activity.
	public class ItemListAdapter extends ResourceCursorAdapter {

		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		private Activity mContext = null;
		private DisplayImageOptions ops;

		public ItemListAdapter(Context context, int view, Cursor cursor) {
			super(context, view, cursor);
			mItemLayoutId = R.layout.item_circle_view;
			mContext = (Activity) context;
			mInflater = mContext.getLayoutInflater();
			// Thumbnails show item_thumb_default while loading, for an empty URI and on failure.
			// They are cached in memory and on disk and decoded as RGB_565.
			ops = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.item_thumb_default)
					.showImageForEmptyUri(R.drawable.item_thumb_default)
					.showImageOnFail(R.drawable.item_thumb_default)
					.cacheInMemory(true).cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).build();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates item_circle_view against the parent for layout params without attaching it.
			return mInflater.inflate(mItemLayoutId, parent, false);
		}

		@SuppressLint("NewApi")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Binding is skipped entirely when the cursor has no rows.
			if (cursor.getCount() > 0) {
				String post_image_url, post_thumb, share_thumb, post_title, post_timestamp, post_url;
				int lid, post_like, post_dislike, post_view_counts;
				lid = StringUtil.parseNull(cursor.getInt(cursor
						.getColumnIndex("_id")));
				// Cached values win: once an _id is in mItemMap, its fields come from the map, so
				// changes to that row after a requery are not shown.
				HashMap<String, Object> item = mItemMap.get(lid);

				if (item == null) {
					post_image_url = StringUtil.parseNull(cursor
							.getString(cursor
									.getColumnIndex("post_image_url")));
					post_thumb = StringUtil.parseNull(cursor.getString(cursor
							.getColumnIndex("post_thumb")));
					post_title = StringUtil.parseNull(cursor.getString(cursor
							.getColumnIndex("post_title")));
					post_timestamp = StringUtil.parseNull(cursor
							.getString(cursor
									.getColumnIndex("post_timestamp")));
					post_url = StringUtil.parseNull(cursor.getString(cursor
							.getColumnIndex("post_url")));
					post_like = StringUtil.parseNull(cursor.getInt(cursor
							.getColumnIndex("post_like")));
					post_dislike = StringUtil.parseNull(cursor.getInt(cursor
							.getColumnIndex("post_unlike")));
					post_view_counts = StringUtil.parseNull(cursor
							.getInt(cursor
									.getColumnIndex("post_view_counts")));
					share_thumb = StringUtil.parseNull(cursor.getString(cursor
							.getColumnIndex("share_thumb")));

					// 把数据存入item
					item = new HashMap<String, Object>();
					item.put("_id", lid);
					item.put("post_image_url", post_image_url);
					item.put("post_thumb", post_thumb);
					item.put("share_thumb", share_thumb);
					item.put("post_title", post_title);
					item.put("post_timestamp", post_timestamp);
					item.put("post_url", post_url);
					item.put("post_like", post_like);
					item.put("post_unlike", post_dislike);
					item.put("post_view_counts", post_view_counts);
					mItemMap.put(lid, item);
				} else {
					lid = (Integer) item.get("_id");
					post_image_url = (String) item.get("post_image_url");
					post_thumb = (String) item.get("post_thumb");
					share_thumb = (String) item.get("share_thumb");
					post_title = (String) item.get("post_title");
					post_timestamp = (String) item.get("post_timestamp");
					post_url = (String) item.get("post_url");
					post_like = (Integer) item.get("post_like");
					post_dislike = (Integer) item.get("post_unlike");
					post_view_counts = (Integer) item.get("post_view_counts");

				}
				MyLog.e(TAG, "post_url=" + post_url);
				// Replaced on every bind, so the map holds the view last bound to that _id.
				item.put("view", view);

				ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
				ImageView iv_new_icon = (ImageView) view
						.findViewById(R.id.iv_new_icon);

				// 设置大小

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
				// The width comes from BitmapUtil.getPixel(70) and the height keeps a 112:63
				// ratio. For example, if getPixel returns 140, the height is 140*63/112 = 78 after
				// integer division.
				params.width = BitmapUtil.getPixel(70, context);
				params.height = params.width * 63 / 112;

				thumb.setLayoutParams(params);

				ImageLoader.getInstance().displayImage(
						post_thumb.replace(" ", ""), thumb, ops);
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(post_title);
				TextView scan_num = (TextView) view.findViewById(R.id.scan_num);
				scan_num.setText(String.valueOf(post_view_counts)
						+ getString(R.string.scan_w));
				TextView zan_num = (TextView) view.findViewById(R.id.zan_num);
				zan_num.setText(String.valueOf(post_like)
						+ getString(R.string.zan_w));
				// Visibility is set in both branches because a recycled row view may carry the
				// badge from an earlier row.
				if (DateUtil.isNew(post_timestamp, mContext)) {
					iv_new_icon.setVisibility(View.VISIBLE);
				} else {
					iv_new_icon.setVisibility(View.GONE);
				}
			}

		}

	}

	// Reconfigures the same WebView on each call and loads the URL only when it is non-null and
	// not blank. A page closing its window finishes this activity.
	private void initWebView(String url) {

		MyLog.d(TAG, "加载webview = " + url);

		item_detail_ww.removeAllViews();
		item_detail_ww.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				finish();
			}
		});

		item_detail_ww.setWebViewClient(new WebClient());
		WebSettings webSettings = item_detail_ww.getSettings();
		webSettings.setSavePassword(false);
		// 支持html5的一些新标签：例如视频的播放功能，以及本地存储localstorage
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(false);
		// 需要执行js脚本的话，则需要设置为true
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置 缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// 启用内置缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 启用webkit插件,使支持播放视频
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// The sync manager is created before the CookieManager instance is fetched, and cookies
		// are accepted.
		CookieSyncManager.createInstance(MobiCircleWithLevelView.this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		if (url != null && StringUtil.isNotBlank(url)) {
			item_detail_ww.loadUrl(url);
			item_detail_ww.invalidate();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every handled key returns true as consumed; only the default branch defers to the
		// superclass.
		boolean state = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			MyLog.e("MyKeyDown", "onkeydown=up");
			// 焦点在listview上
			if (mFocusColumn == 0 && mPosition > 0) {
				ll_list.setSelection(mPosition);
				MyLog.e(TAG, "mPosition=" + mPosition);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			MyLog.e("MyKeyDown", "onkeydown=down");
			// 焦点在listview上
			if (mFocusColumn == 0) {
				// The count includes the footer, so count - 2 is the last data row. With 10 rows
				// the count is 11. If mPosition is 9 and not everything has been fetched, Down
				// requests the next page at mPage*10 instead of reselecting.
				if (mFetchAll) {
					if (mPosition != ll_list.getCount() - 2) {
						ll_list.setSelection(mPosition);
						MyLog.e(TAG, "mPosition=" + mPosition);
					}
				} else {
					MyLog.e(TAG, "mPosition=" + mPosition);
					if (mPosition == ll_list.getCount() - 2) {
						MyLog.e(TAG, "ll_list.getCount()=" + ll_list.getCount());
						sendBroadCast(mPage * 10, mLevel); // 发送广播刷新
					} else {
						ll_list.setSelection(mPosition);
						MyLog.e(TAG, "mPosition=" + mPosition);
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			MyLog.e("MyKeyDown", "onkeydown=left");
			// 焦点移到listview上
			mFocusColumn = 0;
			ll_list.requestFocus();

			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			MyLog.e("MyKeyDown", "onkeydown=right");
			mFocusColumn = 1;
			item_detail_ww.requestFocus();

			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			MyLog.e("MyKeyDown", "onkeydown=ok");
			// Does the same as an item click, but uses the tracked mPosition.
			if (isNetworkAvailable(mContext)) {
				// 获取url 写入webview
				if (mItemMap.get(mPosition + 1) != null) {
					String post_url = (String) mItemMap.get(mPosition + 1).get(
							"post_url");
					if (post_url != null) {
						MyLog.d(TAG, "initView = " + post_url);
						initWebView(post_url);

					} else {
						BitmapUtil.showToast(mContext, "网络异常，请检查网络");
					}
				} else {
					BitmapUtil.showToast(mContext, "网络异常，请检查网络");
				}

			} else {
				BitmapUtil.showToast(mContext, "网络未连接,请连接网络后重试");
			}
			break;
		default:
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}

	@Override
	public void onBackPressed() {
		// Steps run in order: super, finish, garbage collection request, then destroying the
		// WebView.
		super.onBackPressed();
		finish();
		System.gc();
		item_detail_ww.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests the page at mPage*10. On the first resume this is 0; after two
		// loaded pages, returning here requests offset 20, not the first page.
		sendBroadCast(mPage * 10, mLevel);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursor is closed only if toRefresh has created the adapter.
		unregisterReceiver();
		if (mItemListAdapter != null) {
			mItemListAdapter.getCursor().close();
		}
	}

}
