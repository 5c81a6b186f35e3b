/*
 * Plain data holder whose defaults avoid nulls: a zero count, empty strings and is_lock 1.
 */
package com.lansanix.tools.xqjx.bean;

public class CheckCkBean {
    private int nums = 0;
    private String type = "";
    private String check_init = "";
    /**
     * Starts at 1, the same fallback CgListAdapter uses for a missing "is_lock" field; there, only
     * 0 hides the lock.
     */
    private int is_lock = 1;

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCheck_init() {
        return check_init;
    }

    public void setCheck_init(String check_init) {
        this.check_init = check_init;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }
}
