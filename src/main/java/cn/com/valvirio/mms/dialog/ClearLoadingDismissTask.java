/*
 * Runnable that dismisses the ClearLoadingDialog it holds when run.
 */
package cn.com.valvirio.mms.dialog;

class ClearLoadingDismissTask implements Runnable {
    final ClearLoadingDialog dialog;

    ClearLoadingDismissTask(ClearLoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
