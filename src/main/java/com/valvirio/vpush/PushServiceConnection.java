/*
 * Bind callback for the push service: it wraps the binder as IVPushService, stores it on the
 * client, and registers a LocationProviderStub.
 */
package com.valvirio.vpush;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valvirio.vdk.base.service.ServiceAutoBindHelper;

class PushServiceConnection extends ServiceAutoBindHelper {

    final PushClient2 client;

    PushServiceConnection(PushClient2 client, Context context) {
        super(context);
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.netService = IVPushService.Stub.asInterface(service);
        try {
            // A RemoteException here is only logged; netService stays set even when registration
            // fails.
            client.netService.registerLocationProvider(new LocationProviderStub(this));
        } catch (RemoteException e) {
            getLog().error(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        getLog().info("Vpush service disconnected.");
    }
}
