/*
 * Runs the "my" screen, which shows the app version, opens the policy and feedback pages, and
 * offers WeChat sharing and login through WxShare and the WeChat SDK. Login state lives in the
 * "user" SharedPreferences, where a non-empty openid means logged in. onResume reads that state
 * each time to show the avatar and set the button text, and logout clears the three keys. The
 * activity also receives SDK callbacks, turning each response into a broadcast and then finishing.
 * WxShare is registered in onCreate and onStart and unregistered in onDestroy.
 */
package com.lansanix.tools.xqjx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.ShowInsAd;
import com.lansanix.common.util.AppUtil;
import com.lansanix.tools.xqjx.MenuUtil;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.comm.SzFjFeedBackActivity;
import com.lansanix.tools.xqjx.comm.SzFjYsZcActivity;
import com.lansanix.tools.xqjx.wx.OnResponseListener;
import com.lansanix.tools.xqjx.wx.WxShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.InputStream;

public class MyHomeActivity extends AppCompatActivity implements IWXAPIEventHandler {
    //我的

    /**
     * 设置系统状态栏操作颜色为透明
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private IWXAPI api;
    private WxShare wxShare;

    private ImageView btn_sp_jx;
    private ImageView btn_main_sh;


    private static boolean mDataLoaded;

    private ImageView headImage;
    private Button logioBtn;

    /**
     * Filled by isLogin() as a side effect; these values are current only after it returns true.
     */
    private String openid, nickName, headimgurl;
    String TAG = "@@";

