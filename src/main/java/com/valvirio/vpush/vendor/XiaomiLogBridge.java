package com.valvirio.vpush.vendor;

import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.xiaomi.a.a.a.a_2;

/**
 * Bridges the callbacks from a_2 into LogUtil2.
 */
final class XiaomiLogBridge implements a_2 {

    final ViewModelApplication application;

    XiaomiLogBridge(ViewModelApplication application) {
        this.application = application;
    }

    /**
     * Messages passed here are dropped.
     */
    @Override
    public void a(String message) {

    }

    @Override
    public void a(String message, Throwable throwable) {
        // Only the throwable is logged. The message text is not.
        LogUtil2.errorFromRepository((RepositoryOwner) application.getRepository(), throwable);
    }

    @Override
    public void b(String message) {
        LogUtil2.logDebug(application, message);
    }
}
