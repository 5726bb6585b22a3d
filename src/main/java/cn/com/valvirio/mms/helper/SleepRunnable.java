/*
 * A Runnable that only calls MmsUtils.acquireWakeLock with 500 each time it runs.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.utils.MmsUtils;

final class SleepRunnable implements Runnable {
    @Override
    public void run() {
        MmsUtils.acquireWakeLock(500);
    }
}
