/*
 * Runs the launch sequence: show the background image, ask for privacy consent on first launch,
 * start the ad SDK, show a splash ad if the SDK started, then open MainActivity and close.
 * onCreate leads to checkShowUserXy, which either waits for the consent buttons or goes straight
 * to checkIsAda. checkIsAda starts DyStar and then, on the main thread, calls isGoNext. isGoNext
 * either loads the splash ad through KpBean, with goToMainActivity as its callback, or goes
 * straight to the main screen. Declining consent exits the process instead.
 */
package com.lansanix.tools.xqjx.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.KpBean;
import com.lansanix.common.ap.inter.InitCallBack;
import com.lansanix.common.ap.inter.InterKpNext;
import com.lansanix.common.util.Clickable;
import com.lansanix.common.util.MyLog;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.activity.MainActivity;

public class SzFjSplashActivity extends Activity implements InterKpNext {

    private boolean mForceGoMain;
    private boolean mIsExpress = false;
    private FrameLayout acui_ysxy_container;
    private FrameLayout mSplashContainer;
    private boolean splashImgLoadStatus = false;
    private boolean isAdInitStatus = false;
    private int loadAdCount = 0;

    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //这里加上之后，状态栏就是透明的
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.fj_comm_splash);
        mSplashContainer = findViewById(R.id.acui_splash_container);
        ImageView acui_splash_img_kp = findViewById(R.id.acui_splash_img_kp);
        // The listener marks the image as settled whether it loaded or failed. Returning false
        // lets Glide still apply the result, or its normal error handling, to the view.
        Glide.with(this).load(R.drawable.vv_home_bg).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                splashImgLoadStatus = true;
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                splashImgLoadStatus = true;
                return false;
            }
        }).into(acui_splash_img_kp);
        initStar();
    }

    private void initStar() {
        checkShowUserXy();
    }

    private void checkIsAda() {
        DyStar.get().start(this, new InitCallBack() {
            @Override
            public void initBack(boolean isOk) {
                // This code does not fix which thread the SDK's callback arrives on, so the result
                // is moved to the main looper before any view is touched or activity started.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("test>>>>checkIsAda.run");
                        isGoNext(isOk);
                    }
                });
            }
        });
    }

    public void checkShowUserXy() {
        // An empty "is_show_xy" value is taken as consent never given. Agreeing stores and saves
        // "1" under that key, so this branch is skipped once that stored value is read back.
        if (DyStar.get().gother("is_show_xy").equals("")) {
            try {
                acui_ysxy_container = findViewById(R.id.acui_ysxy_container);
                acui_ysxy_container.setVisibility(View.VISIBLE);
                findViewById(R.id.privacy_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DyStar.get().set("is_show_xy", "1");
                        DyStar.get().save(SzFjSplashActivity.this);
                        acui_ysxy_container.setVisibility(View.GONE);
                        checkIsAda();
                    }
                });
                findViewById(R.id.privacy_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acui_ysxy_container.setVisibility(View.GONE);
                        // Declining ends the process, so the ad SDK is never started and the main
                        // screen never opens.
                        System.exit(0);
                    }
                });
                TextView v2 = findViewById(R.id.privacy_tips1);
                String userTips = getResources().getString(R.string.privacy_tips1);
                v2.setMovementMethod(LinkMovementMethod.getInstance());
                v2.setText(getClickUserXy(userTips));

                v2 = findViewById(R.id.privacy_tips2);
                String privacyTips = getResources().getString(R.string.privacy_tips2);
                v2.setMovementMethod(LinkMovementMethod.getInstance());
                v2.setText(getClickPrivacyXy(privacyTips));
            } catch (Exception e) {
                // If building the consent view fails for any reason, start-up goes on as though
                // consent were already given.
                checkIsAda();
            }
        } else {
            checkIsAda();
        }
    }

    /**
     * Makes the privacy-policy title in the tip tappable, opening SzFjYsZcActivity with tostr
     * "ysxy". The span starts at the marker found by indexOf and covers six characters; if the
     * marker starts at index 10, characters 10 to 15 are linked.
     */
    private CharSequence getClickPrivacyXy(String privacyTips) {
        try {
            SpannableString s = new SpannableString(privacyTips);
            View.OnClickListener listener_privacy_xy = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SzFjSplashActivity.this, SzFjYsZcActivity.class);
                    intent.putExtra("tostr", "ysxy");
                    startActivity(intent);
                }
            };
            // If the marker is missing, indexOf gives -1, setSpan throws, and null is returned in
            // place of the tip.
            int tStart = privacyTips.indexOf("《隐");
            s.setSpan(new Clickable(listener_privacy_xy), tStart, tStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like getClickPrivacyXy but for the user agreement, which is found by its own marker
     * and opens the page with tostr "fwxy".
     */
    private CharSequence getClickUserXy(String s_user) {
        try {
            SpannableString s = new SpannableString(s_user);
            View.OnClickListener listener_user_xy = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SzFjSplashActivity.this, SzFjYsZcActivity.class);
                    intent.putExtra("tostr", "fwxy");
                    startActivity(intent);
                }
            };
            int tStart = s_user.indexOf("《用");
            s.setSpan(new Clickable(listener_user_xy), tStart, tStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return s;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Records that the SDK start has finished. If the SDK failed to start, the ad is skipped and
     * the main screen opens at once with code 9; an exception here leads to the same result.
     */
    public void isGoNext(boolean isOk) {
        isAdInitStatus = true;
        try {
            MyLog.d(">>runeee>>" + isOk);
            if (isOk) {
                MyLog.d(">>run333eee>>" + isOk);
                loadAd();
            } else {
                goToMainActivity(9);
            }
        } catch (Exception e) {
            MyLog.d(">>error>>" + e.getMessage());
            goToMainActivity(9);
        }
    }

    /**
     * The container is made visible before loading so the ad has a visible place to render into.
     * goToMainActivity is passed as the callback KpBean uses to move on, and a load error goes to
     * the main screen with code 8.
     */
    private void loadAd() {
        try {
            mSplashContainer.setVisibility(View.VISIBLE);
            new KpBean().loadKp(this, mSplashContainer, this::goToMainActivity);
        } catch (Exception e) {
            MyLog.d("开屏异常:" + e.getMessage());
            goToMainActivity(8);
        }
    }

    @Override
    public void goToMainActivity(int state) {
        try {
            startActivity(new Intent(this, MainActivity.class));
        } catch (Exception e) {

        }
        finish();
    }
}
