package com.mdm.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import net.rendador.notifymdm.protocol.td.TDGetPoliciesResponseContainer;

/**
 * Stand-in for the mail app's binder interface TDMDMService: the mail app is another program and
 * is not installed here. Written as IRmmProvider is (interface, Stub, Proxy), with the calls that
 * this code makes. A service hands over a Stub; TDMDMServiceBinder.getServiceInstance() gives its
 * interface and getInstance() returns the last one handed over, else null (no mail app).
 * The calls declare no RemoteException, as their callers catch none: the Proxy answers null when
 * the mail app has gone.
 */
public interface TDMDMService extends IInterface {
   String runRegistrationCommand();

   String runSetConfigurationCommand(String configXML);

   String runWipeCommand(String wipeXML);

   String runGetLogsCommand(String getLogsXML);

   TDGetPoliciesResponseContainer TDHasASAccount();

   static TDMDMService getInstance() {
      return TDMDMServiceBinder.sInstance;
   }

   public static class TDMDMServiceBinder extends Binder {
      private static TDMDMService sInstance = null;

      public TDMDMService getServiceInstance() {
         sInstance = Stub.asInterface(this);
         return sInstance;
      }
   }

   public static abstract class Stub extends TDMDMServiceBinder implements TDMDMService {
      private static final String DESCRIPTOR = "com.mdm.android.aidl.TDMDMService";
      static final int TRANSACTION_runRegistrationCommand = 1;
      static final int TRANSACTION_runSetConfigurationCommand = 2;
      static final int TRANSACTION_runWipeCommand = 3;
      static final int TRANSACTION_runGetLogsCommand = 4;
      static final int TRANSACTION_TDHasASAccount = 5;

      public Stub() {
         this.attachInterface(this, "com.mdm.android.aidl.TDMDMService");
      }

      public static TDMDMService asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.mdm.android.aidl.TDMDMService");
            return (TDMDMService)(localInterface != null && localInterface instanceof TDMDMService?(TDMDMService)localInterface:new Proxy(binder));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            data.enforceInterface("com.mdm.android.aidl.TDMDMService");
            String registrationResult = this.runRegistrationCommand();
            reply.writeNoException();
            reply.writeString(registrationResult);
            return true;
         case 2:
            data.enforceInterface("com.mdm.android.aidl.TDMDMService");
            String configurationResult = this.runSetConfigurationCommand(data.readString());
            reply.writeNoException();
            reply.writeString(configurationResult);
            return true;
         case 3:
            data.enforceInterface("com.mdm.android.aidl.TDMDMService");
            String wipeResult = this.runWipeCommand(data.readString());
            reply.writeNoException();
            reply.writeString(wipeResult);
            return true;
         case 4:
            data.enforceInterface("com.mdm.android.aidl.TDMDMService");
            String getLogsResult = this.runGetLogsCommand(data.readString());
            reply.writeNoException();
            reply.writeString(getLogsResult);
            return true;
         case 5:
            data.enforceInterface("com.mdm.android.aidl.TDMDMService");
            TDGetPoliciesResponseContainer account = this.TDHasASAccount();
            reply.writeNoException();
            reply.writeString(account.username);
            reply.writeString(account.emailAddress);
            reply.writeString(account.domain);
            reply.writeString(account.serverAddress);
            return true;
         case 1598968902:
            reply.writeString("com.mdm.android.aidl.TDMDMService");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements TDMDMService {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.mdm.android.aidl.TDMDMService";
         }

         private String runCommand(int code, String xml, boolean withArgument) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.mdm.android.aidl.TDMDMService");
               if(withArgument) {
                  data.writeString(xml);
               }
               this.mRemote.transact(code, data, reply, 0);
               reply.readException();
               result = reply.readString();
            } catch(RemoteException e) {
               result = null;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public String runRegistrationCommand() {
            return this.runCommand(1, null, false);
         }

         public String runSetConfigurationCommand(String configXML) {
            return this.runCommand(2, configXML, true);
         }

         public String runWipeCommand(String wipeXML) {
            return this.runCommand(3, wipeXML, true);
         }

         public String runGetLogsCommand(String getLogsXML) {
            return this.runCommand(4, getLogsXML, true);
         }

         public TDGetPoliciesResponseContainer TDHasASAccount() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            TDGetPoliciesResponseContainer result;
            try {
               data.writeInterfaceToken("com.mdm.android.aidl.TDMDMService");
               this.mRemote.transact(5, data, reply, 0);
               reply.readException();
               result = new TDGetPoliciesResponseContainer();
               result.username = reply.readString();
               result.emailAddress = reply.readString();
               result.domain = reply.readString();
               result.serverAddress = reply.readString();
            } catch(RemoteException e) {
               result = null;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
