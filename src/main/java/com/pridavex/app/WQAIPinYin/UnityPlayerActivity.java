/*
 * Hosts a Unity player full-screen in a FrameLayout, with a VideoView and a rotating loading
 * indicator layered beneath it. Public methods play, pause, continue and hide video, forward game
 * and event analytics to UMGameAgent and MobclickAgent, and launch DangBeiPayActivity for orders.
 * ShowView swaps the video and Unity views by moving the hidden one almost entirely off-screen,
 * and video completion and errors are reported back through UnityPlayer.UnitySendMessage.
 * pause_pos and play_on_resume carry the playback position across PauseVideo, ContinueVideo,
 * HideView and the activity pause/resume cycle, while lifecycle, memory, focus and input callbacks
 * are forwarded to the Unity player.
 */
package com.pridavex.app.WQAIPinYin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.victor.loading.rotate.RotateLoading;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {

    /**
     * These stay 1 until onCreate reads the display metrics, and ShowView uses them both for each
     * view's size and for its off-screen offset.
     */
    int screenWidth=1;
    int screenHeight=1;
    RotateLoading loadingView;
    FrameLayout frameLayout;
    Context mContext;
    /**
     * A single Intent gets its target class once in onCreate and is reused by every CreateOrderDB
     * call, whose putExtra calls replace the previous order's values under the same keys.
     */
    Intent intent = new Intent();
    /**
     * Playback position in milliseconds: PauseVideo and onPause write it, HideView resets it to 0,
     * and ContinueVideo and onResume read it.
     */
    int pause_pos = 0;
    boolean play_on_resume = false;
    protected UnityPlayer mUnityPlayer;
    VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        UMConfigure.init(this, 2, "");
        MobclickAgent.setSessionContinueMillis(1000);
        UMConfigure.setLogEnabled(true);
        intent.setClass(this, DangBeiPayActivity.class);

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        frameLayout=new FrameLayout(this);
        mContext = this;
        mUnityPlayer = new UnityPlayer(this);
        videoView = new VideoView(this);
        // On normal completion, Unity is told twice: first through SendErroData with complete,
        // then with VideoComplete on the main object, after the Unity player is brought back
        // full-screen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            public void onCompletion(MediaPlayer mp)
            {
                SendErroData("complete");
                ShowView(videoView, false);
                ShowView(mUnityPlayer, true);
                UnityPlayer.UnitySendMessage("main","VideoComplete", "");
                System.out.println("播放完成--------------");
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){

            // Returning true marks the error as handled, so the MediaPlayer does not go on to call
            // onCompletion for this failure.
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                UnityPlayer.UnitySendMessage("main","VideoComplete", "");
                System.out.println("----------播放失败--------------");
                return true;
            }
        });

        // loadingView is assigned further down, but this callback only runs once a video has been
        // prepared, by which point the field is set.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            public void onPrepared(MediaPlayer mp)
            {
                loadingView.stop();
            }
        });

        loadingView = new RotateLoading(this);
        // Children are drawn in the order they are added, so the Unity player, added last, is on
        // top, and the video is only seen after ShowView has moved the Unity player aside.
        frameLayout.addView(videoView, new FrameLayout.LayoutParams(screenWidth, screenHeight));
        frameLayout.addView(loadingView, new FrameLayout.LayoutParams(400, 400,Gravity.CENTER));
        // Added without layout params, the Unity player receives the FrameLayout's default params,
        // which ShowView later casts to FrameLayout.LayoutParams.
        frameLayout.addView(mUnityPlayer);

        setContentView(frameLayout);

        videoView.setVisibility(View.INVISIBLE);

        // The activity starts with the video parked off-screen and the Unity player full-screen
        // and focused, so input goes to the game.
        ShowView(videoView, false);
        ShowView(mUnityPlayer, true);
        mUnityPlayer.requestFocus();
    }

    /**
     * Price arrives as an integer number of hundredths and is formatted with two decimals, so 1990
     * becomes 19.90. Request code 0 is what onActivityResult matches when the payment screen
     * returns.
     */
    public void CreateOrderDB(String custOrderID,String productName,long price,String orderDesc,String extraData,String appID) {
        StartLevel("aaa");
        FinishLevel("bbb");
        FailLevel("ccc");
        System.out.println("----------干啥呢？--------------"  +custOrderID+","+productName+","+price+","+orderDesc+","+extraData+","+appID);
        float price_cur = price/100f;
        System.out.println("=============="  +price_cur+"----"+price);
        intent.putExtra("PID", appID);
        intent.putExtra("Pname", productName);
        intent.putExtra("Pprice", String.format("%1.2f", (float)price/100));
        intent.putExtra("Pdesc", "儿童产品");
        intent.putExtra("Pchannel", "DangBei");
        intent.putExtra("order", custOrderID);
        intent.putExtra("extra", "备用字段");
        intent.putExtra("isContract", "0");
        startActivityForResult(intent,0);
    }

    public void StartLevel(String level){
        UMGameAgent.startLevel(level);
    }

    public void FinishLevel(String level){
        UMGameAgent.finishLevel(level);
    }

    public void FailLevel(String level){
        UMGameAgent.failLevel(level);
    }

    public void Buy(String item,int number,double price){
        UMGameAgent.buy(item,number,price);
    }

    /**
     * Flattens the top-level keys of the JSON in data into a string map, with getString turning
     * each value into text, so {"stage":2} gives stage mapped to "2". Malformed JSON throws
     * JSONException before anything is sent.
     */
    public void OnEventValue(String eventID,String data,int duration) throws JSONException {
        Map<String, String> params=new HashMap<>();
        JSONObject root = new JSONObject(data);
        Iterator<String> iter =  root.keys();
        while(iter.hasNext()  ){
            String key=  iter.next();
            String val = root.getString(key);
            params.put(key,val);
        }
        MobclickAgent.onEventValue(mContext,eventID,params,duration);
    }

    public void Login(String thridPartyName,String userID){
        UMGameAgent.onProfileSignIn(thridPartyName,userID);
    }

    public void Logout(){
        UMGameAgent.onProfileSignOff();
    }

    public void OnEventTwoParameter(String eventId,String value) {
        UMGameAgent.onEvent(mContext,eventId,value);
    }

    /**
     * Uses the same JSON flattening as OnEventValue, but sends the map through UMGameAgent without
     * a duration.
     */
    public void OnEventOneParameterAndJson(String eventId,String data) throws JSONException {
        Map<String, String> params=new HashMap<>();
        JSONObject root = new JSONObject(data);
        Iterator<String> iter =  root.keys();
        while(iter.hasNext()  ){
            String key=  iter.next();
            String val = root.getString(key);
            params.put(key,val);
        }
        UMGameAgent.onEvent(mContext,eventId,params);
    }

    /**
     * Note the argument order: duration comes before data here, unlike OnEventValue. The flattened
     * map is sent through UMGameAgent rather than MobclickAgent.
     */
    public void OnEventTwoParameterAndJson(String eventId,int duration,String data) throws JSONException {
        Map<String, String> params=new HashMap<>();
        JSONObject root = new JSONObject(data);
        Iterator<String> iter =  root.keys();
        while(iter.hasNext()  ){
            String key=  iter.next();
            String val = root.getString(key);
            params.put(key,val);
        }
        UMGameAgent.onEventValue(mContext,eventId,params,duration);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request from CreateOrderDB (code 0) that returns RESULT_OK is examined.
        // Within it, a back extra of 1 counts as success, and any other value, including a missing
        // one, which getInt reads as 0, counts as failure.
        if(requestCode==0&&resultCode== Activity.RESULT_OK){
            Bundle bundle=data.getExtras();
            if(bundle.getInt("back")==1){
                System.out.println("----------成功--------------");
            }else{
                System.out.println("----------失败--------------");
            }
            //交易号
            String Out_trade_no=bundle.getString("Out_trade_no");
        }
    }
    /**
     * Both branches keep the view at full screen size and only move it. Hiding sets the margins to
     * 1 minus the screen size, so on a 1920-wide screen leftMargin is -1919 and a single pixel
     * column stays on-screen. The view must already be a FrameLayout child, or the cast fails.
     */
    public void ShowView(View view, boolean show){
        if(show){

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenHeight;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            view.setLayoutParams(lp);
        }else{
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenHeight;
            lp.leftMargin = 1 - screenWidth;
            lp.topMargin = 1 - screenHeight;
            view.setLayoutParams(lp);
        }
    }

    /**
     * The work is posted to the UI thread because views may only be changed there. The spinner
     * starts here and is stopped by onPrepared once the URI is ready.
     */
    public void PlayVideo(final String mUrl){
        System.out.println(mUrl);
        this.runOnUiThread(new Runnable(){

            public void run()
            {
                videoView.setVisibility(View.VISIBLE);
                ShowView(videoView, true);
                ShowView(mUnityPlayer, false);
                loadingView.start();
                videoView.setVideoURI(Uri.parse(mUrl));
                videoView.start();
            }
        });
    }

    public void PauseVideo(final String mUrl){

        this.runOnUiThread(new Runnable(){

            public void run()
            {
                // The position is saved before pausing so ContinueVideo can seek back to it.
                pause_pos = videoView.getCurrentPosition();
                videoView.pause();
                ShowView(videoView, false);
                ShowView(mUnityPlayer, true);
            }
        });
    }

    public void ContinueVideo(final String mUrl){

        this.runOnUiThread(new Runnable(){

            public void run()
            {
                ShowView(videoView, true);
                ShowView(mUnityPlayer, false);
                // pause_pos comes from PauseVideo or onPause; after HideView it is 0, so playback
                // starts from the beginning.
                videoView.seekTo(pause_pos);
                videoView.start();
            }
        });
    }

    public void HideView(){

        this.runOnUiThread(new Runnable(){

            public void run()
            {
                // The video is stopped, the screen returns to the Unity player, and the saved
                // position is cleared, so a later ContinueVideo starts from zero.
                videoView.setVisibility(View.INVISIBLE);
                ShowView(videoView, false);
                ShowView(mUnityPlayer, true);
                videoView.stopPlayback();
                pause_pos = 0;
            }
        });
    }

    public void SendErroData(String Info){
        // Delivers Info to the ErrorInfo method of the Unity object named Canvas; onCompletion
        // uses it to pass complete.
        UnityPlayer.UnitySendMessage("Canvas","ErrorInfo",Info);
    }

    @Override protected void onNewIntent(Intent intent)
    {

        // Stores the new intent so later getIntent calls return it instead of the one that started
        // the activity.
        setIntent(intent);
    }

    @Override protected void onDestroy()
    {
        // The Unity player is shut down before the activity's own teardown runs.
        mUnityPlayer.quit();

        super.onDestroy();
    }
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        // The position is saved on every pause, even when no video is showing, and read back in
        // onResume, where only a video that was playing restarts.
        play_on_resume = videoView.isPlaying();
        pause_pos = videoView.getCurrentPosition();
        videoView.pause();
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        // Playback restarts only if a video was playing at pause time and its position was past
        // zero; a video paused at exactly 0 ms stays paused.
        if(play_on_resume && pause_pos != 0){
            videoView.seekTo(pause_pos);
            videoView.start();
        }

        MobclickAgent.onResume(this);
    }

    @Override protected void onStart()
    {

        super.onStart();
        mUnityPlayer.start();
    }

    @Override protected void onStop()
    {

        super.onStop();
        mUnityPlayer.stop();
    }

    @Override public void onLowMemory()
    {

        super.onLowMemory();

        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Lower trim levels go only to super; just the critical running level asks the Unity
        // player to free memory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {

        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the Unity player. Other key events take normal
        // dispatch, which reaches the onKeyDown and onKeyUp overrides below, and those inject them
        // as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key, touch and generic motion events are handed to the Unity player, whose return value
     * tells Android whether each event was consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {return mUnityPlayer.injectEvent(event);}
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {return mUnityPlayer.injectEvent(event);}
    @Override public boolean onTouchEvent(MotionEvent event) {return mUnityPlayer.injectEvent(event);}
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event) {return mUnityPlayer.injectEvent(event);}
}
