/*
 * Public fields for one VPN entry; _type starts at 0, which matches none of the TYPE_ constants
 * 12, 13 and 14.
 */
package net.rendador.notifymdm.protocol.containers;

public class VPNContainer {
	
	public static final int TYPE_F5SSL      = 12;
	public static final int TYPE_ANYCONNECT = 13;
	public static final int TYPE_JUNIPER    = 14;
	
	public int _type = 0;
	public String _name = "";
	public String _serverAddress = "";
	public String _username = "";
	public String _password = "";
	public boolean _remove = false;
	
	public VPNContainer() {
		
	}
}
