/*
 * Wraps the WeChat SDK API to send image and web-page shares and hands WeChat's replies to one
 * OnResponseListener. The constructor creates the API and registers the app id. register() must
 * run before replies can reach the listener, and unregister() stops them; both are guarded by the
 * registered flag. shareImg and shareUrl build a WXMediaMessage and pass it to send(), which wraps
 * it in a request for the chosen scene.
 */
package com.lansanix.tools.xqjx.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

import com.lansanix.tools.xqjx.MyConst;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

/**
 * Sends share messages to WeChat and reports the answers, which arrive as
 * "action_wx_share_response" broadcasts carrying a Response, to the listener.
 */
public class WxShare {
    /**
     * The receiver matches only this action and reads its Response under EXTRA_RESULT, so whatever
     * sends a reply must use both names.
     */
    public static final String ACTION_SHARE_RESPONSE = "action_wx_share_response";
    public static final String EXTRA_RESULT = "result";

    private final Context context;
    private final IWXAPI api;
    private OnResponseListener listener;
    /**
     * Keeps register and unregister from registering twice or unregistering a receiver that is not
     * registered, which Context rejects.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Response response = (Response) intent.getSerializableExtra(EXTRA_RESULT);
            // Replies that arrive with no listener set, or without the extra, are dropped.
            if (listener == null || response == null) {
                return;
            }
            if (response.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                // Any other code is a failure; without errStr the reason is built from the code,
                // e.g. errCode 5 gives "errCode 5".
                listener.onFail(response.errStr != null ? response.errStr : "errCode " + response.errCode);
            }
        }
    };

    public WxShare(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, MyConst.WX_APP_ID, true);
        api.registerApp(MyConst.WX_APP_ID);
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(ACTION_SHARE_RESPONSE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the not-exported flag keeps other apps from delivering this action
                // to the receiver; older versions take no flag.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * The image is compressed into the message here, so the caller may recycle the bitmap after.
     */
    public void shareImg(Activity activity, Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is forced to 120 x 120 whatever the bitmap's aspect ratio.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
        send(msg, scene, "img");
    }

    public void shareUrl(int scene, Activity activity, String extInfo, String webpageUrl, String title, String description) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        msg.messageExt = extInfo;
        send(msg, scene, "webpage");
    }

    private void send(WXMediaMessage msg, int scene, String kind) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The kind prefix plus the current time in milliseconds gives each request its own
        // transaction id, e.g. "webpage" followed by the millis.
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * What an Intent extra keeps of WeChat's answer.
     */
    public static class Response implements Serializable {
        public final int errCode;
        public final String errStr;

        /**
         * Keeps only errCode and errStr, plain fields that can be serialized into an Intent extra.
         */
        public Response(BaseResp resp) {
            errCode = resp.errCode;
            errStr = resp.errStr;
        }
    }
}
