/*
 * Stands in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout), which
 * no registry serves. SmartRefreshLayout implements it; load-more listeners receive it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.h;

public interface RefreshLayout extends h {
}
