/*
 * When run, asks the owning push handler to check the talkie room, but only when no network is
 * available; otherwise it does nothing.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.utils.NetworkUtil;

/**
 * 检测网络状态
 */
class NetworkCheckRunnable implements Runnable {

    final PushEventHandler owner;

    NetworkCheckRunnable(PushEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!NetworkUtil.isNetworkAvailable()) {
            owner.checkTalkieRoomOnNetworkLost();
        }
    }
}
