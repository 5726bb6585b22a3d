package cn.com.valvirio.mms.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;

import java.lang.reflect.Method;
import java.util.List;

import org.xutils.x;

/**
 * <p>
 * 桌面Badge数字更新工具类
 * </p>
 *
 */
public class BadgeUtils {

    /**
     * Compared case-insensitively against Build.MANUFACTURER; the own brand and alps share the
     * own-launcher path.
     */
    public static final String MANUFACTURER_OWN_BRAND = "valvirio";
    public static final String MANUFACTURER_ALPS = "alps";
    public static final String MANUFACTURER_HUAWEI = "Huawei";
    public static final String MANUFACTURER_XIAOMI = "Xiaomi";
    public static final String MANUFACTURER_OPPO = "OPPO";
    public static final String MANUFACTURER_VIVO = "vivo";
    public static final String MANUFACTURER_SAMSUNG = "samsung";
    public static final String MANUFACTURER_LG = "LG";
    public static final String MANUFACTURER_LETV = "Letv";
    public static final String MANUFACTURER_ZTE = "ZTE";
    public static final String MANUFACTURER_YULONG = "YuLong";
    public static final String MANUFACTURER_LENOVO = "LENOVO";
    public static final String MANUFACTURER_MEIZU = "Meizu";
    public static final String MANUFACTURER_SONY = "Sony";

    /**
     * 对不同品牌厂商的手机桌面图标数字角标进行适配
     */
    public static void updateBadge() {
        updateBadge(true);
    }

    /**
     * Refreshes both badges: the no-argument overload covers the sms count, false the talkie
     * count.
     */
    public static void refreshBadgeIfEnabled() {
        if (MmsUtils.isFeatureDisabled(x.app())) {
            updateBadge();
            updateBadge(false);
        }
    }

    /**
     * Counting and sending run on a background task; a negative count sends nothing.
     */
    public static void updateBadge(boolean isSms) {
        x.task().run(() -> {
            int badgeCount = computeBadgeCount(isSms);
            if (badgeCount < 0) {
                return;
            }
            sendBadgeByManufacturer(badgeCount, isSms);
        });
    }

    /**
     * For sms: unread sms conversations plus chat room and circle unread counts; otherwise talkie
     * invites plus talkie unread.
     */
    private static int computeBadgeCount(boolean isSms) {
        return isSms ?
                /* sms会话未读 */
                SmsDbHelper.getUnreadCountAll()
                + ChatRoomService.getUnreadCount()
                /* 圈子未读*/
                + CircleMessageDao.getCircleUnReadMessageNum()
                + 0
                /* 北极星会话未读 */
                : TalkieRoomHelper.getInviteCount() + TalkieRoomHelper.getUnreadCount()
                + 0;
    }

    /**
     * Matching is case-insensitive; Xiaomi and every manufacturer not listed get no badge update.
     */
    private static void sendBadgeByManufacturer(int badgeCount, boolean isSms) {
        Context context = x.app().getApplicationContext();
        String manufacturer = Build.MANUFACTURER;
        if (MANUFACTURER_OWN_BRAND.equalsIgnoreCase(manufacturer) || MANUFACTURER_ALPS.equalsIgnoreCase(manufacturer)) {
            sendOwnLauncherBadge(badgeCount, isSms);
        } else if (MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer)) {
            sendHuaweiBadge(context, badgeCount);
        } else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(manufacturer)) {
            // 小米不更新角标
        } else if (MANUFACTURER_VIVO.equalsIgnoreCase(manufacturer)) {
            sendVivoBadge(context, badgeCount);
        } else if (MANUFACTURER_OPPO.equalsIgnoreCase(manufacturer)) {
            sendOppoBadge(context, badgeCount);
        }
    }

    private static void sendOwnLauncherBadge(int badgeCount, boolean isSms) {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.valvirio.launcher3");
            intent.setAction("android.valvirio.notification.NoticesValvirioReceiver");
            intent.putExtra("packagename", "cn.com.valvirio.mms");
            // The class name sent depends on the count: the talkie welcome activity for the talkie
            // count, the main welcome activity for sms.
            if (!isSms) {
                intent.putExtra("classname","cn.com.valvirio.mms.atalkie.TalkieWelcomeActivity");
            }else {
                intent.putExtra("classname","cn.com.valvirio.mms.WelcomeActivity");
            }
            intent.putExtra("count", badgeCount);
            x.app().getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative counts are clamped to 0. If the package has no launch intent, the null dereference
     * is caught and no badge is set.
     */
    private static void sendHuaweiBadge(Context context, int badgeCount) {
        try {
            if (badgeCount < 0) {
                badgeCount = 0;
            }
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            // com.xxx.xx.MainLauncher代码中应用入口Activity类名路径
            bundle.putString("class",
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                            .getComponent().getClassName());
            bundle.putInt("badgenumber", badgeCount);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch intent lookup as the Huawei path; any failure is caught and printed.
     */
    private static void sendVivoBadge(Context context, int badgeCount) {
        try {
            Intent badgeIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            badgeIntent.putExtra("packageName", context.getPackageName());
            badgeIntent.putExtra("className", context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
            badgeIntent.putExtra("notificationNum", badgeCount);
            context.sendBroadcast(badgeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A count of 0 is sent as -1 on both the broadcast and the provider path.
     */
    private static void sendOppoBadge(Context context, int badgeCount) {
        if (badgeCount == 0) {
            badgeCount = -1;
        }
        try {
            Intent intent = new Intent("com.oppo.unsettledevent");
            intent.putExtra("pakeageName", context.getPackageName());
            intent.putExtra("number", badgeCount);
            intent.putExtra("upgradeNumber", badgeCount);
            // Broadcasts only when some receiver handles the intent; otherwise falls back to the
            // badge content provider.
            List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (infos != null && !infos.isEmpty()) {
                context.sendBroadcast(intent);
            } else {
                try {
                    Bundle extras = new Bundle();
                    extras.putInt("app_badge_count", badgeCount);
                    context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                            "setAppBadgeCount", null, extras);
                } catch (Throwable e) {
                    android.util.Log.e("OPPO Badge error", "unable to resolve intent: " + intent.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("OPPO Badge error", "set Badge failed");
        }
    }

    /**
     * Xiaomi
     */
    private static void sendXiaomiNotificationBadge(Context context, int badgeCount) {
        NotificationManager nm = NotificationHelper.getNotificationManager();

        Notification n = new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("推送标题")
                .setContentText("我是推送内容").setTicker("ticker")
                .setAutoCancel(true).build();
        nm.notify(1000, n);

        try {
            Object mNotification = n.getClass().getDeclaredField("extraNotification").get(n);
            Method setMessageCountMethod = mNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            setMessageCountMethod.invoke(mNotification, badgeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
