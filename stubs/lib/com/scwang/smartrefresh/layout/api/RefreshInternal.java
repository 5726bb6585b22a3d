/*
 * Stands in for SmartRefreshLayout's RefreshInternal interface (com.scwang.smartrefresh.layout), which
 * no registry serves: the calls the layout makes on its header and footer alike.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {

    @NonNull
    View getView();

    /**
     * Translate: the view slides in beside the content. Scale: the view is sized to the gap the
     * content leaves.
     */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * Called once the view is measured, and again when its height changes.
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * Called on every change of the gap, while dragging and while the layout animates.
     *
     * @param percent offset / height, above 1 once pulled past the trigger height
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * Called when the user lets go past the trigger height, before onStartAnimator.
     */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * @return how long (ms) the view stays out before the layout closes the gap
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
