/*
 * Unchecked exception for network and server-communication failures. It carries an integer type
 * code from the constants below and, depending on the constructor, a message or a byte payload.
 * toString turns the code into a fixed English description and appends the message when there is
 * one, so the text a reader sees depends on both the code and the constructor used.
 */
package net.rendador.notifymdm.connection;

import net.rendador.notifymdm.lib.MDMStringUtilities;

public final class NetworkConnectionException extends RuntimeException {
	/**
	 * Starts at 1 (TYPE_URL_NOT_CREATED), but every constructor overwrites it with the given type.
	 */
	private int _type = 1;
	
	/**
	 * Payload from the byte-array constructor, null for the other two; it is stored and returned
	 * as the same array reference.
	 */
	private byte[] _data = null;
	
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_SERVICE_RECORD_NOT_FOUND = 0;
	
	public static final int TYPE_URL_NOT_CREATED = 1;
	
	public static final int TYPE_INVALID_NETWORK_CONNECTION = 2;
	
	public static final int TYPE_SR_UTILITIES_NOT_FOUND = 3;
	
	public static final int TYPE_AUTODETECTION_FAILED = 4;
	
	public static final int TYPE_INVALID_SERVER_ADDRESS = 5;
	
	public static final int TYPE_INVALID_SERVER_PORT = 6;
	
	public static final int TYPE_HTTP_ERROR = 7;
	
	public static final int TYPE_INVALID_HEADER = 8;
	
	public static final int TYPE_FORCE_COMMANDS = 9;
	
	public static final int TYPE_SSL_EXCEPTION = 10;
	
	public static final int TYPE_AUTH_ERROR = 11;
	
	public static final int TYPE_HTTP_TIMEOUT = 12;
	
	public static final int TYPE_NOT_IMPLIMENTED = 13;

	/**
	 * No message is passed to the superclass, so getMessage is null and toString shows only the
	 * code and its description.
	 */
	public NetworkConnectionException(int type) {
		_type = type;
	}
	
	public NetworkConnectionException(int type, String message) {
		super(message);
		_type = type;
	}
	
	/**
	 * The bytes are not put into the message, so toString never shows them.
	 */
	public NetworkConnectionException(int type, byte[] data) {
		_type = type;
		_data = data;
	}
	
	public int getType() {
		return _type;
	}
	
	public byte[] getData() {
		return _data;
	}
	
	/**
	 * Type 2 with message "m" gives "NetworkConnectionException (2) Invalid network connection
	 * given : m " with a trailing space. A code outside 0 to 13 shows only "(code)" with no
	 * description.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("NetworkConnectionException");
		buffer.append(' ');
		buffer.append('(');
		buffer.append(_type);
		buffer.append(')');
		buffer.append(' ');
		switch(_type) {
			case TYPE_SERVICE_RECORD_NOT_FOUND:
				buffer.append("Service record not found");
				break;
				
			case TYPE_URL_NOT_CREATED:
				buffer.append("Url not created");
				break;
				
			case TYPE_INVALID_NETWORK_CONNECTION:
				buffer.append("Invalid network connection given");
				break;
				
			case TYPE_SR_UTILITIES_NOT_FOUND:
				buffer.append("Service record utilities not found");
				break;
				
			case TYPE_AUTODETECTION_FAILED:
				buffer.append("Auto detect failed to locate a valid network");
				break;
				
			case TYPE_INVALID_SERVER_ADDRESS:
				buffer.append("The given server address was invalid");
				break;
				
			case TYPE_INVALID_SERVER_PORT:
				buffer.append("The given server port was invalid");
				break;
				
			case TYPE_HTTP_ERROR:
				buffer.append("HTTP ERROR");
				break;
			
			case TYPE_HTTP_TIMEOUT:
				buffer.append("HTTP Timeout");
				break;
				
			case TYPE_INVALID_HEADER:
				buffer.append("Response contained an invalid header");
				break;
				
			case TYPE_FORCE_COMMANDS:
				buffer.append("Force command");
				break;
				
			case TYPE_SSL_EXCEPTION:
				buffer.append("SSL Exception");
				break;
				
			case TYPE_AUTH_ERROR:
				buffer.append("Auth Failure");
				break;
				
			case TYPE_NOT_IMPLIMENTED:
				buffer.append("Command not implimented");
				break;
		}
		
		// A null or empty message is left out; the one-argument and byte-array constructors always
		// produce this case.
		String message = getMessage();
		if(!MDMStringUtilities.isNullOrEmpty(message)) {
			buffer.append(' ');
			buffer.append(':');
			buffer.append(' ');
			buffer.append(message);
			buffer.append(' ');
		}
		
		return buffer.toString();
	}
}
