/*
 * Paints a Chinese chess board and its pieces with Canvas calls and turns taps into cell
 * coordinates for GameLogic. onSizeChanged fixes the cell size and offsets, and onDraw draws the
 * grid before calling mGameLogic.draw(), which calls back drawPiece and drawSelected. Those
 * callbacks paint through mCanvas, which is set only while onDraw runs. All drawing shares one
 * Paint, so each step sets its own style and colour.
 */
package com.lansanix.tools.xqjx.jchess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lansanix.tools.xqjx.jchess.game.GameLogic;
import com.lansanix.tools.xqjx.jchess.game.IGameView;

/**
 * 棋盘视图, 全部用 Canvas 画 (不用图片)。
 * 几何: 格子边长 cell = min(宽 / 9, 高 / 10), 9 x 10 格的棋盘在视图内居中 (left = (宽 - 9 * cell) / 2,
 * top = (高 - 10 * cell) / 2); 第 y 行第 x 列的棋子画在格子中心 (left + x * cell + cell / 2, top + y * cell + cell / 2),
 * 棋盘线连接这些中心点。点击落在哪个格子就把 (x, y) 交给 GameLogic.click。
 */
public class GameBoardView extends View implements IGameView {
    // 配色: {棋盘, 线, 红子底, 红子字, 黑子底, 黑子字, 高亮框}, 下标即设置里的棋子样式
    private static final int[][] THEMES = {
            {0xFFE8C48A, 0xFF5A3A1A, 0xFFF8E7C0, 0xFFC0392B, 0xFFF8E7C0, 0xFF222222, 0xFF1E6FD9},
            {0xFFCDE7C8, 0xFF2F4F2F, 0xFFC0392B, 0xFFFFFFFF, 0xFF333333, 0xFFFFFFFF, 0xFFE67E22},
            {0xFFEEEEEE, 0xFF555555, 0xFFFFFFFF, 0xFFD00000, 0xFF1A237E, 0xFFFFFFFF, 0xFF009688},
    };
    /**
     * Piece codes 1 to 7 give red characters and 9 to 15 black ones; indexes 0 and 8 hold spaces,
     * and drawPiece treats any code below 8 as red.
     */
    private static final String NAMES = " 帥仕相傌俥炮兵 將士象馬車砲卒";   // 下标即 GameLogic 的棋子编码

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GameLogic mGameLogic;
    private int[] mTheme = THEMES[0];
    private int mCell, mLeft, mTop;
    private Canvas mCanvas;   // 只在 onDraw 期间有效

    public GameBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGameLogic = new GameLogic(this);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public GameLogic getGameLogic() {
        return mGameLogic;
    }

    public void setPieceTheme(int style) {
        // A style outside the table falls back to theme 0; invalidate redraws with the new
        // colours.
        mTheme = THEMES[style >= 0 && style < THEMES.length ? style : 0];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: 1080 x 1500 gives cell = min(120, 150) = 120, a 1080-wide board and a top
        // margin of (1500 - 1200) / 2 = 150.
        int cell = Math.min(w / 9, h / 10);
        setBoardGeometry(cell * 9, (h - cell * 10) / 2);
    }

    /** 设定棋盘几何: width 为棋盘宽 (9 格), offsetY 为棋盘上边距; 水平居中 */
    @Override
    public void setBoardGeometry(int width, int offsetY) {
        mCell = width / 9;
        mLeft = (getWidth() - width) / 2;
        mTop = offsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCell <= 0) return;
        mCanvas = canvas;
        canvas.drawColor(mTheme[0]);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(mTheme[1]);
        for (int y = 0; y < 10; y++) line(0, y, 8, y);
        for (int x = 0; x < 9; x++) {   // 竖线在河界处断开, 两边的除外
            // Edge columns run the full height; inner ones stop at row 4 and restart at row 5,
            // leaving the river gap.
            line(x, 0, x, x == 0 || x == 8 ? 9 : 4);
            line(x, 5, x, 9);
        }
        line(3, 0, 5, 2);   // 九宫斜线
        line(5, 0, 3, 2);
        line(3, 7, 5, 9);
        line(5, 7, 3, 9);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mCell * 0.5f);
        // Row 4's centre plus 0.68 cell puts the baseline just past the midpoint between rows 4
        // and 5, inside the river.
        canvas.drawText("楚 河", x(2), y(4) + mCell * 0.68f, mPaint);
        canvas.drawText("漢 界", x(6), y(4) + mCell * 0.68f, mPaint);
        mGameLogic.draw();   // 回调 drawSelected / drawPiece
        mCanvas = null;
    }

    private float x(int x) {
        return mLeft + x * mCell + mCell / 2f;
    }

    private float y(int y) {
        return mTop + y * mCell + mCell / 2f;
    }

    private void line(int x1, int y1, int x2, int y2) {
        mCanvas.drawLine(x(x1), y(y1), x(x2), y(y2), mPaint);
    }

    @Override
    public void drawPiece(int x, int y, int piece) {
        boolean red = piece < 8;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTheme[red ? 2 : 4]);
        mCanvas.drawCircle(x(x), y(y), mCell * 0.45f, mPaint);
        mPaint.setColor(mTheme[red ? 3 : 5]);
        mPaint.setTextSize(mCell * 0.6f);
        // Dropping the baseline by 0.21 cell roughly centres the 0.6-cell glyph in the disc of
        // radius 0.45 cell.
        mCanvas.drawText(NAMES.substring(piece, piece + 1), x(x), y(y) + mCell * 0.21f, mPaint);
    }

    @Override
    public void drawSelected(int x, int y) {
        float half = mCell / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(mTheme[6]);
        mCanvas.drawRect(x(x) - half, y(y) - half, x(x) + half, y(y) + half, mPaint);
    }

    @Override
    public void postRepaint() {
        postInvalidate();   // 可在电脑思考线程里调用
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCell > 0) {
            // floor, not a cast, keeps a tap left of or above the board negative (-10 px gives -1,
            // not 0); cells beyond the board are passed to click as they are.
            mGameLogic.click((int) Math.floor((event.getX() - mLeft) / mCell),
                    (int) Math.floor((event.getY() - mTop) / mCell));
        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
