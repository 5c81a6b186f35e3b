/*
 * Exercises the video screens and the background music. VideoHomeActivity opens on the video whose
 * id is passed and lists every video of its type. It switches videos on a row tap and plays
 * through ExoPlayer's PlayerView controls. After the fullscreen button and a landscape recreate,
 * playback continues in a landscape player. TjHomeActivity lists a type's videos with an empty
 * title until a row is picked. The music test captures the MediaPlayer the home screen creates and
 * checks that it pauses for a video screen and plays again on resume.
 */
package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lansanix.tools.xqjx.activity.MainActivity;
import com.lansanix.tools.xqjx.activity.TjHomeActivity;
import com.lansanix.tools.xqjx.activity.VideoHomeActivity;
import com.lansanix.tools.xqjx.bean.VideoBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class VideoTest extends AppTestSupport {

    @Test
    public void videoScreenPlaysChosenVideoAndGoesFullScreen() throws Exception {
        homeWithVideos();
        List<VideoBean> lessons = MyData.get().getListVideo("4");
        // The screen opens on the second lesson by id, so the first title comes from that video
        // rather than from the top of the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoHomeActivity.class)
                .putExtra("id", lessons.get(1).getId()).putExtra("video_type", "4");
        ActivityController<VideoHomeActivity> controller = Robolectric.buildActivity(VideoHomeActivity.class, intent).setup();
        VideoHomeActivity video = controller.get();
        assertEquals(lessons.get(1).getName(), title(video));
        RecyclerView list = video.findViewById(R.id.listView);
        assertEquals(lessons.size(), list.getAdapter().getItemCount());

        // Tapping row 0 replaces the current video with the first lesson, as the new title shows.
        pick(list, 0);
        assertEquals(lessons.get(0).getName(), title(video));
        play(video);
        PlayerView view = video.findViewById(R.id.video_player);
        // The PlayerView's pause and play buttons act on the same Player, observed here through
        // getPlayWhenReady.
        view.findViewById(R.id.exo_pause).performClick();
        assertFalse(view.getPlayer().getPlayWhenReady());
        view.findViewById(R.id.exo_play).performClick();
        assertTrue(view.getPlayer().getPlayWhenReady());

        view.findViewById(R.id.exo_fullscreen_button).performClick();
        // The fullscreen button only requests landscape. Robolectric does not rotate by itself, so
        // the qualifier is set and the activity is recreated by hand.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // recreate yields a new activity instance, so views from here on must be read from turned,
        // not from video.
        VideoHomeActivity turned = controller.recreate().get();
        assertEquals(View.VISIBLE, turned.findViewById(R.id.landscape_holder).getVisibility());
        Player resumed = ((PlayerView) turned.findViewById(R.id.landscape_video_player)).getPlayer();
        // The landscape player is neither idle nor paused, so playback carried over through the
        // recreate.
        assertNotEquals(Player.STATE_IDLE, resumed.getPlaybackState());
        assertTrue(resumed.getPlayWhenReady());
    }

    @Test
    public void lessonScreenListsTypeAndPlaysPick() throws Exception {
        homeWithVideos();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TjHomeActivity.class).putExtra("video_type", "1");
        TjHomeActivity lesson = Robolectric.buildActivity(TjHomeActivity.class, intent).setup().get();
        RecyclerView list = lesson.findViewById(R.id.listView);
        assertEquals(MyData.get().getListVideo("1").size(), list.getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) lesson.findViewById(R.id.vv_center_bls)).getChildCount());
        // No video is chosen on entry, so the title stays empty until a row is tapped.
        assertEquals("", title(lesson));
        pick(list, 2);
        assertEquals(MyData.get().getListVideo("1").get(2).getName(), title(lesson));
        play(lesson);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.my_vv_title)).getText().toString();
    }

    private static void pick(RecyclerView list, int row) {
        // The list gets an exact 480x1000 size and is laid out so that view holders exist for its
        // rows. Without this, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void play(Activity activity) {
        activity.findViewById(R.id.video_view_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The play overlay must be hidden, and the player must have left STATE_IDLE, meaning it
        // has been given media to play.
        assertEquals(View.GONE, activity.findViewById(R.id.video_view_play).getVisibility());
        Player player = ((PlayerView) activity.findViewById(R.id.video_player)).getPlayer();
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void musicPlaysAtHomeAndPausesForVideos() {
        MediaPlayer[] music = new MediaPlayer[1];
        // The create listener is the only way to reach the MediaPlayer that the home screen
        // creates for itself.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music[0] = player);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(music[0].isPlaying());
        // Opening a video screen is enough to pause the music, even though home itself is never
        // paused here.
        Robolectric.buildActivity(VideoHomeActivity.class).setup();
        assertFalse(music[0].isPlaying());
        // Pausing and then resuming home starts the music again.
        home.pause().resume();
        assertTrue(music[0].isPlaying());
    }
}
