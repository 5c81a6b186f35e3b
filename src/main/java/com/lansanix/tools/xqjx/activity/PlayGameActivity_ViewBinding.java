/*
 * Assigns PlayGameActivity's annotated view fields and clears them again. The constructor looks up
 * each view id under a root view and stores it with its checked type. unbind nulls every field and
 * drops the activity reference; a second call throws.
 */
package com.lansanix.tools.xqjx.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.jchess.view.GameBoardView;

public class PlayGameActivity_ViewBinding implements Unbinder {
  private PlayGameActivity target;

  /**
   * Without an explicit root, views are looked up under the window's decor view.
   */
  @UiThread
  public PlayGameActivity_ViewBinding(PlayGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayGameActivity_ViewBinding(PlayGameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the quoted field
    // name goes into that message.
    target.mGameBoard = Utils.findRequiredViewAsType(source, R.id.game_board, "field 'mGameBoard'", GameBoardView.class);
    target.btn_set_muic_img = Utils.findRequiredViewAsType(source, R.id.btn_set_muic_img, "field 'btn_set_muic_img'", ImageView.class);
    target.game_show_msg_rel = Utils.findRequiredViewAsType(source, R.id.game_show_msg_rel, "field 'game_show_msg_rel'", RelativeLayout.class);
    target.game_show_msg_fram = Utils.findRequiredViewAsType(source, R.id.game_show_msg_fram, "field 'game_show_msg_fram'", FrameLayout.class);
    target.game_show_msg_bls = Utils.findRequiredViewAsType(source, R.id.game_show_msg_bls, "field 'game_show_msg_bls'", LinearLayout.class);
    target.game_show_msg_img = Utils.findRequiredViewAsType(source, R.id.game_show_msg_img, "field 'game_show_msg_img'", ImageView.class);
    target.xq_next_btn = Utils.findRequiredViewAsType(source, R.id.xq_next_btn, "field 'xq_next_btn'", Button.class);
    target.xq_restart_btn = Utils.findRequiredViewAsType(source, R.id.xq_restart_btn, "field 'xq_restart_btn'", Button.class);
    target.play_game_title3 = Utils.findRequiredViewAsType(source, R.id.play_game_title3, "field 'play_game_title3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayGameActivity target = this.target;
    // Guards against a second unbind after the target reference was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this object no longer
    // holds the activity.
    this.target = null;

    target.mGameBoard = null;
    target.btn_set_muic_img = null;
    target.game_show_msg_rel = null;
    target.game_show_msg_fram = null;
    target.game_show_msg_bls = null;
    target.game_show_msg_img = null;
    target.xq_next_btn = null;
    target.xq_restart_btn = null;
    target.play_game_title3 = null;
  }
}
