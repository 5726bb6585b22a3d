/*
 * When the stored "isTouchUp" flag is true, resyncs the room list and then clears the flag, so
 * repeated runs sync only once per setting.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;

class ClearTouchUpRunnable implements Runnable {
    final TalkieMainActivity activity;

    ClearTouchUpRunnable(TalkieMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ConfigDao.getBoolean("isTouchUp", false)) {
            TalkieRoomHelper.syncRoomList();
            ConfigDao.putBoolean("isTouchUp", false);
        }
    }
}
