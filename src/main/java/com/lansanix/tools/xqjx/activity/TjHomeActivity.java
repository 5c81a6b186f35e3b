/*
 * Shows a single-column list of videos of the type named by the intent extra "video_type" and
 * plays the selected one in one ExoPlayer shared by a portrait and a landscape PlayerView.
 * onCreate finds the views, builds the player, fills the list and may preselect a video from the
 * "id" extra. On a recreated instance it calls onScreenChange to reload the saved url and
 * position; on a first launch it calls updateVideoView to show a cover and a play button. The
 * fullscreen buttons only request an orientation, and the activity carries playback across the
 * resulting recreation through the "position", "url" and "name" keys of onSaveInstanceState.
 * Background music is stopped in onCreate and restarted in onDestroy or close, and ads load at the
 * end of onCreate.
 */
package com.lansanix.tools.xqjx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.common.ap.csj.ShowInsAd;
import com.lansanix.common.inter.AdapterClickItem;
import com.lansanix.common.util.MyDrawable;
import com.lansanix.common.util.MyLog;
import com.lansanix.tools.xqjx.BgMusicManager;
import com.lansanix.tools.xqjx.MenuUtil;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.adapter.VideoListAdapter;
import com.lansanix.tools.xqjx.bean.VideoBean;

import java.util.Iterator;
import java.util.List;

/**
 * List taps arrive through AdapterClickItem.onClickItem. videoBeanNow and currentVideoUrl hold the
 * selected video; both stay null until initVideo, a tap or a restore sets them.
 */
public class TjHomeActivity extends AppCompatActivity implements AdapterClickItem {
    private Context context=this;
    private ImageButton landscape_ib,portrait_ib;
    private RecyclerView listView;
    private PlayerView playerView,landscape_playerView;

