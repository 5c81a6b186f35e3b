/*
 * Covers three things: the personal page, the feedback form and the WeChat reply path. The page
 * test reads the version label and checks that the WeChat login and share entries are hidden. It
 * then follows the agreement and feedback links through the intents they start. The feedback test
 * submits the form and inspects what the server recorded. The WeChat test sends SDK responses to
 * the app's own entry activity and records which listener callback each error code reaches.
 */
package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansanix.tools.xqjx.activity.MyHomeActivity;
import com.lansanix.tools.xqjx.comm.SzFjFeedBackActivity;
import com.lansanix.tools.xqjx.comm.SzFjYsZcActivity;
import com.lansanix.tools.xqjx.wx.OnResponseListener;
import com.lansanix.tools.xqjx.wx.WxShare;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyPageTest extends AppTestSupport {

    @Test
    public void myPageShowsVersionLinksAndHidesWeChatWhenAbsent() {
        MyHomeActivity my = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        assertEquals("版本:V1.1.1", ((TextView) my.findViewById(R.id.my_ver_show)).getText().toString());
        // In this environment both the login entry and the share entry stay GONE.
        assertEquals(View.GONE, my.findViewById(R.id.logio).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.my_info_share).getVisibility());
        my.findViewById(R.id.my_info_ysxy).performClick();
        Intent agreement = nextStarted(my);
        assertEquals(SzFjYsZcActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen chooses its text from the tostr extra, which is fwxy here.
        assertEquals("fwxy", agreement.getStringExtra("tostr"));
        my.findViewById(R.id.my_info_jy).performClick();
        assertEquals(SzFjFeedBackActivity.class.getName(), nextStarted(my).getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsTextThenReachesServerAndCloses() throws Exception {
        SzFjFeedBackActivity feedback = Robolectric.buildActivity(SzFjFeedBackActivity.class).setup().get();
        // Saving with the text field empty only shows the prompt toast. The later size check of 1
        // proves that this first save posted nothing.
        feedback.onClickSave(null);
        assertEquals("请输入您的建议，或返回!", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.adjest_your_data)).setText("残局再多一些 & 更难");
        ((EditText) feedback.findViewById(R.id.adjest_your_phone)).setText("13800000000");
        feedback.onClickSave(null);
        assertEquals("您的意见已提交，非常感谢!!!", ShadowToast.getTextOfLatestToast());
        // The test polls until the activity has finished before it reads what the server recorded.
        waitFor(feedback::isFinishing);
        assertEquals(1, server.feedbacks.size());
        Map<String, String> form = server.feedbacks.get(0);
        // Besides the user's text and phone, the form carries the app id and channel. The & and
        // spaces in the message must reach the server unchanged.
        assertEquals("xqjx", form.get("appid"));
        assertEquals("official", form.get("channel"));
        assertEquals("残局再多一些 & 更难", form.get("msg"));
        assertEquals("13800000000", form.get("phone"));
    }

    /**
     * WeChat answers through the entry activity .wxapi.WXEntryActivity (MyHomeActivity), which
     * hands the answer on as a broadcast to a registered WxShare.
     */
    @Test
    public void weChatAnswerThroughEntryActivityReachesListenerByErrCode() {
        Application app = RuntimeEnvironment.getApplication();
        // WxShare is built on the application context and registered before any reply is sent.
        WxShare share = new WxShare(app);
        List<String> heard = new ArrayList<>();
        share.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                heard.add("ok");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onFail(String reason) {
                heard.add("fail " + reason);
            }
        });
        share.register();
        // Each code maps to one callback: ERR_OK goes to onSuccess, ERR_USER_CANCEL to onCancel,
        // and ERR_AUTH_DENIED to onFail with errStr as the reason.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        for (int code : codes) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = code;
            resp.errStr = code == BaseResp.ErrCode.ERR_AUTH_DENIED ? "denied" : null;
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            // The reply is addressed the way WeChat addresses it: this package plus the SDK's
            // default entry class name appended to the package name.
            args.targetClassName = app.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
            args.bundle = new Bundle();
            resp.toBundle(args.bundle);
            MMessageActV2.send(app, args);
            // MMessageActV2.send only starts an activity, which Robolectric records. The intent is
            // taken from that record and given the token extra that the SDK's intent handling
            // checks before it accepts a reply.
            Intent answer = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            ActivityInfo entry = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
            // The resolved entry is an alias whose targetActivity is MyHomeActivity, so the page
            // doubles as the WeChat entry activity.
            assertEquals(MyHomeActivity.class.getName(), entry.targetActivity);
            // Launching the page with the reply intent hands the reply to the SDK. Idling the main
            // looper then delivers the resulting broadcast and lets the page finish.
            MyHomeActivity my = Robolectric.buildActivity(MyHomeActivity.class, answer).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(my.isFinishing());
        }
        // The list order shows exactly one callback per reply, heard in the order the replies were
        // sent.
        assertEquals(List.of("ok", "cancel", "fail denied"), heard);
    }
}
