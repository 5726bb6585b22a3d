/*
 * Runnable that switches the camera manager's flash light off and deselects the flash button, so
 * the button state matches the light.
 */
package cn.com.valvirio.mms.amessage;

class CaptureCodeResetRunnable implements Runnable {
    final CaptureCodeActivity activity;

    CaptureCodeResetRunnable(CaptureCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cameraManager.closeFlashLight();
        activity.flashButton.setSelected(false);
    }
}
