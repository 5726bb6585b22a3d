/*
 * Collects state for up to two SIM slots: readiness, an ID string and a subscription ID, plus
 * whether the device reports multi-SIM support. init must run first, because it sets the context
 * and picks the source. From API 22 the source is SubscriptionManager; otherwise hidden
 * TelephonyManager methods are reached by reflection, tried first under the Gemini names and then
 * under the plain names. The getters and the isOnly/isBoth/hasAny checks only read what init
 * filled in, while getOperatorBySlot queries the system on every call and maps failures to the
 * R.string.nothing text.
 */
package cn.com.valvirio.mms.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import cn.com.valvirio.mms.R;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 双卡信息的获取与处理
 */

public class TelephonyInfo {

    /**
     * Holds whatever identifier the chosen path yields: on the multi-SIM API 22 path a
     * subscription ID as text, and on the single-SIM and legacy paths a device ID. It is null when
     * unknown.
     */
    private String slot0Id;
    private String slot1Id;
    private boolean slot0SimReady = false;
    private boolean slot1SimReady = false;
    private boolean multiSimEnabled = false;
    private Context context;
    /**
     * Only initWithSubscriptionManager sets these, so the legacy path leaves both at 0. The
     * single-SIM branch uses -1 for slot 1 and for a missing subscription; the multi-SIM branch
     * leaves an empty slot at its prior value, which is 0 on a new instance.
     */
    private int slot0SubscriptionId;
    private int slot1SubscriptionId;

    /**
     * 隐藏方法名
     */
    private final static String geminiSimStateMethod = "getSimStateGemini";
    private final static String simStateMethod = "getSimState";
    private final static String multiSimMethod = "isMultiSimEnable";
    private final static String geminiDeviceIdMethod = "getDeviceIdGemini";
    private final static String deviceIdMethod = "getDeviceId";

    /**
     * The reflection helpers throw this for any failure, not only a missing method, so callers can
     * fall back from the Gemini names to the plain ones; the message is the method name.
     */
    private static class GeminiMethodNotFoundException extends Exception {
        GeminiMethodNotFoundException(String methodName) {
            super(methodName);
        }
    }

