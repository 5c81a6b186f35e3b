/*
 * Plays Chinese chess against the computer. GameLogic keeps the live Position and the move
 * history, turns screen clicks into moves, and after each move either ends the game or starts a
 * background thread that takes a reply from the opening book or from Search on a copy of the
 * position. Public methods are synchronized on the GameLogic and the thinking thread takes the
 * same lock to play its move, while mGameId discards replies from a game restarted meanwhile.
 * Output goes through IGameView for drawing and IGameCallback for sounds, messages and thinking
 * state, so setCallback must come before the first restart.
 */
package com.lansanix.tools.xqjx.jchess.game;

import com.lansanix.tools.xqjx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 中国象棋规则与电脑对弈。
 * 棋盘 int[90], 下标 = 行 * 9 + 列; 第 0 行是黑方底线 (上), 第 9 行是红方底线 (下)。
 * 棋子: 0 空; 红方 1..7 = 帅 仕 相 马 车 炮 兵, 黑方 = 红方 + 8, 所以 pc >> 3 是所属方 (0 红 1 黑)。
 * 着法: from << 8 | to。界面格子 (x 列, y 行) 以玩家一方在下: 玩家执黑 (flip) 时整盘旋转 180 度。
 */
public class GameLogic {
    /**
     * Piece types are the low three bits of a piece; a black piece is its type plus 8.
     */
    static final int KING = 1, ADVISOR = 2, BISHOP = 3, KNIGHT = 4, ROOK = 5, CANNON = 6, PAWN = 7;
    /**
     * MATE bounds every score, and a root score within 100 of it ends deepening as a found mate;
     * MAX_MOVES sizes each move buffer.
     */
    static final int MATE = 30000, MAX_MOVES = 160;
    /**
     * think clamps the level into 0 to 2, so level 5 searches depth 4 and level -1 depth 2.
     */
    private static final int[] DEPTH = {2, 3, 4};   // 各级别的搜索深度
    private static final long THINK_MS = 1000;      // 每步思考时间上限
    /**
     * Replaced whole by loadBook, never changed in place; volatile so a list loaded on one thread
     * is seen by another.
     */
    private static volatile List<int[]> sBook = new ArrayList<>();

    private final IGameView mView;
    private IGameCallback mCallback;
    private Position mPos;
    /**
     * The side entry lets retract find the player's own last move.
     */
    private final List<int[]> mHistory = new ArrayList<>();   // {着法, 被吃的子, 走子方}
    /**
     * mPlayer is the player's side, 0 red or 1 black; mSelected is a board square or -1 for none;
     * mGameId grows on each restart.
     */
    private int mPlayer, mLevel, mSelected = -1, mGameId;
    /**
     * mFromStart is true only for games begun from the standard opening, the only games that
     * consult the book.
     */
    private boolean mThinking, mOver, mFromStart;

    public GameLogic(IGameView view) {
        mView = view;
        // Only sets a board; play starts with restart, which also decides who moves first.
        mPos = Position.fromFen(GameConfig.HANDICAP_FEN[0]);
    }

    public void setCallback(IGameCallback callback) {
        mCallback = callback;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    /**
     * 开局库: 每行一条从初始局面走起的着法序列, ICCS 坐标 (列 a..i 从红方左边起, 行 0..9 从红方底线起),
     * 如 "h2e2 h9g7 h0g2"; 空行和 # 开头的行忽略。电脑在开局库里找与已走着法相同的行, 随机取其下一步。
     */
    public static void loadBook(String text) {
        // Built in a local list and swapped in at the end, so a reader never sees a half-loaded
        // book.
        List<int[]> book = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+");
            int[] moves = new int[w.length];
            for (int i = 0; i < w.length; i++) {
                // E.g. h2e2: from is (9 - 2) * 9 + 7 = 70, to is (9 - 2) * 9 + 4 = 67, so the move
                // is 70 << 8 | 67.
                moves[i] = iccs(w[i], 0) << 8 | iccs(w[i], 2);
            }
            book.add(moves);
        }
        sBook = book;
    }

