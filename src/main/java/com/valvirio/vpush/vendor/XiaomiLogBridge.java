/*
 * Adapts the Xiaomi push SDK's logger to LogUtil2. Plain messages go to debug logging. Messages
 * that carry a throwable are reported as errors through the application's repository, with the
 * message text dropped. Tags are ignored.
 */
package com.valvirio.vpush.vendor;

import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Bridges the callbacks from LoggerInterface into LogUtil2.
 */
final class XiaomiLogBridge implements LoggerInterface {

    final ViewModelApplication application;

    XiaomiLogBridge(ViewModelApplication application) {
        this.application = application;
    }

    @Override
    public void setTag(String message) {

    }

    @Override
    public void log(String message, Throwable throwable) {
        // application.getRepository() must return a RepositoryOwner, or the cast throws
        // ClassCastException.
        LogUtil2.errorFromRepository((RepositoryOwner) application.getRepository(), throwable);
    }

    @Override
    public void log(String message) {
        LogUtil2.logDebug(application, message);
    }
}
