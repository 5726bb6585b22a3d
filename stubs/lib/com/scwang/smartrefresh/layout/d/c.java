/*
 * Stands in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh.layout), which no
 * registry serves, under the obfuscated name some callers use.
 */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class c {

    /**
     * DensityUtil.dp2px.
     */
    public static int a(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
