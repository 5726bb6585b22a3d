/*
 * Reports input events: cancellation, a changed index, or an entered string.
 */
package cn.com.valvirio.mms.interfaces;

public interface InputCallback {

    public void onCancel();

    public void onIndexChanged(int index);

    public void onInput(String input);

}
