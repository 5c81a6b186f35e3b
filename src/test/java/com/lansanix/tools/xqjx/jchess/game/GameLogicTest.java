/*
 * Tests GameLogic on its own, with a view that records only drawn pieces and a callback that
 * records sounds and message ids. A move is entered as two clicks and counts as played when it
 * produced a sound. The computer's turn is observed through two callbacks: postStartThink
 * snapshots the FEN and runs an optional hook, and postEndThink releases a semaphore that the test
 * waits on. Cases cover each piece's legal and illegal moves, mate and a position with no legal
 * move, FEN in and out, retract, handicaps with flipping, and the opening book.
 */
package com.lansanix.tools.xqjx.jchess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lansanix.tools.xqjx.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** Drives GameLogic through its public API and the taps GameBoardView hands it (click(x, y)). */
public class GameLogicTest {
    private static final String START = GameConfig.HANDICAP_FEN[0];
    /**
     * These lists may be written from callbacks during the computer's turn, outside the test
     * thread, so they use thread-safe lists.
     */
    private final List<Integer> sounds = new CopyOnWriteArrayList<>(), messages = new CopyOnWriteArrayList<>();
    private final List<String> drawn = new CopyOnWriteArrayList<>();
    /**
     * Starts with zero permits. Each end of thinking adds one and each awaitAnswer takes one, so
     * every wait matches one computer move.
     */
    private final Semaphore answered = new Semaphore(0);
    /**
     * Runs inside postStartThink; it does nothing unless a test replaces it.
     */
    private Runnable onThink = () -> { };
    private String thinkFen;
    private GameLogic logic;

    @Before
    public void setUp() {
        logic = new GameLogic(new IGameView() {
            public void postRepaint() { }
            public void drawPiece(int x, int y, int piece) { drawn.add(x + "," + y + "=" + piece); }
            public void drawSelected(int x, int y) { }
            public void setBoardGeometry(int width, int offsetY) { }
        });
        logic.setCallback(new IGameCallback() {
            public void postShowMessage(int id) { messages.add(id); }
            public void postShowMessage(String text) { }
            // thinkFen holds the position the computer is about to think on, captured at the
            // moment thinking starts.
            public void postStartThink() { thinkFen = logic.getCurrentFen(); onThink.run(); }
            public void postEndThink() { answered.release(); }
            public void postPlaySound(int id) { sounds.add(id); }
        });
    }

    /** Taps the two squares of an ICCS move ("h2e2"), player red at the bottom; true if the move was played. */
    private boolean play(String move) {
        sounds.clear();
        // ICCS files a to i become x 0 to 8, and ranks 9 to 0 become y 0 to 9 counted from the
        // top. So h2 gives (7, 7) and e2 gives (4, 7).
        logic.click(move.charAt(0) - 'a', '9' - move.charAt(1));
        logic.click(move.charAt(2) - 'a', '9' - move.charAt(3));
        // Sounds are cleared first, so a sound means a move was made. The tests expecting false
        // rely on a selecting click alone playing no sound.
        return !sounds.isEmpty();
    }

    private void awaitAnswer() throws InterruptedException {
        // The wait for the computer's move is capped at ten seconds, so a missing answer fails the
        // test instead of hanging it.
        assertTrue(answered.tryAcquire(10, TimeUnit.SECONDS));
    }

    @Test
    public void piecesMoveByTheRules() {
        String[][] cases = {   // 局面, 合法着法, 不合法着法: 帅(九宫, 照面), 仕, 相(象眼, 过河), 马腿, 车, 炮, 兵, 送将
                {"3k5/9/9/9/9/9/9/9/5K3/9 w", "f1f0 f1e1", "f1g1 f1f3"},
                {"3k5/9/9/9/9/9/9/9/4K4/9 w", "e1e2", "e1d1"},
                {"3k5/9/9/9/9/9/9/9/9/3AK4 w", "d0e1", "d0c1 d0d1"},
                {"3k5/9/9/9/9/9/9/9/1P7/2B1K4 w", "c0e2", "c0a2 c0c2"},
                {"3k5/9/9/9/9/6B2/9/9/9/4K4 w", "g4e2", "g4e6 g4i6"},
                {"3k5/9/9/9/9/9/9/9/9/1NB1K4 w", "b0c2 b0a2", "b0d1 b0b2"},
                {"3k5/9/9/9/r8/9/9/P8/9/R3K4 w", "a0a1 a0b0", "a0a3 a0a5"},
                {"3k5/9/9/9/r8/9/9/9/9/R3K4 w", "a0a5", "a0a6"},
                {"3k5/9/9/9/r8/9/P8/9/9/C3K4 w", "a0a5 a0a2", "a0a4 a0a3"},
                {"3k5/9/9/9/r8/9/9/9/9/C3K4 w", "a0a4", "a0a5"},
                {"3k5/9/9/9/9/9/P8/9/9/4K4 w", "a3a4", "a3b3 a3a2"},
                {"3k5/9/9/P8/9/9/9/9/9/4K4 w", "a6b6 a6a7", "a6a5"},
                {"3k5/4r4/9/9/9/9/9/9/4R4/4K4 w", "e1e8", "e1d1"},
        };
        // Each move is tried on a fresh restart, and an illegal move must leave the FEN exactly as
        // given.
        for (String[] c : cases) {
            for (String m : c[1].split(" ")) {
                logic.restart(false, c[0]);
                assertTrue(c[0] + " " + m, play(m));
            }
            // In the second case, e1d1 would put the red king on file d, facing the black king on
            // d9 with nothing between them, so it must be refused.
            for (String m : c[2].split(" ")) {
                logic.restart(false, c[0]);
                assertFalse(c[0] + " " + m, play(m));
                assertEquals(c[0], logic.getCurrentFen());
            }
        }
    }

