/*
 * Holds one carousel entry: an image URL and the action string that runs when the entry is tapped.
 */
package com.lansanix.tools.xqjx.bean;

public class CarouselLightBean {

    private String imgUrl;
    private String actionStr;

    public CarouselLightBean(String imgUrl, String actionStr) {
        this.imgUrl = imgUrl;
        this.actionStr = actionStr;
    }

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    /**
     * Null becomes "", which lets PicsAdapter.setData skip the entry with a plain equals check.
     */
    public String getImgUrl() {
        if (imgUrl == null) {
            return "";
        }
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
