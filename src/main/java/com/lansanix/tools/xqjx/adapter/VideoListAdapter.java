/*
 * Binds VideoBean rows. Every row gets its name in the app typeface, and only an adapter built
 * with type 0 also loads the cover image into tv_img through Glide. A tap on tv_line passes the
 * row's VideoBean to the listener from setAdapterClickItem. That listener is looked up at tap
 * time, so one set later still applies.
 */
package com.lansanix.tools.xqjx.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansanix.common.inter.AdapterClickItem;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.bean.VideoBean;

public class VideoListAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    private int mType;
    private AdapterClickItem adapterClickItem;

    public void setAdapterClickItem(AdapterClickItem adapterClickItem) {
        this.adapterClickItem = adapterClickItem;
    }

    public VideoListAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoBean item) {
        try {
            holder.setText(R.id.tv_name, item.getName());
            holder.setTypeface(R.id.tv_name, MyData.get().getTypeFace(mContext));
            // With any other type this method never touches the image view, so it keeps whatever
            // the layout gives it.
            if (mType == 0) {
                // getImgUrl never returns null, so only the empty check matters. An empty URL
                // cancels the row's earlier load and clears the image it showed.
                if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    Glide.with(holder.itemView.getContext()).load(item.getImgUrl()).into((ImageView) holder.getView(R.id.tv_img));
                } else {
                    Glide.with(holder.itemView.getContext()).clear((ImageView) holder.getView(R.id.tv_img));
                    ((ImageView) holder.getView(R.id.tv_img)).setImageDrawable(null);
                }
            }
            // The listener is replaced on each bind so a recycled row reports its new item; errors
            // while binding are caught and ignored.
            holder.getView(R.id.tv_line).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterClickItem != null) {
                        adapterClickItem.onClickItem(item);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
