package net.rendador.zenworks.lib.reflection;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import net.rendador.zenworks.lib.security.PolicyAdmin;
import net.rendador.zenworks.services.ZENworksService;

/**
 * Wrap various version specific functions dealing with device policy controller features.
 * 
 * Policy Controller implementation varies widely between Android releases.  Use this class
 * to deduce the appropriate subclass implementation to use, based upon the Android build.
 * 
 */

public class WrapPolicyAdmin {
	
	public static PolicyAdmin getInstance(ZENworksService serviceInstance) throws ClassNotFoundException, IllegalAccessException, InstantiationException, SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
		
		int sdkVersion = Build.VERSION.SDK_INT;
		
		/*
		 * Instantiate the appropriate PolicyAdmin object
		 */
		String strClassName;
		// The checks run from highest to lowest because each one uses >=. SDK 13, for example,
		// falls through to the Honeycomb branch and gets PolicyAdminSdk11.
		if(sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			strClassName = "net.rendador.zenworks.lib.security.PolicyAdminSdk14";
		} else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			strClassName = "net.rendador.zenworks.lib.security.PolicyAdminSdk11";		
		} else if (sdkVersion >= Build.VERSION_CODES.FROYO) {
			strClassName = "net.rendador.zenworks.lib.security.PolicyAdminSdk8";			
		} else {
			strClassName = "net.rendador.zenworks.lib.security.PolicyAdminSdk3";
		}
		
		/*
		 * Use reflection to dynamically instantiate the object.
		 */
		Class<? extends PolicyAdmin> clazz = Class.forName(strClassName).asSubclass(PolicyAdmin.class);
		@SuppressWarnings("rawtypes")
		Class[] parTypes = new Class[1];			
		parTypes[0] = ZENworksService.class;
		// getConstructor finds only a public constructor taking exactly one ZENworksService.
		// Anything the constructor itself throws arrives wrapped in InvocationTargetException.
		Constructor<? extends PolicyAdmin> cstr = clazz.getConstructor(parTypes);
		
		Object[] argList = new Object[1]; 
		argList[0] = serviceInstance;
		PolicyAdmin retVal = cstr.newInstance(argList);

		//return instance
		return retVal;
	}
}
