package com.lansanix.common.ap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lansanix.common.ap.csj.BlsBean;
import com.lansanix.common.ap.inter.InitCallBack;
import com.lansanix.common.util.RawTextHelper;
import com.lansanix.common.util.Util;
import com.lansanix.common.util.UtilFile;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The app's key/value config: defaults from the asset conf.json, overlaid by the values that
 * set() changed and save() stored in the XOR file "conf".
 */
public class DyStar {
    private static final String CONF_FILE = "conf";

    private static DyStar one = new DyStar();

    public static DyStar get() {
        return one;
    }

    private JSONObject conf = new JSONObject();
    // Only the values changed through set(), which save() writes.
    private JSONObject changed = new JSONObject();
    private BlsBean blsBean;

    public void setApps(Application app) {
        conf = new JSONObject();
        changed = new JSONObject();
        try {
            conf = new JSONObject(RawTextHelper.getString(app.getAssets().open("conf.json")));
        } catch (Exception e) {
        }
        try {
            byte[] data = UtilFile.read(app, CONF_FILE);
            if (data != null) {
                changed = new JSONObject(new String(data, StandardCharsets.UTF_8));
                for (Iterator<String> it = changed.keys(); it.hasNext(); ) {
                    String key = it.next();
                    conf.put(key, changed.get(key));
                }
            }
        } catch (Exception e) {
        }
    }

    public String gother(String key) {
        return Util.getString(key, "", conf);
    }

    public int gint(String key, int def) {
        return Util.getInt(key, def, conf);
    }

    public void set(String key, String value) {
        Util.putString(conf, key, value);
        Util.putString(changed, key, value);
    }

    public void save(Context context) {
        UtilFile.save(context, CONF_FILE, changed.toString().getBytes(StandardCharsets.UTF_8));
    }

    public boolean isad() {
        return "1".equals(gother("isad"));
    }

    public boolean isDebug() {
        return "1".equals(gother("debug"));
    }

    public BlsBean getCsjBls() {
        if (blsBean == null) {
            blsBean = new BlsBean();
        }
        return blsBean;
    }

    /**
     * The ad platform is not part of this app, so it is ready exactly when ads are on.
     */
    public void start(Activity activity, InitCallBack callBack) {
        callBack.initBack(isad());
    }
}