    private VideoListener videoListener;
    private ImageView videoThumView,video_cover,startPlay_iv;
    private View landscape_holder,portrait_holder;
    private TextView my_vv_title;
    private VideoListAdapter adapter;
    private String currentVideoUrl;
    private Boolean isFullScreen=false;
    private VideoBean videoBeanNow=null;
    //播放相关
    DataSource.Factory dataSourceFactory;
    /**
     * Must be called before setContentView, because supportRequestWindowFeature has to be
     * requested before any content is added. Below API 21 only the title bar is removed.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //让 contentView 延伸到状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个flag才能调用setStatusBarColor来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //去掉标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    public enum HOME_SOURCE{
        HOME,TJ
    }
    /**
     * 屏幕方向切换后，根据保存的状态重新显示相关view，并直接恢复播放
     * @param savedInstanceState
     */
    private void onScreenChange(Bundle savedInstanceState){
        // A null bundle means a first launch, where nothing is restored.
        if(savedInstanceState!=null){
            // Portrait: shows the portrait holder, clears the fullscreen flags, shows the action
            // bar and restores the title from the saved "name", which is "" when it was not saved.
            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                //竖屏样式
                startPlay_iv.setVisibility(View.GONE);
                landscape_holder.setVisibility(View.GONE);
                portrait_holder.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams attrs=getWindow().getAttributes();
                attrs.flags&=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if(getSupportActionBar()!=null){
                    getSupportActionBar().show();
                }
                if(my_vv_title!=null)my_vv_title.setText(savedInstanceState.getString("name",""));
                isFullScreen=true;
            }
            else {
                // Landscape: the landscape holder hosts landscape_playerView, which gets the
                // shared player, and the window is made fullscreen with no action bar.
                startPlay_iv.setVisibility(View.GONE);
                //横屏样式
                portrait_holder.setVisibility(View.GONE);
                landscape_holder.setVisibility(View.VISIBLE);
                landscape_playerView.setPlayer(player);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if(getSupportActionBar()!=null){
                    getSupportActionBar().hide();
                }
                isFullScreen=false;
            }
            // stop(true) clears the old source, then the saved url is reloaded and resumed at the
            // saved position, and its video is current again. A missing url becomes "" and a
            // missing position becomes 0.
            if(player!=null){
                player.stop(true);
                currentVideoUrl=savedInstanceState.getString("url","");
                List<VideoBean> list=MyData.get().getListVideo(getIntent().getStringExtra("video_type"));
                // The loop has no break, so the last bean with a matching url wins. If none
                // matches, videoBeanNow keeps whatever initVideo chose from "id".
                if(list!=null)for(VideoBean bean:list)if(bean.getVideoUrl().equals(currentVideoUrl))videoBeanNow=bean;
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentVideoUrl));
                player.prepare(mediaSource);
                player.seekTo(savedInstanceState.getLong("position",0));
                player.setPlayWhenReady(true);
            }
        }

    }
    /**
     * Built in initializePlayer and released in onDestroy. onPause, onResume and
     * onSaveInstanceState use it without a null check, so it must exist once onCreate has run.
     */
    private SimpleExoPlayer player;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_tj_home);

        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.TJ);
        // Background music is silenced while this screen is open; onDestroy and close start it
        // again.
        BgMusicManager.get().stop();
        listView=findViewById(R.id.listView);
        landscape_holder=findViewById(R.id.landscape_holder);
        portrait_holder=findViewById(R.id.portrait_holder);
        my_vv_title=findViewById(R.id.my_vv_title);

        playerView=findViewById(R.id.video_player);
        landscape_playerView=findViewById(R.id.landscape_video_player);


        adapter=new VideoListAdapter(R.layout.item_vv_list,0);
        adapter.setAdapterClickItem(this::onClickItem);
        // A GridLayoutManager with span count 1 lays the items out as a single column.
        listView.setLayoutManager(new GridLayoutManager(this,1));
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(false);
        playerView.setFocusable(false);
        startPlay_iv=findViewById(R.id.video_view_play);
        video_cover=findViewById(R.id.video_cover);
        // Must run before onScreenChange and the play button's handler, which use player and
        // dataSourceFactory, and after video_cover is found, since the first-frame listener hides
        // it.
        initializePlayer();
        //准备播放列表，
        initVideo();

        //竖版全屏切换按钮
        landscape_ib=playerView.findViewById(R.id.exo_fullscreen_button);
        portrait_ib=landscape_playerView.findViewById(R.id.exo_fullscreen_button);
        landscape_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        portrait_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        startPlay_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // play catches its own exceptions and returns normally for non-http urls, so the
                // button is hidden even when nothing starts playing.
                try{
                    play();
                    startPlay_iv.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // On a restore, playback resumes directly. On a first launch, the cover and play button
        // are shown for the video picked by initVideo, or with an empty title if none was picked.
        onScreenChange(savedInstanceState);
        if(savedInstanceState==null){
            updateVideoView();
        }
        loadAd();
    }

    private void initializePlayer() {
        player = new SimpleExoPlayer.Builder(context).build();
        // The player is attached only to the view for the current orientation, since each
        // orientation change rebuilds the activity and its player.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            playerView.setPlayer(player);
            playerView.setKeepScreenOn(true);
        }
        else {
            landscape_playerView.setPlayer(player);
            landscape_playerView.setKeepScreenOn(true);
        }

        dataSourceFactory=new DefaultDataSourceFactory(context, Util.getUserAgent(context,"ExoPlayer"));
        // Hides the cover once the first video frame is drawn, so the thumbnail stays visible
        // during buffering.
        videoListener=new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                if(video_cover!=null)video_cover.setVisibility(View.GONE);
            }
        };
        player.addVideoListener(videoListener);

    }
    private void close(){
        try{
            BgMusicManager.get().inStart(getClass().getName());
        }catch (Exception e){}
        // overridePendingTransition is called right after finish so that its fade and scale
        // animations replace the default exit transition.
        startActivity(new Intent(this,MainActivity.class));
        this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
    }
    @Override
    public void onClickItem(Object data, View... views) {
        // data must be a VideoBean, otherwise the cast throws. stop(true) drops the previous
        // source so the old video does not keep playing behind the new cover; playback starts only
        // when the play button is tapped.
        videoBeanNow =(VideoBean) data;
        currentVideoUrl=videoBeanNow.getVideoUrl();
        if(player!=null)player.stop(true);
        updateVideoView();
    }
    private void playVideo(String url){
        try{
            //网络地址才暂停背景音乐
            if(url.startsWith("http")){
                BgMusicManager.get().inPause(getClass().getName());
            }
        }catch (Exception e){}
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which sets playWhenReady back to true. When no source is prepared,
        // the player stays idle until play prepares one.
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onScreenChange reads back these keys. "name" is omitted when there is no video or no
        // name, so the title restores as "".
        outState.putLong("position",player.getCurrentPosition());
        outState.putString("url",currentVideoUrl);
        if(videoBeanNow!=null&&videoBeanNow.getName()!=null)
            outState.putString("name", videoBeanNow.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }
    private void initVideo() {
        if(getIntent()!=null){
            // An id of 0, which is also the default when the extra is absent, means no
            // preselection. For ids 1, 3, 3 and id=3, the break keeps the first bean with id 3.
            // When nothing matches, videoBeanNow stays null and updateVideoView returns early.
            int id=getIntent().getIntExtra("id",0);
            String type=getIntent().getStringExtra("video_type");
            MyLog.d(">>>>>"+id+">>"+type);
            List<VideoBean> list=MyData.get().getListVideo(type);
            if(list!=null){
                adapter.addData(list);
                adapter.notifyDataSetChanged();
                //如果有传id过来，则优先播放对应id的
                if(id>0){
                    Iterator<VideoBean> it=list.iterator();
                    while (it.hasNext()){
                        VideoBean bean=it.next();
                        if(bean.getId()==id){
                            videoBeanNow =bean;
                            currentVideoUrl=videoBeanNow.getVideoUrl();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void updateVideoView(){
            // The controller is hidden and the cover and play button are shown before the null
            // check. So even with no video selected the play button appears, though play then does
            // nothing.
            playerView.setUseController(false);
        video_cover.setVisibility(View.VISIBLE);
        startPlay_iv.setVisibility(View.VISIBLE);
        if (videoBeanNow==null)return;
        if(!videoBeanNow.getName().equals(""))
            my_vv_title.setText(videoBeanNow.getName());
        else my_vv_title.setText("");
        if (videoBeanNow!=null){
            if(videoBeanNow.getImgUrl().startsWith("http"))
            Glide.with(this).load(videoBeanNow.getImgUrl()).into(video_cover);
            else{
                // Math.random()*4+1 falls in [1,5), and the cast truncates it to 1–4. For example,
                // 0.6 gives 3.4, which becomes 3 and selects xq_video_icon_3.
                Drawable drawable=getResources().getDrawable(MyDrawable.getResourceId(this, "xq_video_icon_"+(int)(Math.random()*4+1)));
                video_cover.setImageDrawable(drawable);
            }
        }
    }

    private void play(){
        try{
            // Only http urls are prepared; any other url leaves the player idle. The controller is
            // enabled only after a source is prepared, matching its disabling in updateVideoView.
            if(videoBeanNow!=null&&videoBeanNow.getVideoUrl().startsWith("http")){
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoBeanNow.getVideoUrl()));
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                playerView.setUseController(true);
            }
        }catch (Exception e){
            MyLog.d("设置错误:"+e.getMessage());
        }
    }

    public void myPause(){
        try {
            MyLog.d("暂停");
        }catch (Exception e){}
    }
    public void myResume(){
        try {
            // Pauses background music under this class name, the same key that onDestroy and close
            // use with inStart.
            BgMusicManager.get().inPause(getClass().getName());
            MyLog.d("恢复");
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BgMusicManager.get().inStart(getClass().getName());

        if(player!=null){
            // The listener is removed before stop and release. After release the player cannot be
            // used, so nothing may touch it after onDestroy.
            player.removeVideoListener(videoListener);
            player.stop(true);
            player.release();
        }
    }
    private void loadAd(){
        try{
            // Nothing loads, not even the banner, unless isad() is true. The interstitial
            // additionally requires "is_enter_ad" to equal "1".
            if(!DyStar.get().isad())return;
            if(DyStar.get().gother("is_enter_ad").equals("1")){
                boolean is_ins=false;  //是否插屏

                // The first time through, "adMy" is not "1", so it is set and the interstitial is
                // shown unconditionally. Afterwards it shows with a chance set by "ins_sj",
                // default 50: rate is 0–99 and the test uses <=, so 50 accepts 51 of the 100
                // values, which is 51%.
                if(!DyStar.get().gother("adMy").equals("1")) {
                    DyStar.get().set("adMy","1");
                    is_ins=true;
                }else{
                    int ins_rate=DyStar.get().gint("ins_sj",50);
                    int rate=(int)(Math.random()*100);
                    if(rate<=ins_rate)is_ins=true;
                }
                //插屏
                if(is_ins){
                    new ShowInsAd().star(this,DyStar.get().gother("ins_code"),300,300);
                }
            }
            // The banner goes into vv_center_bls whether or not an interstitial was shown. Any
            // exception in loadAd is swallowed, so a failure there does not affect onCreate.
            BlsBean bls=new BlsBean();
            bls.loadAd(TjHomeActivity.this, (ViewGroup)findViewById(R.id.vv_center_bls),DyStar.get().gother("bann_code"),600,100);
        }catch (Exception e){}

    }
}
