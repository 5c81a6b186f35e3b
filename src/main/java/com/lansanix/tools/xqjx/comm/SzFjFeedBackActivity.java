/*
 * Collects a suggestion and an optional phone number and posts them to the "feedBack" API.
 * onClickSave checks that the suggestion is not empty, then runs MyFeedBackTask, which hands the
 * fields to HsGets. The activity closes itself when the post's response callback fires. The
 * thank-you toast appears right after the task starts, without waiting for that response.
 */
package com.lansanix.tools.xqjx.comm;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;

public class SzFjFeedBackActivity extends AppCompatActivity {


    private EditText adjest_your_data;
    private EditText adjest_your_phone;

    /**
     * Its String arguments go straight through as the post's parameters, in the order onClickSave
     * gives them.
     */
    private class MyFeedBackTask extends AsyncTask<String, Void, Void> {
        public MyFeedBackTask(){

        }
        @Override
        protected Void doInBackground(String... strings) {
            MyLog.d("准备提交....");
            HsGets.get(SzFjFeedBackActivity.this).post(MyData.get().getApi("feedBack"), new MyResponse() {
                @Override
                public void response(Object o) {
                    MyLog.d("提交完成...");
                    finish();
                }
            },strings);
            return null;
        }
    }

    /**
     * On Lollipop and newer, content is laid out under a status bar painted fully transparent. The
     * translucent flag is cleared first because the status bar colour does not take effect while
     * that flag is set.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //这里加上之后，状态栏就是透明的
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.fj_comm_feed_back);

        adjest_your_data=findViewById(R.id.adjest_your_data);
        adjest_your_phone=findViewById(R.id.adjest_your_phone);
    }

    /**
     * Public with a single View parameter, the shape a layout's onClick attribute requires. Only
     * the suggestion is required; an empty phone field is sent as "".
     */
    public void onClickSave(View view){
        try{
            if (adjest_your_data.getText().toString().length()<=0){
                Toast.makeText(SzFjFeedBackActivity.this,"请输入您的建议，或返回!",Toast.LENGTH_LONG).show();
                return;
            }
            MyLog.d(">>>>>>."+DyStar.get().gother("appkey"));
            // Arguments alternate name and value: appid, channel, msg and phone. The app key and
            // channel are read from DyStar's settings.
            new MyFeedBackTask().execute("appid",DyStar.get().gother("appkey"),"channel", DyStar.get().gother("channel"),"msg",adjest_your_data.getText().toString(),"phone",adjest_your_phone.getText().toString());
            Toast.makeText(SzFjFeedBackActivity.this,"您的意见已提交，非常感谢!!!",Toast.LENGTH_LONG).show();
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
