/*
 * Defines the binder contract for a glasses service, with four calls: register or unregister a
 * callback under a package name, send a string to the peer, and read a state code. Stub runs on
 * the serving side, reading each call's arguments from the incoming Parcel in the order Proxy
 * wrote them and writing the reply. Proxy runs on the calling side and turns each method into one
 * transact on the remote binder. asInterface chooses between the two. Codes, argument order and
 * the descriptor must match on both sides.
 */
package com.veldezo.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The glasses service that AlfaApiManager and AlfaRealApiManager bind to (action
 * "com.veldezo.api.service.IGlassService"), in the form aidl gives an interface, like
 * IGlassServiceCallback beside it.
 */
public abstract interface IGlassService extends IInterface
{
  public abstract void registerCallback(String packageName, IGlassServiceCallback callback)
    throws RemoteException;

  public abstract void unregisterCallback(String packageName, IGlassServiceCallback callback)
    throws RemoteException;

  public abstract int sendDate2Peer(String packageName, String data)
    throws RemoteException;

  public abstract int getState()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IGlassService
  {
    private static final String DESCRIPTOR = "com.veldezo.api.service.IGlassService";
    /**
     * Proxy sends these numbers and Stub dispatches on them, so renumbering one side alone would
     * route calls to the wrong method.
     */
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_unregisterCallback = 2;
    static final int TRANSACTION_sendDate2Peer = 3;
    static final int TRANSACTION_getState = 4;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. It returns the binder's own local object when that object is
     * in this process and implements this interface, which skips Parcel marshalling. Otherwise it
     * wraps the binder in a new Proxy.
     */
    public static IGlassService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IGlassService)))
        return (IGlassService)iin;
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
      // INTERFACE_TRANSACTION is the binder framework's descriptor query, and answering it tells a
      // caller which interface this binder serves.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_registerCallback:
        // enforceInterface rejects a call whose interface token names another descriptor, so a
        // mismatched proxy fails here rather than reading the wrong arguments.
        data.enforceInterface(DESCRIPTOR);
        // The callback arrives as a raw binder and is turned into an IGlassServiceCallback through
        // that interface's Stub.asInterface.
        registerCallback(data.readString(), IGlassServiceCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case TRANSACTION_unregisterCallback:
        data.enforceInterface(DESCRIPTOR);
        unregisterCallback(data.readString(), IGlassServiceCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case TRANSACTION_sendDate2Peer:
      {
        data.enforceInterface(DESCRIPTOR);
        int result = sendDate2Peer(data.readString(), data.readString());
        // writeNoException must come before the result value, because Proxy reads the exception
        // header first.
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case TRANSACTION_getState:
      {
        data.enforceInterface(DESCRIPTOR);
        int result = getState();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      default:
        // Codes outside the four transactions and the descriptor query fall to Binder's default
        // handling.
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IGlassService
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
        return DESCRIPTOR;
      }

      public void registerCallback(String packageName, IGlassServiceCallback callback)
        throws RemoteException
      {
        transactCallback(TRANSACTION_registerCallback, packageName, callback);
      }

      public void unregisterCallback(String packageName, IGlassServiceCallback callback)
        throws RemoteException
      {
        transactCallback(TRANSACTION_unregisterCallback, packageName, callback);
      }

      /**
       * Shared by registerCallback and unregisterCallback, which differ only in the transaction
       * code. A null callback is sent as a null binder.
       */
      private void transactCallback(int code, String packageName, IGlassServiceCallback callback)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeString(packageName);
          dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Flag 0 makes this a two-way call that waits for the service's reply.
          this.mRemote.transact(code, dataParcel, replyParcel, 0);
          // readException rethrows an exception that the service wrote in place of
          // writeNoException.
          replyParcel.readException();
        }
        finally
        {
          // Both Parcels go back to the pool in the finally block, even when transact or
          // readException throws.
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public int sendDate2Peer(String packageName, String data)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeString(packageName);
          dataParcel.writeString(data);
          this.mRemote.transact(TRANSACTION_sendDate2Peer, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // The int is read after the exception header, in the order the Stub wrote
          // writeNoException and then writeInt.
          return replyParcel.readInt();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public int getState()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getState, dataParcel, replyParcel, 0);
          replyParcel.readException();
          return replyParcel.readInt();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
    }
  }
}
