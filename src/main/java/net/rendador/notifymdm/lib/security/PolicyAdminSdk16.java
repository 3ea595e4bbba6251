package net.rendador.notifymdm.lib.security;

import java.lang.reflect.InvocationTargetException;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * SDK 16 (Jelly Bean) device policy controller. It adds nothing to the SDK 14 policy.
 *
 */
public class PolicyAdminSdk16 extends PolicyAdminSdk14 {

	public PolicyAdminSdk16(NotifyMDMService serviceInstance)
			throws SecurityException, IllegalArgumentException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		super(serviceInstance);
	}
}
