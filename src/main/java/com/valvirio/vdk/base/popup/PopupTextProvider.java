/*
 * Declares a single method returning the text a popup window shows.
 */
package com.valvirio.vdk.base.popup;

public interface PopupTextProvider {

    String getPopupWindowShowText();

}
