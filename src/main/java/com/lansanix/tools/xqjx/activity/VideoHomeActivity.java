/*
 * Plays a list of videos in one activity, with a portrait player under a cover image and play
 * button and a full-screen landscape player. The list comes from MyData for the intent's
 * "video_type", and an "id" extra can preselect one entry. Tapping an item stops the player and
 * shows that video's cover and title, and tapping the play button prepares and starts it. The
 * full-screen buttons only request an orientation. When the activity is rebuilt with saved state,
 * onSaveInstanceState's position, url and name let onScreenChange reattach and resume in the right
 * holder. Background music is stopped on entry and restarted on exit, and ads are loaded by remote
 * config.
 */
package com.lansanix.tools.xqjx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.adapter.VideoListAdapter;
import com.lansanix.tools.xqjx.bean.VideoBean;

import java.util.List;

public class VideoHomeActivity extends AppCompatActivity implements AdapterClickItem {
    private RecyclerView listView;
    private VideoListAdapter adapter;
    private Context context = this;
    private Boolean isFullScreen = false;
    private VideoBean videoBeanNow = null;
    private ImageView startPlay_iv ,video_cover;
    private ImageButton landscape_ib,portrait_ib;
    private PlayerView playerView,landscape_playerView;
    private View landscape_holder,portrait_holder;
    private TextView my_vv_title;
    /**
     * Url of the selected video, saved in onSaveInstanceState and read back in onScreenChange when
     * the activity is rebuilt.
     */
    private String currentVideoUrl;

    // Player vars
    private SimpleExoPlayer player;
    /**
     * Built in initializePlayer and used by play and onScreenChange to create progressive sources,
     * so initializePlayer must run before either.
     */
    DataSource.Factory dataSourceFactory;
    private ImageView videoThumView;
    private VideoListener videoListener;

    /**
     * On API 21 and above, lays the content out behind a transparent status bar. The no-title
     * request is a window feature, so this must run before setContentView.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
    }

    public enum HOME_SOURCE {
        HOME, TJ
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, because the window feature request in it has to come before
        // the content is set.
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_vv_home);
        // Stops background music while this screen is open; onDestroy and close start it again.
        BgMusicManager.get().stop();
        listView = this.findViewById(R.id.listView);
        landscape_holder = this.findViewById(R.id.landscape_holder);
        portrait_holder = this.findViewById(R.id.portrait_holder);
        my_vv_title = this.findViewById(R.id.my_vv_title);
        playerView = this.findViewById(R.id.video_player);
        landscape_playerView = this.findViewById(R.id.landscape_video_player);

        //listview
        adapter = new VideoListAdapter(R.layout.item_vv_list, 0);
        // Adapter clicks go to this activity's onClickItem, which receives the clicked VideoBean.
        adapter.setAdapterClickItem(this::onClickItem);
        // A grid with one column, so the videos show as a single vertical list.
        listView.setLayoutManager(new GridLayoutManager(VideoHomeActivity.this, 1));
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(false);


        //播放相关
        playerView.setFocusable(false);

        //播放
        startPlay_iv = this.findViewById(R.id.video_view_play);
        video_cover = this.findViewById(R.id.video_cover);
        // Each player view's layout has its own fullscreen button. The one in the portrait player
        // asks for landscape, and the one in the landscape player asks for portrait.
        landscape_ib = playerView.findViewById(R.id.exo_fullscreen_button);
        portrait_ib = landscape_playerView.findViewById(R.id.exo_fullscreen_button);
        landscape_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        portrait_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        startPlay_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    play();
                    // play() catches its own errors, so this line runs once play() returns.
                    startPlay_iv.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Order matters: the player and data source factory must exist before onScreenChange
        // prepares a source. initVideo fills the list and may set the current video, which
        // onScreenChange can then replace from the saved url.
        initializePlayer();
        initVideo();
        onScreenChange(savedInstanceState);
        // On a fresh start the cover, title and play button are set up. On a restore,
        // onScreenChange has already resumed playback, so they are not shown again.
        if (savedInstanceState == null){
            updateVideoView();
        }
        loadAd();

    }

    /**
     * Does nothing without saved state. Otherwise it picks the holder that matches the current
     * orientation, then prepares the saved url and seeks to the saved position.
     */
    private void onScreenChange(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The play button is hidden in both branches because playback restarts on its own
                // further down.
                startPlay_iv.setVisibility(View.GONE);
                landscape_holder.setVisibility(View.GONE);
                portrait_holder.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                if (my_vv_title != null) {
                    // The saved name defaults to "" when onSaveInstanceState had no current video
                    // or its name was null.
                    my_vv_title.setText(savedInstanceState.getString("name",""));
                }
                isFullScreen=true;
            } else {
                startPlay_iv.setVisibility(View.GONE);
                portrait_holder.setVisibility(View.GONE);
                landscape_holder.setVisibility(View.VISIBLE);
                // In landscape the player is attached to the full-screen view, and the window
                // takes the fullscreen flag with the action bar hidden.
                landscape_playerView.setPlayer(player);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                isFullScreen = false;
            }

