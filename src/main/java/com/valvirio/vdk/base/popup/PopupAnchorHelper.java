package com.valvirio.vdk.base.popup;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valvirio.vdk.support.widget.guard.KeyboardWatcher;

/**
 * Fits the popup content to the visible frame reported for the anchor's window.
 */
class PopupAnchorHelper extends KeyboardWatcher {

    final ResizablePopup popup;

    PopupAnchorHelper(ResizablePopup popup, View anchor) {
        super(anchor);
        this.popup = popup;
    }

    @Override
    public void onVisibleFrameChanged(View root, Rect visibleFrame) {
        View popUpView = popup.getContentView();
        // Window params only get centred gravity; their size is left alone.
        if (popUpView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            // Window layout params are not resized; only the gravity is forced to center.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) popUpView
                    .getLayoutParams();
            params.gravity = Gravity.CENTER;
            popUpView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popUpView
                    .getLayoutParams();
            // Other params get margins that match the visible frame. Params that are not yet set
            // are skipped.
            if (params != null) {
                // Top aligns with the top of the visible frame.
                params.topMargin = visibleFrame.top;
                // Bottom aligns with the bottom of the visible frame.
                params.bottomMargin = root.getHeight() - visibleFrame.bottom;
                // Example: root height 1920, visible frame top 60 and bottom 1200 give topMargin
                // 60 and bottomMargin 720.
                popUpView.setLayoutParams(params);
            }
        }
    }
}
