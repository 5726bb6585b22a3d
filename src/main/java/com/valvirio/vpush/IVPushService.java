/*
 * Binder IPC contract for the push service with two calls: registering a location provider and
 * setting the host URL. As with ILocationProvider, Stub.asInterface returns the local object or a
 * Proxy. The Proxy writes each argument after the interface token, and the serving onTransact
 * reads them back in the same order before calling the implementation. The provider travels as a
 * binder, so the service gets an ILocationProvider it can call back across processes.
 */
package com.valvirio.vpush;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVPushService extends IInterface {

    void registerLocationProvider(ILocationProvider provider) throws RemoteException;

    void setHostUrl(String hostUrl) throws RemoteException;

    abstract class Stub extends Binder implements IVPushService {

        private static final String DESCRIPTOR = "com.valvirio.vpush.IVPushService";

        /**
         * Codes are positional, registerLocationProvider first and setHostUrl second; both sides
         * must agree on them.
         */
        static final int TRANSACTION_registerLocationProvider = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_setHostUrl = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVPushService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IVPushService))) {
                return ((IVPushService) iin);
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
                case TRANSACTION_registerLocationProvider: {
                    data.enforceInterface(DESCRIPTOR);
                    ILocationProvider _arg0;
                    // Rebuilds the provider from the received binder: a null binder gives a null
                    // provider, and a binder from the same process gives the original object.
                    _arg0 = ILocationProvider.Stub.asInterface(data.readStrongBinder());
                    this.registerLocationProvider(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHostUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads the string written by writeString; a null host URL arrives as null.
                    _arg0 = data.readString();
                    this.setHostUrl(_arg0);
                    reply.writeNoException();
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

        private static class Proxy implements IVPushService {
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
            public void registerLocationProvider(ILocationProvider provider) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null provider is sent as a null binder, which asInterface on the other
                    // side turns back into null.
                    data.writeStrongBinder((((provider != null)) ? (provider.asBinder()) : (null)));
                    // Flags 0 make the call synchronous: it blocks until the service has handled
                    // it and written the reply.
                    remote.transact(Stub.TRANSACTION_registerLocationProvider, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setHostUrl(String hostUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(hostUrl);
                    remote.transact(TRANSACTION_setHostUrl, data, reply, 0);
                    // Surfaces on this side any exception the service reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
