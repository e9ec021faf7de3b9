/*
 * Defines a Binder callback that carries an integer code and an optional Bundle between processes.
 * Stub.asInterface returns the Stub itself in the same process, or a Proxy that marshals the call
 * into a Parcel and transacts it. On the receiving side, Stub.onTransact checks the interface
 * token, unmarshals the arguments and runs onResponse. It then writes the Bundle back, so the
 * Proxy can copy any changes into the caller's Bundle.
 */
package com.garnefen.ota.library;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResponse extends IInterface {
    public static final String DESCRIPTOR = "com.garnefen.ota.library.IResponse";

    public static abstract class Stub extends Binder implements IResponse {
        /**
         * Code 1 equals FIRST_CALL_TRANSACTION, so this call falls inside the range where
         * onTransact enforces the interface token.
         */
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local binder returns this Stub here, so same-process calls skip marshalling; a
            // remote binder yields null and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin == null) || !(iin instanceof IResponse)) {
                return new Proxy(obj);
            }
            return (IResponse) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-defined transaction codes carry the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResponse:
                    int responseCode = data.readInt();
					// A leading 0 decodes to a null Bundle, and any other int means a Bundle
					// follows.
					Bundle responseData = _Parcel.readTypedObject(data, Bundle.CREATOR);
					this.onResponse(responseCode, responseData);
					reply.writeNoException();
					// Writing the Bundle after onResponse returns makes it an in-out argument;
					// flag 1 marks it as a return value, and a null Bundle writes only 0.
					_Parcel.writeTypedObject(reply, responseData, 1);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResponse {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResponse(int responseCode, Bundle responseData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(responseCode);
                    _Parcel.writeTypedObject(_data, responseData, 0);
                    mRemote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero flag means the stub sent the Bundle back, so its contents are read
                    // into the caller's object.
                    if (0!=_reply.readInt()) {
                        responseData.readFromParcel(_reply);
                    }                    
                } finally {
                    // Both parcels come from a pool and are released in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onResponse(int responseCode, Bundle responseData) throws RemoteException;

	static class Default implements IResponse {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onResponse(int responseCode, Bundle responseData) throws RemoteException {
		}
	}

	class _Parcel {
		private static <T> T readTypedObject(Parcel in, android.os.Parcelable.Creator<T> c) {
			if (0!=in.readInt()) {
				return c.createFromParcel(in);
			} else {
				return null;
			}
		}
	
		private static <T extends android.os.Parcelable> void writeTypedObject(Parcel out, T g, int parcelableFlags) {
			if (g!=null) {
				out.writeInt(1);
				g.writeToParcel(out, parcelableFlags);
			} else {
				out.writeInt(0);
			}
		}
	}
}
