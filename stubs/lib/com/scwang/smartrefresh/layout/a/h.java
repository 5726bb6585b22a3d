/*
 * Stands in for SmartRefreshLayout's refresh-layout interface (com.scwang.smartrefresh.layout),
 * which no registry serves, under the obfuscated name its callers use. Listeners and headers
 * receive the layout as this type; none of them calls a member on it.
 */
package com.scwang.smartrefresh.layout.a;

public interface h {
}
