/*
 * Popup text item that also supplies an icon URL and a number text.
 */
package com.valvirio.vdk.support.widget.popup;

import com.valvirio.vdk.base.popup.PopupTextProvider;

public interface IconPopupItem extends PopupTextProvider {

    String getIconUrl();

    String getNumberText();
}
