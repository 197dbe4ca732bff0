/*
 * Client side of a Binder interface that reads a device identifier string and a tracking-limited
 * flag from a remote service. Stub.asInterface wraps any IBinder in a Proxy without checking for a
 * local implementation. Each Proxy method writes the interface token, sends one transaction,
 * rethrows any remote exception through readException, and recycles both parcels in finally.
 */
package com.fenletix.android.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {

    String getOaid() throws RemoteException;

    boolean isTrackLimited() throws RemoteException;

    abstract static class Stub {

        /**
         * Always builds a new Proxy; a null binder fails only when a method is later called on it.
         */
        public static OpenDeviceIdentifierService asInterface(IBinder iBinder) {
            return new Proxy(iBinder);
        }

        static class Proxy implements OpenDeviceIdentifierService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Flag 0 makes the call synchronous, so reply holds the result by the time
                    // transact returns.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isTrackLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Any non-zero int in the reply reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
