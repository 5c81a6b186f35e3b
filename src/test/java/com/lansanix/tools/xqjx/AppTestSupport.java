package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.util.UtilFile;
import com.lansanix.tools.xqjx.activity.MainActivity;
import com.lansanix.tools.xqjx.db.SqlManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/**
 * Runs each test in the app as its manifest joins it, with the stand-in server on a free port
 * and api_url pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test starts as a first launch: the config file lives in /data/data as on a device,
     * so what an earlier test saved is removed. Robolectric can't decode the music, so it is
     * told its length.
     */
    @Before
    public void firstLaunchAgainstServer() {
        UtilFile.save(RuntimeEnvironment.getApplication(), "conf", null);
        DyStar.get().setApps(RuntimeEnvironment.getApplication());
        DyStar.get().set("api_url", apiUrl());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** The app's singletons outlive a test's application; its database and player go with it. */
    @After
    public void closeDbAndMusic() {
        SqlManager.get().destroy();
        BgMusicManager.get().onDestroy();
    }

    protected static String apiUrl() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** Runs the main looper until the condition holds, giving background threads time. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The home screen, once the video list came from the server. */
    protected static MainActivity homeWithVideos() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MyData.get().getListVideo("2") != null && ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null);
        return main;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
