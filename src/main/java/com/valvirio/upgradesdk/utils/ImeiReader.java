/*
 * Reads the device IMEI for SIM slot 0 through a lazily created singleton. It calls
 * TelephonyManager's getImei(int) by reflection. Any failure in the lookup or the call is printed
 * and yields null instead of an exception.
 */
package com.valvirio.upgradesdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ImeiReader {

    private static ImeiReader instance;

    private ImeiReader() {

    }

    /**
     * Synchronized so that concurrent first callers create only one instance.
     */
    public static synchronized ImeiReader getInstance() {
        if (instance == null) instance = new ImeiReader();
        return instance;
    }

    public String getImei(Context context) {

        return getImeiBySlot(context, 0);
    }


    private String getImeiBySlot(Context context, int slotId) {
        return invokeTelephonyMethod(context, "getImei", slotId);
    }

    private String invokeTelephonyMethod(Context context, String predictedMethodName, int slotId) {
        String imei = null;
        // If no telephony service is returned, the getClass call below throws a
        // NullPointerException inside the try, and the method returns null.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            //  getImei(int slotId)
            Class<?> telephonyClass = telephonyManager.getClass();
            // getDeclaredMethod sees only methods declared on the manager's runtime class itself.
            // If the method is not there, a NoSuchMethodException is caught and the result stays
            // null.
            Method getImei = telephonyClass.getDeclaredMethod(predictedMethodName, int.class);
            Object ob_phone = getImei.invoke(telephonyManager, slotId);

            if (ob_phone != null) {
                imei = ob_phone.toString();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return imei;
    }
}
