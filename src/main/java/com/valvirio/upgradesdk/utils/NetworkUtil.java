/*
 * Reports connectivity for the upgrade code. One check scans every network for a mobile or Wi-Fi
 * link that is both connected and available. The other check asks only whether the active network
 * is Wi-Fi. Both print any exception and fall back to false. The first check logs each network's
 * flags and its final answer under the UpgradeModule tag.
 */
package com.valvirio.upgradesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetworkUtil {

    /**
     * 是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try{
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                // The loop never stops early, so every mobile and Wi-Fi network is logged even
                // after one has already made the result true.
                for(Network network : networks){
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if(networkInfo == null){
                        continue;
                    }
                    // Other network types, such as Ethernet, match no case and leave the result
                    // unchanged.
                    switch (networkInfo.getType()){
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_WIFI:
                            final boolean connect = networkInfo.isConnected();
                            final boolean available = networkInfo.isAvailable();
                            Log.d("UpgradeModule","connected:"+connect+",available:"+available);
                            // A mobile or Wi-Fi network counts only when it is both connected and
                            // available, and any one such network makes the result true.
                            connected = connected || (connect && available);
                            break;
                    }
                }
            }


        }catch (Exception e){
            // A failure partway through the scan keeps whatever result the networks already
            // checked produced.
            e.printStackTrace();
        }
        Log.w("UpgradeModule","Network is connected:"+connected);
        return connected;
    }

    /**
     * 是否Wi-Fi
     */
    public static boolean isWifiConnected(Context context) {
        boolean connected = false;
        try{
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager == null) {
                return false;
            }

            // This checks only the active network's type, not whether it is connected. A null
            // info, meaning there is no active network, leaves the result false.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if(info != null) {
                connected = info.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return connected;
    }

}
