package com.lansanix.tools.xqjx.wx;

/**
 * Outcome of a WeChat share or login request.
 */
public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    void onFail(String reason);
}
