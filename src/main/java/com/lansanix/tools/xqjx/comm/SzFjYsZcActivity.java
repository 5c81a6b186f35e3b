package com.lansanix.tools.xqjx.comm;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.common.ap.DyStar;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;

public class SzFjYsZcActivity extends AppCompatActivity {
    /**
     * On API 21 and up this lets the layout extend under the status bar and paints that bar
     * transparent. On API 19 and 20 it only sets the translucent status flag, and below 19 it
     * changes nothing.
     */
    protected void setStatusBarFullTransparent() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.fj_comm_yszc);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });

        WebView myYsWeb = findViewById(R.id.my_ys_webview);
        TextView titleText = findViewById(R.id.privacy_title);
        TextView copyRight = findViewById(R.id.privacy_copy_right);

        // An exception anywhere in this block is swallowed, so the views it has not yet reached
        // stay as the layout left them.
        try {
            // A missing extra becomes "", which matches neither branch below, so no page is loaded
            // and no title is set.
            String tostr = getIntent().getStringExtra("tostr");
            if (tostr == null) tostr = "";


            String theChannel = DyStar.get().gother("theChannel");
            String channelSuffix = "";
            // Only an underscore after the first character splits the value: "abc_12" gives "abc",
            // "abc" stays "abc", and "_x" stays whole because its index is 0. The "_" is then
            // prepended, so "abc_12" loads "yhxy_abc.html".
            if (theChannel.indexOf("_") > 0) {
                channelSuffix = theChannel.substring(0, theChannel.indexOf("_"));
            } else {
                channelSuffix = theChannel;
            }
            channelSuffix = "_" + channelSuffix;

            if (tostr.equals("fwxy")) {
                titleText.setText(getResources().getText(R.string.privacy_title1));
                try {
                    myYsWeb.loadUrl(MyData.get().getYs("grkfz/szfj/ttxq/yhxy" + channelSuffix + ".html"));
                } catch (Exception e) {

                }

            } else if (tostr.equals("ysxy")) {
                titleText.setText(getResources().getText(R.string.privacy_title2));
                myYsWeb.loadUrl(MyData.get().getYs("grkfz/szfj/ttxq/yszc" + channelSuffix + ".html"));
            }

            String separator = "_";
            // The result is the company string, umstatus and the full, unsplit channel value
            // joined by "_", for example "Name_1_abc_12".
            String copyInfo = getResources().getString(R.string.about_company_value) + separator;
            copyInfo += DyStar.get().gother("umstatus") + separator;
            copyInfo += DyStar.get().gother("theChannel");

            copyRight.setText(copyInfo);


        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //判断系统版本
                finishAfterTransition(); //结束当前Activity的谢幕式
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBack(View v) {
        closeThis();
    }

    @Override
    public void onBackPressed() {
        closeThis();
    }

    /**
     * This is the one close path shared by the back view, onBack and the system back key.
     */
    private void closeThis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
