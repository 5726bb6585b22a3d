/*
 * Runnable wrapper that finishes CircleSharedImageActivity whenever it is executed.
 */
package cn.com.valvirio.mms.acircle;

class FinishActivityRunnable implements Runnable {

    final CircleSharedImageActivity activity;

    FinishActivityRunnable(CircleSharedImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
