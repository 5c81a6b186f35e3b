/*
 * Turns carousel entries into full-size ImageViews for a ViewPager and opens a screen when one is
 * tapped. setData builds the views and keeps them in the views list. instantiateItem and
 * destroyItem add those same views to the pager and remove them from it. isViewFromObject matches
 * by identity because each page's key object is the view itself. A tap passes the entry's action
 * string to processAction, which starts VideoHomeActivity for a "video:" action or
 * PlayGameActivity for a "play:" action.
 */
package com.lansanix.tools.xqjx.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lansanix.common.util.MyLog;
import com.lansanix.tools.xqjx.activity.PlayGameActivity;
import com.lansanix.tools.xqjx.activity.VideoHomeActivity;
import com.lansanix.tools.xqjx.bean.CarouselLightBean;

import java.util.ArrayList;
import java.util.List;

public class PicsAdapter extends PagerAdapter {
    private Activity mContext;

    private List<View> views = new ArrayList<>();

    public PicsAdapter(Activity context) {
        this.mContext = context;
    }

    public int getViewSize() {
        return views.size();
    }

    public int getCount() {
        if (views == null) {
            return 0;
        } else {
            return views.size();
        }
    }

    /**
     * Any other prefix does nothing; a null action fails inside the outer try and the tap is
     * dropped.
     */
    private void processAction(String actionStr) {
        try {
            if (actionStr.startsWith("video:")) {
                Intent intent = new Intent(mContext, VideoHomeActivity.class);
                try {
                    MyLog.d(">>>" + actionStr);
                    // For "video:12:abc" the parts are ["video","12","abc"], giving id 12 and
                    // video_type "abc". If the id is not a number or a part is missing, the error
                    // is logged and the activity still starts with only the source extra set.
                    String[] parts = actionStr.split(":");
                    int id = Integer.parseInt(parts[1]);
                    intent.putExtra("id", id);
                    intent.putExtra("video_type", parts[2]);
                } catch (Exception e) {
                    MyLog.d(">>" + e.getMessage());
                }
                intent.putExtra("source", VideoHomeActivity.HOME_SOURCE.HOME);
                MyLog.d(">>" + intent.getExtras().toString());
                mContext.startActivity(intent);
            } else if (actionStr.startsWith("play:")) {
                Intent intent = new Intent(mContext, PlayGameActivity.class);
                // For example "play:xyz" passes "xyz" as xqstr.
                intent.putExtra("xqstr", actionStr.substring("play:".length()));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * New views are appended to those already held and nothing is cleared, so each call adds more
     * pages.
     */
    public void setData(List<CarouselLightBean> paths, List titles) {
        for (CarouselLightBean carouselLightBean : paths) {
            // CarouselLightBean turns a null URL into "", so this one check skips every entry that
            // has no image.
            if (carouselLightBean.getImgUrl().equals("")) {
                continue;
            }
            ImageView item = new ImageView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(layoutParams);
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(carouselLightBean.getImgUrl()).into(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processAction(carouselLightBean.getActionStr());
                }
            });
            views.add(item);
        }
        if (titles == null) {
            return;
        }
        if (titles.size() <= 0) {
            return;
        }
    }

    public Object getItem(int position) {
        if (position < getCount()) {
            return views.get(position);
        }
        return null;
    }

    public void destroyItem(View container, int position, Object object) {
        if (position < views.size()) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }

    public int getItemPosition(Object object) {
        return views.indexOf(object);
    }

    /**
     * Only positions inside the list get a view; for any other position null is returned and
     * nothing is added to the pager.
     */
    public Object instantiateItem(View container, int position) {
        if (position < views.size()) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
