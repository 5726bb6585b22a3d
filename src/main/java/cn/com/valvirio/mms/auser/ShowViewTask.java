/*
 * Makes the activity's loginDes view VISIBLE (value 0) again when run, undoing the hide task.
 */
package cn.com.valvirio.mms.auser;

class ShowViewTask implements Runnable {
    final KeyboardLayoutListener listener;

    ShowViewTask(KeyboardLayoutListener listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        listener.activity.loginDes.setVisibility(0);
    }
}
