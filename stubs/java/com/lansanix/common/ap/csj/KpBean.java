// Stand-in for the splash ad of the ad platform, which is not rebuilt here: a plain placeholder
// in the container for a moment, then the app goes on.
package com.lansanix.common.ap.csj;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansanix.common.ap.inter.InterKpNext;

public class KpBean {
    public static final long SHOW_MILLIS = 1500;

    public void loadKp(Activity activity, ViewGroup container, final InterKpNext next) {
        TextView ad = new TextView(activity);
        ad.setText("开屏广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                next.goToMainActivity(0);
            }
        }, SHOW_MILLIS);
    }
}
