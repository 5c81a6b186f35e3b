// Stand-in for the banner of the ad platform, which is not rebuilt here: it shows a plain
// labelled placeholder where the banner would be.
package com.lansanix.common.ap.csj;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class BlsBean {
    public void loadAd(Activity activity, ViewGroup container, String code, int width, int height) {
        TextView banner = new TextView(activity);
        banner.setText("广告位 " + width + "x" + height);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
