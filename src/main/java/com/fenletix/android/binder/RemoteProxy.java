/*
 * Base for Binder client proxies. A subclass takes a request parcel from newRequestParcel, which
 * already carries the interface token, writes its arguments, and passes it to transact. transact
 * sends it under the first call code and rethrows any exception the remote side wrote into the
 * reply. The request is always recycled; the reply is recycled only on failure, so on success the
 * caller owns it and must recycle it.
 */
package com.fenletix.android.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
  private final String descriptor;
  private final IBinder remote;

  protected final Parcel newRequestParcel() {
    Parcel request = Parcel.obtain();
    request.writeInterfaceToken(descriptor);
    return request;
  }

  protected final Parcel transact(Parcel heldInput) throws RemoteException {
    Parcel output = Parcel.obtain();
    try {
      this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, heldInput, output, 0);
      output.readException();
      return output;
    } catch (RuntimeException | RemoteException re) {
      output.recycle();
      throw re;
    } finally {
      heldInput.recycle();
    }
  }

  protected RemoteProxy(IBinder targetInterface, String serviceDescriptor) {
    this.remote = targetInterface;
    this.descriptor = serviceDescriptor;
  }

  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
}
