/*
 * Reads facts about the running app: version name, version code and package name from its
 * PackageInfo, plus the current process name. When package info is missing, the getters fall back
 * to the string unknow or to -1. The process name comes first from /proc/<pid>/cmdline and, if
 * that yields nothing, from ActivityManager's running-process list. forceStopPackage calls
 * ActivityManager.forceStopPackage by reflection and lets reflection exceptions reach the caller.
 */
package com.valvirio.vdk.resource;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.a.debug.LogUtil2;

import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 包及进程工具类
 */
public class PackageUtil {


    public static String getVersionName(Context context){
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionName : "unknow";
    }


    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionCode : -1;
    }


    public static String getPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.packageName : "unknow";
    }


    public static PackageInfo getPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        if(manager != null) {
            try {
                // Flags 0 requests the basic PackageInfo. A NameNotFoundException is logged and
                // becomes null, which the getters above map to their fallback values.
                return manager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ex) {
                LogUtil2.logWarnFromContext(context, ex);
            }
        }
        return null;
    }

    /**
     * 获取进程名
     * 如果通过命令行遍历失败了，再尝试通过ActivityManager的ProcessList遍历获取
     *
     * @see #readProcessCmdline()
     * @see #getProcessNameFromList(Context)
     */
    public static String getProcessName(Context context) {
        String processName = readProcessCmdline();
        // TextUtils.isEmpty treats both null and "" as empty, so a failed or blank /proc read
        // falls through to the list lookup.
        if(TextUtils.isEmpty(processName)) {
            processName = getProcessNameFromList(context);
        }
        return TextUtils.isEmpty(processName) ? "unknow" : processName;
    }

    /**
     * 通过ActivityManager获取当前进程名
     */
    private static String getProcessNameFromList(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = getActivityManager(context);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = mActivityManager.getRunningAppProcesses();
        if(!CollectionUtils.isEmpty(runningAppProcessInfos)) {
            for(ActivityManager.RunningAppProcessInfo runningAppProcessInfoRow : runningAppProcessInfos) {
                // The entry whose pid equals this process's pid supplies the name; if none
                // matches, the method returns null.
                if(runningAppProcessInfoRow.pid == pid) {
                    return runningAppProcessInfoRow.processName;
                }
            }

        }
        return null;
    }

    /**
     * 读取当前进程名
     *
     * @return 进程名
     */
    private static String readProcessCmdline() {

        String cmdline = "/proc/" + android.os.Process.myPid() + "/cmdline";
        String myProcessName = null;

        // try-with-resources closes the stream on every path, including when the read fails.
        try (FileInputStream fis = new FileInputStream(cmdline)) {
            byte[] buffer = new byte[8192];
            int count = fis.read(buffer);
            // trim strips the trailing NUL and whitespace that cmdline ends with. If read returns
            // -1, the String constructor throws, the catch swallows it, and the name stays null.
            myProcessName = new String(buffer, 0, count).trim();
        } catch (Exception e) {
            // nothing to do
        }

        return myProcessName;
    }

    private static ActivityManager getActivityManager(Context context) {
        // The service is looked up through the application context rather than the caller's
        // context.
        return (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * @see android.Manifest.permission#FORCE_STOP_PACKAGES
     */
    @RequiresPermission("android.permission.FORCE_STOP_PACKAGES")
    public static void forceStopPackage(Context context, String pkgName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        ActivityManager am = getActivityManager(context);
        // getMethod finds public methods only, so a missing method raises NoSuchMethodException.
        // An exception thrown inside the invoked call arrives wrapped in
        // InvocationTargetException.
        java.lang.reflect.Method method = ActivityManager.class.getMethod("forceStopPackage", String.class);
        method.invoke(am, pkgName);
    }
}
