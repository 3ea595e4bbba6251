package com.samsung.android.knox.license;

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
	private static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
	private static final String EXTRA_LICENSE_RESULT_TYPE = "com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE";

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
		_context.sendBroadcast( intent );
	}
}