    private static int iccs(String s, int i) {
        // ICCS rank 0 is red's back line, board row 9, hence 9 minus the rank digit.
        return (9 - (s.charAt(i + 1) - '0')) * 9 + s.charAt(i) - 'a';
    }

    /** 让子开局; flip 时电脑执红先走, 让子的仍是电脑一方 */
    public void restart(boolean flip, int handicapIndex) {
        String[] fens = GameConfig.HANDICAP_FEN;
        // An index outside the table falls back to no handicap.
        Position p = Position.fromFen(fens[handicapIndex >= 0 && handicapIndex < fens.length ? handicapIndex : 0]);
        // rotate also swaps the colours, so the handicapped side becomes red at the bottom of the
        // board, and the FEN keeps w, so the computer as red moves first. The standard opening is
        // unchanged by rotate, so flip with index 0 still counts as a game from the start.
        restart(flip, (flip ? p.rotate() : p).toFen());
    }

    /** 从 FEN 开局; 玩家执红, flip 时玩家执黑, 轮到电脑就由电脑先走 */
    public synchronized void restart(boolean flip, String fen) {
        mGameId++;   // 作废还在进行的电脑思考
        mPos = Position.fromFen(fen);
        mHistory.clear();
        mPlayer = flip ? 1 : 0;
        mFromStart = mPos.toFen().equals(GameConfig.HANDICAP_FEN[0]);
        mThinking = mOver = false;
        mSelected = -1;
        // -1 plays no sound; this still ends a game with no legal move and lets the computer move
        // when it is its turn.
        afterMove(-1);
    }

    /** 悔棋: 退回玩家最后一步及电脑的应着 */
    public synchronized void retract() {
        // Walks back to the player's latest move; e.g. with movers red, black, red, black and the
        // player red, i ends at 2 and the last two moves are undone.
        int i = mHistory.size() - 1;
        while (i >= 0 && mHistory.get(i)[2] != mPlayer) i--;
        // Nothing happens while the computer thinks or before the player has moved.
        if (mThinking || i < 0) return;
        while (mHistory.size() > i) {
            int[] h = mHistory.remove(mHistory.size() - 1);
            // Undone newest first, each with its own captured piece, so the board returns exactly
            // to its earlier state.
            mPos.unmake(h[0], h[1]);
        }
        // Clears a finished game so play resumes; after the undo the player is to move again.
        mOver = false;
        mSelected = -1;
        mView.postRepaint();
    }

    public synchronized String getCurrentFen() {
        return mPos.toFen();
    }

    /** 界面点了第 y 行第 x 列: 选中己方棋子, 或把选中的子走到这里; 不合规则、对局结束或轮到电脑 (思考中) 时不理会 */
    public synchronized void click(int x, int y) {
        // side != mPlayer also covers the computer's thinking, as its turn lasts until its move is
        // played.
        if (mOver || mPos.side != mPlayer || x < 0 || x > 8 || y < 0 || y > 9) return;
        // screen is its own inverse, so it also maps a screen square back to the board.
        int sq = screen(y * 9 + x), pc = mPos.sq[sq];
        // Clicking any own piece reselects, even with another piece already selected.
        if (pc != 0 && pc >> 3 == mPlayer) {
            mSelected = sq;
            mView.postRepaint();
        } else if (mSelected >= 0 && mPos.legal(mSelected << 8 | sq)) {
            play(mSelected << 8 | sq);
        }
    }

    /** 由界面的 onDraw 调用: 先画最后一步和选中的格子, 再画棋子 */
    public synchronized void draw() {
        if (!mHistory.isEmpty()) {
            // Highlights both the from and the to square of the last move.
            int m = mHistory.get(mHistory.size() - 1)[0];
            select(m >> 8);
            select(m & 255);
        }
        if (mSelected >= 0) select(mSelected);
        // Walks the board squares and draws each piece at its screen column and row.
        for (int i = 0; i < 90; i++) {
            int s = screen(i);
            if (mPos.sq[i] != 0) mView.drawPiece(s % 9, s / 9, mPos.sq[i]);
        }
    }

