package android.app.enterprise.license;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseLicenseManager: the device firmware API is not
 * available off-device; activation is always refused: activateLicense sends the licence status
 * broadcast with a failure error code, the way a device refuses a key, and no key, setting or date
 * opens it.
 */
public class EnterpriseLicenseManager
{
	private static final String ACTION_LICENSE_STATUS = "edm.intent.action.license.status";
	private static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.license.errorcode";
	private static final String EXTRA_LICENSE_RESULT_TYPE = "edm.intent.extra.license.result_type";
	private static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.license.status";

	/** Not 0, so every receiver reads the activation as rejected. */
	private static final int ERROR_LICENSE_REFUSED = 1;
	private static final int RESULT_TYPE_ACTIVATION = 800;

	private Context _context = null;

	private EnterpriseLicenseManager( Context context )
	{
		_context = context;
	}

	public static EnterpriseLicenseManager getInstance( Context context )
	{
		return new EnterpriseLicenseManager( context );
	}

	public void activateLicense( String licenseKey )
	{
		sendRefusal();
	}

	private void sendRefusal()
	{
		Intent intent = new Intent( ACTION_LICENSE_STATUS );
		intent.putExtra( EXTRA_LICENSE_ERROR_CODE, ERROR_LICENSE_REFUSED );
		intent.putExtra( EXTRA_LICENSE_RESULT_TYPE, RESULT_TYPE_ACTIVATION );
		intent.putExtra( EXTRA_LICENSE_STATUS, "fail" );
		_context.sendBroadcast( intent );
	}
}
