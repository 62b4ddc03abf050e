/*
 * Base for Binder client proxies: a subclass gets a request from newRequestParcel, already headed
 * by the interface token, writes its arguments, and sends it with transactAndRead to get the
 * reply.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected RemoteProxyBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  protected final Parcel transactAndRead(Parcel parcel) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      // Code 1 with flag 0 is a synchronous call, and readException rethrows any exception the
      // remote side wrote.
      this.binder.transact(1, parcel, reply, 0);
      reply.readException();
      return reply;
    } catch (RuntimeException | RemoteException ex) {
      // On failure the reply is freed here; on success the caller owns it and must recycle it.
      reply.recycle();
      throw ex;
    } finally {
      parcel.recycle();
    }
  }

  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(this.descriptor);
    return parcel;
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }
}
