/*
 * Bridges APK download events to CheckVersionService: success clears notification 100000 and
 * installs the file. Success and cancel both clear updateTask and stop the service only when no
 * checkTask is left. Progress updates a notification.
 */
package cn.com.valvirio.mms.service;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.interfaces.InputCallback;
import cn.com.valvirio.mms.utils.MmsUtils;

class ApkDownloadListenerImpl implements InputCallback {
    final CheckVersionService service;

    ApkDownloadListenerImpl(CheckVersionService service) {
        this.service = service;
    }

    @Override
    public void onInput(String filePath) {
        NotificationHelper.cancelNotification(100000);
        this.service.installApk(filePath);

        this.service.updateTask = null;
        //如果没有正在检查，则直接退出
        if (null == this.service.checkTask) {
            this.service.stopSelf();
        }
    }

    @Override
    public void onCancel() {
        this.service.updateTask = null;
        //如果没有正在检查，则直接退出
        if (null == this.service.checkTask) {
            this.service.stopSelf();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // Progress is shown only when the service allows a trigger, but 100 always passes, so the
        // final percentage is shown either way.
        if (this.service.isTriggerAllowed() || 100 == index) {
            String title = MmsUtils.getString(R.string.apk_downloading, index);
            NotificationHelper.showProgress(title, null, index, null);
        }
    }
}
