/*
 * Listens for connectivity broadcasts and reports real changes of network type or connection state
 * to a PushMsgViewModel, posted under code 4 as a NetworkState. The Context constructor seeds the
 * last known state from the current network, so a broadcast that repeats it posts nothing. The
 * no-arg constructor starts from type 0 and disconnected. getTaskExecutor registers the receiver
 * and unregisterNetworkListener removes it, so the two belong in pairs on the same Context.
 */
package com.valvirio.vpush.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;

import com.valvirio.vdk.base.receiver.BaseReceiver;
import com.valvirio.vdk.net.NetworkUtils;
import com.valvirio.vpush.models.PushMsgViewModel;

public class NetworkReceiver extends BaseReceiver {
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private PushMsgViewModel msgViewModel;
    private byte networkType;
    private boolean connected;

    public NetworkReceiver() {
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public NetworkReceiver(Context context) {
        this.networkType = NetworkUtils.getNetworkType(context);
        this.connected = NetworkUtils.isNetworkConnected(context);
    }

    public void setMsgViewModel(PushMsgViewModel msgViewModel) {
        this.msgViewModel = msgViewModel;
    }

    @Override
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = NetworkUtils.getConnectivityManager(context);
        // A broadcast without EXTRA_NETWORK_TYPE falls back to 0, which is
        // ConnectivityManager.TYPE_MOBILE.
        NetworkInfo networkInfo = cm.getNetworkInfo(intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 0));
        byte curNetworkType = NetworkUtils.toNetworkType(networkInfo);
        // A null NetworkInfo counts as disconnected.
        boolean conn = networkInfo != null && networkInfo.isConnected();
        // With no view model set, the cached state is not updated either, so the first change seen
        // afterwards is compared against the older state.
        if (msgViewModel != null) {
            // For example, a stored state of (type 2, connected) meeting a broadcast of (type 2,
            // connected) posts nothing, while (type 2, disconnected) updates the cache and posts.
            if (networkType != curNetworkType || connected != conn) {
                networkType = curNetworkType;
                connected = conn;
                msgViewModel.postValue(4, new NetworkState(networkType, connected));
            }
        }

    }

    public void getTaskExecutor(Context context) {
        IntentFilter intent = new IntentFilter();
        intent.addAction(CONNECTIVITY_ACTION);
        context.registerReceiver(this, intent);
    }

    public void unregisterNetworkListener(Context context) {
        // Android throws IllegalArgumentException if this receiver is not registered on that
        // Context.
        context.unregisterReceiver(this);
    }

    public static class NetworkState {
        private byte networkType;
        private boolean connected;

        public NetworkState(byte networkType, boolean connected) {
            this.networkType = networkType;
            this.connected = connected;
        }

        /**
         * Only the type values 1 to 4 count as known. Any other value, including 0, does not.
         */
        public boolean isKnownType() {
            return networkType == 1 ||
                    networkType == 2 ||
                    networkType == 3 ||
                    networkType == 4;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
