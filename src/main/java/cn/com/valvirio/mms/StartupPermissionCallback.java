/*
 * Startup permission callback: once permissions are granted it starts LoadDataService, asks to
 * become the default SMS app, and asks to ignore battery optimisation. It then resets failed SMS
 * records and chat-message fail statuses before starting the version check. Denial does nothing.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.service.LoadDataService;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * 开启应用, 请求权限回调
 */
class StartupPermissionCallback implements PermissionCallback {

    final MainActivity activity;

    StartupPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        LoadDataService.start(activity);
        // 设为默认的短信应用
        MmsUtils.requestDefaultSmsApp(activity);
        // 请求白名单
        MmsUtils.requestIgnoreBatteryOptimization(activity);
        SmsDbHelper.resetFailedSms();
        // 更新发送失败的消息
        ChatMsgDao.updateFailStatus();
        // 检查版本
        activity.checkVersion();
    }

    @Override
    public void onDenied(List<String> denyList) {

    }
}
