package com.samsung.android.knox.keystore;

/**
 * Stand-in for the Samsung Knox SDK class CertificatePolicy: the device firmware API is not
 * available off-device; setters keep nothing.
 */
public class CertificatePolicy
{
	public void setNonTrustedAppInstallBlock( boolean block )
	{
	}
}
