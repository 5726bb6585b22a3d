/*
 * Stands in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout), which
 * no registry serves. SmartRefreshLayout implements it; listeners, headers and footers receive the
 * layout as this type, and none of them calls a member on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
