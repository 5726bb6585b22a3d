/*
 * Stands in for SmartRefreshLayout's header interface (com.scwang.smartrefresh.layout), which no
 * registry serves, under the obfuscated name the app's header view implements.
 */
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface e extends RefreshHeader {
}
