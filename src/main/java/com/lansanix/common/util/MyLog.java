/*
 * Prints debug messages to standard output with a fixed prefix, only while DyStar reports debug
 * mode.
 */
package com.lansanix.common.util;

import com.lansanix.common.ap.DyStar;

public class MyLog {
    public static void d(String s) {
        if(DyStar.get().isDebug()) {
            System.out.println("test>" + s);
        }
    }
}
