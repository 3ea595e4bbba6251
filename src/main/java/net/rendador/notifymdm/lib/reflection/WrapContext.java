package net.rendador.notifymdm.lib.reflection;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Wrap various version specific functions declared in the Context object.
 * 
 * 
 */

public class WrapContext {
	
	/**
	 * Returns a File that contains the expected directory. Subject to the same restrictions / behaviors
	 * as that of the Context.getExternalFilesDir.
	 * @param item The directory we wish to open/create.
	 * @param context The context within which we're working.
	 * @return The File that contains the expected directory
	 */
	public static File getExternalFilesDir(String item, Context context) {
		// This placeholder is never returned on failure. Every reflection error, including one
		// thrown by the target itself, becomes an unchecked RuntimeException.
		File retVal = new File("");
		
		try {
			Method mGetExternalFilesDir = Context.class.getMethod("getExternalFilesDir", String.class);
			retVal = (File) mGetExternalFilesDir.invoke(context, item);
		} catch(Exception ex) {
			throw new RuntimeException( ex );
		}
		
		return retVal;
	}
	/**
	 * Returns a File that contains the expected directory. Subject to the same restrictions / behaviors
	 * as that of the Context.getExternalStoragePublicDirectory.
	 * @param item The directory we wish to open/create.
	 * @param context The context within which we're working.
	 * @return The File that contains the expected directory
	 */
	public static File getExternalStoragePublicDirectory(String item, Context context) {
		File retVal = new File("");
		
		try {
			Method mgetExternalStoragePublicDirectory = Environment.class.getMethod("getExternalStoragePublicDirectory", String.class);
			// The target is static, so invoke ignores the context passed as its first argument.
			retVal = (File) mgetExternalStoragePublicDirectory.invoke(context, item);
		} catch(Exception ex) {
			throw new RuntimeException( ex );
		}
		
		return retVal;
	}
}
