/*
 * Owns one looping background MediaPlayer for the whole app, reached through the eager singleton
 * get(). start(Context) builds the player and later resumes it, onDestroy releases it, and the
 * plain start and stop resume or pause without building one. inPause and inStart pair up by key,
 * so a screen resumes only music that it paused.
 */
package com.lansanix.tools.xqjx;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lansanix.common.util.MyLog;

import java.util.HashMap;
import java.util.Map;

public class BgMusicManager {
    private MediaPlayer mp = null;

    private static BgMusicManager one = new BgMusicManager();

    public static BgMusicManager get() {
        return one;
    }

    /**
     * Keys whose inPause call paused music that was playing; inStart resumes only for these and
     * removes them.
     */
    private Map<String, String> isStopMap = new HashMap<String, String>();

    /**
     * The first call builds a looping player from the asset sound/bms.mp3. Later calls only resume
     * playback; a player that failed to build is released, so the next call builds it again.
     */
    public void start(Context context) {
        if (mp == null) {
            try {
                mp = new MediaPlayer();
                mp.reset();
                AssetFileDescriptor fd = context.getAssets().openFd("sound/bms.mp3");
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                mp.prepare();
                mp.setLooping(true);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        MyLog.d("结束");
                    }
                });
                mp.start();
            } catch (Exception e) {
                MyLog.d(">>" + e.getMessage());
                onDestroy();
            }
        } else {
            mp.start();
        }

    }

    /**
     * Clearing mp lets the next start(Context) build a fresh player.
     */
    public void onDestroy() {
        if (mp != null) {
            mp.release();
        }
        mp = null;
    }

    /**
     * Does nothing while no player exists, as the null dereference is caught.
     */
    public void stop() {
        try {
            mp.pause();
        } catch (Exception e) {
        }
    }

    public void start() {
        try {
            mp.start();
        } catch (Exception e) {
        }
    }

    /**
     * Music already paused is not recorded, so a later inStart with this key leaves it paused.
     * Example: inPause("a") while playing records "a", inStart("a") resumes and clears it, and a
     * second inStart("a") does nothing.
     */
    public void inPause(String key) {
        try {
            if (mp.isPlaying()) {
                isStopMap.put(key, "1");
            } else {
                return;
            }
            mp.pause();
        } catch (Exception e) {
        }
    }


    public void inStart(String key) {
        try {
            if ("1".equals(isStopMap.get(key))) {
                isStopMap.remove(key);
                mp.start();
            }
        } catch (Exception e) {
        }
    }
}
