/*
 * Picks a PolicyAdmin implementation by the running Android API level and builds it by reflection,
 * passing the service to its constructor.
 */
package net.rendador.notifymdm.lib.reflection;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;

import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.services.NotifyMDMService;

public class WrapPolicyAdmin {

    public static PolicyAdmin getInstance(NotifyMDMService service) throws ClassNotFoundException, IllegalAccessException, InstantiationException, SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {

        String c = "net.rendador.notifymdm.lib.security.PolicyAdminSdk3";

        int sdk = Build.VERSION.SDK_INT;

        // Checked from highest to lowest so the newest matching class wins, e.g. API 19 gets
        // PolicyAdminSdk14 and API 7 keeps PolicyAdminSdk3.
        if (sdk >= 21) {
            c = "net.rendador.notifymdm.lib.security.PolicyAdminSdk21";
        } else if (sdk >= 14) {
            c = "net.rendador.notifymdm.lib.security.PolicyAdminSdk14";
        } else if (sdk >= 11) {
            c = "net.rendador.notifymdm.lib.security.PolicyAdminSdk11";
        } else if (sdk >= 8) {
            c = "net.rendador.notifymdm.lib.security.PolicyAdminSdk8";
        }

        // The class must extend PolicyAdmin and have a public NotifyMDMService constructor;
        // otherwise lookup errors reach the caller.
        return (PolicyAdmin) Class.forName(c).asSubclass(PolicyAdmin.class).getConstructor(NotifyMDMService.class).newInstance(new Object[] { service });
    }
}
