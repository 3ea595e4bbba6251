package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services class ConnectionResult: Google's push service is not
 * available here; only the result code that the code compares with.
 */
public class ConnectionResult
{
	public static final int SUCCESS = 0;
}
