/*
 * Data holder for one video list entry. The name, image URL and video URL getters turn null into
 * "", so callers such as VideoListAdapter can set text or test for "" without null checks. Every
 * other getter returns its field as stored, which may be null.
 */
package com.lansanix.tools.xqjx.bean;

public class VideoBean {
    private String name;
    private String imgUrl;
    private String videoUrl;
    private String xqstr;
    private String istj;
    private String typenum;
    /**
     * Numeric fields read 0 when never set. isLock is a String here, unlike the int is_lock read
     * from JSON rows in CgListAdapter.
     */
    private int xqNum = 0;
    private int id;
    private String isLock;

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        if (imgUrl == null) {
            return "";
        }
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        if (videoUrl == null) {
            return "";
        }
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTypenum() {
        return typenum;
    }

    public void setTypenum(String typenum) {
        this.typenum = typenum;
    }

    public int getXqNum() {
        return xqNum;
    }

    public void setXqNum(int xqNum) {
        this.xqNum = xqNum;
    }

    public String getXqstr() {
        return xqstr;
    }

    public void setXqstr(String xqstr) {
        this.xqstr = xqstr;
    }

    public String getIstj() {
        return istj;
    }

    public void setIstj(String istj) {
        this.istj = istj;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Unlike the name and URL getters, this one does no null mapping, so a caller comparing it
     * must handle null.
     */
    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }
}
