/*
 * Makes the activity's loginDes view INVISIBLE (value 4) when run, so it keeps its layout space.
 */
package cn.com.valvirio.mms.auser;

class HideViewTask implements Runnable {
    final KeyboardLayoutListener listener;

    HideViewTask(KeyboardLayoutListener listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        listener.activity.loginDes.setVisibility(4);
    }
}
