/*
 * Stands in for SmartRefreshLayout's RefreshHeader interface (com.scwang.smartrefresh.layout), which
 * no registry serves. A child view of this type becomes the layout's pull-down header.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
