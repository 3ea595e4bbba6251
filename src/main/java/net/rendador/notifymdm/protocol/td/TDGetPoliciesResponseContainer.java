/*
 * Holds the account fields read from a policies reply and compares them with a stored Account.
 * Every field starts as "", so an absent attribute reads as empty.
 */
package net.rendador.notifymdm.protocol.td;

import net.rendador.notifymdm.db.account.Account;

public class TDGetPoliciesResponseContainer 
{
	public String username;
	public String emailAddress;
	public String domain;
	public String serverAddress;
	public String deviceId;
	public static final int ACCOUNT_EQUAL = 1;
	public static final int ACCOUNT_DIFFERENT = 2;
	public static final int N0_ACCOUNT = 3;
	public TDGetPoliciesResponseContainer()
	{
		this.username = "";
		this.emailAddress = "";
		this.domain = "";
		this.serverAddress = "";
		this.deviceId = "";
	}
	
	/**
	 * The ActiveSync device id of the mail app's account, "" when none was read.
	 */
	public String getDeviceId()
	{
		return deviceId;
	}
	
	/**
	 * Returns N0_ACCOUNT when all four fields are empty, ACCOUNT_EQUAL when all four match the
	 * account, and otherwise ACCOUNT_DIFFERENT. The third test is the negation of the second, so
	 * the initial 0 is never returned. deviceId takes no part, and account must not be null.
	 */
	public int checkTDAccount(Account account)
	{
		int retVal = 0;
		if(username.equals("") &&
		   emailAddress.equals("") &&
		   domain.equals("") &&
		   serverAddress.equals(""))
		{
			retVal = TDGetPoliciesResponseContainer.N0_ACCOUNT;
		}
		else if(username.equals(account.getUsername())  &&
				emailAddress.equals(account.getEmailAddress()) &&
				domain.equals(account.getDomain()) &&
				serverAddress.equals(account.getServerAddress()))
		{
			retVal = TDGetPoliciesResponseContainer.ACCOUNT_EQUAL;
		}
		else if(!username.equals(account.getUsername()) ||
				!emailAddress.equals(account.getEmailAddress()) ||
				!domain.equals(account.getDomain()) ||
				!serverAddress.equals(account.getServerAddress()))
		{
			retVal = TDGetPoliciesResponseContainer.ACCOUNT_DIFFERENT;
		}
		
		return retVal;
	}
}
