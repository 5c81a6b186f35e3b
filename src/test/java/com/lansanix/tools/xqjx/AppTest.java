/*
 * Exercises the app's launch flow and home screen under Robolectric, each test starting as a first
 * launch against the local HTTP server set up in AppTestSupport. Tests build activities, click
 * views or spans, and advance the main looper. They then check started intents, view visibility,
 * dialogs, threads, and values in the DyStar config and MyData. Config keys set through
 * DyStar.get().set, such as isad, is_show_xy, channel and ins_sj, pick the branch each test
 * checks, and videos loaded from the server fill the home tiles and carousel.
 */
package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lansanix.common.ap.DyStar;
import com.lansanix.tools.xqjx.activity.MainActivity;
import com.lansanix.tools.xqjx.activity.MyHomeActivity;
import com.lansanix.tools.xqjx.activity.TjHomeActivity;
import com.lansanix.tools.xqjx.activity.VideoHomeActivity;
import com.lansanix.tools.xqjx.adapter.PicsAdapter;
import com.lansanix.tools.xqjx.bean.CheckCgTypeBean;
import com.lansanix.tools.xqjx.bean.VideoBean;
import com.lansanix.tools.xqjx.comm.SzFjSplashActivity;
import com.lansanix.tools.xqjx.comm.SzFjYsZcActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppTest extends AppTestSupport {

    @Test
    public void startLoadsConfigLevelsAndCrashHandler() {
        // Startup must already have read the channel from the app's config and installed
        // CrashHandler as the default handler before any activity runs.
        assertEquals("official", DyStar.get().gother("channel"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        CheckCgTypeBean type = new CheckCgTypeBean();
        type.setTypenum("1");
        // A check type with typenum "1" is selected before the level list is read; the test
        // expects more than one level, with level 1 named "第1关".
        MyData.get().setNowCheckTypeBean(type);
        assertTrue(MyData.get().getCgList().size() > 1);
        assertEquals("第1关", MyData.get().getQjBean(1).optString("name"));
    }

    @Test
    public void firstLaunchAsksConsentThenSplashAdThenHome() {
        SzFjSplashActivity splash = Robolectric.buildActivity(SzFjSplashActivity.class).setup().get();
        // With the config wiped by the support class, the consent container must be visible.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.acui_ysxy_container).getVisibility());

        clickLink(splash.findViewById(R.id.privacy_tips1), "《用户协议》");
        // nextStarted pops the oldest started intent, so each call checks and consumes one start
        // in order.
        assertEquals("fwxy", nextStarted(splash).getStringExtra("tostr"));
        clickLink(splash.findViewById(R.id.privacy_tips2), "《隐私政策》");
        Intent privacy = nextStarted(splash);
        assertEquals(SzFjYsZcActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("ysxy", privacy.getStringExtra("tostr"));

        splash.findViewById(R.id.privacy_ok).performClick();
        // idle() runs only tasks already due: the splash container appears, but no activity starts
        // until the looper clock moves on by two seconds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.acui_splash_container).getVisibility());
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The next launch reads the stored consent and skips the question.
        DyStar.get().setApps(RuntimeEnvironment.getApplication());
        SzFjSplashActivity again = Robolectric.buildActivity(SzFjSplashActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.acui_ysxy_container).getVisibility());
    }

    /**
     * Checks that the first ClickableSpan in the view covers exactly the link text, then clicks
     * it; a view whose link is not its first span fails here.
     */
    private static void clickLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(link, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        span.onClick(view);
    }

    @Test
    public void withAdsOffSplashGoesStraightHome() {
        // With is_show_xy "1" and isad "0", the ad container stays gone and home starts after a
        // plain idle, with no clock advance.
        DyStar.get().set("is_show_xy", "1");
        DyStar.get().set("isad", "0");
        SzFjSplashActivity splash = Robolectric.buildActivity(SzFjSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.findViewById(R.id.acui_splash_container).getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void agreementPageShowsTitleUrlAndCopyright() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SzFjYsZcActivity.class).putExtra("tostr", "fwxy");
        SzFjYsZcActivity page = Robolectric.buildActivity(SzFjYsZcActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.privacy_title)).getText().toString());
        WebView web = page.findViewById(R.id.my_ys_webview);
        assertEquals(apiUrl() + "grkfz/szfj/ttxq/yhxy_official.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Lansanix_1_official_1", ((TextView) page.findViewById(R.id.privacy_copy_right)).getText().toString());
    }

    @Test
    public void homeFillsTilesAndCarouselFromServer() throws Exception {
        MainActivity main = homeWithVideos();
        List<VideoBean> lessons = MyData.get().getListVideo("4");
        TextView tile = main.findViewById(R.id.main_jc_cj1).findViewById(R.id.tv_name);
        // The tile is matched to its lesson by name among the type "4" videos, and that lesson
        // must be flagged istj "1".
        VideoBean shown = lessons.stream().filter(v -> v.getName().equals(tile.getText().toString())).findFirst().get();
        assertEquals("1", shown.getIstj());
        assertFalse(((TextView) main.findViewById(R.id.main_jc_wh2).findViewById(R.id.tv_name)).getText().toString().isEmpty());
        ViewGroup dots = main.findViewById(R.id.dotgroup);
        PicsAdapter pics = (PicsAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(3, pics.getCount());
        assertEquals(3, dots.getChildCount());

        main.findViewById(R.id.main_jc_cj1).performClick();
        Intent video = nextStarted(main);
        assertEquals(VideoHomeActivity.class.getName(), video.getComponent().getClassName());
        // The intent must carry the lesson's id and video_type "4"; a missing id would read as
        // getIntExtra's default 0.
        assertEquals(shown.getId(), video.getIntExtra("id", 0));
        assertEquals("4", video.getStringExtra("video_type"));

        ((View) pics.getItem(1)).performClick();
        Intent carousel = nextStarted(main);
        assertEquals(MyData.get().getListVideo("2").get(1).getId(), carousel.getIntExtra("id", 0));
        assertEquals("2", carousel.getStringExtra("video_type"));
    }

    /** Closing home stops the carousel's timer thread, which would go on posting to it. */
    @Test
    public void closingHomeStopsCarouselTimer() throws Exception {
        // Threads alive before the home screen are excluded, so only a timer thread this screen
        // started can fail the check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ((ViewPager) home.get().findViewById(R.id.view_pager)).getAdapter() != null);
        home.pause().stop().destroy();
        // waitFor allows up to 200 rounds of 25 ms, about five seconds, for each new thread
        // running a ScheduledThreadPoolExecutor to end.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
                && Arrays.toString(t.getValue()).contains("ScheduledThreadPoolExecutor")));
    }

    /** Ads off: no culture section, no banner, no interstitial. Ads on: the first visit always shows it. */
    @Test
    public void adsDecideSectionBannerAndInterstitial() throws Exception {
        DyStar.get().set("isad", "0");
        MainActivity plain = homeWithVideos();
        assertEquals(View.GONE, plain.findViewById(R.id.main_vv_wh_txt).getVisibility());
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.main_center_bls)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());

        DyStar.get().set("isad", "1");
        // With ads on and ins_sj "-1", the first home screen must show the dialog, store adMain
        // "1" and add one banner view.
        DyStar.get().set("ins_sj", "-1");
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", DyStar.get().gother("adMain"));
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.main_center_bls)).getChildCount());
        ShadowDialog.getLatestDialog().dismiss();
        // Resetting ShadowDialog clears the last dialog, so the final null check sees only what
        // the second home screen shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bottomMenuSwitchesScreensAndMiChannelHidesPlay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the home screen its own home item has no listener; the my and lessons items start
        // their screens, the lessons one with video_type "4", and home stays open.
        assertFalse(main.findViewById(R.id.menu_line_home).hasOnClickListeners());
        main.findViewById(R.id.menu_line_my).performClick();
        assertEquals(MyHomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.menu_line_tj).performClick();
        Intent lessons = nextStarted(main);
        assertEquals(TjHomeActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("4", lessons.getStringExtra("video_type"));
        assertFalse(main.isFinishing());

        MyHomeActivity my = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        my.findViewById(R.id.menu_line_home).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(my).getComponent().getClassName());
        // Going home from the my screen starts MainActivity and finishes the my screen.
        assertTrue(my.isFinishing());

        // With channel "mi_store", the play menu entry and btn_sp_cj must be hidden.
        DyStar.get().set("channel", "mi_store");
        MainActivity mi = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, mi.findViewById(R.id.menu_line_dz).getVisibility());
        assertEquals(View.GONE, mi.findViewById(R.id.btn_sp_cj).getVisibility());
    }

    @Test
    public void backAtHomeAsksBeforeQuitting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reset so the latest dialog can only be the one that back opens.
        ShadowDialog.reset();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The exit dialog's exit_bls_line must hold exactly one child view.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.exit_bls_line)).getChildCount());
        // Clicking tv_positive must close the dialog while the activity stays unfinished.
        dialog.findViewById(R.id.tv_positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}
