/*
 * Small queries about the screen and the installed package.
 */
package com.lansanix.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class AppUtil {
    /**
     * The full screen height in pixels, system bars included.
     */
    public static int getRealHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any failure, such as a missing package entry, gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
