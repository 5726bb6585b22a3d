/*
 * Stands in for SmartRefreshLayout's density helper (com.scwang.smartrefresh.layout), which no
 * registry serves, under the obfuscated name the callers use.
 */
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

public class c {

    /**
     * dp to px with the system display density; usable from static initialisers, which have no
     * Context.
     */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