    private void select(int sq) {
        int s = screen(sq);
        mView.drawSelected(s % 9, s / 9);
    }

    /** 棋盘下标与界面下标互换 (旋转 180 度是自身的逆) */
    private int screen(int sq) {
        // E.g. with the player black, board square 0 (black's top-left corner) is drawn at 89,
        // bottom right.
        return mPlayer == 0 ? sq : 89 - sq;
    }

    private void play(int move) {
        // mover is read before make flips the side to move.
        int mover = mPos.side, cap = mPos.make(move);
        mHistory.add(new int[]{move, cap, mover});
        mSelected = -1;
        // One sound per move, check before capture before a plain move; checked is asked about the
        // side now to move.
        afterMove(mPos.checked(mPos.side) ? GameConfig.SOUND_CHECK
                : cap != 0 ? GameConfig.SOUND_CAPTURE : GameConfig.SOUND_MOVE);
    }

    /** 走子或开局之后: 无着可走 (被将死或困毙) 的一方负; 轮到电脑就让它思考 */
    private void afterMove(int sound) {
        mView.postRepaint();
        // The side to move without any legal move loses, whether mated or stalemated.
        if (!mPos.hasLegalMove()) {
            mOver = true;
            boolean win = mPos.side != mPlayer;
            mCallback.postPlaySound(win ? GameConfig.SOUND_WIN : GameConfig.SOUND_LOSE);
            mCallback.postShowMessage(win ? R.string.congratulations_you_win : R.string.you_lose_and_try_again);
            return;
        }
        if (sound >= 0) mCallback.postPlaySound(sound);
        // On the player's turn nothing more happens until click.
        if (mPos.side != mPlayer) think();
    }

    private void think() {
        mThinking = true;
        mCallback.postStartThink();
        // The book move and game id are taken on the calling thread from the live history; a book
        // move of 0 means none, and only then does Search run.
        final int id = mGameId, book = mFromStart ? bookMove() : 0;
        final int depth = DEPTH[Math.max(0, Math.min(mLevel, DEPTH.length - 1))];
        // Search works on a copy, since it makes and unmakes moves while the UI still draws mPos.
        final Position p = mPos.copy();
        Thread t = new Thread(() -> {
            int move = book != 0 ? book : new Search(p).best(depth, THINK_MS);
            synchronized (GameLogic.this) {
                if (id != mGameId) return;   // 期间已重新开局
                mThinking = false;
                mCallback.postEndThink();
                // Played under the lock, so the player's next click sees the finished move.
                play(move);
            }
        });
        // A daemon thread does not hold up JVM exit.
        t.setDaemon(true);
        t.start();
    }

    private int bookMove() {
        // A line matches when it is longer than the history and starts with the same moves, and
        // its next move must be legal here. Equal next moves from several lines each count, so
        // common replies are picked more often.
        int n = mHistory.size();
        List<Integer> next = new ArrayList<>();
        for (int[] line : sBook) {
            boolean match = line.length > n;
            for (int i = 0; match && i < n; i++) match = line[i] == mHistory.get(i)[0];
            if (match && mPos.legal(line[n])) next.add(line[n]);
        }
        return next.isEmpty() ? 0 : next.get(new Random().nextInt(next.size()));
    }

    /** 局面: 棋盘与走子方, 走法生成与将军判断 */
    static final class Position {
        /**
         * In DR and DC, entries 0 to 3 are the orthogonal steps and 4 to 7 the diagonals; king and
         * advisor each use one half, the bishop doubles the diagonals.
         */
        private static final int[] DR = {-1, 1, 0, 0, -1, -1, 1, 1}, DC = {0, 0, -1, 1, -1, 1, -1, 1};
        /**
         * The eight knight jumps, two rows and one column or the reverse.
         */
        private static final int[] NR = {-2, -2, -1, -1, 1, 1, 2, 2}, NC = {-1, 1, -2, 2, -2, 2, -1, 1};
        /**
         * Indexed by piece type; kings add 0 to the score.
         */
        private static final int[] VALUE = {0, 0, 200, 200, 400, 900, 450, 100};
        /**
         * Indexed by type minus 1; uppercase is red in FEN.
         */
        private static final String LETTERS = "KABNRCP";
        final int[] sq = new int[90];
        int side;

