package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.lansanix.common.util.JsonUtil;
import com.lansanix.tools.xqjx.activity.PlayGameActivity;
import com.lansanix.tools.xqjx.bean.CheckCgTypeBean;
import com.lansanix.tools.xqjx.db.SqlManager;
import com.lansanix.tools.xqjx.jchess.game.GameConfig;
import com.lansanix.tools.xqjx.jchess.game.GameLogic;
import com.lansanix.tools.xqjx.jchess.view.GameBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 9: playing against the computer in PlayGameActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameJobTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshLevels("");
    }

    /** SqlManager keeps its database open across Robolectric tests: reopen it in this test's data dir and import. */
    static void freshLevels(String name) {
        SqlManager.get().destroy();
        SqlManager.get().init(RuntimeEnvironment.getApplication());
        MyData.get().loadBookAndStartGame(RuntimeEnvironment.getApplication());
        CheckCgTypeBean type = new CheckCgTypeBean();
        type.setName(name);
        type.setTypenum("1");
        MyData.get().setNowCheckTypeBean(type);
    }

    /** Taps square (x, y) by coordinates: cell = min(w / 9, h / 10), board centred, piece at the cell centre. */
    private static void tap(GameBoardView board, int x, int y) {
        int w = board.getWidth(), h = board.getHeight(), cell = Math.min(w / 9, h / 10);
        float px = (w - 9 * cell) / 2 + (x + 0.5f) * cell, py = (h - 10 * cell) / 2 + (y + 0.5f) * cell;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
    }

    /** Lets the computer's thread and the main looper run until red (the player) is to move. */
    private static String awaitPlayer(GameLogic logic, String side) throws InterruptedException {
        for (int i = 0; i < 500 && !logic.getCurrentFen().endsWith(side); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logic.getCurrentFen(), logic.getCurrentFen().endsWith(side));
        return logic.getCurrentFen();
    }

    @Test
    public void winningLevelOneShowsResultUnlocksAndLoadsNext() {
        Intent intent = new Intent(app, PlayGameActivity.class).putExtra("xqnum", 1)
                .putExtra("xqstr", JsonUtil.getString(MyData.get().getQjBean(1), "check_init", ""));
        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
        GameBoardView board = activity.findViewById(R.id.game_board);
        tap(board, 2, 3);   // 马 c6
        tap(board, 4, 2);   // 到 e7: 马后炮将死
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = activity.findViewById(R.id.game_show_msg_rel);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xq_next_btn).getVisibility());
        assertEquals(0, JsonUtil.getInt(MyData.get().getQjBean(2), "is_lock", 1));

        activity.findViewById(R.id.xq_next_btn).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(JsonUtil.getString(MyData.get().getQjBean(2), "check_init", ""), board.getGameLogic().getCurrentFen());
    }

    @Test
    public void computerAnswersAndRetractAndNewGameRestoreStart() throws InterruptedException {
        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class, new Intent(app, PlayGameActivity.class)).setup().get();
        GameBoardView board = activity.findViewById(R.id.game_board);
        GameLogic logic = board.getGameLogic();
        tap(board, 7, 7);
        tap(board, 4, 7);   // 炮二平五
        String answered = awaitPlayer(logic, " w");
        assertTrue(answered, answered.contains("/1C2C4/"));
        activity.findViewById(R.id.xq_hq_btn).performClick();
        assertEquals(GameConfig.HANDICAP_FEN[0], logic.getCurrentFen());
        tap(board, 1, 7);
        tap(board, 4, 7);   // 炮八平五
        awaitPlayer(logic, " w");
        activity.findViewById(R.id.xq_new_btn).performClick();
        assertEquals(GameConfig.HANDICAP_FEN[0], logic.getCurrentFen());
    }

    @Test
    public void settingsAreAppliedOnResumeAndSoundToggles() throws InterruptedException {
        ActivityController<PlayGameActivity> controller = Robolectric.buildActivity(PlayGameActivity.class, new Intent(app, PlayGameActivity.class)).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString(app.getString(R.string.pref_handicap_key), "2")
                .putBoolean(app.getString(R.string.pref_who_first_key), true).commit();
        controller.pause().resume();
        PlayGameActivity activity = controller.get();
        activity.findViewById(R.id.xq_new_btn).performClick();
        // 电脑执红先走, 让双马的是电脑
        String fen = awaitPlayer(((GameBoardView) activity.findViewById(R.id.game_board)).getGameLogic(), " b");
        assertTrue(fen, fen.startsWith("rnbakabnr/") && !fen.contains("N"));

        String sound = app.getString(R.string.pref_sound_key);
        activity.findViewById(R.id.btn_set_muic_img).performClick();
        assertFalse(prefs.getBoolean(sound, true));
        activity.findViewById(R.id.btn_set_muic_img).performClick();
        assertTrue(prefs.getBoolean(sound, false));
    }
}
