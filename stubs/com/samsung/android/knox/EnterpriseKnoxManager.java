package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.keystore.CertificatePolicy;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseKnoxManager: the device firmware API is not
 * available off-device; it hands out a plain certificate policy that holds no policy.
 */
public class EnterpriseKnoxManager
{
	private EnterpriseKnoxManager()
	{
	}

	public static EnterpriseKnoxManager getInstance( Context context )
	{
		return new EnterpriseKnoxManager();
	}

	public CertificatePolicy getCertificatePolicy()
	{
		return new CertificatePolicy();
	}
}