        static Position fromFen(String fen) {
            Position p = new Position();
            String[] parts = fen.trim().split("\\s+");
            int r = 0, c = 0;
            // Digits skip empty squares and / starts the next row; letters outside LETTERS are
            // ignored but still take a column, and squares beyond the board are dropped.
            for (char ch : parts[0].toCharArray()) {
                if (ch == '/') {
                    r++;
                    c = 0;
                } else if (ch >= '1' && ch <= '9') {
                    c += ch - '0';
                } else {
                    int t = LETTERS.indexOf(Character.toUpperCase(ch)) + 1;
                    if (t > 0 && r < 10 && c < 9) p.sq[r * 9 + c] = Character.isUpperCase(ch) ? t : t + 8;
                    c++;
                }
            }
            // Only b gives black to move; any other field, or none, gives red.
            p.side = parts.length > 1 && parts[1].equals("b") ? 1 : 0;
            return p;
        }

        String toFen() {
            StringBuilder sb = new StringBuilder();
            for (int r = 0; r < 10; r++) {
                int empty = 0;
                for (int c = 0; c < 9; c++) {
                    int pc = sq[r * 9 + c];
                    if (pc == 0) {
                        empty++;
                        continue;
                    }
                    if (empty > 0) sb.append(empty);
                    empty = 0;
                    char ch = LETTERS.charAt((pc & 7) - 1);
                    // Lowercase letters stand for black pieces.
                    sb.append(pc < 8 ? ch : Character.toLowerCase(ch));
                }
                if (empty > 0) sb.append(empty);
                if (r < 9) sb.append('/');
            }
            return sb.append(side == 0 ? " w" : " b").toString();
        }

        Position copy() {
            Position p = new Position();
            System.arraycopy(sq, 0, p.sq, 0, 90);
            p.side = side;
            return p;
        }

        /** 转 180 度并交换红黑 (让子局换成红方让子) */
        Position rotate() {
            Position p = new Position();
            // E.g. the red king on 85 (row 9, column 4) becomes a black king on 4; ^ 8 swaps the
            // colour.
            for (int i = 0; i < 90; i++) p.sq[89 - i] = sq[i] == 0 ? 0 : sq[i] ^ 8;
            p.side = side;
            return p;
        }

        /**
         * Makes the move without checking it and returns the captured piece, 0 if none, which
         * unmake needs.
         */
        int make(int m) {
            int from = m >> 8, to = m & 255, cap = sq[to];
            sq[to] = sq[from];
            sq[from] = 0;
            side ^= 1;
            return cap;
        }

        /**
         * Needs the same move and the piece make returned, and moves must be undone in reverse
         * order.
         */
        void unmake(int m, int cap) {
            sq[m >> 8] = sq[m & 255];
            sq[m & 255] = cap;
            side ^= 1;
        }

        /** 走后己方将帅不被将军 (含将帅照面) */
        boolean safe(int m) {
            int cap = make(m);
            // make has flipped side, so side ^ 1 is the side that just moved.
            boolean ok = !checked(side ^ 1);
            unmake(m, cap);
            return ok;
        }

        boolean legal(int m) {
            // A fresh buffer per call, since gen fills mv from index 0.
            int[] mv = new int[MAX_MOVES];
            for (int i = gen(mv, false) - 1; i >= 0; i--) {
                if (mv[i] == m) return safe(m);
            }
            return false;
        }

        boolean hasLegalMove() {
            int[] mv = new int[MAX_MOVES];
            for (int i = gen(mv, false) - 1; i >= 0; i--) {
                if (safe(mv[i])) return true;
            }
            return false;
        }

