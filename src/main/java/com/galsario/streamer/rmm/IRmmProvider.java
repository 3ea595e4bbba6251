/*
 * Defines a Binder IPC contract with three calls (initialize with an app id and key, fetch a UUID,
 * set a password with a timeout) and the Stub/Proxy pair that carries them across processes. A
 * client wraps an IBinder with Stub.asInterface. Across processes that yields a Proxy, which
 * writes the arguments into a Parcel, sends them under a numeric transaction code and reads the
 * reply. On the service side, Stub.onTransact reads the same fields in the same order, calls the
 * implementing method, and writes an exception header followed by the result. Both sides must
 * agree on the descriptor string, the codes and the field order.
 */
package com.galsario.streamer.rmm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRmmProvider extends IInterface {
   boolean init(String appId, String key) throws RemoteException;

   String getUUID() throws RemoteException;

   boolean setPassword(String password, int timeout) throws RemoteException;

   public static abstract class Stub extends Binder implements IRmmProvider {
      private static final String DESCRIPTOR = "com.galsario.streamer.rmm.IRmmProvider";
      /**
       * These codes are shared by Proxy and onTransact, but the switch uses the literals 1, 2 and
       * 3. Changing these constants alone would not move the dispatch.
       */
      static final int TRANSACTION_getUUID = 1;
      static final int TRANSACTION_init = 2;
      static final int TRANSACTION_setPassword = 3;

      public Stub() {
         // Registers this object under the descriptor, so queryLocalInterface in the same process
         // returns it directly instead of a Proxy.
         this.attachInterface(this, "com.galsario.streamer.rmm.IRmmProvider");
      }

      public static IRmmProvider asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            // In the owning process the binder returns the local Stub, so calls skip marshalling.
            // Across processes it returns null and a Proxy is built instead.
            IInterface localInterface = binder.queryLocalInterface("com.galsario.streamer.rmm.IRmmProvider");
            return localInterface != null && localInterface instanceof IRmmProvider?(IRmmProvider)localInterface:new Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            // Each case first checks the interface token the Proxy wrote, then reads arguments in
            // the order the Proxy wrote them.
            data.enforceInterface("com.galsario.streamer.rmm.IRmmProvider");
            String uuid = this.getUUID();
            reply.writeNoException();
            reply.writeString(uuid);
            return true;
         case 2:
            data.enforceInterface("com.galsario.streamer.rmm.IRmmProvider");
            // Java evaluates arguments left to right, so the first string read is appId and the
            // second is key, matching Proxy.init.
            boolean initResult = this.init(data.readString(), data.readString());
            reply.writeNoException();
            // Booleans travel as ints: true becomes 1 and false becomes 0. Proxy treats any
            // nonzero value as true.
            reply.writeInt(initResult?1:0);
            return true;
         case 3:
            data.enforceInterface("com.galsario.streamer.rmm.IRmmProvider");
            boolean passwordResult = this.setPassword(data.readString(), data.readInt());
            reply.writeNoException();
            reply.writeInt(passwordResult?1:0);
            return true;
         // This is the interface-query transaction. It is answered with just the descriptor,
         // without enforceInterface or an exception header.
         case 1598968902:
            reply.writeString("com.galsario.streamer.rmm.IRmmProvider");
            return true;
         default:
            // Codes not handled above are passed to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side implementation that forwards each call through mRemote and decodes the reply.
       */
      private static class Proxy implements IRmmProvider {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.galsario.streamer.rmm.IRmmProvider";
         }

         public String getUUID() throws RemoteException {
            // Both parcels come from the framework pool and are recycled in finally, even when
            // transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.galsario.streamer.rmm.IRmmProvider");
               this.mRemote.transact(1, data, reply, 0);
               // The reply begins with an exception header, so readException must come before
               // readString. It rethrows any exception the remote side reported.
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean init(String appId, String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.galsario.streamer.rmm.IRmmProvider");
               data.writeString(appId);
               data.writeString(key);
               // Flags 0 makes this a blocking two-way call that waits for the reply.
               this.mRemote.transact(2, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean setPassword(String password, int timeout) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.galsario.streamer.rmm.IRmmProvider");
               data.writeString(password);
               // The timeout is written after the password, which is the order case 3 of
               // onTransact reads them in.
               data.writeInt(timeout);
               this.mRemote.transact(3, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
