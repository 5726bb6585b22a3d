// Stand-in for the AIDL interface of the external login service (a separate app, not present): it has no account to give.
package com.valvirio.appservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppService extends IInterface {

    String request(String method, String params, String extra) throws RemoteException;

    abstract class Stub extends Binder implements IAppService {

        private static final String DESCRIPTOR = "com.valvirio.appservice.aidl.IAppService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service in this process, if the binder is one. A binder of another process would
         * need the external service, which is not there, so it gives no service either.
         */
        public static IAppService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppService ? (IAppService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
