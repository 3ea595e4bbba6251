/*
 * Plain public-field holder with no logic; _status starts at -1, the strings start empty and the
 * enrollment flags start false.
 */
package net.rendador.notifymdm.protocol.containers;

public class RoverContainer {
	
	public String _key = "";
	public String _roverPinReset = "";
	public int _status = -1;
	public byte[] _roverPayload;	
	public boolean _allowEmailEnrollment = false;
	public boolean _allowAccessEnrollment = false;
	public boolean _allowDocsEnrollment = false;
}
