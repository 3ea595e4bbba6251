/*
 * Wraps one required-app record in a ContentValues map whose keys are the RequiredAppsTable column
 * names, and the table helper inserts or updates that map as is. The app name is stored in the
 * form EncodingUtilities.encodeBase64 returns and restored by getName, while every other field is
 * stored as passed. The two static methods convert to and from AppContainer, and
 * compareVersionName orders the stored version against another dotted string.
 */
package net.rendador.notifymdm.db.requiredApps;

import android.content.ContentValues;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import net.rendador.notifymdm.db.BaseWrapper;
import net.rendador.notifymdm.lib.crypto.EncodingUtilities;
import net.rendador.notifymdm.protocol.containers.AppContainer;

public class RequiredApps extends BaseWrapper
{
	public static final String APP_NAME = "appName";
	public static final String FILE_NAME = "fileName";
	public static final String PACKAGE_NAME = "packageName";
	public static final String VERSION = "version";
	public static final String IS_GOOGLE_PLAY = "isGooglePlay";
	public static final String LINK = "link";
	public static final String SIZE = "size";
	
	private ContentValues _requiredApps = null;
	
	/**
	 * Puts every key up front, with -1 for the Google Play flag and 0 for size, so each getter
	 * finds a value before any setter runs.
	 */
	public RequiredApps()
	{
		_requiredApps = new ContentValues();
		_requiredApps.put(APP_NAME, "");
		_requiredApps.put(FILE_NAME, "");
		_requiredApps.put(PACKAGE_NAME, "");
		_requiredApps.put(VERSION, "");
		_requiredApps.put(IS_GOOGLE_PLAY, -1);
		_requiredApps.put(LINK, "");
		_requiredApps.put(SIZE, 0);
	}
	
	/**
	 * Keeps the given map rather than a copy, so setters here also change the caller's
	 * ContentValues.
	 */
	public RequiredApps(ContentValues contentValues)
	{
		_requiredApps = contentValues;
	}
	
	public ContentValues getRequiredAppsCV()
	{
		return _requiredApps;
	}
	
	/**
	 * On IOException the plain name is stored instead, and getName will later try to decode it.
	 */
	public void setName(String name)
	{	
		try 
		{
			_requiredApps.put(APP_NAME, new String(EncodingUtilities.encodeBase64(name.getBytes(), false)));
		}
		catch( IOException e )
		{
			_requiredApps.put(APP_NAME, name);		
		}
	}
	
	public String getName()
	{	
		String ret;
		try
		{
			// Reverses setName; if decoding throws IOException, the stored text is returned
			// unchanged.
			ret = new String(EncodingUtilities.decodeBase64(_requiredApps.getAsString(APP_NAME).getBytes()));
		}
		catch( IOException e )
		{
			ret = _requiredApps.getAsString(APP_NAME);
		}
		
		return ret;
	}
	
	public void setPackageName(String packageName)
	{
		_requiredApps.put(PACKAGE_NAME, packageName);
	}
	
	public String getPackageName()
	{
		return _requiredApps.getAsString(PACKAGE_NAME);
	}
	
	public void setFileName(String fileName)
	{
		_requiredApps.put(FILE_NAME, fileName);
	}
	
	public String getFileName()
	{
		return _requiredApps.getAsString(FILE_NAME);
	}
	
	public void setVersion(String version)
	{
		_requiredApps.put(VERSION, version);
	}
	
	public String getVersion()
	{
		return _requiredApps.getAsString(VERSION);
	}
	
	public void setIsGooglePlay(int isGooglePlay)
	{
		_requiredApps.put(IS_GOOGLE_PLAY, isGooglePlay);
	}
	
	public int getIsGooglePlay()
	{
		return _requiredApps.getAsInteger(IS_GOOGLE_PLAY);
	}
	
	public void setLink(String link)
	{
		_requiredApps.put(LINK, link);
	}
	
	public String getLink()
	{
		return _requiredApps.getAsString(LINK);
	}
	
	public void setSize(long size)
	{
		_requiredApps.put(SIZE, size);
	}
	
	public long getSize()
	{
		return _requiredApps.getAsLong(SIZE);
	}

	public int compareVersionName(String versionString)
	{
		Vector<String> currentVersion = new Vector<String>(Arrays.asList(_requiredApps.getAsString(VERSION).split("\\.")));
		Vector<String> otherVersion = new Vector<String>(Arrays.asList(versionString.split("\\.")));
		int maxDepth = Math.max(currentVersion.size(), otherVersion.size());
		for (int i=0; i < maxDepth; i++) 
		{
			// Missing parts count as "0", so "1.2" and "1.2.0" compare equal.
			String currentVersionPart = (i < currentVersion.size()) ? currentVersion.get(i) : "0";
			String otherVersionPart = (i < otherVersion.size()) ? otherVersion.get(i) : "0";
			// All-digit parts compare as numbers: "1.2" against "1.10" returns -1 because 2 < 10.
			if (currentVersionPart.matches("[0-9]+") && otherVersionPart.matches("[0-9]+")) 
			{
				if (Integer.parseInt(currentVersionPart) > Integer.parseInt(otherVersionPart))
					return 1;
				else if (Integer.parseInt(currentVersionPart) < Integer.parseInt(otherVersionPart))
					return -1;
			} 
			else 
			{
				// Otherwise the parts compare as strings and the raw compareTo value is returned:
				// "3" against "10a" gives 2, from '3' minus '1'.
				int value = currentVersionPart.compareTo(otherVersionPart);
				if(value!=0) 
				{
					return value;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Long.valueOf parses the container's size string and throws NumberFormatException if it is
	 * not a number.
	 */
	public static RequiredApps toRequiredApp(AppContainer obj)
	{
		RequiredApps ret = new RequiredApps();
		ret.setFileName(obj.fileName);
		ret.setIsGooglePlay(obj.isGooglePlay);
		ret.setLink(obj.link);
		ret.setName(obj.name);
		ret.setPackageName(obj.packageName);
		ret.setVersion(obj.version);
		ret.setSize(Long.valueOf(obj.size));
		return ret;
	}
	
	/**
	 * getName supplies the decoded name, so a name survives the round trip through toRequiredApp.
	 */
	public static AppContainer toAppContainer(RequiredApps obj)
	{
		AppContainer ret = new AppContainer();
		ret.fileName = obj.getFileName();
		ret.isGooglePlay = obj.getIsGooglePlay();
		ret.link = obj.getLink();
		ret.name = obj.getName();
		ret.packageName = obj.getPackageName();
		ret.version = obj.getVersion();
		ret.size = String.valueOf(obj.getSize());
		return ret;
	}
}
