package com.lansanix.tools.xqjx.jchess.game;

import com.lansanix.tools.xqjx.R;

/**
 * 对弈用到的常量: 音效与让子开局。
 */
public class GameConfig {
    /**
     * 音效资源, GameLogic 以下标 SOUND_* 通过 IGameCallback.postPlaySound 播放。
     */
    public static final int[] SOUND_RES_ARRAY = {
            R.raw.move, R.raw.capture, R.raw.check, R.raw.win, R.raw.lose
    };
    public static final int SOUND_MOVE = 0, SOUND_CAPTURE = 1, SOUND_CHECK = 2, SOUND_WIN = 3, SOUND_LOSE = 4;

    /**
     * 让子开局 (标准 FEN, 红方先走), 下标即设置 pref_handicap_key 的值; 让子的是电脑一方 (黑方)。
     * 0 不让子, 1 让左马, 2 让双马, 3 让九子 (只留将、士、象和两个卒)。
     */
    public static final String[] HANDICAP_FEN = {
            "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w",
            "r1bakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w",
            "r1bakab1r/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w",
            "2bakab2/9/9/2p3p2/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w"
    };
}
