package com.samsung.android.knox.nfc;

/**
 * Stand-in for the Samsung Knox SDK class NfcPolicy: the device firmware API is not available
 * off-device; setters keep nothing.
 */
public class NfcPolicy
{
	public void allowNFCStateChange( boolean allow )
	{
	}

	public void startNFC( boolean start )
	{
	}
}
