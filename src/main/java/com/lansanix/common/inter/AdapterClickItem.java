/*
 * Callback contract for list item clicks, passing the clicked item and any related views.
 */
package com.lansanix.common.inter;

import android.view.View;

public interface AdapterClickItem {
    void onClickItem(Object obj, View... views);
}
