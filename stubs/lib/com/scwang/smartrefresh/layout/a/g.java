/*
 * Stands in for SmartRefreshLayout's kernel interface (com.scwang.smartrefresh.layout), which no
 * registry serves, under the obfuscated name its callers use. The layout hands itself to a header as
 * this type in onInitialized; no caller calls a member on it.
 */
package com.scwang.smartrefresh.layout.a;

public interface g {
}
