/*
 * Lists news articles from the service's collection and renders one article's HTML body when its
 * row is tapped. onCreate binds the views and click listener first, computes an inline image size
 * from the screen width, then fills the list, retrying every 500 ms until
 * MobiService.mTabCollection exists. The adapter caches each row's fields in mNewsItemMap keyed by
 * at_aid and stores that key in the row's content description. The click listener reads that key
 * back to find the row id passed to showArticle. Thumbnails and inline article images are both
 * drawable resources looked up by name from that row id.
 */
package com.fentalix.muscle.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.BitmapUtil;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.musclewatch.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

import org.xml.sax.XMLReader;

/****************************************************************************
* 文章详细显示
****************************************************************************/
public class ArticleShowView extends AbstractView {
	private ArticleShowView mContext = null;
	private ListView ll_list;
	private ScrollView sl;
	private TextView article_content;
	/**
	 * Pixel size given to every image inside article HTML, set in onCreate before any article can
	 * be shown.
	 */
	private int imageWidth,imageHeight;
	
	/**
	 * Row data per article aid, written by bindView and read by the click listener; each entry
	 * also keeps, under "view", the view most recently bound for that aid.
	 */
	private HashMap<String,HashMap<String, Object>> mNewsItemMap = new HashMap<String,HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The image loader singleton must be initialised before the adapter calls displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext)); // 默认配置
		setContentView(R.layout.article_view);
		// Views must be bound before showArticleList, which posts its retry through ll_list.
		autoLoad_circle_cate();
		
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Example: if getPixel(95, ...) returns 285 on a 1080 px wide screen, the width is
		// (1080-285)*3/5 = 477 and the height is 477*456/640 = 339, keeping a 640:456 ratio.
		imageWidth = (width - BitmapUtil.getPixel(95, mContext)) * 3/5;
		imageHeight = imageWidth * 456/640;
		
		showArticleList();
		
	}
	
	public void autoLoad_circle_cate(){
		ll_list = (ListView)findViewById(R.id.ll_list);
		sl = (ScrollView)this.findViewById(R.id.sl);
		article_content = (TextView)findViewById(R.id.tv_article_content);
		
		ll_list.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
						// The lookup depends on bindView having cached this aid and set it as the
						// content description.
						String aid = view.getContentDescription().toString();
						int lid = (Integer) mNewsItemMap.get(aid).get("_id");
						showArticle(aid,lid);
					}
		});
	}

	/**
	 * 显示动态列表
	 */
	private void showArticleList(){
		
		// startService returns before the service is created, so while the collection is still
		// null the list is tried again 500 ms later.
		if(MobiService.mTabCollection==null){
			startService(new Intent(mContext, MobiService.class));
			ll_list.postDelayed(new Runnable() {
				public void run() {
					showArticleList();
				}
			}, 500);
		}
		// When the collection was null, nothing is bound here and the posted retry repeats the
		// whole check.
		if(MobiService.mTabCollection!=null){
			Cursor cursor = MobiService.mTabCollection.getNewsNotfy();
			ItemNewsListAdapter ila = new ItemNewsListAdapter(mContext, R.layout.item_circle_view, cursor);
			ll_list.setAdapter(ila);
		}
	}
	
	/**
	 * 动态列表适配器
	 */
	public class ItemNewsListAdapter extends ResourceCursorAdapter {
		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		private Activity mContext = null;
		private DisplayImageOptions ops;

		/**
		 * The layout handed to super is not used for rows, because newView inflates
		 * item_circle_muslce_news. The options show the default thumbnail while loading, for an
		 * empty uri and on failure, and cache in memory and on disc.
		 */
		public ItemNewsListAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			mItemLayoutId = R.layout.item_circle_muslce_news;
			mContext = (Activity) context;
			mInflater = mContext.getLayoutInflater();
			ops = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.item_thumb_default)
			.showImageForEmptyUri(R.drawable.item_thumb_default)
			.showImageOnFail(R.drawable.item_thumb_default)
			.cacheInMemory(true)
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.build();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(mItemLayoutId, parent, false);
		}

		@Override
		@SuppressLint("NewApi")
		public void bindView(View view, Context context, Cursor cursor) {
			if (cursor.getCount() > 0) { //有最新消息
				int lid = StringUtil.parseNull(cursor.getInt(cursor.getColumnIndex("_id")));
				// A row already seen reuses its cached entry; otherwise its columns are read from
				// the cursor and cached under at_aid.
				HashMap<String, Object> item = mNewsItemMap.get(StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("at_aid"))));
				String at_aid;
				String at_title;
				if (item == null) {
					at_aid = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("at_aid")));//id
					at_title = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("at_title")));//标题
					String at_summary = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("at_summary")));//摘要
					int isRead = StringUtil.parseNull(cursor.getInt(cursor.getColumnIndex("isRead")));
					
					item = new HashMap<String, Object>();
					item.put("_id", lid);
					item.put("at_aid", at_aid);//id
					item.put("at_title", at_title);//标题
					item.put("at_summary", at_summary);//摘要
					item.put("isRead",isRead);
					mNewsItemMap.put(at_aid, item);
				}
				else{
					// Cached rows take lid from the map rather than from the cursor.
					lid = (Integer) item.get("_id");
					at_aid = (String) item.get("at_aid");//id
					at_title = (String) item.get("at_title");//标题
				}
				item.put("view", view);
				
				view.setContentDescription(at_aid);
				
				ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
				// The thumbnail height keeps the 640:456 ratio; for example, a width of 210 px
				// gives 210*456/640 = 149 px.
				lp.width = BitmapUtil.getPixel(70, context);
				lp.height = lp.width * 456 / 640; 
				thumb.setLayoutParams(lp);
				int drawableId = mContext.getResources().getIdentifier("article_content_show"+String.valueOf(lid),
						"drawable", getPackageName()); 
				String uri = "drawable://" + drawableId;
				ImageLoader.getInstance().displayImage(uri, thumb,ops);
				
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(at_title);
			}
		}
	}
	
	/**
	 * Scrolls back to the top, fetches the article HTML by aid and renders it. Every image the
	 * parser asks for gets the same lid-based drawable, whatever its source.
	 */
	private void showArticle(String aid,int lid){
		sl.scrollTo(0, 0);
		String contentStr = MobiService.mTabCollection.getNewsContent(aid);

		Html.ImageGetter imgGetter = new Html.ImageGetter() {
	        @Override     
	        public Drawable getDrawable(String source) {
	        	int idImg = mContext.getResources().getIdentifier("article_content_show"+String.valueOf(lid),
				"drawable", getPackageName());
	        	Drawable drawable = getResources().getDrawable(idImg);
	        	MyLog.e("getDrawable", "getDrawable");
	        	drawable.setBounds(0,0,imageWidth,imageHeight);
	            return drawable;     
	        }     
	    };

	    // Tags that Html passes to this handler are only logged.
	    Html.TagHandler tagHandler = new Html.TagHandler() {
	        @Override
	        public void handleTag(boolean opening, String tag,
	            Editable output, XMLReader xmlReader) {
	    	MyLog.e("handle tag", tag);
	        }
	    };
	    Spanned html = Html.fromHtml("<html>"+ contentStr +"</html>", imgGetter, tagHandler);
		article_content.setText(html);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor from getNewsNotfy is closed through the adapter; if the service never came
		// up, no adapter was set and nothing is closed.
		if (ll_list.getAdapter() != null) {
			((ItemNewsListAdapter) ll_list.getAdapter()).getCursor().close();
		}
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		System.gc();
	}
}
