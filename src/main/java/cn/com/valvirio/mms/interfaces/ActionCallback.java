/*
 * Callback pair that tells an implementer when something is shown and when it is hidden.
 */
package cn.com.valvirio.mms.interfaces;

public interface ActionCallback {
    public void onShow();
    public void onHide();
}
