package com.samsung.android.knox.accounts;

/**
 * Stand-in for the Samsung Knox SDK class ExchangeAccountPolicy: the device firmware API is not
 * available off-device; no account exists or can be added (id -1) and there is none to remove or
 * announce.
 */
public class ExchangeAccountPolicy
{
	public long addNewAccount( String emailAddress, String username, String domain, String serverAddress, String password )
	{
		return -1;
	}

	public long addNewAccount( String displayName, String emailAddress, String username, String domain, int pastDaysToSync, int syncInterval, boolean isDefault, String senderName,
			String protocolVersion, String signature, boolean arg11, boolean arg12, String serverAddress, boolean arg14, boolean arg15, boolean arg16, String arg17, String arg18,
			int arg19, int arg20, int arg21, int arg22, int arg23, int arg24, int arg25, int arg26, boolean arg27, int arg28, int arg29, byte[] certData, String certPassword )
	{
		return -1;
	}

	public boolean deleteAccount( long accountId )
	{
		return false;
	}

	public long getAccountId( String domain, String username, String serverAddress )
	{
		return -1;
	}

	public String getDeviceId()
	{
		return null;
	}

	public void removePendingAccount( String emailAddress, String username, String domain, String serverAddress )
	{
	}

	public void sendAccountsChangedBroadcast()
	{
	}
}
