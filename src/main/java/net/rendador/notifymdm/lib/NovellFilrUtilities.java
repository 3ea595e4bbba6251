package net.rendador.notifymdm.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.rendador.notifymdm.Manifest;
import net.rendador.notifymdm.db.novellfilr.NovellFilr;
import net.rendador.notifymdm.db.novellfilr.NovellFilrTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Started by the service (message 41) to hand the stored Filr settings to the Filr app. The
 * settings go out as a broadcast that only apps holding the NOVELL_CONFIGURE permission receive;
 * the extras carry the same keys as the enrollment hand-over bundle. The activity shows nothing
 * and finishes at once.
 */
public class NovellFilrUtilities extends Activity 
{
	public static final String ACTION_NOVELL_CONFIGURE = "net.rendador.intent.action.NOVELL_CONFIGURE";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance != null)
		{
			NovellFilrTableHelper nTH = (NovellFilrTableHelper)serviceInstance.getMDMDBHelper().getTableHelper("NovellFilrTable");
			NovellFilr novellFilr = (nTH != null) ? nTH.getNovellFilr() : null;
			
			// The default row has no server address: Filr is not in use.
			if (novellFilr != null && !MDMStringUtilities.isNullOrEmpty(novellFilr.getServerAddress()))
			{
				Intent i = new Intent(ACTION_NOVELL_CONFIGURE);
				i.putExtra("NOVELL_USER_NAME", novellFilr.getUserName());
				i.putExtra("NOVELL_USER_NAME_SOURCE", novellFilr.getUserNameSource());
				i.putExtra("NOVELL_PASSWORD", novellFilr.getPassword());
				i.putExtra("NOVELL_PASSWORD_SOURCE", novellFilr.getPasswordSource());
				i.putExtra("NOVELL_SERVER_ADDRESS", novellFilr.getServerAddress());
				i.putExtra("NOVELL_ALLOW_CUT_COPY", novellFilr.getAllowCutCopy());
				i.putExtra("NOVELL_ALLOW_OPEN_IN", novellFilr.getAllowOpenIn());
				i.putExtra("NOVELL_ALLOW_SCREEN_CAPTURE", novellFilr.getAllowScreenCapture());
				sendBroadcast(i, Manifest.permission.NOVELL_CONFIGURE);
			}
		}
		
		finish();
	}
}
