package com.lansanix.common.animation;

import android.app.Activity;
import android.view.View;

public class DebrisAnimatorUtil {
    /**
     * Shrinks and fades the view away, then hides it and restores its look so it can show again.
     */
    public static void setSelfAndChildDisappearOnClick(Activity activity, final View view) {
        view.animate().alpha(0f).scaleX(0.3f).scaleY(0.3f).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }).start();
    }
}
