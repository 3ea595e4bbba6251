package net.rendador.notifymdm.lib.reflection;

import android.os.Environment;

/**
 * Wrap various version specific functions declared in the Environment object.
 * 
 * 
 */

public class WrapEnvironment {
	
	//The constants
	public static int DIRECTORY_DCIM = 0;
	
	//Static initializer to make sure things are all set up correctly
	static {
		//First, verify that we can get the class.
		try {
			// A failure here throws from the static initializer, so the first use of this class
			// fails with ExceptionInInitializerError.
			Class.forName("android.os.Environment");
		} catch(Exception ex) {
			throw new RuntimeException( ex );
		}
	}
	
	/**
	 * Returns the platform directory name. The int field above is left at 0.
	 */
	public static String DIRECTORY_DCIM() {
		try
		{
			return Environment.DIRECTORY_DCIM;
		}
		catch (Exception ex) {
			throw new RuntimeException( ex );
		}
	}
}