    public void init() {
        this.context = x.app().getApplicationContext();
        // Greater than LOLLIPOP means API 22 or later, which is what initWithSubscriptionManager
        // requires.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            initWithSubscriptionManager();
        } else {
            initLegacy();
        }
    }

    public String getSlot0Id() {
        return slot0Id;
    }

    public String getSlot1Id() {
        return slot1Id;
    }

    public boolean isSlot0SimReady() {
        return slot0SimReady;
    }

    public boolean isSlot1SimReady() {
        return slot1SimReady;
    }

    public int getSlot0SubscriptionId() {
        return slot0SubscriptionId;
    }

    public int getSlot1SubscriptionId() {
        return slot1SubscriptionId;
    }

    public boolean isOnlySlot0Ready() {
        return slot0SimReady && !slot1SimReady;
    }

    public boolean isOnlySlot1Ready() {
        return !slot0SimReady && slot1SimReady;
    }

    public boolean isMultiSimEnabled() {
        return multiSimEnabled;
    }

    public boolean isBothSimReady() {
        return slot0SimReady && slot1SimReady;
    }

    public boolean hasAnySim() {
        return slot0SimReady || slot1SimReady;
    }

    /**
     * 在手机的版本为LOLLIPOP_MR1及以上时调用此方法获取双卡信息
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void initWithSubscriptionManager() {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // If at most one active subscription is possible, only slot 0 is filled from
        // TelephonyManager and slot 1 is marked absent.
        this.multiSimEnabled = subscriptionManager.getActiveSubscriptionInfoCountMax() > 1;
        if (!multiSimEnabled) {
            slot0Id = telephonyManager.getDeviceId();
            slot1Id = null;
            slot0SimReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
            slot1SimReady = false;
            slot0SubscriptionId = getSubscriptionIdForSlot(subscriptionManager, 0);
            if (slot0SubscriptionId == -1) {
                // When slot 0 has no active subscription the lookup falls back to slot 1, so a
                // lone SIM still yields an ID; -1 remains when neither slot has one.
                slot0SubscriptionId = getSubscriptionIdForSlot(subscriptionManager, 1);
            }
            slot1SubscriptionId = -1;
            return;
        }
        SubscriptionInfo sub1 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
        SubscriptionInfo sub2 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
        // A slot is ready exactly when it has an active subscription. These flags are only ever
        // set to true here, so a second init on the same instance keeps an earlier true for a slot
        // whose subscription has since gone.
        if (sub1 != null) {
            this.slot0Id = String.valueOf(sub1.getSubscriptionId());
            this.slot0SimReady = true;
            slot0SubscriptionId = getSubscriptionIdForSlot(subscriptionManager, 0);
        }
        if (sub2 != null) {
            this.slot1Id = String.valueOf(sub2.getSubscriptionId());
            this.slot1SimReady = true;
            slot1SubscriptionId = getSubscriptionIdForSlot(subscriptionManager, 1);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private int getSubscriptionIdForSlot(SubscriptionManager subscriptionManager, int simSlotIndex) {
        SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlotIndex);
        // -1 marks a slot without an active subscription.
        return info == null ? -1 : info.getSubscriptionId();
    }

    /**
     * 用隐藏方法兼容双卡方法<br/>
     * 在手机的版本为LOLLIPOP_MR1以下时调用此方法获取双卡信息
     * 其他版本必须在双卡上下文检查，否则不保证正常使用
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void initLegacy() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        this.multiSimEnabled = checkMultiSimEnabled(telephonyManager);

        // Defaults from the standard single-SIM call. They survive only if the first hidden call
        // fails before assigning; a null return from a hidden method replaces them with null.
        slot0Id = telephonyManager.getDeviceId();
        slot1Id = null;
        try {
            slot0Id = invokeStringMethod(telephonyManager, geminiDeviceIdMethod, 0);
            slot1Id = invokeStringMethod(telephonyManager, geminiDeviceIdMethod, 1);
        } catch (GeminiMethodNotFoundException e) {
            try {
                slot0Id = invokeStringMethod(telephonyManager, deviceIdMethod, 0);
                slot1Id = invokeStringMethod(telephonyManager, deviceIdMethod, 1);
            } catch (GeminiMethodNotFoundException e2) {
                LogUtil.e("", e2);
            }
            LogUtil.e("", e);
        }

        // Same order as for the IDs: standard single-SIM state as the default, then the Gemini
        // per-slot method, then the plain one.
        slot0SimReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
        slot1SimReady = false;
        try {
            slot0SimReady = invokeSimStateCheck(telephonyManager, geminiSimStateMethod, 0);
            slot1SimReady = invokeSimStateCheck(telephonyManager, geminiSimStateMethod, 1);
        } catch (GeminiMethodNotFoundException e) {
            try {
                slot0SimReady = invokeSimStateCheck(telephonyManager, simStateMethod, 0);
                slot1SimReady = invokeSimStateCheck(telephonyManager, simStateMethod, 1);
            } catch (GeminiMethodNotFoundException e2) {
                LogUtil.e("", e2);
            }
            LogUtil.e("", e);
        }
    }

    /**
     * 隐藏方法兼容的方法<br/>
     * 适用于在双卡上下文下使用
     */
    private boolean checkMultiSimEnabled(TelephonyManager telephonyManager) {
        try {
            // The method is looked up on the manager's runtime class, which may be a device
            // subclass; any exception or a null result yields false.
            Class multiSimClass = Class.forName(telephonyManager.getClass().getName());
            Method multiSimId = multiSimClass.getMethod(multiSimMethod);
            Object result = multiSimId.invoke(telephonyManager);
            if (result != null)
                return (Boolean) result;
        } catch (Exception e) {
            // 设备不支持此隐藏方法
        }
        return false;
    }

    /**
     * 隐藏方法兼容的方法<br/>
     * 适用于在双卡上下文下使用
     */
    private String invokeStringMethod(TelephonyManager telephonyManager,
                                      String methodName, int slotID) throws GeminiMethodNotFoundException {

        try {
            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method methodId = telephonyClass.getMethod(methodName, int.class);
            // Any exception, including one thrown by the invoked method itself, becomes
            // GeminiMethodNotFoundException, while a null return gives null without one.
            Object ob_phone = methodId.invoke(telephonyManager, slotID);
            if (ob_phone != null)
                return ob_phone.toString();
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(methodName);
        }
        return null;
    }

    /**
     * 隐藏方法兼容的方法<br/>
     * 适用于在双卡上下文下使用
     */
    private boolean invokeSimStateCheck(TelephonyManager telephonyManager,
                                        String methodName, int slotID) throws GeminiMethodNotFoundException {

        try {
            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method methodId = telephonyClass.getMethod(methodName, int.class);
            Object ob_phone = methodId.invoke(telephonyManager, slotID);
            if(ob_phone != null) {
                // The state is parsed from its text, so a non-numeric value also ends in
                // GeminiMethodNotFoundException; only SIM_STATE_READY gives true.
                int simState = Integer.parseInt(ob_phone.toString());
                return simState == TelephonyManager.SIM_STATE_READY;
            }
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(methodName);
        }
        return false;
    }

    /**
     * 获取Slot的运营商名称
     *
     * @param slotID Slot(sim卡)的ID
     * @return 运营商的名称，找不到时返回R.string.nothing的文字
     */
    public String getOperatorBySlot(int slotID) {
        // Below API 22 only the hidden-method lookup is used, and its getSystemService call on
        // context sits outside its own try, so init must already have run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1){
            return getOperatorLegacy(slotID);
        }
        String operator = "";
        try {
            LogUtil.e("getOperatorBySlot try by SubscriptionManager. ");
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            List<SubscriptionInfo> subscribeInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            // The first active subscription whose slot index matches supplies its display name,
            // and no match gives the R.string.nothing text. A null list throws into the catch,
            // which retries with getOperatorLegacy and uses R.string.nothing if that throws too.
            for (SubscriptionInfo subscriptionInfo : subscribeInfoList) {
                if (slotID == subscriptionInfo.getSimSlotIndex()){
                    operator = subscriptionInfo.getDisplayName().toString();
                    return operator;
                }
            }
            operator = MmsUtils.getString(R.string.nothing);
        } catch (Exception e) {
            try {
                LogUtil.e("getOperatorBySlot catch by telephonyManager. ");
                operator = getOperatorLegacy(slotID);
            } catch (Exception e2) {
                e2.printStackTrace();
                operator = MmsUtils.getString(R.string.nothing);
            }
        }
        return operator;
    }

    private String getOperatorLegacy(int slotID){
        TelephonyManager mSubscriptionManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Replaced on every path below: a missing getSimOperatorGemini or any invoke failure is
        // logged and gives R.string.nothing.
        String operator = "";

        //利用隐藏API查询运营商信息
        try {

            //首先获取到TelephonyManager所在的类
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");

            //得到TelephonyManager中提供的获取运营商信息的方法
            Method sim_state_method = telephonyManagerClass.getMethod("getSimOperatorGemini",
                    int.class);
            //反射机制，传入TelephonyManager对象和卡1或者卡2的索引值，得到运营商
            Object result = sim_state_method.invoke(mSubscriptionManager, slotID);

            if (result == null) {
                operator = MmsUtils.getString(R.string.nothing);
            }else{
                // The operator code text picks the label: two codes map to R.string.mobile, one to
                // R.string.unicom, and any other value, empty text included, to R.string.telecom.
                switch (result.toString()) {
                    case "46000"://中国移动
                    case "46002":
                        LogUtil.i("卡：" + slotID + "中国移动");
                        operator = MmsUtils.getString(R.string.mobile);
                        break;
                    case "46001"://中国联通
                        LogUtil.i("卡：" + slotID + "中国联通");
                        operator = MmsUtils.getString(R.string.unicom);
                        break;
                    default:
                        LogUtil.i("卡：" + slotID + "中国电信");
                        operator = MmsUtils.getString(R.string.telecom);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
            operator = MmsUtils.getString(R.string.nothing);
        }
        return operator;
    }
}
