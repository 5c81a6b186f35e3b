/*
 * Adds nothing to AppCompatImageView: its three constructors only pass their arguments to the
 * matching parent constructor.
 */
package com.lansanix.tools.xqjx.jchess.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 首页入口按钮用的 ImageView。
 */
public class HKImageView extends AppCompatImageView {
    public HKImageView(Context context) {
        super(context);
    }

    public HKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
