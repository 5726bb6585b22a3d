/*
 * Forwards the platform ServiceConnection callbacks unchanged to the helper's serviceConnected and
 * serviceDisconnected hooks.
 */
package com.valvirio.vdk.base.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionAdapter implements ServiceConnection {

    final ServiceConnectionHelper helper;


    ServiceConnectionAdapter(ServiceConnectionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        helper.serviceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.serviceDisconnected(name);
    }
}
