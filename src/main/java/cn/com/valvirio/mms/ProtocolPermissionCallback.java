/*
 * Permission-request callback: on grant it triggers LoginChecker.syncLogin(), and on denial it
 * ignores the passed list, so no login sync happens in that case.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.helper.LoginChecker;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * 请求权限回调
 */
class ProtocolPermissionCallback implements PermissionCallback {

    final MainActivity activity;

    ProtocolPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        LoginChecker.syncLogin();
    }

    @Override
    public void onDenied(List<String> denyList) {

    }
}
