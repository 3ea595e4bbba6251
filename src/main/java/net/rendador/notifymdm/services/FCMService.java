package net.rendador.notifymdm.services;

/**
 * Stand-in for the app's Firebase messaging service, whose library is not available: it holds only
 * the current push token, which DeviceStatisticsComposer reports to the server.
 */
public class FCMService
{
	public static String _token = null;
}
