/*
 * Plays a looping exercise video for one entry of a list and shows that entry's muscles,
 * preparation, procedure and tips, and lets the user step through the list with remote keys or the
 * on-screen buttons. onCreate reads a start index and a table name from the intent, fills
 * myExerciseList through getTableList from MobiService's static table collection, then calls
 * playVideo and showDetails for that index. nextVideo and lastVideo wrap the index and repeat
 * those two calls. The center or enter key shows a QR code overlay that shares the current
 * exercise, and back hides it before it closes the screen.
 */
package com.fentalix.muscle.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.service.MobiService;
import com.fentalix.muscle.utils.MuscleTableColumns;
import com.fentalix.muscle.utils.StringUtil;
import com.fentalix.musclewatch.R;

import java.util.ArrayList;
import java.util.List;

public class VideoViewerPlan extends AbstractView implements View.OnClickListener{    
    private VideoView mVideoView;
    private ImageView iv_twoCode,iv_shareTip,iv_tip;
    /**
     * Filled only by getTableList. Both playVideo and showDetails index into it with
     * currentListIndex.
     */
    private List<MuscleTableColumns> myExerciseList=new ArrayList<MuscleTableColumns>();
    /**
     * Starts from the "muscle_lid" extra. After that, nextVideo and lastVideo move it with
     * wrap-around at both ends.
     */
    private int currentListIndex=0;
    private String tableName;
    private TextView tv_title,tv_muscle_name,tv_tips,tv_ready,tv_procedure;
    private ScrollView scroll_content;
    private RelativeLayout bt_last,bt_next,rl_tips,rl_twocode_root;
    /**
     * Read once in onCreate from the "hasShowTip" preference. onBackPressed is the only place that
     * changes it, setting it to true.
     */
    private boolean hasShowTip;
	private VideoViewerPlan mContext;
	private SharedPreferences mPrefs;
    /**
     * Read only by prepareVideoAsynchronous.
     */
    private String remoteVideoURI="http://203.0.113.10:8080/media/video/%E7%83%AD%E8%BA%AB/T%E6%9A%96%E8%BA%AB%E8%BF%90%E5%8A%A83-%E5%90%8E%E6%8B%89%E6%89%8B.mp4";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.videoviewer);
        
        tv_title = (TextView) findViewById(R.id.tv_name);    
        tv_muscle_name = (TextView) findViewById(R.id.tv_muscle_name);   
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_ready = (TextView) findViewById(R.id.tv_ready);       
        tv_procedure = (TextView) findViewById(R.id.tv_procedure);   
        bt_next= (RelativeLayout) findViewById(R.id.rl_next);    
        bt_last= (RelativeLayout) findViewById(R.id.rl_last);  
        rl_tips= (RelativeLayout) findViewById(R.id.rl_tips);        
        mVideoView = (VideoView) findViewById(R.id.videoWindow);      
        scroll_content= (ScrollView) findViewById(R.id.scroll_content);      
        iv_twoCode= (ImageView) findViewById(R.id.iv_twoCode); 
        iv_tip= (ImageView) findViewById(R.id.iv_tip); 
        rl_twocode_root= (RelativeLayout) findViewById(R.id.rl_twocode_root);    
        // The private "PrefName" file holds the share-hint flag. onCreate, onKeyDown and
        // onBackPressed all read or write it.
        mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);
        iv_shareTip= (ImageView) findViewById(R.id.iv_shareTip);  
        hasShowTip = mPrefs.getBoolean("hasShowTip", false); 
        // The share hint stays visible until the flag has been stored as true.
        iv_shareTip.setVisibility(hasShowTip?View.GONE:View.VISIBLE);
        bt_next.setOnClickListener(this);
        bt_last.setOnClickListener(this);
        
		if (getIntent() != null) {
			currentListIndex = getIntent().getIntExtra("muscle_lid", 0);
			tableName = getIntent().getStringExtra("muscle_talename");
			// Loading below runs only if the collection already exists. Otherwise the service is
			// started and this call shows no video or details.
			if(MobiService.mTabCollection==null) {
				 Intent serviceIntent = new Intent(mContext,MobiService.class);         
		      	 startService(serviceIntent);
			} 
			if(MobiService.mTabCollection != null){
				getTableList(tableName);
		        playVideo(currentListIndex);
		        showDetails(currentListIndex);
			}
		}
    }

   
    
    /**
     * Stops any current playback, points the view at remoteVideoURI, and on prepare starts the
     * player and sets it to loop. A failure to set the URI is only printed.
     */
    void prepareVideoAsynchronous(){
    	    if(mVideoView.isPlaying()){
            	mVideoView.stopPlayback();
            }
	       try {
	    	   mVideoView.setVideoURI(Uri.parse(remoteVideoURI));	         
	       } catch (IllegalStateException e) {
	          e.printStackTrace();           
	       }
	       mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer asyncMediaPlayer) {
					asyncMediaPlayer.start();	
					asyncMediaPlayer.setLooping(true);
				}    
	       });
    	
    }
    /**
     * Builds a raw-resource URI from the exercise code with all spaces removed. For example, code
     * "push up" gives ".../raw/pushup". Once prepared, the video starts and the countdown_over
     * sound plays once. With an empty list nothing happens. Otherwise currentIndex must be a valid
     * position in myExerciseList.
     */
    void playVideo(final int currentIndex){
    	if(myExerciseList.size()!=0){
	    	    String code= myExerciseList.get(currentIndex).code;
    	    	mVideoView.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/raw/"+code.replace(" ","")));   
    	    	mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {					
				public void onPrepared(MediaPlayer mp) {
					mVideoView.start();	
					// A new player for the sound is created on every prepare. Its own completion
					// listener releases it.
					final	MediaPlayer myMP=MediaPlayer.create(mContext, R.raw.countdown_over );
					myMP.start();
					myMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {						
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
				}    
	       });
    	       // 播放结束后重新加载同一视频循环播放
    	       mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {					
				public void onCompletion(MediaPlayer mp) {
					  // Reloading the video prepares it again, so the prepared listener above
					  // fires and the countdown sound plays at every loop. Each playVideo call
					  // replaces this listener, so only the latest index loops.
					  mVideoView.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/raw/"+myExerciseList.get(currentIndex).code.replace(" ","")));   
					    mVideoView.start();
				}    
	       });
	       
    	}	
    }

    /**
     * Wraps past the end. With 5 exercises, index 4 becomes 5 and then resets to 0.
     */
    void  nextVideo(){
    	if(MobiService.mTabCollection==null) {
			 Intent serviceIntent = new Intent(mContext,MobiService.class);         
	      	 startService(serviceIntent);
		}
		
		if(MobiService.mTabCollection != null){		
	    	currentListIndex++;   	
	    	if(currentListIndex>=myExerciseList.size()){
	    		currentListIndex=0;
	    	}
	        playVideo(currentListIndex);
	        showDetails(currentListIndex);
		}
    } 
    /**
     * Wraps past the start. Index 0 becomes -1 and then size-1, for example 4 with 5 exercises.
     * With an empty list it becomes -1, and playVideo and showDetails then return early.
     */
    void  lastVideo(){
    	if(MobiService.mTabCollection==null) {
			 Intent serviceIntent = new Intent(mContext,MobiService.class);         
	      	 startService(serviceIntent);
		}
		
		if(MobiService.mTabCollection != null){		
	    	currentListIndex--;  
	    	if(currentListIndex<0){
	    		currentListIndex=myExerciseList.size()-1;
	    	}
	        playVideo(currentListIndex);
	        showDetails(currentListIndex);
		}
    }    

    /**
     * Builds a share-service query from the current exercise's name, video URL, muscles,
     * preparation and procedure, and adds var4 only when tips are not blank. EncodingHandler turns
     * the query into a QR bitmap for iv_twoCode. If encoding fails, the exception is only printed
     * and the image view keeps its previous bitmap.
     */
    private void showTwoCode(){
    	MyLog.e("MyKeyDown", "onkeydown=ok");
    	MuscleTableColumns mtc = myExerciseList.get(currentListIndex);
		String v_url = "http://videos.example/"+mtc.code.replace(" ", "")+".mp4";
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.20:9999/client/build_video_share?");
		sb.append("video_title=").append(mtc.name).append("&movie_url=").append(v_url).append("&var1_key=肌肉:").append("&var1_content=").append(mtc.muscles);
		sb.append("&var2_key=准备:").append("&var2_content=").append(mtc.ready).append("&var3_key=过程:").append("&var3_content=").append(mtc.procedure);
		if(StringUtil.isNotBlank(mtc.tips)){
			sb.append("&var4_key=提示:").append("&var4_content=").append(mtc.tips);
		}
		try {
			Bitmap qrcodeBitmap = EncodingHandler.createQRCode(sb.toString(), 700);
			iv_twoCode.setImageBitmap(qrcodeBitmap); 
		} catch (Exception e) {			
			e.printStackTrace();
		}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// This reading is taken before the switch, so the arrow keys use the overlay state as it
    	// was before this key press.
    	boolean isVisiable = rl_twocode_root.getVisibility()==View.VISIBLE;
        switch(keyCode){
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        	// The first confirm press hides the hint and stores the flag, so later launches start
        	// with the hint gone.
        	if(iv_shareTip.getVisibility()==View.VISIBLE){//判断是否显示过提示
				iv_shareTip.setVisibility(View.GONE);
				SharedPreferences.Editor edit = mPrefs.edit();
				edit.putBoolean("hasShowTip", !hasShowTip);
				edit.commit();
			}
        	// Only INVISIBLE opens the overlay, and only with an exercise to share. INVISIBLE is the
        	// state onBackPressed sets when it closes it.
        	if(rl_twocode_root.getVisibility()==View.INVISIBLE && myExerciseList.size()!=0){
        		showTwoCode();
        		rl_twocode_root.setVisibility(View.VISIBLE);
        		iv_tip.setImageResource(R.drawable.share_selected);
        	} 
             // Unlike the arrow keys, confirm is passed on to super.onKeyDown after it is handled.
             break;   
        // Up and down jump to the top or bottom of the details text. They are consumed even while
        // the overlay is up, so they never reach super.
        case KeyEvent.KEYCODE_DPAD_UP:
        	  MyLog.e("MyKeyDown", "onkeydown=up");
        	  if(!isVisiable){
              	scroll_content.fullScroll(ScrollView.FOCUS_UP);
              } 
              return true;   
        case KeyEvent.KEYCODE_DPAD_DOWN:
        	 MyLog.e("MyKeyDown", "onkeydown=down");
              if(!isVisiable){
                	scroll_content.fullScroll(ScrollView.FOCUS_DOWN);
              } 
              return true;   
        // Left and right change the exercise only while the overlay is hidden, but they are always
        // consumed.
        case KeyEvent.KEYCODE_DPAD_LEFT:
        	MyLog.e("MyKeyDown", "onkeydown=left");
	    	   if(!isVisiable){
	    		   lastVideo();
	    	   } 
	         return true;   
        case KeyEvent.KEYCODE_DPAD_RIGHT:   
        	MyLog.e("MyKeyDown", "onkeydown=right");
	    	   if(!isVisiable){
	    		   nextVideo();
	    	   } 
	        return true;         
        }    
       
       return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onBackPressed() {
    	// Any back press marks the hint as shown, both in the field and in the preference.
    	if (hasShowTip == false) {// 记录已显示过分享提示
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putBoolean("hasShowTip", !hasShowTip);
			edit.commit();
			hasShowTip = !hasShowTip;
		}
        // Back closes in two steps: the first press hides the overlay and restores the share icon,
        // and a later press finishes the screen.
        if(rl_twocode_root.getVisibility()==View.VISIBLE){
        	rl_twocode_root.setVisibility(View.INVISIBLE);
        	iv_tip.setImageResource(R.drawable.share);
        }else{
        	super.onBackPressed();
        	this.finish(); 
        	System.gc();
        }
	}
    
   
    

	/**
	 * Appends to myExerciseList without clearing it. Each column value passes through
	 * StringUtil.parseNull before it is stored.
	 */
	public void getTableList(String tableName){
      if(MobiService.mTabCollection==null) {
		 Intent serviceIntent = new Intent(mContext,MobiService.class);         
       	 startService(serviceIntent);
	   }
	
	if(MobiService.mTabCollection != null){
	  // Each row of the cursor for this table becomes one MuscleTableColumns, added in cursor
	  // order.
	  Cursor cur=MobiService.mTabCollection.getCertainEquipmentMuscle(tableName);
	  if(cur.getCount()!=0){
		 cur.moveToFirst();
		 for(int index=0;index<cur.getCount();index++){
			 MuscleTableColumns mtc=new MuscleTableColumns();		
			 mtc.part=StringUtil.parseNull(cur.getString(cur.getColumnIndex("part")));
			 mtc.equipment=StringUtil.parseNull(cur.getString(cur.getColumnIndex("equipment")));
			 mtc.muscles=StringUtil.parseNull(cur.getString(cur.getColumnIndex("muscles")));
			 mtc.name=StringUtil.parseNull(cur.getString(cur.getColumnIndex("name")));
			 mtc.code=StringUtil.parseNull(cur.getString(cur.getColumnIndex("code")));
			 mtc.pcode=StringUtil.parseNull(cur.getString(cur.getColumnIndex("pcode")));
			 mtc.ready=StringUtil.parseNull(cur.getString(cur.getColumnIndex("ready")));
			 mtc.procedure=StringUtil.parseNull(cur.getString(cur.getColumnIndex("procedure")));
			 mtc.tips=StringUtil.parseNull(cur.getString(cur.getColumnIndex("tips")));
			 mtc.num=StringUtil.parseNull(cur.getString(cur.getColumnIndex("num")));
			 myExerciseList.add(mtc);
			cur.moveToNext();
	     }
	   }
	   // The cursor is closed whether or not it had any rows.
	   cur.close();
	 }
	}
    
    public void showDetails(int index){
    	 // Nothing to show for an empty list, as in playVideo.
    	 if(myExerciseList.size()==0){
    		 return;
    	 }
    	 // The index must be within the list. The callers keep it there by wrapping it.
    	 MuscleTableColumns mtc=myExerciseList.get(index); 
         String  mName=mtc.muscles,mReady=mtc.ready,mProcedure=mtc.procedure,mTips=mtc.tips,mTitle=mtc.name;
         tv_title.setText(mTitle);
         // The tips block is hidden when tips are blank, so no empty label is shown.
         if(StringUtil.isBlank(mTips)){
	    	 rl_tips.setVisibility(View.GONE);
         }else{
        	 rl_tips.setVisibility(View.VISIBLE);
	         // Each text block is built as a localized label, then a tab, then the value.
	         SpannableString sp2 = new SpannableString(getString(R.string.tips)+"\t"+mTips);
	         tv_tips.setText(sp2); 
         }
         SpannableString sp = new SpannableString(getString(R.string.ready)+"\t"+mReady);
         tv_ready.setText(sp);
         SpannableString sp1 = new SpannableString(getString(R.string.procedure)+"\t"+mProcedure);
         tv_procedure.setText(sp1); 
         tv_muscle_name.setText("肌肉："+mName);
    }
   
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	/**
	 * The buttons call the same navigation as the right and left keys, but without checking
	 * whether the overlay is visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_next:
			nextVideo();
			break;
		case R.id.rl_last:
			lastVideo();
			break;
		default:
			break;
		}
		
	} 
}
