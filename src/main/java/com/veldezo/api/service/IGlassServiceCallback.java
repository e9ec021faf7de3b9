/*
 * Binder interface through which a service pushes strings to a client. Stub is the receiving side:
 * it unpacks transaction 1 and calls sendDate2Client. Proxy is the sending side: it packs the
 * string into a Parcel and transacts with code 1. Both sides check the same descriptor string.
 */
package com.veldezo.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGlassServiceCallback extends IInterface
{
  public abstract void sendDate2Client(String data)
    throws RemoteException;
    
  public static abstract class Stub extends Binder
    implements IGlassServiceCallback
  {
    private static final String DESCRIPTOR = "com.veldezo.api.service.IGlassServiceCallback";
    static final int TRANSACTION_sendDate2Client = 1;

    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface in the same process return this
      // object, so asInterface skips the proxy.
      attachInterface(this, "com.veldezo.api.service.IGlassServiceCallback");
    }

    /**
     * Null gives null; a local stub is cast and used directly; any other binder is wrapped in a
     * Proxy.
     */
    public static IGlassServiceCallback asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.veldezo.api.service.IGlassServiceCallback");
      if ((iin != null) && ((iin instanceof IGlassServiceCallback)))
        return (IGlassServiceCallback)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Answers a descriptor query by writing the descriptor into reply.
      case 1598968902:
        reply.writeString("com.veldezo.api.service.IGlassServiceCallback");
        return true;
      // Case 1 leaves the switch and falls through to the unmarshalling code below.
      case 1:
      }
      // Fails when the caller's token differs from this descriptor, matching what Proxy writes
      // with writeInterfaceToken.
      data.enforceInterface("com.veldezo.api.service.IGlassServiceCallback");
      String arg0 = data.readString();
      sendDate2Client(arg0);
      // Tells the caller the call completed, which Proxy's readException checks.
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements IGlassServiceCallback
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return "com.veldezo.api.service.IGlassServiceCallback";
      }

      public void sendDate2Client(String data)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.veldezo.api.service.IGlassServiceCallback");
          dataParcel.writeString(data);
          // Flags 0 makes this a two-way call that waits for the reply.
          this.mRemote.transact(1, dataParcel, replyParcel, 0);
          // Rethrows here any exception the receiving side wrote to the reply.
          replyParcel.readException();
        }
        finally
        {
          // Both parcels came from Parcel.obtain and go back to the pool even when the transaction
          // throws.
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
    }
  }
}
