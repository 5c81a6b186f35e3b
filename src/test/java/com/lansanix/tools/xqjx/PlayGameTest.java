/*
 * Drives PlayGameActivity under Robolectric by tapping board squares at computed pixel positions,
 * then reads the position back as FEN from the board view's GameLogic. One test wins the first
 * level and checks the result overlay, the unlocking of level two and the next button. It then
 * loses to the computer and finds no next button. Another test checks that the computer answers a
 * move, and that both retract and new game restore the start. The last test changes settings
 * between pause and resume and toggles sound.
 */
package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.lansanix.common.util.JsonUtil;
import com.lansanix.tools.xqjx.activity.PlayGameActivity;
import com.lansanix.tools.xqjx.bean.CheckCgTypeBean;
import com.lansanix.tools.xqjx.jchess.game.GameConfig;
import com.lansanix.tools.xqjx.jchess.game.GameLogic;
import com.lansanix.tools.xqjx.jchess.view.GameBoardView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Playing against the computer in PlayGameActivity. */
public class PlayGameTest extends AppTestSupport {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseType() {
        // Every test starts with a type-1 bean with an empty name. LevelListAndSettingsTest calls
        // the same helper with a real name, because it checks the list title.
        chooseLevelType("");
    }

    /** What the home button "进阶学习" does: levels of type "1". */
    static void chooseLevelType(String name) {
        CheckCgTypeBean type = new CheckCgTypeBean();
        type.setName(name);
        type.setTypenum("1");
        MyData.get().setNowCheckTypeBean(type);
    }

    private PlayGameActivity start(Intent intent) {
        return Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
    }

    /** Taps square (x, y) by coordinates: cell = min(w / 9, h / 10), board centred, piece at the cell centre. */
    private static void tap(PlayGameActivity activity, int x, int y) {
        View board = activity.findViewById(R.id.game_board);
        // Example: a 540x700 board gives cell = min(60, 70) = 60, a horizontal margin of 0 and a
        // vertical margin of 50, so square (2, 3) is tapped at (150, 260).
        int w = board.getWidth(), h = board.getHeight(), cell = Math.min(w / 9, h / 10);
        float px = (w - 9 * cell) / 2 + (x + 0.5f) * cell, py = (h - 10 * cell) / 2 + (y + 0.5f) * cell;
        // A single ACTION_DOWN makes up the whole tap; no up event follows it.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
    }

    private static GameLogic logic(PlayGameActivity activity) {
        return ((GameBoardView) activity.findViewById(R.id.game_board)).getGameLogic();
    }

    @Test
    public void winningLevelOneShowsResultUnlocksAndLoadsNextAndALossOffersNoNext() throws InterruptedException {
        // Level 1's start position is read from its stored data under check_init, so the taps
        // below depend on that position.
        PlayGameActivity activity = start(new Intent(app, PlayGameActivity.class).putExtra("xqnum", 1)
                .putExtra("xqstr", JsonUtil.getString(MyData.get().getQjBean(1), "check_init", "")));
        // x counts columns from the left and y counts rows from the top. So (2, 3) is c6 and (4,
        // 2) is e7 in the ICCS terms that GameLogicTest's play helper uses.
        tap(activity, 2, 3);
        tap(activity, 4, 2);   // 马 c6-e7: 马后炮将死
        // Runs the pending main-thread work so the result overlay is showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = activity.findViewById(R.id.game_show_msg_rel);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xq_next_btn).getVisibility());
        // Winning level 1 sets level 2's is_lock to 0. The default of 1 makes a missing key fail
        // the check.
        assertEquals(0, JsonUtil.getInt(MyData.get().getQjBean(2), "is_lock", 1));

        activity.findViewById(R.id.xq_next_btn).performClick();
        // The next button hides the overlay and loads level 2's check_init into the board.
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(JsonUtil.getString(MyData.get().getQjBean(2), "check_init", ""), logic(activity).getCurrentFen());

        // false keeps the player on red, and the FEN has black to move, so the computer plays at
        // once. Its mating move is awaited with waitFor rather than a looper idle.
        logic(activity).restart(false, "3k5/9/9/9/9/9/9/1r7/r8/4K4 b");   // 电脑车二进二将死
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.xq_next_btn).getVisibility());
    }

    @Test
    public void computerAnswersAndRetractAndNewGameRestoreStart() throws InterruptedException {
        PlayGameActivity activity = start(new Intent(app, PlayGameActivity.class));
        GameLogic logic = logic(activity);
        tap(activity, 7, 7);
        tap(activity, 4, 7);   // 炮二平五
        // The player's move hands the turn to black, so a FEN ending in w again means the computer
        // has answered.
        waitFor(() -> logic.getCurrentFen().endsWith(" w"));
        // The rank /1C2C4/ shows one cannon moved to e2 while the other is still on b2, so the
        // player's move survived the computer's reply.
        assertTrue(logic.getCurrentFen().contains("/1C2C4/"));
        activity.findViewById(R.id.xq_hq_btn).performClick();
        // One retract undoes both the computer's answer and the player's move, leaving exactly
        // HANDICAP_FEN[0].
        assertEquals(GameConfig.HANDICAP_FEN[0], logic.getCurrentFen());
        tap(activity, 1, 7);
        tap(activity, 4, 7);   // 炮八平五
        waitFor(() -> logic.getCurrentFen().endsWith(" w"));
        activity.findViewById(R.id.xq_new_btn).performClick();
        // New game restores the same start even after a different opening and its answer.
        assertEquals(GameConfig.HANDICAP_FEN[0], logic.getCurrentFen());
    }

    @Test
    public void settingsAreAppliedOnResumeAndSoundToggles() throws InterruptedException {
        ActivityController<PlayGameActivity> controller = Robolectric.buildActivity(PlayGameActivity.class, new Intent(app, PlayGameActivity.class)).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so both values are stored before the pause and resume
        // below.
        prefs.edit().putString(app.getString(R.string.pref_handicap_key), "2")
                .putBoolean(app.getString(R.string.pref_who_first_key), true).commit();
        PlayGameActivity activity = controller.pause().resume().get();
        activity.findViewById(R.id.xq_new_btn).performClick();
        waitFor(() -> logic(activity).getCurrentFen().endsWith(" b"));   // 电脑执红先走了
        String fen = logic(activity).getCurrentFen();
        // Black's back rank is complete and no red horse (N) is left anywhere. So handicap 2
        // removed both horses from red, the computer's side, and not from the player.
        assertTrue(fen, fen.startsWith("rnbakabnr/") && !fen.contains("N"));   // 让双马的是电脑

        String sound = app.getString(R.string.pref_sound_key);
        // Each tap flips the stored sound flag. Each getBoolean default is the opposite of the
        // expected value, so a missing key fails.
        activity.findViewById(R.id.btn_set_muic_img).performClick();
        assertFalse(prefs.getBoolean(sound, true));
        activity.findViewById(R.id.btn_set_muic_img).performClick();
        assertTrue(prefs.getBoolean(sound, false));
    }
}
