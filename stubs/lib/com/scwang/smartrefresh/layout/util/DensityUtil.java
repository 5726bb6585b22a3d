/*
 * Stands in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh.layout), which no registry
 * serves: its dp-to-px helper.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to px with the system display density; usable from static initialisers, which have no
     * Context.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
