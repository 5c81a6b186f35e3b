/*
 * Runs one chess game screen. onCreate reads a puzzle string and index from the intent, binds the
 * views, wires the buttons, loads settings and sounds, and then initGameLogic starts the board's
 * GameLogic with this activity as its callback. The game logic reports back through the post*
 * callbacks. Sounds play from the pool, win or lose messages open the result overlay, and other
 * messages show as toasts. xqstr and xqnum are shared by the restart, Next and result paths.
 * onResume re-applies the settings, and onDestroy saves the current FEN.
 */
package com.lansanix.tools.xqjx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lansanix.common.animation.DebrisAnimatorUtil;
import com.lansanix.common.util.JsonUtil;
import com.lansanix.common.util.MyLog;
import com.lansanix.tools.xqjx.BgMusicManager;
import com.lansanix.tools.xqjx.MenuUtil;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.jchess.game.GameConfig;
import com.lansanix.tools.xqjx.jchess.game.GameLogic;
import com.lansanix.tools.xqjx.jchess.game.IGameCallback;
import com.lansanix.tools.xqjx.jchess.view.GameBoardView;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 游戏主界面控制类。
 */
public class PlayGameActivity extends AppCompatActivity implements IGameCallback {


    @BindView(R.id.game_board)
    GameBoardView mGameBoard;

    @BindView(R.id.btn_set_muic_img)
    ImageView btn_set_muic_img;


    @BindView(R.id.game_show_msg_rel)
    RelativeLayout game_show_msg_rel;
    @BindView(R.id.game_show_msg_fram)
    FrameLayout game_show_msg_fram;
    @BindView(R.id.game_show_msg_bls)
    LinearLayout game_show_msg_bls;
    @BindView(R.id.game_show_msg_img)
    ImageView game_show_msg_img;

    @BindView(R.id.xq_next_btn)
    Button xq_next_btn;
    @BindView(R.id.xq_restart_btn)
    Button xq_restart_btn;


    /**
     * Puzzle start position passed to GameLogic.restart; an empty value makes every restart path
     * fall back to the handicap index instead; the Next button replaces it with the next entry's
     * "check_init".
     */
    private String xqstr;//初始化内容
    @BindView(R.id.play_game_title3)
    TextView play_game_title3;
    /**
     * Index of the current puzzle entry in MyData; after a win it is passed to unlockNext, and
     * Next looks up xqnum + 1, then takes that entry's "nums" field (default 0) as the new index.
     */
    private int xqnum = 0;


    private SoundPool mSoundPool;
    private SharedPreferences mPreference;
    private GameLogic mGameLogic;

    /**
     * Sound IDs in the same order as GameConfig.SOUND_RES_ARRAY, so the soundIndex given to
     * postPlaySound is a position in that array.
     */
    private LinkedList<Integer> mSoundList;

    //游戏基本配置参数
    private boolean mSoundEnable;
    private int mHandicapIndex;//默认0
    private boolean mComputerFlip;
    private int mPieceStyle;
    private int mAILevel;//默认0

    /**
     * Makes the status bar transparent and removes the title bar.
     */
    protected void setStatusBarFullTransparent() {
        // From Lollipop on, the layout draws under a transparent status bar; on KitKat only the
        // translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A window feature must be requested before setContentView, which is why onCreate calls
        // this method first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_paly_game);
        // Fills the @BindView fields; they are null before this line, so every use of them comes
        // after it.
        ButterKnife.bind(this);
        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.DZ);
        xqstr = getIntent().getStringExtra("xqstr");
        // A missing extra becomes "", so the later empty-string checks treat it as "no puzzle".
        if (xqstr == null) xqstr = "";
        xqnum = getIntent().getIntExtra("xqnum", 0);


        TextView play_game_title1 = findViewById(R.id.play_game_title1);
        play_game_title1.setTypeface(MyData.get().getTypeFace(this));
        TextView play_game_title2 = findViewById(R.id.play_game_title2);
        play_game_title2.setTypeface(MyData.get().getTypeFace(this));
        play_game_title3.setTypeface(MyData.get().getTypeFace(this));

