/*
 * Binds JSON rows into a list: each row shows its "name" field in the app's shared typeface and
 * shows or hides a lock marker according to its "is_lock" field. A tap on the row's tv_line view
 * hands that same JSONObject to the listener set with setAdapterClickItem.
 */
package com.lansanix.tools.xqjx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansanix.common.inter.AdapterClickItem;
import com.lansanix.common.util.JsonUtil;
import com.lansanix.common.util.MyLog;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;

import org.json.JSONObject;

public class CgListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    private int mType;
    /**
     * Read at tap time, not at bind time, so a listener set after rows are already shown still
     * receives taps; while it is null, taps are ignored.
     */
    private AdapterClickItem adapterClickItem;

    public void setAdapterClickItem(AdapterClickItem adapterClickItem) {
        this.adapterClickItem = adapterClickItem;
    }

    public CgListAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject jsonObject) {
        try {
            holder.setText(R.id.tv_name, JsonUtil.getString(jsonObject, "name", ""));
            holder.setTypeface(R.id.tv_name, MyData.get().getTypeFace(mContext));
            MyLog.d("》》》" + JsonUtil.getString(jsonObject, "name", "") + "..." + JsonUtil.getInt(jsonObject, "is_lock", 1));
            // A missing "is_lock" falls back to 1, so only an explicit 0 hides the lock; for
            // example is_lock 2 still shows it.
            if (JsonUtil.getInt(jsonObject, "is_lock", 1) == 0) {
                holder.getView(R.id.tv_lock).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_lock).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.tv_line).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterClickItem != null) {
                        adapterClickItem.onClickItem(jsonObject);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
