/*
 * Answers the push service's IPC location requests by forwarding to the client's LocationProvider,
 * returning {0.0, 0.0} when none is set.
 */
package com.valvirio.vpush;

/**
 * A stub implement of location provider IPC interface.
 */

class LocationProviderStub extends ILocationProvider.Stub {

    private final PushServiceConnection connection;

    LocationProviderStub(PushServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public double[] getLocation() {
        if (connection.client.locationProvider != null) {
            return connection.client.locationProvider.getLocation();
        }
        return new double[]{0.0, 0.0};
    }

}
