/*
 * Deferred task that, when run, clears all entered digits on the NumLockOffActivity it was built
 * with.
 */
package cn.com.valvirio.mms.asetting;

class NumLockOffDelayRunnable implements Runnable {
    final NumLockOffActivity activity;
    NumLockOffDelayRunnable(NumLockOffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearAll();
    }
}
