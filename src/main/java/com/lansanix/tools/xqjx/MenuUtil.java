/*
 * Builds the shared four-tab bottom menu on any activity whose layout includes it. initMenu first
 * resets every tab to its unselected font, colour and icon and attaches listeners that open each
 * section. It then marks the tab for menu_type as selected and removes that tab's listener so it
 * cannot reopen its own screen. Tabs opened from a non-home screen finish that screen, while the
 * home screen stays in the back stack.
 */
package com.lansanix.tools.xqjx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansanix.common.ap.DyStar;
import com.lansanix.tools.xqjx.activity.MainActivity;
import com.lansanix.tools.xqjx.activity.MyHomeActivity;
import com.lansanix.tools.xqjx.activity.PlayGameActivity;
import com.lansanix.tools.xqjx.activity.TjHomeActivity;
import com.lansanix.tools.xqjx.bean.VideoBean;

import java.util.List;

public class MenuUtil {
    /**
     * Names the current tab; each value matches one tab's row, text and icon views in the layout.
     */
    public enum MENU_TYPE{
        HOME,TJ,DZ,MY
    };
    public static void initMenu(final Activity activity, final MENU_TYPE menu_type){
        // Everything sits in one try, so any failure, such as a view missing from the layout,
        // silently stops the rest of the setup and can leave later tabs without listeners or
        // highlighting.
        try {
            // A channel value starting with "mi" hides this tab's row; a listener is still
            // attached below, but a gone view cannot be clicked.
            if(DyStar.get().gother("channel").startsWith("mi")){
            	 activity.findViewById(R.id.menu_line_dz).setVisibility(View.GONE);
            }
    		((TextView)activity.findViewById(R.id.menu_text_home)).setTypeface(MyData.get().getTypeFace(activity));
    		((TextView)activity.findViewById(R.id.menu_text_tj)).setTypeface(MyData.get().getTypeFace(activity));
    		((TextView)activity.findViewById(R.id.menu_text_dz)).setTypeface(MyData.get().getTypeFace(activity));
    		((TextView)activity.findViewById(R.id.menu_text_my)).setTypeface(MyData.get().getTypeFace(activity));

            ((TextView)activity.findViewById(R.id.menu_text_home)).setTextColor(activity.getResources().getColor(R.color.home_menu_text_no));
            ((TextView)activity.findViewById(R.id.menu_text_tj)).setTextColor(activity.getResources().getColor(R.color.home_menu_text_no));
            ((TextView)activity.findViewById(R.id.menu_text_dz)).setTextColor(activity.getResources().getColor(R.color.home_menu_text_no));
            ((TextView)activity.findViewById(R.id.menu_text_my)).setTextColor(activity.getResources().getColor(R.color.home_menu_text_no));

            ((ImageView)activity.findViewById(R.id.menu_img_home)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_home_no));
            ((ImageView)activity.findViewById(R.id.menu_img_tj)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_tj_no));
            ((ImageView)activity.findViewById(R.id.menu_img_dz)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_dz_no));
            ((ImageView)activity.findViewById(R.id.menu_img_my)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_my_no));
        
            // Listeners are set before the selection step at the end, which clears the current
            // tab's listener; in the reverse order the current tab would restart its own activity.
            activity.findViewById(R.id.menu_line_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    // The home screen is not finished, so going back from another section returns
                    // to it; other sections finish, so they do not stack up behind each other.
                    if(!menu_type.equals(MENU_TYPE.HOME)){
                        activity.finish();
                    }
                    // Applies to the transition just started, so it has to follow startActivity
                    // and finish.
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });
            activity.findViewById(R.id.menu_line_tj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, TjHomeActivity.class);
                    try {
                        // Picks a random video from list "4": the cast floors Math.random() *
                        // size, so with 5 items 0.73 gives index 3. A null list leaves out the id,
                        // and an empty list throws on get(0), which the catch turns into an intent
                        // with no id.
                        List<VideoBean> list=MyData.get().getListVideo("4");
                        if(list!=null){
                            VideoBean videoBean=list.get((int) (Math.random() * list.size()));
                            intent.putExtra("id", videoBean.getId());
                        }
                    } catch (Exception e) {

                    }
                    // video_type is sent whether or not an id was found.
                    intent.putExtra("video_type", "4");
                    activity.startActivity(intent);
                    if(!menu_type.equals(MENU_TYPE.HOME)){
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });
            activity.findViewById(R.id.menu_line_dz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PlayGameActivity.class);
                    activity.startActivity(intent);
                    if(!menu_type.equals(MENU_TYPE.HOME)){
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });
            activity.findViewById(R.id.menu_line_my).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, MyHomeActivity.class);
                    activity.startActivity(intent);
                    if(!menu_type.equals(MENU_TYPE.HOME)){
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });

    		// The four checks are independent, so exactly one runs for any MENU_TYPE value,
    		// highlighting that tab and clearing its listener.
    		if(menu_type.equals(MENU_TYPE.HOME)){
                ((TextView)activity.findViewById(R.id.menu_text_home)).setTextColor(activity.getResources().getColor(R.color.home_menu_text));
                activity.findViewById(R.id.menu_line_home).setOnClickListener(null);
                ((ImageView)activity.findViewById(R.id.menu_img_home)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_home));
    		}
    		if(menu_type.equals(MENU_TYPE.TJ)){
                ((TextView)activity.findViewById(R.id.menu_text_tj)).setTextColor(activity.getResources().getColor(R.color.home_menu_text));
                activity.findViewById(R.id.menu_line_tj).setOnClickListener(null);
                ((ImageView)activity.findViewById(R.id.menu_img_tj)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_tj));

    		}if(menu_type.equals(MENU_TYPE.DZ)){
                ((TextView)activity.findViewById(R.id.menu_text_dz)).setTextColor(activity.getResources().getColor(R.color.home_menu_text));
                activity.findViewById(R.id.menu_line_dz).setOnClickListener(null);
                ((ImageView)activity.findViewById(R.id.menu_img_dz)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_dz));
    		}if(menu_type.equals(MENU_TYPE.MY)){
                ((TextView)activity.findViewById(R.id.menu_text_my)).setTextColor(activity.getResources().getColor(R.color.home_menu_text));
                activity.findViewById(R.id.menu_line_my).setOnClickListener(null);
                ((ImageView)activity.findViewById(R.id.menu_img_my)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_my));
    		}
        } catch (Exception e) {

        }
    }
}
