/*
 * Once the message dialog reports that it has finished, this callback makes the scan frame visible
 * and passes the surface view's holder to the activity to start the camera.
 */
package cn.com.valvirio.mms.amessage;

import android.view.SurfaceHolder;
import android.view.View;

import cn.com.valvirio.mms.dialog.MessageDialog;

class CaptureSurfaceCallback implements MessageDialog.MessageListener {

    final CaptureCodeActivity activity;

    CaptureSurfaceCallback(CaptureCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // 显示扫描框并初始化相机
        activity.viewfinderView.setVisibility(View.VISIBLE);
        SurfaceHolder surfaceHolder = activity.surfaceView.getHolder();
        activity.initCamera(surfaceHolder);
    }
}
