/*
 * Permission result handler for the conversation list. Once the required permissions are granted,
 * it starts LoadDataService and then starts loader 1 with the activity as callbacks, storing the
 * result in the activity's loader field. Denial does nothing.
 */
package cn.com.valvirio.mms.avfunction;

import cn.com.valvirio.mms.service.LoadDataService;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * 权限回调实现类
 */
class PermissionCallbackImpl implements PermissionCallback{
    final VFunctionListActivity activity;
    PermissionCallbackImpl(VFunctionListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        //启动服务
        LoadDataService.start(activity);

        activity.loader = activity.startLoader(1, null, activity);

    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        //权限被拒绝
    }
}
