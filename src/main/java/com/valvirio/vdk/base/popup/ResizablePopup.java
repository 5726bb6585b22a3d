package com.valvirio.vdk.base.popup;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.support.widget.guard.KeyboardWatcher;

/**
 * Keeps the popup content within the anchor window's visible frame while it is shown.
 */
public class ResizablePopup extends BasePopup {

    private KeyboardWatcher mResizeHelper;

    public ResizablePopup(Context context) {
        super(context);
    }

    @Override
    public void show(View anchor) {
        // Resize helper must be ready before super method add popWindow to show.
        mResizeHelper = new PopupAnchorHelper(this, anchor);
        super.show(anchor);
        // Check the visible frame once right away.
        mResizeHelper.checkVisibleFrame(anchor.getRootView());
    }

    @Override
    public void dismiss() {
        if (mResizeHelper != null) {
            // Null only if show was never called. The helper stops reacting once it is detached.
            mResizeHelper.detach();
        }
        super.dismiss();
    }
}