        /** s 方的将帅是否受攻击: 车、炮、马、兵卒, 或与对方将帅照面 */
        boolean checked(int s) {
            int k = 0, e = (s ^ 1) << 3;
            while (k < 90 && sq[k] != (s << 3 | KING)) k++;
            // A missing king counts as in check, so no move that loses it is safe.
            if (k == 90) return true;
            int r = k / 9, c = k % 9;
            // On each of the four lines the first piece gives check if it is an enemy rook or king
            // (kings may not face each other), the second only if it is an enemy cannon.
            for (int d = 0; d < 4; d++) {
                boolean screen = false;
                for (int tr = r + DR[d], tc = c + DC[d]; tr >= 0 && tr <= 9 && tc >= 0 && tc <= 8; tr += DR[d], tc += DC[d]) {
                    int pc = sq[tr * 9 + tc];
                    if (pc == 0) continue;
                    if (screen) {
                        if (pc == (e | CANNON)) return true;
                        break;
                    }
                    if (pc == (e | ROOK) || pc == (e | KING)) return true;
                    screen = true;
                }
            }
            for (int d = 0; d < 8; d++) {
                int hr = r + NR[d], hc = c + NC[d];   // 马在 (hr, hc), 马腿在它走向将帅的第一步上
                if (hr < 0 || hr > 9 || hc < 0 || hc > 8 || sq[hr * 9 + hc] != (e | KNIGHT)) continue;
                // The leg is one step from the knight toward the king along the long side of the
                // jump; e.g. king at (4, 4), knight at (2, 3), leg at (3, 3).
                int leg = Math.abs(NR[d]) == 2 ? (hr - NR[d] / 2) * 9 + hc : hr * 9 + hc - NC[d] / 2;
                if (sq[leg] == 0) return true;
            }
            // Red's king faces up, so an attacking black pawn in front stands on row r - 1;
            // black's faces down.
            int front = r + (s == 0 ? -1 : 1);   // 对方兵卒从前方或(已过河)从旁边攻击
            return front >= 0 && front <= 9 && sq[front * 9 + c] == (e | PAWN)
                    || c > 0 && sq[k - 1] == (e | PAWN) || c < 8 && sq[k + 1] == (e | PAWN);
        }

