package cn.com.valvirio.mms.helper;

import android.content.Context;

import org.xutils.common.util.LogUtil;

/**
 * Plain stand-in for the third-party share SDK (social share with its WeChat callback), which
 * cannot be had here. The app only initialises it at start; nothing else is shared through it.
 */
public class ShareHelper {

    public static void initSdk(Context context) {
        LogUtil.i("share sdk stand-in initialised for " + context.getPackageName());
    }
}
