/*
 * Upgrade-SDK callback for the version check. Every outcome except a cancel with isExitApp 1
 * continues to the activity's notice-switch check: a cancel with any other value, a failed check,
 * or no update.
 */
package cn.com.valvirio.mms;

import android.os.Process;

import com.valvirio.upgradesdk.listener.onEventListener;

import org.xutils.common.util.LogUtil;

/**
 * 版本更新检查回调
 */
class UpdateCheckListener implements onEventListener {

    final MainActivity activity;

    UpdateCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(int isExitApp) {
        // A value of 1 kills the process and exits, so no later startup step, such as the notice
        // check, runs.
        if (isExitApp == 1) {
            // 要求退出应用
            Process.killProcess(Process.myPid());
            System.exit(0);

        } else {
            LogUtil.d("checkVersion isExitApp" + isExitApp);
            activity.checkNoticeSwitch();
        }
    }

    @Override
    public void onCheckFail(String message) {
        LogUtil.d("checkVersion onCheckFail:" + message);
        activity.checkNoticeSwitch();
    }

    @Override
    public void noUpdates() {
        LogUtil.d("checkVersion noUpdates");
        activity.checkNoticeSwitch();
    }
}
