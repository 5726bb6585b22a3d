/*
 * Stands in for SmartRefreshLayout's RefreshFooter interface (com.scwang.smartrefresh.layout), which
 * no registry serves. A child view of this type becomes the layout's pull-up footer.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
