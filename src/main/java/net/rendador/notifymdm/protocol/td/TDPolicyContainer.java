/*
 * Holds named policy values in a Hashtable alongside command flags, a certificate string, an email
 * address and a type code. The composer walks keys and reads each value through get.
 */
package net.rendador.notifymdm.protocol.td;

import java.util.Enumeration;
import java.util.Hashtable;

public class TDPolicyContainer 
{
	private Hashtable<String, String> _policies;
	public boolean _forceRegister;
	public boolean _allowAnyCert;
	public boolean _wipe;
	public boolean _getLogs;
	public boolean _getPolicies;
	public String _cert;
	public String _emailAddress;
	public int _type;
	public boolean _suppressApplicationPin;
	
	public static final int REGISTRATION_POLICIES = 1; 
	public static final int POLICIES_ONLY = 2; 
	
	public TDPolicyContainer()
	{
		// assume only policies
		_type = POLICIES_ONLY;
		_cert = "";
		_emailAddress = "";
		_policies = new Hashtable<String, String>();
		_forceRegister = false;
		_allowAnyCert = false;
		_wipe = false;
		_getLogs = false;
		_getPolicies = false;
		_suppressApplicationPin = false;
	}
	
	/**
	 * Hashtable gives no fixed key order, and put rejects a null key or value with a
	 * NullPointerException.
	 */
	public Enumeration<String> keys()
	{
		return _policies.keys();
	}
	
	public Object get(Object key)
	{
		return _policies.get(key);
	}
	
	public void put(String key, String value)
	{
		_policies.put(key, value);
	}

}
