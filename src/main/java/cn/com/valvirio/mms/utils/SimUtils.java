/*
 * Helpers for choosing which SIM sends messages. TelephonyManager and SubscriptionManager are
 * fetched once from the application context and cached in static fields. SIM counts and per-slot
 * states come from hidden TelephonyManager methods through ReflectUtil, and calls that need API 22
 * fall back to defaults on older releases. chooseSimAndRun builds a fresh TelephonyInfo and
 * delivers one subscription ID to its listener, either at once or later through SimChoiceCallback
 * after a SimSelectDialog answer.
 */
package cn.com.valvirio.mms.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.dialog.SimSelectDialog;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.interfaces.ValueListener;

import org.xutils.x;

import java.util.List;

public class SimUtils {

    public static final int NO_SIM_SLOT = -2;
    private static TelephonyManager telephonyManager;
    private static SubscriptionManager subscriptionManager;

    private static TelephonyManager getTelephonyManager() {
        if (telephonyManager == null){
            telephonyManager = (TelephonyManager) x.app().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private static synchronized SubscriptionManager getSubscriptionManager(){
        if (subscriptionManager == null){
            subscriptionManager = (SubscriptionManager) x.app().getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        return subscriptionManager;
    }

    /**
     * 隐藏方法getSimCount
     */
    public static int getSimCount(TelephonyManager telephonyManager) {
        Object result = ReflectUtil.invokePrivateMethod(telephonyManager,"getSimCount");
        // A null reflection result counts as zero SIMs, and countReadySims then finds none ready.
        return result==null?0:(int)result;
    }

    /**
     * 隐藏方法getSimState
     */
    public static int getSimStateForSlot(TelephonyManager telephonyManager,int slotIdx) {
        Object result = ReflectUtil.invokePrivateMethod(telephonyManager,"getSimState",new ReflectUtil.ReflectParam(int.class ,slotIdx));
        // A null result becomes 0, which is SIM_STATE_UNKNOWN and so never counts as ready.
        return result==null?0:(int)result;
    }

    public static int countReadySims() {
        int count = 0;
        int simCount;
        TelephonyManager telephonyManager = getTelephonyManager();
        // Up to API 21 only the default SIM is checked, giving 0 or 1. From API 22 each slot is
        // probed, so two slots with only the second ready give 1.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            count = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY?1:0;
        }else{
            simCount = getSimCount(telephonyManager);
            for (int i = 0; i < simCount; i++) {
                if (TelephonyManager.SIM_STATE_READY == getSimStateForSlot(telephonyManager,i)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取活动的sim卡的订阅列表
     *
     * @return 如果是LOLLIPOP_MR1以下版本的设备返回空
     */
    public static List<SubscriptionInfo> getActiveSubscriptions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            SubscriptionManager subscriptionManager = getSubscriptionManager();
            return subscriptionManager.getActiveSubscriptionInfoList();
        }

        // Callers must handle null on releases before API 22.
        return null;
    }

    /**
     * 获取默认发送短信的订阅ID
     *
     * @return LOLLIPOP_MR1以下版本返回-1
     */
    public static int getDefaultSmsSubscriptionId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            return SmsManager.getDefaultSmsSubscriptionId();
        }
        return -1;
    }

    /**
     * 兼容获取指定SimSlot的SmsManager<br/>
     * LOLLIPOP_MR1以下的版本会得到手机的默认的SmsManager
     * @param subscriptionId 订阅sim卡的订阅号
     */
    public static SmsManager getSmsManagerForSlot(int subscriptionId){
        SmsManager manager;
        // Up to API 21 subscriptionId is ignored and the default manager is used; TelephonyInfo's
        // legacy path leaves subscription IDs at 0 anyway.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            manager = SmsManager.getDefault();
        } else {
            manager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
        }
        return manager;
    }

    public static void chooseSimAndRun(final BaseActivity activity, final ValueListener listener){
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        telephonyInfo.init();
        // With no ready SIM the listener still gets slot 0's ID, whatever init left there: 0 when
        // it was never set, or -1 from the single-SIM branch when no subscription was active.
        if (!telephonyInfo.hasAnySim()){
            listener.onValue(telephonyInfo.getSlot0SubscriptionId());
        }else{
            SimSelectDialog selectDialog;
            if (telephonyInfo.isOnlySlot0Ready()) {
                listener.onValue(telephonyInfo.getSlot0SubscriptionId());
            } else if (telephonyInfo.isOnlySlot1Ready()) {
                listener.onValue(telephonyInfo.getSlot1SubscriptionId());
            } else {
                // When both SIMs are ready, a stored choice of 0 or 1 skips the dialog, and any
                // other value asks the user.
                int simChoice = UserSession.getSimChoose();
                if (simChoice == 0) {
                    listener.onValue(telephonyInfo.getSlot0SubscriptionId());
                } else if (simChoice == 1) {
                    listener.onValue(telephonyInfo.getSlot1SubscriptionId());
                } else {
                    String operator1 = telephonyInfo.getOperatorBySlot(0);
                    String operator2 = telephonyInfo.getOperatorBySlot(1);
                    // Identical operator names get suffixes so the two options differ, e.g. "X"
                    // and "X" become "X1" and "X2".
                    if (operator1.equals(operator2)) {
                        operator1 = operator1 + "1";
                        operator2 = operator2 + "2";
                    }
                    selectDialog = activity.buildDialog(SimSelectDialog.class);
                    selectDialog.setSimText(operator1, operator2);
                    // The listener is answered later from the dialog: cancel gives slot 0's ID and
                    // confirm gives slot 1's.
                    selectDialog.setListener(new SimChoiceCallback(listener, telephonyInfo));
                    selectDialog.showDialog();
                }
            }
        }
    }
}
