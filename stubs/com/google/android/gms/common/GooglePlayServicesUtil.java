package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Google Play services class GooglePlayServicesUtil: Google's push service is not
 * available here; it answers that Play services are missing, an error the user cannot recover
 * from, so the app takes its no-push path.
 */
public class GooglePlayServicesUtil
{
	private static final int SERVICE_MISSING = 1;

	public static int isGooglePlayServicesAvailable( Context context )
	{
		return SERVICE_MISSING;
	}

	public static boolean isUserRecoverableError( int errorCode )
	{
		return false;
	}
}