    /**
     * An empty or missing openid means logged out, and nickName and headimgurl then keep their old
     * values. Otherwise both are loaded as well, for onResume to display.
     */
    private boolean isLogin() {
        SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
        openid = user.getString("openid", "");
        if (TextUtils.isEmpty(openid)) {
            return false;
        }
        nickName = user.getString("nickName", "");
        headimgurl = user.getString("headimgurl", "");
        Log.d(TAG, "isLogin: " + openid + "\n" + nickName + "\n" + headimgurl);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_my);

        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.MY);

        Typeface typeFace = MyData.get().getTypeFace(this);

        ((TextView) findViewById(R.id.my_app_name_show)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.my_ver_show)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.my_fk_show)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.my_yhxy_show)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.my_ysxy_show)).setTypeface(typeFace);


        headImage = findViewById(R.id.head_image);
        logioBtn = findViewById(R.id.logio);
        ((TextView) findViewById(R.id.my_ver_show)).setText("版本:V" + AppUtil.getAppVersionName(this));

        wxShare = new WxShare(this);
        wxShare.register();
        api = wxShare.getApi();
        // Hands the launching intent to the SDK, so onReq or onResp runs if the SDK started this
        // activity.
        api.handleIntent(getIntent(), this);
        // Both branches hide the avatar and the login button here, and onResume decides whether
        // the button shows. Only the share item depends on WeChat being installed.
        if (!api.isWXAppInstalled()) {
            headImage.setVisibility(View.GONE);
            logioBtn.setVisibility(View.GONE);
            findViewById(R.id.my_info_share).setVisibility(View.GONE);
        } else {
            headImage.setVisibility(View.GONE);
            logioBtn.setVisibility(View.GONE);
            findViewById(R.id.my_info_share).setVisibility(View.VISIBLE);
        }
        logioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out writes empty strings rather than removing the keys, which isLogin
                // treats the same as absent. commit writes synchronously before the UI is reset.
                if (isLogin()) {
                    SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = user.edit();
                    editor.putString("nickName", "");
                    editor.putString("headimgurl", "");
                    editor.putString("openid", "");
                    editor.commit();
                    headImage.setVisibility(View.GONE);
                    logioBtn.setText("登录");
                } else {
                    wxLogin();
                }
            }
        });
        findViewById(R.id.my_info_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyHomeActivity.this, SzFjYsZcActivity.class);
                intent.putExtra("tostr", "ysxy");
                MyHomeActivity.this.startActivity(intent);
                MyHomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        });
        findViewById(R.id.my_info_ysxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyHomeActivity.this, SzFjYsZcActivity.class);
                intent.putExtra("tostr", "fwxy");
                MyHomeActivity.this.startActivity(intent);
                MyHomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        });

        findViewById(R.id.my_info_jy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyHomeActivity.this, SzFjFeedBackActivity.class);
                MyHomeActivity.this.startActivity(intent);
                MyHomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        });
        findViewById(R.id.my_info_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWx();
            }
        });

        loadAd();
    }

    /**
     * Follows the same interstitial rule as the home screen, but keyed on adMy and with no
     * is_enter_ad gate. The first visit always shows an interstitial; later visits show one when a
     * draw from 0 to 99 is at most ins_sj, read with 50 as the fallback (51% of draws). No banner
     * is loaded here.
     */
    private void loadAd() {
        try {
            if(!DyStar.get().isad()) return;
            boolean isShowIns = false;
            if(!DyStar.get().gother("adMy").equals("1")){
                isShowIns = true;
                DyStar.get().set("adMy","1");
            }else{
                int p = DyStar.get().gint("ins_sj",50);
                int r = (int) (Math.random()*100);
                if(r<=p){
                    isShowIns = true;
                }
            }
            if(isShowIns){
                new ShowInsAd().star(this, DyStar.get().gother("ins_code"),300,300);
            }
        }catch (Exception ex){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar shows only when WeChat is installed and a login is stored. isLogin must run
        // first, because it is what fills headimgurl before Glide reads it.
        if (!api.isWXAppInstalled()) {
            headImage.setVisibility(View.GONE);
            logioBtn.setVisibility(View.GONE);
        } else {
            headImage.setVisibility(View.GONE);
            logioBtn.setVisibility(View.VISIBLE);
            if (isLogin()) {
                headImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(headimgurl).into(headImage);
                logioBtn.setText("登出");
            } else {
                logioBtn.setText("登录");

            }
        }
    }

    /**
     * Back replaces this screen with MainActivity instead of returning to whatever came before it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
    }

    /**
     * Shares the bundled image fx/fx.jpg with scene 0 and then recycles the bitmap. Any exception
     * while opening, decoding or sharing falls back to sharing a link with the app name and a
     * description.
     */
    private void shareWx() {
        try {
            InputStream is = getAssets().open("fx/fx.jpg");
            final Bitmap b = BitmapFactory.decodeStream(is);
            is.close();
            wxShare.shareImg(this, b, 0);
            if (!b.isRecycled()) {
                b.recycle();
            }
        } catch (Exception ex) {
            wxShare.shareUrl(0, this,
                    "https://open.weixin.qq.com",
                    "http://info.appstore.vivo.com.cn/detail/3080490",
                    getString(R.string.app_name),
                    getString(R.string.app_name) + "拥有象棋残局进阶学习,大师讲课,系统教程,练习模式等等诸多功能,可以帮助用户更好的学习中国象棋");
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Each SDK response is wrapped in a WxShare.Response and broadcast under
        // ACTION_SHARE_RESPONSE for any receiver of that action; the activity then closes.
        Intent intent = new Intent(WxShare.ACTION_SHARE_RESPONSE);
        intent.putExtra(WxShare.EXTRA_RESULT, new WxShare.Response(resp));
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already registered, so the first start registers a second time; onDestroy
        // makes the matching unregister call.
        if (wxShare != null) {
            wxShare.register();
        }
    }

    @Override
    protected void onDestroy() {
        if (wxShare != null) {
            wxShare.unregister();
        }
        super.onDestroy();
    }

    /**
     * Uses its own WxShare whose listener only logs the outcome; this method does not write the
     * stored login. If WeChat is missing, a toast is shown. Otherwise a SendAuth request with
     * scope snsapi_userinfo is sent, and the reply comes back through the SDK.
     */
    private void wxLogin() {
        WxShare wxShare = new WxShare(this);
        wxShare.register();
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: ");
            }

            @Override
            public void onFail(String reason) {
                Log.d(TAG, "onFail: ");
            }
        });
        IWXAPI api = wxShare.getApi();
        //判断微信是否安装
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            //向微信发送授权请求
            api.sendReq(req);
        }
    }

}
