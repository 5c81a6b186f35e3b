/*
 * Callback receiving a success flag plus optional extra values after a database operation.
 */
package com.lansanix.tools.xqjx.db;

public interface DbOperatorListener {
    public void NoticeDbStatus(boolean status, Object... args);
}
