/*
 * Reads network byte counters from the kernel's per-interface statistics files under
 * /sys/class/net. For each traffic kind it picks the first interface in a fixed candidate list
 * whose carrier file is readable, then parses the first line of that interface's rx_bytes or
 * tx_bytes file. The totals add the mobile, Wi-Fi and Bluetooth readings.
 */
package net.rendador.notifymdm.lib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Class that able to get data usage in the mobile device
 */
public class DataUsage
{
	private static final String CARRIER = "/carrier";
	private static final String STATISTICS_RX_BYTES = "/statistics/rx_bytes";
	private static final String STATISTICS_TX_BYTES = "/statistics/tx_bytes";
	private static final String SYS_CLASS_NET = "/sys/class/net/";

	/**
	 * Candidates are tried in array order and only the first one that qualifies is read, so if
	 * wlan0 and eth1 both qualify and nothing before wlan0 does, only the wlan0 bytes are
	 * reported.
	 */
	private static final String[] MOBILE_NETWORK_INTERFACES = { "rmnet0", "pdp0", "ppp0" };
	private static final String[] WIFI_NETWORK_INTERFACES = { "eth0", "tiwlan0", "wlan0", "athwlan0", "eth1" };
	private static final String[] BLUETOOTH_NETWORK_INTERFACES = { "bnep0" };

	
	/**
	 * Get download usage of the mobile carrier
	 * 
	 * @return
	 */
	public static long getRXMobileBytes()
	{
		return readLog(getMobileNetwork(), STATISTICS_RX_BYTES);
	}

	/**
	 * Get upload usage of the mobile carrier
	 * 
	 * @return
	 */
	public static long getTXMobileBytes()
	{
		return readLog(getMobileNetwork(), STATISTICS_TX_BYTES);
	}

	/**
	 * Get the total upload usage
	 * 
	 * @return
	 */
	public static long getTXTotalBytes()
	{
		// An interface type with no qualifying candidate contributes 0, so the total is the sum of
		// whichever counters exist.
		return readLog(getMobileNetwork(), STATISTICS_TX_BYTES) + readLog(getWIFINetwork(), STATISTICS_TX_BYTES)
				+ readLog(getBlueToothNetwork(), STATISTICS_TX_BYTES);
	}

	/**
	 * Get the total download usage
	 * 
	 * @return
	 */
	public static long getRXTotalBytes()
	{
		return readLog(getMobileNetwork(), STATISTICS_RX_BYTES) + readLog(getWIFINetwork(), STATISTICS_RX_BYTES)
				+ readLog(getBlueToothNetwork(), STATISTICS_RX_BYTES);
	}

	/**
	 * Returns 0 when no interface was found, and also when the file cannot be opened or read.
	 */
	private static long readLog(String network, String file)
	{
		if (network != null)
		{

			StringBuilder path = new StringBuilder();
			path.append(SYS_CLASS_NET);
			path.append(network);
			path.append(file);

			RandomAccessFile reader = null;
			long result = 0;
			try
			{
				reader = new RandomAccessFile(path.toString(), "r");
				// A non-numeric line, or a null line from an empty file, makes Long.valueOf throw;
				// the catch below swallows this and leaves the result at 0.
				result = Long.valueOf(reader.readLine());
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (IOException ioe)
					{
						// ignore
					}
				}
			}

			return result;
		}

		return 0;
	}

	
	private static String getMobileNetwork()
	{
		for (String network : MOBILE_NETWORK_INTERFACES)
		{
			if (isAlive(network))
			{
				return network;
			}
		}
		return null;
	}

	private static String getWIFINetwork()
	{
		for (String network : WIFI_NETWORK_INTERFACES)
		{
			if (isAlive(network))
			{
				return network;
			}
		}
		return null;
	}

	private static String getBlueToothNetwork()
	{
		for (String network : BLUETOOTH_NETWORK_INTERFACES)
		{
			if (isAlive(network))
			{
				return network;
			}
		}
		return null;
	}

	/**
	 * An interface counts as present when its carrier file can be read; the file's content is
	 * never examined.
	 */
	private static boolean isAlive(String network)
	{
		StringBuilder path = new StringBuilder();
		path.append(SYS_CLASS_NET);
		path.append(network);
		path.append(CARRIER);
		return new File(path.toString()).canRead();
	}
}
