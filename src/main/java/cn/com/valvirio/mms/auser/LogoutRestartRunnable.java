package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.utils.MmsUtils;

/**
 * Runs after LogoutResultRunnable's delayed post and starts the default login flow, using the
 * activity held by the outer logout callback.
 */
class LogoutRestartRunnable implements Runnable {

    final LogoutResultRunnable parent;

    LogoutRestartRunnable(LogoutResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MmsUtils.startLoginDefault(parent.parent.activity);
    }
}
