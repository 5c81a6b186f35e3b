/*
 * Fixed string identifiers for the splash and banner ad slots and for app registration, plus the
 * activity each splash path opens next; all three next-activity constants point to MainActivity.
 */
package com.lansanix.tools.xqjx;

import com.lansanix.tools.xqjx.activity.MainActivity;

public class MyConst {
	public static final String GDT_APP_ID="YOUR_GDT_APP_ID";
	public static final String KP_CODE="YOUR_SPLASH_POS_ID";
	public static final String BAN_CODE="YOUR_BANNER_POS_ID";
	public static final String WX_APP_ID="YOUR_WX_APP_ID";
	
	public static final Class<?> MY_SPLASH_NEXT_ACTIVITY=MainActivity.class;

	public static final Class<?> MY_SPLASH_NO_AD_NEXT_ACTIVITY=MainActivity.class;

	public static final Class<?> GDT_SPLASH_NEXT_ACTIVITY=MainActivity.class;

	
	
}
