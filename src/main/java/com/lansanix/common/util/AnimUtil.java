package com.lansanix.common.util;

import android.animation.Animator;
import android.view.View;

public class AnimUtil {
    /**
     * Slides the view into its place from the offset (dx, dy); listener, if given, hears the end.
     */
    public static void move(View view, float dx, float dy, Animator.AnimatorListener listener) {
        view.setTranslationX(dx);
        view.setTranslationY(dy);
        view.animate().translationX(0).translationY(0).setDuration(800).setListener(listener).start();
    }
}
