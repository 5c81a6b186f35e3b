/*
 * Drives the app's home screen. On create it makes the status bar transparent, starts background
 * music, wires two entry buttons and asks MyData to load videos. When that load answers, up to
 * three sections of two video tiles are filled from MyData lists by their tj keys, and then a
 * carousel is built from the tj "2" list. A single background thread scrolls the carousel by
 * posting page changes to the UI thread. curIndex is shared by that scroll task, the page listener
 * and the row of dots. Music follows pause and resume, and onDestroy shuts the scroll thread down.
 */
package com.lansanix.tools.xqjx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.common.ap.csj.ShowInsAd;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.AnimUtil;
import com.lansanix.common.util.AppUtil;
import com.lansanix.tools.xqjx.BgMusicManager;
import com.lansanix.tools.xqjx.MenuUtil;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.adapter.PicsAdapter;
import com.lansanix.tools.xqjx.bean.CarouselLightBean;
import com.lansanix.tools.xqjx.bean.CheckCgTypeBean;
import com.lansanix.tools.xqjx.bean.VideoBean;
import com.lansanix.tools.xqjx.comm.ExitDlg;
import com.lansanix.tools.xqjx.jchess.view.HKImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    //首页

    private ViewPager view_pager;
    private LinearLayout ll_dotGroup;
    /**
     * Created anew in setViewPager before auto scroll starts; the scroll task reads its count on
     * every tick.
     */
    PicsAdapter picsAdapter;

    private long mPressedTime = 0;
    private static boolean mDataLoaded;


    /**
     * 设置系统状态栏操作颜色为透明
     */
    protected void setStatusBarFullTransparent() {
        // API 21 and up clears the translucent flag, lets content lay out under the status bar and
        // paints that bar transparent; API 19 and 20 only have the translucent flag, so that is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A no-title request has to come before setContentView, which is why onCreate calls this
        // method before inflating the layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private HKImageView btn_sp_cj;
    private HKImageView btn_sp_jx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_main);
        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.HOME);

        btn_sp_cj = findViewById(R.id.btn_sp_cj);
        // When gother("channel") begins with "mi", btn_sp_cj is hidden, though showDh still
        // attaches its click handler.
        if (DyStar.get().gother("channel").startsWith("mi")) {
            btn_sp_cj.setVisibility(View.GONE);
        }
        btn_sp_jx = findViewById(R.id.btn_sp_jx);
        ((TextView) findViewById(R.id.main_vv_rm_txt)).setTypeface(MyData.get().getTypeFace(this));
        ((TextView) findViewById(R.id.main_vv_tj_txt)).setTypeface(MyData.get().getTypeFace(this));
        ((TextView) findViewById(R.id.main_vv_wh_txt)).setTypeface(MyData.get().getTypeFace(this));

        ImageView img = findViewById(R.id.main_bg_img);
        Drawable drawable = img.getDrawable();
        // Alpha 150 out of 255 leaves the background image about 59% opaque.
        drawable.setAlpha(150);

        start();
        showDh();
        // The result argument is ignored; the callback reads the loaded lists back out of MyData
        // by key: "4" for the tj section, "1" for rm and "5" for wh.
        MyData.get().loadVideo(this, new MyResponse() {
            @Override
            public void response(Object result) {
                // Any exception here is caught and dropped, so a failure in one section leaves the
                // sections after it, and the carousel from loadXxl, unbuilt.
                try {
                    List<VideoBean> videoBeans = MyData.get().getListVideoByTj("4");
                    showTypes(videoBeans, findViewById(R.id.main_vv_tj_txt), findViewById(R.id.main_jc_cj1), findViewById(R.id.main_jc_cj2));
                    videoBeans = MyData.get().getListVideoByTj("1");
                    showTypes(videoBeans, findViewById(R.id.main_vv_rm_txt), findViewById(R.id.main_jc_rm1), findViewById(R.id.main_jc_rm2));
                    // The wh section appears only when isad() is true; otherwise its title and
                    // both tiles are hidden.
                    if (DyStar.get().isad()) {
                        videoBeans = MyData.get().getListVideoByTj("5");
                        showTypes(videoBeans, findViewById(R.id.main_vv_wh_txt), findViewById(R.id.main_jc_wh1), findViewById(R.id.main_jc_wh2));
                    } else {
                        findViewById(R.id.main_vv_wh_txt).setVisibility(View.GONE);
                        findViewById(R.id.main_jc_wh1).setVisibility(View.GONE);
                        findViewById(R.id.main_jc_wh2).setVisibility(View.GONE);
                    }
                    // The carousel is built only after the video data has answered, because
                    // setViewPager reads the tj "2" list from MyData.
                    loadXxl();
                } catch (Exception ex) {
                }
            }
        });
        // Ad loading is started from onCreate itself rather than from the video callback.
        loadBls();
    }


    /**
     * Fills two tiles with videos picked at random. Each pick is removed from the list so the
     * second tile cannot repeat the first. A null or empty list hides the title and both tiles;
     * a list of one hides the second tile.
     */
    private void showTypes(List<VideoBean> videoBeans, View titleView, View firstTile, View secondTile) {
        try {
            if (videoBeans != null && videoBeans.size() > 0) {
                // Math.random() is below 1, so the index runs from 0 to size − 1. With 3 items and
                // a draw of 0.7 it is (int) 2.1 = 2. The pick is removed from the very list the
                // caller passed in.
                VideoBean vv = videoBeans.remove((int) (Math.random() * videoBeans.size()));
                showVideoItem(firstTile, vv, R.drawable.xq_video_icon_1, vv.getImgUrl());
                if (videoBeans.isEmpty()) {
                    secondTile.setVisibility(View.GONE);
                    return;
                }

                vv = videoBeans.remove((int) (Math.random() * videoBeans.size()));
                showVideoItem(secondTile, vv, R.drawable.xq_video_icon_2, vv.getImgUrl());

            } else {
                titleView.setVisibility(View.GONE);
                firstTile.setVisibility(View.GONE);
                secondTile.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Makes a tile open VideoHomeActivity on the given video and fills its tv_img and tv_name
     * children. A failure while loading the cover falls back to defaultImgId; any other failure
     * leaves the tile partly set.
     */
    private void showVideoItem(View viewBtn, final VideoBean videoBean, int defaultImgId, String imgUrl) {
        try {
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, VideoHomeActivity.class);
                    intent.putExtra("source", VideoHomeActivity.HOME_SOURCE.HOME);
                    intent.putExtra("id", videoBean.getId());
                    intent.putExtra("video_type", videoBean.getTypenum());
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });
            ImageView listItemImg = viewBtn.findViewById(R.id.tv_img);
            // 封面图片
            try {
                // Only values starting with "http" (which includes https) go to Glide; null or
                // other values show the bundled default image.
                if (imgUrl != null && imgUrl.startsWith("http")) {
                    Glide.with(MainActivity.this).load(imgUrl).into(listItemImg);
                } else {
                    listItemImg.setImageDrawable(getResources().getDrawable(
                            defaultImgId));
                }
            } catch (Exception ex) {
                listItemImg.setImageDrawable(getResources().getDrawable(
                        defaultImgId));
            }
            TextView nameTv = viewBtn.findViewById(R.id.tv_name);
            nameTv.setText(videoBean.getName());
            nameTv.setTypeface(MyData.get().getTypeFace(MainActivity.this));
            // setTextSize with a bare number is read in scaled pixels, so 17 follows the user's
            // font size setting.
            nameTv.setTextSize(17);

        } catch (Exception ex) {
        }
    }


    /**
     * btn_sp_cj hands its choice, a CheckCgTypeBean with typenum "1", to GameCgListActivity
     * through MyData rather than through intent extras.
     */
    private void showDh() {
        btn_sp_cj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckCgTypeBean checkCgTypeBean = new CheckCgTypeBean();
                checkCgTypeBean.setName("进 阶 学 习 表");
                checkCgTypeBean.setTypenum("1");
                MyData.get().setNowCheckTypeBean(checkCgTypeBean);
                MainActivity.this.startActivity(new Intent(MainActivity.this, GameCgListActivity.class));
                MainActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        });
        btn_sp_jx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, VideoHomeActivity.class);
                intent.putExtra("source", VideoHomeActivity.HOME_SOURCE.HOME);
                try {
                    // An empty list gives index 0, and get(0) throws; the catch then lets the
                    // intent go out with no id. A null list also leaves the id out, but without
                    // throwing. video_type "4" is sent in every case.
                    List<VideoBean> videoBeans = MyData.get().getListVideo("4");
                    if (videoBeans != null) {
                        int index = (int) (Math.random() * videoBeans.size());
                        intent.putExtra("id", videoBeans.get(index).getId());
                    }
                } catch (Exception ex) {

                }
                intent.putExtra("video_type", "4");
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        });
        int realH = AppUtil.getRealHeight(this);
        AnimUtil.move(btn_sp_jx, 0, realH + 150, null);
    }


    /**
     * Back never closes this screen directly; ExitDlg.dlg is shown instead.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        ExitDlg.dlg(MainActivity.this);

    }

    private void start() {
        BgMusicManager.get().start(this);
    }

    /**
     * Only entries from the tj "2" list whose getIstj() is "1" become slides, each tagged
     * "video:<id>:<typenum>". For example, id 12 and typenum 4 give "video:12:4". The dot count
     * comes from getViewSize(), and auto scroll starts last.
     */
    private void setViewPager(List pics) {
        view_pager = findViewById(R.id.view_pager);
        ll_dotGroup = findViewById(R.id.dotgroup);

        picsAdapter = new PicsAdapter(MainActivity.this);

        List list = new ArrayList();
        try {
            List<VideoBean> tjimgs = MyData.get().getListVideoByTj("2");
            for (VideoBean g : tjimgs) {
                if (!g.getIstj().equals("1")) continue;
                list.add(new CarouselLightBean(g.getImgUrl(), "video:" + g.getId() + ":" + g.getTypenum()));
            }
        } catch (Exception ex) {

        }
        picsAdapter.setData(list, pics);
        view_pager.setAdapter(picsAdapter);
        // The listener is attached before auto scroll begins, so curIndex and the dots track every
        // page change, including automatic ones.
        view_pager.setOnPageChangeListener(new MyPageChangeListener());
        int nums = picsAdapter.getViewSize();
        initPoints(nums);
        startAutoScroll();
    }

    /**
     * Adds nums dots, each 20×20 pixels with a 20 pixel gap to its right, and turns the dot at
     * curIndex green.
     */
    private void initPoints(int nums) {
        for (int i = 0; i < nums; i++) {
            ImageView point = new ImageView(MainActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);//设置小圆点的大小
            lp.setMargins(0, 0, 20, 0);//设置每个小圆点之间的间距
            point.setLayoutParams(lp);
            point.setImageResource(R.drawable.point_white);
            ll_dotGroup.addView(point);
        }
        ((ImageView) ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.point_green);
    }

    /**
     * The first advance comes 5 seconds after start, and each later one 4 seconds after the
     * previous one finishes. The single thread runs until onDestroy calls shutdownNow.
     */
    private void startAutoScroll() {
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 4, TimeUnit.SECONDS);
    }

    /**
     * Index of the selected page. Only onPageSelected writes it; the scroll task and initPoints
     * read it.
     */
    private int curIndex = 0;
    private ScheduledExecutorService executorService;


    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // The executor thread may not touch views, so the page change is posted to the UI
            // thread. With 4 pages and curIndex 3, (3 + 1) % 4 gives 0, which wraps to the first
            // page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = picsAdapter.getCount();
                    view_pager.setCurrentItem((curIndex + 1) % count);
                }
            });
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set true during a settle and false when the user starts dragging. A drag that ends with
         * no settle phase, as when pulling past the first or last page, reaches IDLE with this
         * still false.
         */
        boolean settling = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    settling = false;//拖拽時切換狀態
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    settling = true;//滾動時切換狀態
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    //空闲狀態  總共兩種情况歸於此狀態：1:到首頁，2:到尾頁
                    if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !settling) {//用戶拖拽切換到尾頁
                        view_pager.setCurrentItem(0);
                    } else if (view_pager.getCurrentItem() == 0 && !settling) {//用戶拖拽切換到首頁
                        view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The null checks skip a position that has no dot. curIndex is updated last so the old
            // dot can still be found.
            ImageView cur = (ImageView) ll_dotGroup.getChildAt(arg0);//得到滑動到對應頁面的小圆点
            ImageView old = (ImageView) ll_dotGroup.getChildAt(curIndex);//得到對應上一個頁面的小圆点
            if (cur != null) {
                cur.setImageResource(R.drawable.point_green);//當前小圆点設為綠色
            }
            if (old != null) {
                old.setImageResource(R.drawable.point_white);//上一個小圆点還原為白色
            }
            curIndex = arg0;//把當前頁面索引賦值給臨時變量
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BgMusicManager.get().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BgMusicManager.get().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the scroll thread here keeps it from posting page changes to a destroyed
        // activity.
        if (executorService != null) executorService.shutdownNow();
        BgMusicManager.get().onDestroy();
    }


    /**
     * Nothing loads unless isad() is true. With is_enter_ad "1", the first visit (adMain not yet
     * "1") always shows an interstitial and marks adMain. Later visits show it when a draw r from
     * 0 to 99 is at most ins_sj; with 50, that is 51 of the 100 values. The banner in
     * main_center_bls loads whenever isad() is true. Exceptions are dropped.
     */
    private void loadBls() {
        try {
            if (!DyStar.get().isad()) return;
            if (DyStar.get().gother("is_enter_ad").equals("1")) {
                boolean isShowIns = false;
                if (!DyStar.get().gother("adMain").equals("1")) {
                    isShowIns = true;
                    DyStar.get().set("adMain", "1");
                } else {
                    int p = DyStar.get().gint("ins_sj", 50);
                    int r = (int) (Math.random() * 100);
                    if (r <= p) {
                        isShowIns = true;
                    }
                }

                if (isShowIns) {
                    new ShowInsAd().star(this, DyStar.get().gother("ins_code"), 300, 300);
                }
            }

            BlsBean blsBean = new BlsBean();
            blsBean.loadAd(this, (ViewGroup) findViewById(R.id.main_center_bls), DyStar.get().gother("bann_code"), 600, 100);
        } catch (Exception ex) {

        }
    }

    private void loadXxl() {
        setViewPager(null);
    }
}
