/*
 * Binder IPC contract for one call returning a location as a double array. Stub is the serving
 * side's base: asInterface hands back the local object when the binder lives in the same process
 * and otherwise wraps it in Proxy. Proxy writes the interface token, sends the getLocation code
 * and reads the array back. The serving onTransact checks the token, runs getLocation and writes
 * the result after the no-exception marker.
 */
package com.valvirio.vpush;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationProvider extends IInterface {

    double[] getLocation() throws RemoteException;

    abstract class Stub extends Binder implements ILocationProvider {

        /**
         * Must match on both ends; enforceInterface rejects any call whose token differs.
         */
        private static final String DESCRIPTOR = "com.valvirio.vpush.ILocationProvider";

        /**
         * Transaction code for getLocation; client and service must number the call alike.
         */
        static final int TRANSACTION_getLocation = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields a null interface.
         */
        public static ILocationProvider asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocationProvider))) {
                return ((ILocationProvider) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result may be null; writeDoubleArray and createDoubleArray carry null
                    // across as null.
                    double[] _result0 = this.getLocation();
                    reply.writeNoException();
                    reply.writeDoubleArray(_result0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ILocationProvider {
            private IBinder remote;

            Proxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public double[] getLocation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                double[] _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getLocation, data, reply, 0);
                    // Rethrows on the client any exception the service wrote in place of the
                    // no-exception marker.
                    reply.readException();
                    _result = reply.createDoubleArray();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
