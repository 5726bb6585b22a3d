/*
 * Handles the service-connection callbacks for IAppServiceClient, writing the bound service into
 * the client and waking callers waiting in ensureConnected. On connect the interface is stored
 * before the latches are counted down, so a woken caller sees it non-null. The list is then
 * cleared so each latch is released once. On disconnect the reference is nulled, so the next
 * request rebinds.
 */
package cn.com.valvirio.mms.helper;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valvirio.appservice.aidl.IAppService;

import java.util.concurrent.CountDownLatch;

import org.xutils.common.util.LogUtil;

class IAppConnection implements ServiceConnection {
    final IAppServiceClient owner;

    IAppConnection(IAppServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        owner.appService = null;
        LogUtil.d("iAppSystem service disConnected.");
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        owner.appService = IAppService.Stub.asInterface(iBinder);
        int size = owner.connectLatches == null ? 0 : owner.connectLatches.size();
        for (int i = 0; i < size; i++) {
            CountDownLatch latch = owner.connectLatches.get(i);
            latch.countDown();
        }
        if (owner.connectLatches != null) owner.connectLatches.clear();
        LogUtil.d("iAppSystem service connected.");
    }
}