        // If no entry exists for this index, the puzzle title is hidden.
        JSONObject tmpBean = MyData.get().getQjBean(xqnum);
        if (tmpBean == null) {
            play_game_title3.setVisibility(View.GONE);
        } else {
            play_game_title3.setVisibility(View.VISIBLE);
            play_game_title3.setText(JsonUtil.getString(tmpBean, "name", ""));
        }

        // Get shared preferences.
        mPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //返回按钮
        findViewById(R.id.game_show_msg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control on the result overlay dismisses the overlay with an animation.
                DebrisAnimatorUtil.setSelfAndChildDisappearOnClick(PlayGameActivity.this, game_show_msg_rel);
            }
        });

        //Undo
        findViewById(R.id.xq_hq_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retract a move.
                mGameLogic.retract();
            }
        });
        // One listener serves both the overlay's restart button and the new-game button: it
        // replays the current puzzle if xqstr is set, otherwise it starts a handicap game, then
        // hides the overlay.
        View.OnClickListener restartClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start a new game.
                if (xqstr != null && !xqstr.equals("")) {
                    MyLog.d("重新开始....." + xqstr);
                    mGameLogic.restart(mComputerFlip, xqstr);
                } else {
                    mGameLogic.restart(mComputerFlip, mHandicapIndex);
                }

                showMessage(false, getString(R.string.new_game_started));

                game_show_msg_rel.setVisibility(View.GONE);
            }
        };
        xq_restart_btn.setOnClickListener(restartClickListener);
        findViewById(R.id.xq_new_btn).setOnClickListener(restartClickListener);


        //NEXT
        xq_next_btn.setVisibility(View.GONE);
        // Advances to the next puzzle. If there is no next entry, xqstr and xqnum stay unchanged,
        // so the current puzzle restarts. If xqstr is empty, no restart happens but the overlay
        // still closes.
        xq_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject nextBean = MyData.get().getQjBean(xqnum + 1);
                    if (nextBean != null) {
                        xqstr = JsonUtil.getString(nextBean, "check_init", "");
                        xqnum = JsonUtil.getInt(nextBean, "nums", 0);
                        play_game_title3.setText(JsonUtil.getString(nextBean, "name", ""));
                    }
                    if (xqstr != null && !xqstr.equals("")) {
                        MyLog.d("重新开始....." + xqstr);
                        mGameLogic.restart(mComputerFlip, xqstr);
                    }
                    game_show_msg_rel.setVisibility(View.GONE);
                } catch (Exception e) {

                }

            }
        });


        //Setting
        findViewById(R.id.xq_sett_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayGameActivity.this, SettingsActivity.class));
            }
        });

        btn_set_muic_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled value is saved before showMusicLine runs, so the next
                // loadDefaultConfig (on resume) reads the same state back.
                mSoundEnable = !mSoundEnable;
                mPreference.edit().putBoolean(getString(R.string.pref_sound_key), mSoundEnable).apply();
                showMusicLine();
            }
        });

        // Load the configuration from preference storage.
        loadDefaultConfig();

        // Order matters: loadDefaultConfig has already set the level, flip, handicap and piece
        // style that initGameLogic uses, and the sound pool exists before GameLogic can request a
        // sound.
        initSoundPool();
        initGameLogic();
    }

    /**
     * Starts or stops the background music and swaps the icon. It is also called from
     * loadDefaultConfig, so each resume re-applies the saved sound setting.
     */
    private void showMusicLine() {
        if (mSoundEnable) {
            BgMusicManager.get().start();
            btn_set_muic_img.setImageDrawable(getResources().getDrawable(R.drawable.btn_set_muic));
        } else {
            BgMusicManager.get().stop();
            btn_set_muic_img.setImageDrawable(getResources().getDrawable(R.drawable.btn_set_muic_no));
        }
    }

    /**
     * The back key is consumed: super is not called, so pressing back does not finish the
     * activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }

        // Save the last Fen string.
        mPreference.edit()
                .putString("PREF_LAST_FEN", mGameLogic.getCurrentFen())
                .apply();

        super.onDestroy();
    }

    /**
     * Runs after returning from SettingsActivity, so a changed level or piece style applies
     * immediately. Handicap and who-moves-first only take effect on the next restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDefaultConfig();
        mGameLogic.setLevel(mAILevel);
        MyLog.d("级别:" + mAILevel);
        mGameBoard.setPieceTheme(mPieceStyle);//刷新了!
        mGameBoard.invalidate();
    }


    private void loadDefaultConfig() {
        // Sound effect.
        mSoundEnable = mPreference.getBoolean(getString(R.string.pref_sound_key), true);
        showMusicLine();
        // The settings are stored as strings and parsed here; a non-numeric value would throw
        // NumberFormatException.
        mHandicapIndex = Integer.parseInt(mPreference.getString(getString(R.string.pref_handicap_key), "0"));
        mComputerFlip = mPreference.getBoolean(getString(R.string.pref_who_first_key), false);
        mPieceStyle = Integer.parseInt(mPreference.getString(getString(R.string.pref_piece_style_key), "0"));
        mAILevel = Integer.parseInt(mPreference.getString(getString(R.string.pref_level_key), "0"));
    }

    private void initSoundPool() {
        mSoundList = new LinkedList<>();

        // One stream per sound resource, so all sounds can play at the same time.
        int maxStreams = GameConfig.SOUND_RES_ARRAY.length;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// API 21
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(maxStreams)
                    .build();
        } else {
            //noinspection deprecation
            mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }


        for (int resId : GameConfig.SOUND_RES_ARRAY) {
            // Each load returns an ID at once while decoding continues; the IDs are appended in
            // resource order to keep the index mapping.
            int sound = mSoundPool.load(this, resId, 1);
            mSoundList.add(sound);
        }
    }

    private void initGameLogic() {
        // The GameLogic belongs to the board view; the activity only registers itself as the
        // callback and sets the level.
        mGameLogic = mGameBoard.getGameLogic();
        mGameLogic.setCallback(this);
        mGameLogic.setLevel(mAILevel);

        mGameBoard.setPieceTheme(mPieceStyle);
        if (xqstr != null && !xqstr.equals("")) {
            mGameLogic.restart(mComputerFlip, xqstr);
        } else {
            mGameLogic.restart(mComputerFlip, mHandicapIndex);
        }

    }

    @Override
    public void postStartThink() {
    }

    @Override
    public void postEndThink() {
    }

    @Override
    public void postPlaySound(int soundIndex) {
        // Plays nothing while sound is off; soundIndex must lie within SOUND_RES_ARRAY's length.
        if (mSoundPool != null && mSoundEnable) {
            int soundId = mSoundList.get(soundIndex);
            mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    @Override
    public void postShowMessage(final String text) {
        // runOnUiThread makes the toast run on the UI thread whichever thread calls this.
        runOnUiThread(() -> showMessage(false, text));
    }

    /**
     * For a game-over message the image is chosen by whether the text contains "输了" (lost). A loss
     * hides Next; a win shows Next and unlocks the next puzzle through MyData.unlockNext(xqnum).
     * Any other message is a toast.
     */
    private void showMessage(boolean gameOver, String text) {
        if (gameOver) {
            if (text.contains("输了")) {
                game_show_msg_img.setImageDrawable(getResources().getDrawable(R.drawable.dlg_fail));
                xq_next_btn.setVisibility(View.GONE);
            } else {
                game_show_msg_img.setImageDrawable(getResources().getDrawable(R.drawable.dlg_ok));
                xq_next_btn.setVisibility(View.VISIBLE);
                MyData.get().unlockNext(xqnum);
            }
            showResultLine();
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void postShowMessage(int resId) {
        // Only these two string resources count as game over and open the result overlay; every
        // other id becomes a toast.
        if (resId == R.string.congratulations_you_win || resId == R.string.you_lose_and_try_again) {
            runOnUiThread(() -> showMessage(true, getString(resId)));
        } else {
            runOnUiThread(() -> showMessage(false, getString(resId)));
        }
    }

    /**
     * Shows the result overlay; the restart, Next and back controls hide it again.
     */
    private void showResultLine() {
        game_show_msg_rel.setVisibility(View.VISIBLE);
    }

}