    @Test
    public void mateAndStalemateEndTheGame() throws InterruptedException {
        logic.restart(false, "4k2r1/9/9/2N6/9/9/4C4/9/9/5K3 w");   // 马后炮, 一步杀
        assertTrue(play("c6e7"));
        assertEquals(R.string.congratulations_you_win, (int) messages.get(0));
        assertTrue(sounds.contains(GameConfig.SOUND_WIN));
        // Once mate has ended the game, even a king step that would otherwise be legal plays no
        // sound.
        assertFalse("game over: no more moves", play("f0f1"));

        messages.clear();
        // Restarting into a position where red has no legal move reports the loss at once, before
        // any move is made.
        logic.restart(false, "4k4/9/9/9/9/9/9/9/r8/3K5 w");   // 红方无着可走 (困毙) 即负
        assertEquals(R.string.you_lose_and_try_again, (int) messages.get(0));

        messages.clear();
        // It is black to move while the player is red, so the computer starts straight away, and
        // the test waits for its end of thinking.
        logic.restart(false, "3k5/9/9/4c4/9/9/6n2/9/9/1R2K4 b");   // 电脑 (黑) 先走, 马后炮杀
        awaitAnswer();
        // The only change is the black horse moving from g3 to e2, with the turn passing to red.
        assertEquals("3k5/9/9/4c4/9/9/9/4n4/9/1R2K4 w", logic.getCurrentFen());
        assertEquals(R.string.you_lose_and_try_again, (int) messages.get(0));
    }

    @Test
    public void fenInAndOutAndComputerAnswer() throws InterruptedException {
        // An empty book leaves the computer with no book moves for this game.
        GameLogic.loadBook("");
        String fen = "r1bakabnr/9/1cn4c1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C4/9/RNBAKABNR b";
        // With flip true the player takes black, so a black-to-move FEN waits for the player and
        // comes back unchanged.
        logic.restart(true, fen);   // 玩家执黑, 黑方走: 不等电脑
        assertEquals(fen, logic.getCurrentFen());
        logic.restart(false, START);
        // Clicks and a retract made during thinking must leave the position as it was when
        // thinking began. The hook asserts this from inside postStartThink.
        onThink = () -> {   // 电脑思考时点击和悔棋都无效
            logic.click(7, 9);
            logic.click(6, 7);
            logic.retract();
            assertEquals(thinkFen, logic.getCurrentFen());
        };
        assertTrue(play("h2e2"));
        // thinkFen equals the position right after h2e2, so thinking begins only after the
        // player's move is on the board.
        assertEquals("rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C4/9/RNBAKABNR b", thinkFen);
        awaitAnswer();
        assertTrue(logic.getCurrentFen().endsWith(" w"));
        // The computer's reply changed the board, not just the side to move.
        assertNotEquals(thinkFen.replace(" b", " w"), logic.getCurrentFen());
    }

    @Test
    public void retractTakesBackMoveAndAnswer() throws InterruptedException {
        GameLogic.loadBook("");
        logic.restart(false, START);
        logic.retract();   // 还没走棋: 不变
        assertEquals(START, logic.getCurrentFen());
        play("h2e2");
        awaitAnswer();
        // A single retract removes both the computer's reply and the player's move.
        logic.retract();
        assertEquals(START, logic.getCurrentFen());
        // After the retract it is red's turn again, so a different first move is accepted.
        assertTrue(play("b2e2"));
    }

    @Test
    public void handicapAndFlip() throws InterruptedException {
        // An integer restart chooses its start from HANDICAP_FEN by index.
        logic.restart(false, 2);
        assertEquals(GameConfig.HANDICAP_FEN[2], logic.getCurrentFen());
        logic.restart(true, 1);   // 电脑执红先走, 让马的仍是电脑
        // When the computer begins thinking, red lacks its h-file horse (RNBAKAB1R) and red is to
        // move.
        assertEquals("rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKAB1R w", thinkFen);
        awaitAnswer();
        logic.draw();   // 玩家的黑将画在下方
        // drawn holds x,y=piece entries, and the expected entry sits at x 4 on the bottom row, y
        // 9.
        assertTrue(drawn.toString(), drawn.contains("4,9=9"));
    }

    @Test
    public void bookMoveIsPlayedFirst() throws InterruptedException {
        // The line h2e2 a6a5 makes the computer answer h2e2 with a6a5, which the expected FEN
        // shows as black's a-pawn one rank further down.
        GameLogic.loadBook("# test\nh2e2 a6a5\n");
        try {
            logic.restart(false, START);
            play("h2e2");
            awaitAnswer();
            assertEquals("rnbakabnr/9/1c5c1/2p1p1p1p/p8/9/P1P1P1P1P/1C2C4/9/RNBAKABNR w", logic.getCurrentFen());
        } finally {
            // The book is static, so it is cleared in finally to keep it from leaking into other
            // tests.
            GameLogic.loadBook("");
        }
    }
}
