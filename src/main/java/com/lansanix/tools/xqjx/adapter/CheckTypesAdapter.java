/*
 * Renders CheckCgTypeBean rows as a name in the app typeface. A tap on a row's tv_line view is
 * forwarded, with that row's bean, to the listener set through setAdapterClickItem.
 */
package com.lansanix.tools.xqjx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansanix.common.inter.AdapterClickItem;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.bean.CheckCgTypeBean;

public class CheckTypesAdapter extends BaseQuickAdapter<CheckCgTypeBean, BaseViewHolder> {

    private int mType;
    private AdapterClickItem adapterClickItem;

    public void setAdapterClickItem(AdapterClickItem adapterClickItem) {
        this.adapterClickItem = adapterClickItem;
    }

    public CheckTypesAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, CheckCgTypeBean checkCgTypeBean) {
        try {
            holder.setText(R.id.tv_name, checkCgTypeBean.getName());
            holder.setTypeface(R.id.tv_name, MyData.get().getTypeFace(mContext));
            // A new listener is attached on every bind and replaces the one left on a recycled
            // row, so a tap always reports the bean now shown. Any exception while binding is
            // caught and dropped.
            holder.getView(R.id.tv_line).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterClickItem != null) {
                        adapterClickItem.onClickItem(checkCgTypeBean);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
