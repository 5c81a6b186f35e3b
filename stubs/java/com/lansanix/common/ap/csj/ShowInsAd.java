// Stand-in for the interstitial of the ad platform, which is not rebuilt here: a plain
// placeholder dialog that a tap closes.
package com.lansanix.common.ap.csj;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ShowInsAd {
    public void star(Activity activity, String code, int width, int height) {
        final Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("插屏广告（点击关闭）");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.GRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(ad, new ViewGroup.LayoutParams(width, height));
        dialog.show();
    }
}