        /** 伪合法着法 (未检查自己被将军); capturesOnly 时只生成吃子 */
        int gen(int[] mv, boolean capturesOnly) {
            int n = 0;
            for (int f = 0; f < 90; f++) {
                int pc = sq[f], type = pc & 7, r = f / 9, c = f % 9;
                if (pc == 0 || pc >> 3 != side) continue;
                if (type == KING || type == ADVISOR) {   // 九宫内直走一步 / 斜走一步
                    for (int d = type == KING ? 0 : 4, end = d + 4; d < end; d++) {
                        int tr = r + DR[d], tc = c + DC[d];
                        // The palace is columns 3 to 5 and rows 7 to 9 for red, 0 to 2 for black.
                        if (tc >= 3 && tc <= 5 && (side == 0 ? tr >= 7 : tr <= 2)) n = add(mv, n, f, tr, tc, capturesOnly);
                    }
                } else if (type == BISHOP) {   // 飞田, 塞象眼不行, 不过河
                    for (int d = 4; d < 8; d++) {
                        int tr = r + 2 * DR[d], tc = c + 2 * DC[d];
                        // Red bishops stay on rows 5 to 9 and black on 0 to 4; the eye square
                        // between must be empty.
                        if (tr >= 0 && tr <= 9 && tc >= 0 && tc <= 8 && (side == 0 ? tr >= 5 : tr <= 4)
                                && sq[(r + DR[d]) * 9 + c + DC[d]] == 0) n = add(mv, n, f, tr, tc, capturesOnly);
                    }
                } else if (type == KNIGHT) {   // 走日, 蹩马腿不行
                    for (int d = 0; d < 8; d++) {
                        int tr = r + NR[d], tc = c + NC[d];
                        if (tr < 0 || tr > 9 || tc < 0 || tc > 8) continue;
                        // The moving knight's leg is one row toward the target for a vertical
                        // jump, else one column.
                        int leg = Math.abs(NR[d]) == 2 ? (r + NR[d] / 2) * 9 + c : f + NC[d] / 2;
                        if (sq[leg] == 0) n = add(mv, n, f, tr, tc, capturesOnly);
                    }
                } else if (type == ROOK || type == CANNON) {   // 直线; 炮吃子要隔一个炮架
                    for (int d = 0; d < 4; d++) {
                        boolean screen = false;
                        for (int tr = r + DR[d], tc = c + DC[d]; tr >= 0 && tr <= 9 && tc >= 0 && tc <= 8; tr += DR[d], tc += DC[d]) {
                            int t = sq[tr * 9 + tc];
                            // Before any piece, empty squares are quiet moves; the first piece is
                            // a rook's capture or a cannon's screen, and after a screen the next
                            // piece is the cannon's only target.
                            if (!screen && t == 0) {
                                if (!capturesOnly) mv[n++] = f << 8 | tr * 9 + tc;
                            } else if (screen || type == ROOK) {
                                if (t != 0) {
                                    n = add(mv, n, f, tr, tc, capturesOnly);
                                    break;
                                }
                            } else {
                                screen = true;
                            }
                        }
                    }
                } else {   // 兵卒: 向前一步, 过河后也可横走
                    // Red pawns move to lower rows; add drops moves off the board.
                    n = add(mv, n, f, r + (side == 0 ? -1 : 1), c, capturesOnly);
                    // Crossed the river: rows 0 to 4 for red, 5 to 9 for black.
                    if (side == 0 ? r <= 4 : r >= 5) {
                        n = add(mv, n, f, r, c - 1, capturesOnly);
                        n = add(mv, n, f, r, c + 1, capturesOnly);
                    }
                }
            }
            return n;
        }

        private int add(int[] mv, int n, int f, int tr, int tc, boolean capturesOnly) {
            if (tr < 0 || tr > 9 || tc < 0 || tc > 8) return n;
            int t = sq[tr * 9 + tc];
            // Own pieces are never targets, and with capturesOnly empty squares are skipped.
            if (t != 0 && t >> 3 == side || capturesOnly && t == 0) return n;
            mv[n] = f << 8 | tr * 9 + tc;
            return n + 1;
        }

        /** 子力加简单位置分, 以走子方为正 */
        int eval() {
            int v = 0;
            for (int i = 0; i < 90; i++) {
                // E.g. a red piece on row 9 has adv 0 and on row 4 adv 5.
                int pc = sq[i], type = pc & 7, c = i % 9, adv = pc < 8 ? 9 - i / 9 : i / 9;   // adv: 离己方底线的行数
                if (pc == 0) continue;
                int x = VALUE[type];
                // A crossed pawn gets 100 minus 10 per column from the centre, e.g. 80 on column
                // 2, but only 40 on the last row.
                if (type == PAWN && adv >= 5) x += adv == 9 ? 40 : 100 - 10 * Math.abs(c - 4);
                // Knights gain 8 per row advanced, up to 4 rows, and lose 6 per column off the
                // centre.
                if (type == KNIGHT) x += 8 * Math.min(adv, 4) - 6 * Math.abs(c - 4);
                if (type == CANNON && c == 4) x += 20;
                // Scored for the side to move, as the negated scores in Search expect.
                v += pc >> 3 == side ? x : -x;
            }
            return v;
        }
    }

    /** Alpha-Beta 搜索 (迭代加深, 将军延伸, 吃子静态搜索), 在电脑的思考线程里运行 */
    static final class Search {
        private final Position p;
        private long deadline;
        private int nodes, iteration, rootBest;
        private boolean stop;

        Search(Position p) {
            this.p = p;
        }

