/*
 * Runnable that starts the animation of the LoadingDialog it holds when run.
 */
package cn.com.valvirio.mms.dialog;

class LoadingStartTask implements Runnable {
    final LoadingDialog dialog;

    LoadingStartTask(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.animation.start();
    }
}