            if (player != null){
                // Resets the new player before preparing, so the restored source is the only one
                // loaded, and makes the video with that url current again.
                player.stop(true);

                currentVideoUrl = savedInstanceState.getString("url","");
                List<VideoBean> tmpList = MyData.get().getListVideo(this.getIntent().getStringExtra("video_type"));
                // No break, so the last entry whose url equals the saved one becomes current. If
                // the list is null or nothing matches, the video initVideo picked from the id
                // stays current.
                if (tmpList != null) for (VideoBean m : tmpList) if (m.getVideoUrl().equals(currentVideoUrl)) this.videoBeanNow = m;

                MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse( currentVideoUrl));


                player.prepare(mediaSource);
                // Resumes from the saved millisecond position, or from 0 if none was stored.
                player.seekTo(savedInstanceState.getLong("position", 0));
                player.setPlayWhenReady(true);

            }
        }
    }

    private void initializePlayer() {

        // One player serves both views. It is attached to whichever view matches the orientation
        // at creation.
        player = new SimpleExoPlayer.Builder(context).build();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            playerView.setPlayer(player);
            playerView.setKeepScreenOn(true);
        } else {
            landscape_playerView.setPlayer(player);
            landscape_playerView.setKeepScreenOn(true);
        }
        dataSourceFactory = new DefaultDataSourceFactory(
                this.context, Util.getUserAgent(this.context, "ExoPlayer"));

        // Hides the cover image once the first video frame is drawn. onDestroy removes this
        // listener before releasing the player.
        videoListener = new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                if(video_cover != null){
                    video_cover.setVisibility(View.GONE);
                }
            }
        };

        player.addVideoListener(videoListener);


    }

    /**
     * Any exception from restarting the music is ignored, so MainActivity is still opened and this
     * activity finished.
     */
    private void close() {
        try {
            BgMusicManager.get().inStart(this.getClass().getName());
        } catch (Exception e) {

        }
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
        VideoHomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
    }

    @Override
    public void onClickItem(Object o, View... views) {
        this.videoBeanNow = (VideoBean) o;
        currentVideoUrl = videoBeanNow.getVideoUrl();
        // stop(true) resets the player, so the previous video's source is dropped. Playback of the
        // new one waits for the play button.
        if(player != null)
        {
            player.stop(true);
        }

        updateVideoView();
    }

    /**
     * Pauses background music only for urls starting with "http". A null url throws inside the try
     * and is ignored.
     */
    private void playVideo(String url) {
        try {
            if (url.startsWith("http")) {
                BgMusicManager.get().inPause(this.getClass().getName());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position, url and name are what onScreenChange reads back. The name is stored only when
        // a current video with a non-null name exists.
        outState.putLong("position", player.getCurrentPosition());
        outState.putString("url",currentVideoUrl);
        if(this.videoBeanNow != null && this.videoBeanNow.getName()!= null)
            outState.putString("name",this.videoBeanNow.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }
    private void initVideo(){
        //初始化
        if (this.getIntent() != null) {
            // id defaults to 0 when absent. Only a positive id preselects a video.
            int id = this.getIntent().getIntExtra("id", 0);
            //获取数据
            String video_type = this.getIntent().getStringExtra("video_type");
            MyLog.d(">>>>>"+id+">>"+video_type);
            List<VideoBean> tmpList = MyData.get().getListVideo(video_type);
            if (tmpList != null) {
                // The whole list is added to the adapter whether or not an id matches.
                adapter.addData(tmpList);
                adapter.notifyDataSetChanged();
                if(id > 0){
                    //根据id，更新video,
                    for (VideoBean m : tmpList) {
                        // The first entry with the same id wins. For example, id 3 selects the
                        // first bean whose getId() is 3. If none matches, no video is current and
                        // updateVideoView shows only the cover and play button.
                        if (m.getId() == id) {
                            this.videoBeanNow = m;
                            currentVideoUrl = videoBeanNow.getVideoUrl();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void updateVideoView(){
        // The controller stays hidden until play() enables it. The cover and play button are shown
        // before the null check, so they appear even when no video is selected.
        playerView.setUseController(false);
        video_cover.setVisibility(View.VISIBLE);
        startPlay_iv.setVisibility(View.VISIBLE);
        if(this.videoBeanNow == null)return;
        if(!this.videoBeanNow.getName().equals(""))
            my_vv_title.setText(this.videoBeanNow.getName());
        else{
            my_vv_title.setText("");
        }
        if(this.videoBeanNow != null){
            // Remote covers are loaded with Glide. Anything else gets one of four bundled icons
            // picked at random.
            if(this.videoBeanNow.getImgUrl().startsWith("http")){
                Glide.with(this)
                        .load(this.videoBeanNow.getImgUrl())
                        .into(video_cover);
            }else{
                //本地图片
                int select = (int) (Math.random() * 4) + 1;
                int id = MyDrawable.getResourceId(this, "xq_video_icon_" + select);
                video_cover.setImageDrawable(this.getResources().getDrawable(id));
            }
        }
    }

    private void play() {
        try {
            if(videoBeanNow == null)
                return;
            // Only urls starting with "http" are prepared. Other urls leave the player idle, and
            // errors are only logged.
            if (videoBeanNow.getVideoUrl().startsWith("http")) {
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse( videoBeanNow.getVideoUrl()));
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                playerView.setUseController(true);
            }
        } catch (Exception e) {
            MyLog.d("设置错误:" + e.getMessage());
        }
    }


    public void myPause() {
        try {
            MyLog.d("暂停");
        } catch (Exception e) {

        }
    }

    public void myResume() {
        try {
            // Pauses background music when playback resumes through this public method.
            BgMusicManager.get().inPause(this.getClass().getName());
            MyLog.d("恢复");
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restarts background music before the player is released. The null check covers a player
        // that was never created.
        BgMusicManager.get().inStart(this.getClass().getName());
        if (player != null) {
            player.removeVideoListener(videoListener);
            player.stop(true);
            player.release();
        }

    }


    //广告///////////////////////////////////////////////////////////////////////////////////////////

    private void loadAd() {
        try {
            // No ads at all when DyStar.get().isad() is false. Any exception, such as from a
            // config lookup, ends the method silently and skips the banner too.
            if (!DyStar.get().isad()) {
                return;
            }
            if (DyStar.get().gother("is_enter_ad").equals("1")) {
                //展示插屏
                boolean isShow = false;
                // Once "adMy" is "1", the interstitial shows with a probability from "ins_sj".
                // rand is 0..99 and shows when rand <= rate, so the default 50 shows for 51 of the
                // 100 values (0 through 50), and 51 does not.
                if (DyStar.get().gother("adMy").equals("1")) {
                    int rand = (int) (Math.random() * 100);
                    int ins_rate = DyStar.get().gint("ins_sj", 50);
                    if (rand <= ins_rate) {
                        isShow = true;
                    }else{
                        isShow=false;
                    }
                } else {
                    //第一次进入
                    isShow = true;
                    DyStar.get().set("adMy", "1");
                }
                if (isShow) {
                    new ShowInsAd().star(VideoHomeActivity.this, DyStar.get().gother("ins_code"), 300, 300);
                }
            }
            //Banner
            BlsBean blsBean = new BlsBean();
            blsBean.loadAd(VideoHomeActivity.this, (ViewGroup) this.findViewById(R.id.vv_center_bls), DyStar.get().gother("bann_code"), 600,
                    100);

        } catch (Exception e) {
        }
    }

}
