package net.rendador.notifymdm.lib.reflection;

import android.os.Build;

import net.rendador.notifymdm.listeners.SignalStrengthListener;

/**
 * Wrap phone state specific functions.
 * 
 * Getting phone state and bindings varies from one SDK to the next and makes the implementation almost impossible 
 * to work across all of them.  Use this class to deduce which implementation to use, based upon the Android build environment.
 * 
 */

public class WrapPhoneStateListener {
	
	/**
	 * Return the appropriate instance of SignalStrengthListener, given the current environment.
	 * 
	 * @return An instance of SignalStrengthListener
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static SignalStrengthListener getInstance() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		// Both branches name the one concrete SignalStrengthListener, which serves every release.
		boolean isSdk7OrBetter = (Build.VERSION.RELEASE.compareTo("1.5") != 0 && Build.VERSION.RELEASE.compareTo("1.6") != 0); // Could be any other family of Android "1.x", "2.x", "3.x"
		
		/*
		 * Use reflection to get the instance
		 */
		
		String strClassName;
		if(isSdk7OrBetter) {
			strClassName = "net.rendador.notifymdm.listeners.SignalStrengthListener";
		} else {
			strClassName = "net.rendador.notifymdm.listeners.SignalStrengthListener";
		}
		
		// The named class must implement SignalStrengthListener, or asSubclass throws
		// ClassCastException. newInstance needs an accessible no-argument constructor.
		Class<? extends SignalStrengthListener> clazz = Class.forName(strClassName).asSubclass(SignalStrengthListener.class);
		SignalStrengthListener retVal = clazz.newInstance();
		
		return retVal;
	}		
		
}
