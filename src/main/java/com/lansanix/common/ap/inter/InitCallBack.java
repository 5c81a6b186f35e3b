package com.lansanix.common.ap.inter;

/**
 * Answer of DyStar.start: isOk tells whether the ad platform is ready.
 */
public interface InitCallBack {
    void initBack(boolean isOk);
}
