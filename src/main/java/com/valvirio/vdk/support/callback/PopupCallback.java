package com.valvirio.vdk.support.callback;

import com.valvirio.vdk.base.popup.BasePopup;

/**
 * this callback is used to popup window operation with params
 */
public interface PopupCallback<P extends BasePopup> {
    /**
     * The popup is typed as P, so implementers need no cast.
     */
    void accept(P popup);
}
