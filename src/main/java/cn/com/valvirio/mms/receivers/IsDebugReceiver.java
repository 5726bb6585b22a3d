package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dao.ConfigDao;

import org.xutils.common.util.LogUtil;

/**
 * Description: 调试开关广播，每收到一次切换日志调试模式
 */
public class IsDebugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isDebug = !ConfigDao.getBoolean(AppConstants.PrefKeys.isDebugKey, false);
        ConfigDao.putBoolean(AppConstants.PrefKeys.isDebugKey, isDebug);
        App.initLogConfig();
        LogUtil.w("IsDebugReceiver isDebug : " + isDebug);
    }
}
