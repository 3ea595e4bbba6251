/*
 * Wraps the device's active network, as Android's ConnectivityManager reports it, and turns its
 * connection state into a readiness check that either returns true or throws. The constructor
 * takes a snapshot of the active network. isReady queries it again through getReadyState, so
 * getType and isActive reflect either the constructor's snapshot or the latest isReady call. Any
 * state other than connected surfaces as a NetworkConnectionException of the invalid-connection
 * type, with a message built by logConnectionUsageAttempt.
 */
package net.rendador.notifymdm.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionElement {
	/**
	 * Snapshot of the active network, or null when none is active; getReadyState replaces it on
	 * each call.
	 */
	private NetworkInfo _networkInfo = null;
	
	private ConnectivityManager _cm = null;
	
	/**
	 * Ready-state codes produced by getReadyState; 0 also stands for the case where no network is
	 * active at all.
	 */
	public static final int NETWORK_READY_STATE_UNKNOWN = 0;
	
	public static final int NETWORK_READY_STATE_CONNECTING = 1;
	
	public static final int NETWORK_READY_STATE_DISCONNECTING = 2;
	
	public static final int NETWORK_READY_STATE_DISCONNECTED = 3;
	
	public static final int NETWORK_READY_STATE_READY = 4;
	
	public static final int NETWORK_READY_STATE_SUSPENDED = 5;
	
	public NetworkConnectionElement(Context context) {
		_cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		_networkInfo = _cm.getActiveNetworkInfo();
	}
	
	// -1 (ConnectivityManager's TYPE_NONE) when there is no active network
	public int getType() {
		return _networkInfo != null ? _networkInfo.getType() : -1;
	}
	
	public boolean isActive() {
		// Reads the stored snapshot without querying the system again.
		return _networkInfo != null && _networkInfo.isAvailable();
	}
	
	/**
	 * Queries the state afresh and returns true only for CONNECTED. Every other state throws an
	 * unchecked exception instead of returning false, so callers catch rather than test the
	 * result.
	 */
	public boolean isReady() throws NetworkConnectionException {
		switch(getReadyState()) {
			case NETWORK_READY_STATE_UNKNOWN:
				throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_NETWORK_CONNECTION,logConnectionUsageAttempt("NETWORK_READY_STATE_UNKNOWN"));
			case NETWORK_READY_STATE_CONNECTING:
				throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_NETWORK_CONNECTION,logConnectionUsageAttempt("NETWORK_READY_STATE_CONNECTING"));
			case NETWORK_READY_STATE_DISCONNECTING:
				throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_NETWORK_CONNECTION,logConnectionUsageAttempt("NETWORK_READY_STATE_DISCONNECTING"));
			case NETWORK_READY_STATE_DISCONNECTED:
				throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_NETWORK_CONNECTION,logConnectionUsageAttempt("NETWORK_READY_STATE_DISCONNECTED"));
			case NETWORK_READY_STATE_SUSPENDED:
				throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_NETWORK_CONNECTION,logConnectionUsageAttempt("NETWORK_READY_STATE_SUSPENDED"));
			case NETWORK_READY_STATE_READY:
				return true;
				
			default:
				throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_NETWORK_CONNECTION,logConnectionUsageAttempt("You have lost data connectivity"));
		}
	}
	
	
	/**
	 * Reads the active network again and maps its NetworkInfo.State onto the constants above. With
	 * no active network retVal stays 0, so isReady reports NETWORK_READY_STATE_UNKNOWN.
	 */
	private int getReadyState() {
		int retVal = 0;
		
		_networkInfo = _cm.getActiveNetworkInfo();
		if(_networkInfo != null) {
			switch(_networkInfo.getState()) {
				case CONNECTED:
					retVal = NETWORK_READY_STATE_READY;
					break;
				
				case CONNECTING:
					retVal = NETWORK_READY_STATE_CONNECTING;
					break;
					
				case DISCONNECTED:
					retVal = NETWORK_READY_STATE_DISCONNECTED;
					break;
					
				case DISCONNECTING:
					retVal = NETWORK_READY_STATE_DISCONNECTING;
					break;
					
				case SUSPENDED:
					retVal = NETWORK_READY_STATE_SUSPENDED;
					break;
					
				case UNKNOWN:
					retVal = NETWORK_READY_STATE_UNKNOWN;
					break;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Builds the exception message. For example, a Wi-Fi network that is still connecting gives "
	 * : A connection attempt with - WIFI - failed because: NETWORK_READY_STATE_CONNECTING".
	 */
	private String logConnectionUsageAttempt(String failureReason) {
		StringBuffer sb = new StringBuffer();
		sb.append(" : A connection attempt with - ");
		sb.append(_networkInfo != null ? _networkInfo.getTypeName() : " your current network");
		sb.append(" - failed because: ");
		sb.append(failureReason);
		
		return sb.toString();
		
	}
}