        /** 最好的着法; 超时则用上一层完整搜索的结果 */
        int best(int maxDepth, long ms) {
            deadline = System.currentTimeMillis() + ms;
            int best = 0;
            // Each iteration seeds rootBest with the last complete result so it is tried first,
            // and a cut-off iteration is dropped; iteration 1 never reads the clock, so it always
            // runs to the end.
            for (iteration = 1; iteration <= maxDepth; iteration++) {
                rootBest = best;
                int v = alphaBeta(iteration, -MATE, MATE, 0);
                if (stop) break;
                best = rootBest;
                if (Math.abs(v) > MATE - 100) break;   // 已算出杀棋
            }
            return best;
        }

        private int alphaBeta(int depth, int alpha, int beta, int ply) {
            // Check extension: one more ply while in check, up to ply 16.
            if (p.checked(p.side) && ply < 16) depth++;
            if (depth <= 0) return quiesce(alpha, beta, ply);
            // Starting best at -MATE + ply makes a side with no legal move score as mated, a
            // quicker mate lower, e.g. -29997 at ply 3.
            return loop(depth, alpha, beta, ply, -MATE + ply, false);
        }

        private int quiesce(int alpha, int beta, int ply) {
            // Past ply 30 the static score is returned without searching.
            if (ply > 30) return p.eval();
            // In check every move is searched, not just captures, so evasions and mates are seen.
            if (p.checked(p.side)) return loop(0, alpha, beta, ply, -MATE + ply, false);
            int best = p.eval();
            // The static score is a floor the side can stand on; at or above beta it cuts off,
            // otherwise only captures try to beat it.
            return best >= beta ? best : loop(0, Math.max(alpha, best), beta, ply, best, true);
        }

        /** 逐个试走着法; depth 0 时接静态搜索 */
        private int loop(int depth, int alpha, int beta, int ply, int best, boolean capturesOnly) {
            // The clock is read every 1024 nodes from iteration 2 on.
            if (iteration > 1 && (++nodes & 1023) == 0 && System.currentTimeMillis() > deadline) stop = true;
            // Once stopped, scores are 0 and best throws the iteration away.
            if (stop) return 0;
            int[] mv = new int[MAX_MOVES];
            int n = order(mv, p.gen(mv, capturesOnly), ply == 0 ? rootBest : 0);
            for (int i = 0; i < n; i++) {
                int cap = p.make(mv[i]);
                // Pseudo-legal moves that leave the mover's king attacked are undone and skipped.
                if (p.checked(p.side ^ 1)) {
                    p.unmake(mv[i], cap);
                    continue;
                }
                int v = depth > 0 ? -alphaBeta(depth - 1, -beta, -alpha, ply + 1) : -quiesce(-beta, -alpha, ply + 1);
                p.unmake(mv[i], cap);
                if (stop) return 0;
                if (v > best) {
                    best = v;
                    // At the root the move behind the best score is kept for best.
                    if (ply == 0) rootBest = mv[i];
                    if (v > alpha) alpha = v;
                    // A score at or above beta means the opponent avoids this line, so the rest is
                    // not tried.
                    if (v >= beta) break;
                }
            }
            return best;
        }

        /** 上一层的最好着法排第一, 其余先吃大子 */
        private int order(int[] mv, int n, int first) {
            int[] key = new int[n];
            for (int i = 0; i < n; i++) {
                // The key is victim value times 8 minus attacker type, e.g. pawn takes rook 7193,
                // rook takes pawn 795, a quiet rook move -5; the previous best gets 1 << 20 to
                // lead.
                int m = mv[i], k = mv[i] == first ? 1 << 20 : Position.VALUE[p.sq[m & 255] & 7] * 8 - (p.sq[m >> 8] & 7);
                int j = i;
                // Insertion sort, highest key first; equal keys keep gen order.
                for (; j > 0 && key[j - 1] < k; j--) {
                    key[j] = key[j - 1];
                    mv[j] = mv[j - 1];
                }
                key[j] = k;
                mv[j] = m;
            }
            return n;
        }
    }
}
