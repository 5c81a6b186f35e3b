/*
 * Holds app-wide state in a singleton: level rows in the SQLite table named by DbConst.TABLE_NAME,
 * the server's videos grouped by type number, the level type the user picked, and a cached
 * typeface. loadBookAndStartGame loads the opening book into GameLogic and seeds the level table
 * once. The level queries and unlockNext all filter by the type set through setNowCheckTypeBean,
 * so it must be set before they are called. Server addresses are built by appending a name to the
 * api_url value from DyStar.
 */
package com.lansanix.tools.xqjx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.BeanUtil;
import com.lansanix.common.util.JsonUtil;
import com.lansanix.common.util.MyLog;
import com.lansanix.common.util.RawTextHelper;
import com.lansanix.common.util.Util;
import com.lansanix.tools.xqjx.bean.CheckCgTypeBean;
import com.lansanix.tools.xqjx.bean.CheckCkBean;
import com.lansanix.tools.xqjx.bean.VideoBean;
import com.lansanix.tools.xqjx.db.DbConst;
import com.lansanix.tools.xqjx.db.SqlManager;
import com.lansanix.tools.xqjx.jchess.game.GameLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's shared data: the video lists from the server, the levels in tbl_cg_list, the chosen
 * level type, the server addresses and the typeface.
 */
public class MyData {
    private static MyData one = new MyData();

    public static MyData get() {
        return one;
    }

    /**
     * Replaced whole by a successful loadVideo; empty until then, so lookups return null.
     */
    private Map<String, List<VideoBean>> videoMap = new HashMap<>();
    private CheckCgTypeBean nowCheckTypeBean;
    private Typeface typeface;

    /**
     * Loads the opening book, and imports the levels from the asset levels.json into an empty
     * tbl_cg_list.
     */
    public void loadBookAndStartGame(Context context) {
        // Both steps share one try, so if book.txt cannot be read the level import is skipped on
        // that call too.
        try {
            GameLogic.loadBook(RawTextHelper.getString(context.getAssets().open("book.txt")));
            // Levels are imported only while the table has no row, so lock states changed in later
            // runs are not reset from the asset.
            if (SqlManager.get().query("select id from " + DbConst.TABLE_NAME + " limit 1").isEmpty()) {
                JSONArray levels = new JSONArray(RawTextHelper.getString(context.getAssets().open("levels.json")));
                List<CheckCkBean> list = BeanUtil.getList(levels, CheckCkBean.class);
                for (CheckCkBean bean : list) {
                    // Only nums, type, check_init and is_lock are copied from each bean; no id is
                    // set here.
                    ContentValues values = new ContentValues();
                    values.put("nums", bean.getNums());
                    values.put("type", bean.getType());
                    values.put("check_init", bean.getCheck_init());
                    values.put("is_lock", bean.getIs_lock());
                    SqlManager.get().insertData(DbConst.TABLE_NAME, values);
                }
            }
        } catch (Exception e) {
            MyLog.d("加载失败:" + e.getMessage());
        }
    }

    /**
     * Fetches the video list off the UI thread and groups it by typenum; response runs on the UI
     * thread afterwards, whether or not the list could be read.
     */
    public void loadVideo(final Activity activity, final MyResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if the request or the parsing throws; null tells the UI side that
                // nothing was loaded.
                Map<String, List<VideoBean>> map = null;
                try {
                    JSONArray array = new JSONArray(Util.requestText(getApi("video"), "GET"));
                    List<VideoBean> list = BeanUtil.getList(array, VideoBean.class);
                    map = new HashMap<>();
                    for (VideoBean bean : list) {
                        // Groups in list order; e.g. beans typed 1, 2, 1 give key 1 with two items
                        // and key 2 with one.
                        if (!map.containsKey(bean.getTypenum())) {
                            map.put(bean.getTypenum(), new ArrayList<VideoBean>());
                        }
                        map.get(bean.getTypenum()).add(bean);
                    }
                } catch (Exception e) {
                    MyLog.d("视频列表:" + e.getMessage());
                }
                // Copied into a final local so the inner Runnable can capture it.
                final Map<String, List<VideoBean>> loaded = map;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            // A failed load keeps the previous map instead of clearing it, and
                            // assigning on the UI thread keeps all writes of the field on that
                            // thread.
                            videoMap = loaded;
                        }
                        response.response(loaded);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the stored list itself, or null for a type with no videos or before loading.
     */
    public List<VideoBean> getListVideo(String type) {
        return videoMap.get(type);
    }

    /**
     * A new list of the type's recommended videos (istj "1"), so callers may take items out.
     */
    public List<VideoBean> getListVideoByTj(String type) {
        List<VideoBean> list = new ArrayList<>();
        List<VideoBean> all = getListVideo(type);
        if (all != null) {
            for (VideoBean bean : all) {
                if ("1".equals(bean.getIstj())) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    public void setNowCheckTypeBean(CheckCgTypeBean nowCheckTypeBean) {
        this.nowCheckTypeBean = nowCheckTypeBean;
    }

    public CheckCgTypeBean getNowCheckTypeBean() {
        return nowCheckTypeBean;
    }

    /**
     * The levels of the current type in order, each named 第N关.
     */
    public List<JSONObject> getCgList() {
        // Rows come ordered by nums; with no type chosen nowType gives an empty string and only
        // rows whose type equals it match.
        List<JSONObject> rows = SqlManager.get().query("select * from " + DbConst.TABLE_NAME + " where type = ? order by nums", nowType());
        for (JSONObject row : rows) {
            named(row);
        }
        return rows;
    }

    /**
     * Level nums of the current type, or null when there is none.
     */
    public JSONObject getQjBean(int nums) {
        // nums is bound as a string argument, like the type.
        List<JSONObject> rows = SqlManager.get().query("select * from " + DbConst.TABLE_NAME + " where type = ? and nums = ?", nowType(), String.valueOf(nums));
        return rows.isEmpty() ? null : named(rows.get(0));
    }

    private static JSONObject named(JSONObject row) {
        // E.g. a row with nums 3 is named 第3关; a row without nums gets 第0关, the default of getInt.
        Util.putString(row, "name", "第" + JsonUtil.getInt(row, "nums", 0) + "关");
        return row;
    }

    /**
     * Winning level nums unlocks the one after it.
     */
    public void unlockNext(int nums) {
        // E.g. winning level 5 of the current type clears is_lock on level 6, found by its primary
        // key; after the last level nothing changes.
        JSONObject next = getQjBean(nums + 1);
        if (next != null) {
            ContentValues values = new ContentValues();
            values.put("is_lock", 0);
            SqlManager.get().updateData(DbConst.TABLE_NAME, values, DbConst.PRIMARY_KEY, JsonUtil.getString(next, DbConst.PRIMARY_KEY, ""));
        }
    }

    private String nowType() {
        // An empty type when none has been chosen.
        return nowCheckTypeBean == null ? "" : nowCheckTypeBean.getTypenum();
    }

    public String getApi(String name) {
        // The name is appended as is, with no separator added between it and api_url.
        return DyStar.get().gother("api_url") + name;
    }

    /**
     * Builds the same kind of address as getApi from the same prefix.
     */
    public String getYs(String path) {
        return DyStar.get().gother("api_url") + path;
    }

    public Typeface getTypeFace(Context context) {
        // Created on the first call and reused, so later context arguments are ignored.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif.ttf");
        }
        return typeface;
    }
}
