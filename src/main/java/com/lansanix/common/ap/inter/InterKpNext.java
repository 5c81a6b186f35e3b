package com.lansanix.common.ap.inter;

/**
 * Called by the splash ad when the app should go on to its main screen.
 */
public interface InterKpNext {
    void goToMainActivity(int state);
}
