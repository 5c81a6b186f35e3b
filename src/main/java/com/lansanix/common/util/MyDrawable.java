package com.lansanix.common.util;

import android.content.Context;

/**
 * Looks resources up by name; 0 when there is none.
 */
public class MyDrawable {
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
