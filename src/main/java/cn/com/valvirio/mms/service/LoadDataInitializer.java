/*
 * Runs LoadDataService's data initialisation in a fixed order. It loads contacts and notice
 * addresses into the cache, sets App.debugMode, sends event 0x186a3, and marks the service
 * running. It then starts a contact sync.
 */
package cn.com.valvirio.mms.service;

import android.util.Log;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

class LoadDataInitializer extends LoadDataService.InitDataTask {
    final LoadDataService service;

    LoadDataInitializer(LoadDataService service) {
        this.service = service;
    }

    @Override
    public void initData() {
        Log.d("SyncContactsDiff", "开始干活");

        LogUtil.d("Init app data start.");
        ContactsDao.load2Cache();
        ContactsDao.loadNoticeAddress();
        Log.d("SyncContactsDiff", "活干完了");

        LogUtil.d("Init app data finish.");

        App.debugMode = true;

        EventSender.send(0x186a3);

        this.service.running = true;
        //同步联系人列表
        this.service.syncContacts(true);
    }
}
