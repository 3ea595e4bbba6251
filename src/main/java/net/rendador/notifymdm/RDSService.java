/*
 * Connects to a remote service over Binder and drives its IRmmProvider calls. bind looks up
 * services that answer the BIND action, picks one whose package name contains "notify", and binds
 * to it. Once connected, onServiceConnected stores the proxy, caches the service's UUID and
 * initializes the service. One shared instance from getRDS holds the proxy and the bound flag.
 * Before a connection, rmmProvider is null, so initRDS and setRDSPassword fail inside their catch
 * blocks and return false.
 */
package net.rendador.notifymdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.galsario.streamer.rmm.IRmmProvider;

import java.util.List;

public class RDSService implements ServiceConnection {
    private IRmmProvider rmmProvider;
    /**
     * Returns the literal "UUID" until a connection fetches the real value. A failed fetch keeps
     * the previous value.
     */
    private String _UUID = "UUID";
    private static RDSService rds = null;
    private boolean bound = false;

    public static RDSService getRDS() {
        if (rds == null) rds = new RDSService();
        return rds;
    }

    public boolean bind() {
        // When already bound, no new binding is made; initialization is repeated on the existing
        // proxy.
        if (bound) {
            Log.i("RDS", "Already bound");
            initRDS();
            return true;
        } else {
            Intent intent = new Intent("com.galsario.streamer.rmm.BIND");
            List<ResolveInfo> ri = MDMApp.getInstance().getPackageManager().queryIntentServices(intent, 0);
            if (ri.size() == 0) return false;
            ResolveInfo riService = null;
            // Every match is scanned and the last package containing "notify" wins. With two such
            // services, the later one in the list is bound.
            for (ResolveInfo next : ri) {
                if (next.serviceInfo.packageName.contains("notify")) {
                    riService = next;
                    Log.i("RDS/packagename", riService.serviceInfo.packageName);
                }
            }
            if (riService == null) return false;

            // Setting the package makes the intent explicit, naming the resolved service as the
            // bind target.
            intent.setPackage(riService.serviceInfo.packageName);
            if(MDMApp.getInstance().bindService(intent, this, Context.BIND_AUTO_CREATE)){
                // bound is set once the bind request succeeds, before onServiceConnected delivers
                // the proxy.
                bound = true;
                return true;
            }else{
                return false;
            }
        }
    }

    public void unbind() {
        bound = false;
        MDMApp.getInstance().unbindService(this);
    }

    public String getUUID() {
        return _UUID;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("RDS", "service connected");
        rmmProvider = IRmmProvider.Stub.asInterface(service);
        try {
            _UUID = rmmProvider.getUUID();
        } catch (RemoteException e) {
            Log.i("RDS", "get UUID: " + e.getMessage());
        }
        initRDS();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
        Log.i("RDS", "service disconnected");
    }

    public boolean initRDS() {
        try {
            if (rmmProvider.init("RDS_APP_ID_PLACEHOLDER", "RDS_LICENSE_KEY_PLACEHOLDER")) {
                Log.i("RDS", "Init Succeeded");
                return true;
            }else{
                Log.i("RDS","Init Failed");
                return false;
            }
        } catch (Exception e) {
            Log.i("RDS", "init: " + e.getMessage());
            return false;
        }
    }

    public boolean setRDSPassword(String password) {
        try {
            // The password is sent with a timeout of 3600.
            if(rmmProvider.setPassword(password,3600)) {
                Log.i("RDS", "SetPassword Succeeded");
                return true;
            }else{
                Log.i("RDS", "SetPassword Failed");
                return false;
            }
        } catch (Exception e) {
            Log.i("RDS", "Set Password: " + e.getMessage());
            return false;
        }
    }
}
