/*
 * Application start-up that hands the application to DyStar, initialises SqlManager, has MyData
 * load its book and start the game, then installs the crash handler; on termination it pauses the
 * background music.
 */
package com.lansanix.tools.xqjx;

import android.app.Application;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.util.MyLog;
import com.lansanix.tools.xqjx.db.SqlManager;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        MyLog.d("init...");

        DyStar.get().setApps(this);
        SqlManager.get().init(this);
        MyData.get().loadBookAndStartGame(this);

        CrashHandler.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        BgMusicManager.get().stop();
    }
}
