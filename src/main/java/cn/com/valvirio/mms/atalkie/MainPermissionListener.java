package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.service.LoadDataService;
import cn.com.valvirio.mms.utils.PermissionUtil;

import java.util.List;

class MainPermissionListener implements PermissionUtil.PermissionCallback {
    final TalkieMainActivity activity;

    MainPermissionListener(TalkieMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        // Data loading and the refresh footer start only after the permissions are granted. Denial
        // leaves both undone.
        LoadDataService.start(activity);
        activity.setupRefreshFooter();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {

    }
}
