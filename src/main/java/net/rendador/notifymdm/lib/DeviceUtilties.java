/*
 * Builds a device identifier string from telephony and secure-settings values. It also reads the
 * personal-DPC-disabled flag from the stored account, falling back to false when that can't be
 * read.
 */
package net.rendador.notifymdm.lib;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class DeviceUtilties 
{


	public static String getDeviceID(NotifyMDMService serviceInstance)
	{
		TelephonyManager tm = (TelephonyManager)serviceInstance.getServiceContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null result into the text "null", so the hash calls below
		// never see null.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + android.provider.Settings.Secure.getString(serviceInstance.getServiceContext().getContentResolver(), 
		android.provider.Settings.Secure.ANDROID_ID);
	
		// The Android ID hash, widened to long, forms the high 64 bits, and the device and SIM
		// serial hashes fill the low 64. Equal inputs always give the same UUID string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	public static boolean getPersonalDPCDisabled(NotifyMDMService serviceInstance)
	{
		boolean personalDPCDisabled = false;
		
		if (serviceInstance != null) 
		{
			try 
			{
				AccountTableHelper ath = (AccountTableHelper)serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
				if (ath != null) 
				{
					Account account = ath.getAccount();
					// Only a registered account's flag counts; a missing table, a missing or
					// unregistered account, or any exception leaves false.
					if (account != null && account.isRegistered()) 
					{
						personalDPCDisabled = account.getPersonalDPCDisabled();
					}
				}
			} 
			catch (Exception e) 
			{
				serviceInstance.getLogUtilities().logException(e, "DeviceUtilties", " getPersonalDPCDisabled");
			}
		}
		return personalDPCDisabled;
	}

}
