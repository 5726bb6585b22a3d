/*
 * Runs after the main screen's permission request. Once permission is granted, it starts
 * LoadDataService and then sets up the refresh footer; a denial changes nothing.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.service.LoadDataService;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class MainPermissionListener implements PermissionCallback {
    final TalkieMainActivity activity;

    MainPermissionListener(TalkieMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        LoadDataService.start(activity);
        activity.setupRefreshFooter();
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {

    }
}
