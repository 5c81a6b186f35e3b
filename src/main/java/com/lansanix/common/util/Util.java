/*
 * Static helpers for HTTP requests and for reading typed values out of Map or JSONObject
 * containers. Every request method ends in sendHttp, which returns the raw response bytes and
 * turns a failure into a body holding the exception message; requestString decodes those bytes
 * into text. getInt and getLong parse the text from getString and fall back to the caller's
 * default on a missing key or a parse failure.
 */
package com.lansanix.common.util;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class Util {

    private static String appKey = "";
    private static String appSecret = "";

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppSecret(String key) {
        appSecret = key;
    }

    // Base64-decodes the string and XORs every byte with the key
    public static String decodeXor(String str, int key) {
        // The compound XOR narrows back to byte, so only the low eight bits of key affect the
        // result; the bytes become text in the platform default charset.
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key;
        }
        return new String(data);
    }

    public static void log(String msg) {
        MyLog.d(msg);
    }

    public static String requestText(String sUrl, String sMethod) {
        // Sends no parameters and uses a 10-second connect and read timeout.
        return requestString(sUrl, sMethod, null, 10);
    }

    public static String requestText(String sUrl, String sMethod, int timeout) {
        return requestString(sUrl, sMethod, null, timeout);
    }

    public static byte[] requestData(String sUrl, String sMethod, String param, int timeout) {
        return sendHttp(sUrl, sMethod, param, null, timeout);
    }

    // Methods starting with "P" send the parameters in the body, others append them to the query string.
    // On failure the exception message, if any, is returned as the response body.
    public static byte[] sendHttp(String sUrl, String sMethod, String paramData, String contentType, int timeout) {

        // POST and PUT start with "P" and so write a body; GET and DELETE put the parameters in
        // the URL instead.
        boolean isOut = (sMethod != null && sMethod.startsWith("P"));

        long len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        HttpURLConnection httprc = null;

        try {
            if (!isOut && paramData != null && paramData.length() > 1) {
                int q = sUrl.indexOf("?");
                if (q > 0) {
                    String suf = sUrl.substring(sUrl.length() - 1);
                    if (suf.equals("&")) {
                        sUrl += paramData;
                    } else {
                        sUrl += "&" + paramData;
                    }
                } else {

                    sUrl += "?" + paramData;
                }

            }
            MyLog.d("sendUrl=[" + sUrl + "]");
            MyLog.d("[" + sMethod + "]");
            MyLog.d("paramData=[" + paramData + "]");
            URL url = new URL(sUrl);

            httprc = (HttpURLConnection) url.openConnection();

            // timeout is in seconds and both limits take milliseconds, so 10 becomes 10000.
            httprc.setConnectTimeout(timeout * 1000);
            httprc.setReadTimeout(timeout * 1000);

            if (isOut) {

                // Output has to be enabled before connect() for getOutputStream below to be
                // allowed.
                httprc.setDoOutput(true);
            }
            if (contentType != null && !contentType.equals("")) {

                httprc.setRequestProperty("Content-Type", contentType);
            }

            httprc.setDoInput(true);
            httprc.setRequestMethod(sMethod);
            httprc.setIfModifiedSince(999999999);

            httprc.connect();

            if (isOut && paramData != null && paramData.length() > 0) {
                OutputStream os = httprc.getOutputStream();
                try {
                    // The body uses the platform default charset; a failed write is ignored and
                    // the response is still read.
                    os.write(paramData.getBytes());
                } catch (Exception ex) {
                }
                os.flush();
                os.close();
            }

            // HttpURLConnection throws here for an error status such as 404, so the server's error
            // body is never read and the catch supplies the exception message instead.
            InputStream is = httprc.getInputStream();

            byte[] bt = new byte[1024];
            while (true) {
                int nl = is.read(bt, 0, 1024);
                if (nl > 0) {
                    bos.write(bt, 0, nl);
                } else {
                    break;
                }
            }
            // The content length only feeds the log line below; it is -1 when the server sends
            // none.
            len = httprc.getContentLength();
            is.close();
        } catch (Exception e) {
            MyLog.d(Log.getStackTraceString(e));
            try {
                // Bytes read before the failure stay in bos, so the result can be a partial
                // response followed by the message; with neither, an empty array is returned.
                if (e.getMessage() != null) bos.write(e.getMessage().getBytes());
            } catch (IOException e2) {
            }
            MyLog.d(e.getMessage());
            MyLog.d(Log.getStackTraceString(e));
        }
        if (httprc != null) {
            try {
                httprc.disconnect();
            } catch (Exception e3) {
            }
        }
        MyLog.d("pay >>" + len + "==" + bos.toByteArray().length);
        return bos.toByteArray();
    }

    public static String requestString(String sUrl, String sMethod, String param, int timeout) {
        // Decodes with the platform default charset, so a failure message comes back as if it were
        // the response text.
        return new String(requestData(sUrl, sMethod, param, timeout));
    }

    public static void putString(JSONObject jMap, String key, String value) {
        // A null map, key or value is ignored silently, as is any put failure.
        if (jMap == null || key == null || value == null) {
            return;
        }
        try {
            jMap.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * Only Map and JSONObject are read; any other container gives def. A missing Map key yields
     * null and a missing JSONObject key throws, so both give def, while JSONObject.NULL comes back
     * as the text "null".
     */
    public static String getString(String key, String def, Object thiz) {
        String svalue = null;
        if (thiz == null) {
            return def;
        }
        try {
            Object value = null;
            if (thiz instanceof Map) {
                Map<?, ?> jValue = (Map<?, ?>) thiz;
                value = jValue.get(key);
            } else if (thiz instanceof JSONObject) {
                JSONObject jValue = (JSONObject) thiz;
                value = jValue.get(key);
            }
            if (value == null) {
                return def;
            }
            svalue = value.toString();

        } catch (Exception e0) {
            svalue = def;
        }
        return svalue;
    }

    public static int getInt(String key, int def, Object thiz) {
        int ivalue = def;
        try {
            // The empty-string default makes parseInt throw for a missing key, so that case
            // returns def; "12" gives 12 and "12.5" gives def.
            String svalue = getString(key, "", thiz);
            ivalue = Integer.parseInt(svalue);
        } catch (Exception e0) {
            ivalue = def;
        }
        return ivalue;
    }

    public static long getLong(String key, long def, Object thiz) {
        long ivalue = def;
        try {
            String svalue = getString(key, "", thiz);
            // Same fallback as getInt, but Long.parseLong also accepts values beyond the int
            // range.
            ivalue = Long.parseLong(svalue);
        } catch (Exception e0) {
            ivalue = def;
        }
        return ivalue;
    }

    public static boolean getBoolean(String key, boolean def, Object thiz) {
        boolean ivalue = def;
        try {
            String svalue = getString(key, "", thiz);
            // parseBoolean never throws: only "true" in any letter case gives true, and every
            // other string, the empty default for a missing key included, gives false.
            ivalue = Boolean.parseBoolean(svalue);
        } catch (Exception e0) {
            ivalue = def;
        }
        return ivalue;
    }

    /**
     * Returns the stored object as is, or null for a missing key, an unsupported container or a
     * failed lookup.
     */
    public static Object getValue(String key, Object thiz) {
        Object value = null;
        try {
            if (thiz instanceof Map) {
                Map<?, ?> jValue = (Map<?, ?>) thiz;
                value = jValue.get(key);
            } else if (thiz instanceof JSONObject) {
                JSONObject jValue = (JSONObject) thiz;
                value = jValue.get(key);
            }

        } catch (Exception e0) {
        }
        return value;
    }

    /**
     * Compares with equals, so an existing String "1" differs from a new Integer 1 and is
     * replaced, while an equal value leaves the map untouched. Empty keys and null values are
     * ignored.
     */
    public static void putIfChanged(JSONObject map, String key, Object newValue) {
        if (key == null || key.equals("")) {
            return;
        }
        if (newValue == null) {
            return;
        }
        Object value = Util.getValue(key, map);
        if (!newValue.equals(value)) {
            try {
                map.put(key, newValue);
            } catch (Exception e) {
            }
        }
    }

    public static int getVersion() {
        return 182;
    }
}
