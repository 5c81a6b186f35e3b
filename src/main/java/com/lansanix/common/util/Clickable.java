package com.lansanix.common.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span of text that hands the click to a View.OnClickListener.
 */
public class Clickable extends ClickableSpan {
    private final View.OnClickListener listener;

    public Clickable(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
}
