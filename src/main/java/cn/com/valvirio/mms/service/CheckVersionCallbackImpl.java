/*
 * Ends a version check for CheckVersionService. Each callback sends event 500035 with the start id
 * and a flag, true for onShow and false for onHide. It then clears checkTask and stops the service
 * only if no updateTask is running.
 */
package cn.com.valvirio.mms.service;

import cn.com.valvirio.mms.interfaces.ActionCallback;
import cn.com.valvirio.mms.utils.EventSender;

class CheckVersionCallbackImpl implements ActionCallback {
    final CheckVersionService service;

    final int startId;

    CheckVersionCallbackImpl(CheckVersionService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void onShow() {
        EventSender.send(500035, startId, true);
        service.checkTask = null;
        //如果没有正在下载，则直接退出
        if (null == this.service.updateTask) {
            this.service.stopSelf();
        }
    }

    @Override
    public void onHide() {
        EventSender.send(500035, startId, false);
        service.checkTask = null;
        //如果没有正在下载，则直接退出
        if (null == this.service.updateTask) {
            this.service.stopSelf();
        }
    }
}
