/*
 * Application subclass that stores itself as a process-wide singleton in onCreate and records
 * whether the app name starts with "Notify". getInstance returns null until onCreate has run.
 */
package net.rendador.notifymdm;

import android.app.Application;

public class MDMApp extends Application {
	public static final String _applicationName = "NotifyMDM";
	public static final String START_WITH_NOTIFY = "Notify";
	public static final String NOTFY_ACCESS = "net.rendador.access";
	public static final String NOTFY_ACCESS_CONFIGURE = "net.rendador.access.configure";
	public static final String NOTFY_MAIL = "com.nitrodesk.rovnotify.nitroid";
	public static final String NOTFY_DOCS = "net.rendador.docs";
	public static final String NOTFY_DOCS_CONFIGURE = "net.rendador.docs.configure";
	public static boolean _isNotifyApp = false;
		
	private static MDMApp mdmApp;
	
	public static MDMApp getInstance(){
		return mdmApp;
 	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        mdmApp = this;
		// With the name "NotifyMDM", startsWith("Notify") is true, so _isNotifyApp becomes true on
		// every launch.
		setNotifyApp(_applicationName.startsWith(START_WITH_NOTIFY));
    }
	
	private void setNotifyApp(boolean isNotify){
		_isNotifyApp = isNotify;
	}
	
	public boolean getNotifyApp(){
		return _isNotifyApp;
	}
}
