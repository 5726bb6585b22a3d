/*
 * Static helpers that find which SIM slots hold a ready card and read per-slot details: ICC ID,
 * display name, subscriber ID and operator type. Slot detection probes slots 0 and 1 through
 * TelephonyManager methods reached by reflection, with the public getSimState as a fallback for
 * slot 0. getSimInfoList combines the present slots with an ICC ID query against the telephony
 * siminfo provider and a display name from the active subscription list. getSubscriptionInfo maps
 * a slot to its active subscription, which both getSimDisplayName and getSubscriberId need.
 * getOperatorType then classifies the subscriber ID by its prefix.
 */
package com.valvirio.vdk.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.entity.SimInfoEntity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SimCardUtils {

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static List<SimInfoEntity> getSimInfoList(@NonNull Context context) {
        // Builds one SimInfoEntity per present slot, in slot order, and returns an empty list when
        // no SIM is found. Each entry holds the slot index, the ICC ID and the display name, and
        // either of the last two may be "unknow".
        List<Integer> slots = getPresentSimSlots(context);
        List<SimInfoEntity> sims = new ArrayList<>(slots.size());
        for (Integer slot : slots) {
            String iccIdLong = getIccId(context, slot);
            String displayName = getSimDisplayName(context, slot);
            sims.add(new SimInfoEntity(slot, iccIdLong, displayName));
        }
        return sims;
    }

    /**
     * 从 telephony 的 siminfo 表中读取指定卡槽的 icc_id
     * @return 查不到时返回 unknow
     */
    public static String getIccId(@NonNull Context context, int slotId) {
        Uri uri = Uri.parse("content://telephony/siminfo");
        ContentResolver resolver = context.getContentResolver();
        // Selects rows whose sim_id equals the slot index. The try-with-resources block closes the
        // cursor on every return path. A null cursor or no matching row falls through to "unknow",
        // and only the first matching row is used.
        try (Cursor cursor = resolver.query(uri, new String[]{"_id", "icc_id"}, " sim_id = ? ",
                new String[]{String.valueOf(slotId)}, null)) {
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getString(cursor.getColumnIndex("icc_id"));
                }
            }
        }
        return "unknow";
    }

    /**
     * 获取sim卡展示名称，例如：移动、联通，如未检测到sim，则展示 unknow
     * @param slotId sim卡槽位置
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSimDisplayName(@NonNull Context context, int slotId) {
        SubscriptionInfo subscriptionInfo = getSubscriptionInfo(context, slotId);
        if (subscriptionInfo == null) {
            return "unknow";
        }
        return subscriptionInfo.getDisplayName().toString();
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private static SubscriptionInfo getSubscriptionInfo(@NonNull Context context, int slotId) {
        try {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            // Scans the active subscriptions for the one whose slot index equals slotId. A null
            // list, no match, or any exception (which is logged) gives null, and callers turn that
            // into "unknow".
            List<SubscriptionInfo> infoList = subscriptionManager.getActiveSubscriptionInfoList();
            int size = infoList == null ? 0 : infoList.size();
            SubscriptionInfo subscriptionInfo;
            for (int i = 0; i < size; ++i) {
                subscriptionInfo = infoList.get(i);
                if (slotId == subscriptionInfo.getSimSlotIndex()) {
                    return subscriptionInfo;
                }
            }
        } catch (Exception e) {
            LogUtil2.logWarnFromContext(context, e);
        }
        return null;
    }

    /**
     * 获取卡槽内的所有sim卡 默认2张sim
     * @return 存在sim卡的卡槽位置
     */
    public static List<Integer> getPresentSimSlots(@NonNull Context context) {
        // Only slots 0 and 1 are probed. If only slot 1 holds a ready card, the result is [1].
        int capacity = 2;
        List<Integer> slots = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) {
            if (isSimPresent(context, i)) {
                slots.add(i);
            }
        }
        ((ArrayList<Integer>)slots).trimToSize();
        return slots;
    }

    public static boolean hasSim(@NonNull Context context) {
        // True when at least one probed slot reports a ready card. DeviceSettings uses this before
        // Android O to decide whether to touch mobile data.
        return getPresentSimSlots(context).size() > 0;
    }

    /**
     * 判断插槽上是否有SIM卡
     * SIM_STATE_UNKNOWN		0x00000000	sim卡的状态未知,或许此时还在搜网中。
     * SIM_STATE_ABSENT			0x00000001	没有SIM卡
     * SIM_STATE_PIN_REQUIRED	0x00000002	Locked: requires the user's SIM PIN to unlock
     * SIM_STATE_PUK_REQUIRED	0x00000003	Locked: requires the user's SIM PUK to unlock
     * SIM_STATE_NETWORK_LOCKED	0x00000004	Locked: requires a network PIN to unlock
     * SIM_STATE_READY			0x00000005	流量卡在手机里面处于可以使用的状态。
     * 优先通过反射 getSimState / getSimStateGemini 判断，反射都失败时沿用默认卡槽的状态
     * @param slotId
     * @return true:存在
     */
    public static boolean isSimPresent(@NonNull Context context, int slotId) {
        boolean result = false;
        // For slot 0 the public getSimState is read first. That value is kept only if both
        // reflective lookups below throw, because a successful call overwrites it. For other slots
        // the fallback is false.
        if (slotId == 0) {
            int simState = getTelephonyManager(context).getSimState();
            if (simState == TelephonyManager.SIM_STATE_READY) {
                result = true;
            }
        }
        try {
            // Tries getSimState(int) first and, if that throws, getSimStateGemini(int). Each
            // failure is logged.
            result = checkSimState(context, "getSimState", slotId);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            LogUtil2.logWarnFromContext(context, e);
            try {
                result = checkSimState(context, "getSimStateGemini", slotId);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e1) {
                LogUtil2.logWarnFromContext(context, e1);
            }
        }
        return result;
    }

    private static boolean checkSimState(@NonNull Context context, String methodName, int slotId)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        TelephonyManager tm = getTelephonyManager(context);
        Method getSimStateGemini = tm.getClass().getMethod(methodName, int.class);
        Object result = getSimStateGemini.invoke(tm, slotId);

        if (result != null) {
            // The returned object is parsed from its string form as an int, and only
            // SIM_STATE_READY counts as present. A PIN- or PUK-locked card or an unknown state
            // therefore reports false.
            int simState = Integer.parseInt(result.toString());
            return simState == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取指定卡槽的 SubscriberId（IMSI）
     * @param slotId
     * @return 返回unknow即为异常
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSubscriberId(@NonNull Context context, int slotId) {
        String subscriptionIdStr = "unknow";
            // The subscriber ID is looked up by subscription ID, not by slot index, so the slot is
            // first mapped to its active subscription. A slot with no active subscription gives
            // "unknow".
            SubscriptionInfo subscriptionInfo = getSubscriptionInfo(context, slotId);
            if (subscriptionInfo == null) {
                return subscriptionIdStr;
            }
            int subscriptionId = subscriptionInfo.getSubscriptionId();
            TelephonyManager telephonyManager = getTelephonyManager(context);
            try {
                // getSubscriberId(int) is reached by reflection. Any exception, including a null
                // result reaching toString, is logged and leaves "unknow".
                Method getSubscriberId = telephonyManager.getClass().getMethod("getSubscriberId", int.class);
                Object subscriptionIdObj = getSubscriberId.invoke(telephonyManager, subscriptionId);
                subscriptionIdStr = subscriptionIdObj.toString();
            } catch (Exception e) {
                LogUtil2.logWarnFromContext(context, e);
            }
        return subscriptionIdStr;
    }

    /**
     * 获取运营商状态
     * 所有SIM状态都需要使用 READ_PHONE_STATE 权限
     * @param slotId
     * @return 通过值来进行判断
     * -1 表示获取失败或非以下运营商
     * 1 表示中国移动运营商
     * 2 表示中国联通运营商
     * 3 表示中国电信运营商
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static int getOperatorType(@NonNull Context context, int slotId) {
        String subscriptionId = getSubscriberId(context, slotId); // 获取运营商状态
        // Both the empty string and the "unknow" value from getSubscriberId give -1.
        if (TextUtils.isEmpty(subscriptionId) || "unknow".equals(subscriptionId)) {
            return -1;
        }
        // Classifies by the leading digits of the subscriber ID: an ID starting "46001" gives 2,
        // one starting "46011" gives 3, and any prefix not listed gives -1.
        if (subscriptionId.startsWith("46000") || subscriptionId.startsWith("46002") || subscriptionId.startsWith("46007")) {
            return 1; //中国移动
        } else if (subscriptionId.startsWith("46001")) {
            return 2; //中国联通
        } else if (subscriptionId.startsWith("46003") || subscriptionId.startsWith("46011")) {
            return 3; //中国电信
        } else {
            return -1;
        }
    }
}
