/*
 * Stands in for SmartRefreshLayout's RefreshKernel interface (com.scwang.smartrefresh.layout), which
 * no registry serves. The layout hands itself to a header as this type in onInitialized; no caller
 * calls a member on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
