/*
 * Permission callback for the circle list screen: on grant it may reload the circle list, then
 * refreshes by tag and collects share paths from the launching intent; a denial does nothing.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Intent;

import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class CircleListPermissionCallback implements PermissionCallback {
    final Intent intent;
    final CircleListActivity activity;

    CircleListPermissionCallback(CircleListActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onGranted() {
        // loadCircleList runs only when the network is unavailable or no user is logged in; the
        // two calls after this block run in either case.
        if (NetworkUtil.isNetworkAvailable() && UserSession.isLoggedIn()) {
        } else {
            activity.loadCircleList();
        }
        activity.refreshByTag();
        activity.collectSharePaths(intent);
    }

    @Override
    public void onDenied(List<String> deniedPermissionList) {

    }
}
