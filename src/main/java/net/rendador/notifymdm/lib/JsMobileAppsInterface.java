package net.rendador.notifymdm.lib;

import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * The object the web app catalogue page reaches as "jb". The page calls closeActivity() to leave
 * the catalogue; MobileAppsViewActivity supplies what that does. It calls manageApp(...) when the
 * user picks an app.
 */
public abstract class JsMobileAppsInterface 
{

	@JavascriptInterface
	public abstract void closeActivity();

	/**
	 * Hands the picked app to the screen in front as message 32 ("AppInfo"): an app with a link
	 * opens the link, any other is downloaded from the server by its ID and installed.
	 * @param id The server's app ID.
	 * @param name The app name.
	 * @param packageName The app's package name.
	 * @param version The app version.
	 * @param size The download size in bytes.
	 * @param link The app's link, or "" for an app the server holds.
	 */
	@JavascriptInterface
	public void manageApp(String id, String name, String packageName, String version, String size, String link)
	{
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance != null)
		{
			AppContainer app = new AppContainer();
			app.ID = id != null ? id : "";
			app.name = name != null ? name : "";
			app.packageName = packageName != null ? packageName : "";
			app.version = version != null ? version : "";
			app.size = size != null ? size : "0";
			app.link = link != null ? link : "";
			
			Message msg = new Message();
			msg.what = 32;
			Bundle data = new Bundle();
			data.putParcelable("AppInfo", app);
			msg.setData(data);
			serviceInstance.getSyncHandler().sendSyncNotification(msg);
		}
	}
}
