/*
 * Stands in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh.layout), which no
 * registry serves: how a header or footer is placed in the gap the content leaves.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The view keeps its height and slides in beside the content. */
    Translate,
    /** The view is sized to the gap. */
    Scale
}
