/*
 * Runnable that stops the held LoadingDialog's animation when run.
 */
package cn.com.valvirio.mms.dialog;

class LoadingStopTask implements Runnable {
    final LoadingDialog dialog;

    LoadingStopTask(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.animation.stop();
    }
}
