/*
 * Singleton that turns key/value pairs into a URL-encoded form, POSTs it through Util.sendHttp and
 * blocks the calling thread until the reply arrives, then passes the reply text to the callback.
 */
package com.lansanix.common.get;

import android.content.Context;

import com.lansanix.common.util.Util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HsGets {
    private static HsGets one = new HsGets();

    /**
     * The context is not used; every caller shares one instance.
     */
    public static HsGets get(Context context) {
        return one;
    }

    /**
     * Sends the key/value pairs as a URL-encoded form POST on the calling thread and hands the
     * reply text to response.
     */
    public void post(String url, MyResponse response, String... keyValues) {
        StringBuilder form = new StringBuilder();
        try {
            // Pairs are read two at a time, so a trailing key with no value is left out.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
        } catch (Exception e) {
        }
        byte[] reply = Util.sendHttp(url, "POST", form.toString(), "application/x-www-form-urlencoded", 10);
        // With no callback the request is still sent and the reply dropped.
        if (response != null) {
            response.response(new String(reply, StandardCharsets.UTF_8));
        }
    }
}
