/*
 * Wraps one command record as ContentValues keyed by the column-name strings below. The
 * list-valued fields (commands, file names, file locations) are each stored as one string, with
 * every element followed by ARRAY_DELIMITER, and their getters split that string back into an
 * array. The remaining fields are plain strings and ints that are read and written directly.
 */
package net.rendador.notifymdm.db.cmd;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.StringTokenizer;

import net.rendador.notifymdm.db.BaseWrapper;

public class Command extends BaseWrapper
{
	/**
	 * Elements must not contain a newline: the getters split on it, so an element holding one
	 * comes back as several.
	 */
	public static String ARRAY_DELIMITER = "\n";
	
	public static String COMMAND  = "command";
	public static String FILE_NAMES = "fileNames";
	public static String FILE_LOCATIONS = "fileLocations";
	public static String REQUEST_PHONE_LOGS_TIME = "requestPhoneLogsTime";
	public static String REQUEST_PHONE_LOGS_LIMIT = "requestPhoneLogsLimit";
	public static String REQUEST_TEXT_MESSAGE_LOGS_TIME = "requestTextMessageLogsTime";
	public static String REQUEST_TEXT_MESSAGE_LOGS_LIMIT = "requestTextMessageLogsLimit";
	public static String SEND_MEDIA = "sendMedia";
	public static String TIMEOUT = "timeout";
	

	private ContentValues _commandCV = null;

	/**
	 * Defaults: the string fields are null, both log limits and sendMedia are -1, and timeout is
	 * 15*60 = 900. This lets the int getters unbox on a new instance without any prior set.
	 */
	public Command()
	{
		_commandCV = new ContentValues();
		_commandCV.put(COMMAND, (String)null);
		_commandCV.put(FILE_NAMES, (String)null);
		_commandCV.put(FILE_LOCATIONS, (String)null);
		_commandCV.put(REQUEST_PHONE_LOGS_TIME, (String)null);
		_commandCV.put(REQUEST_PHONE_LOGS_LIMIT, -1);
		_commandCV.put(REQUEST_TEXT_MESSAGE_LOGS_TIME, (String)null);
		_commandCV.put(REQUEST_TEXT_MESSAGE_LOGS_LIMIT, -1);
		_commandCV.put(SEND_MEDIA, -1);
		_commandCV.put(TIMEOUT, 15*60);
	}

	public Command(ContentValues cv)
	{
		_commandCV = cv;
	}

	public ContentValues getCommandCV()
	{
		return _commandCV;
	}

	public void setCommandCV(ContentValues cv)
	{
		_commandCV = cv;
	}

	/**
	 * Splits the stored string on newlines. StringTokenizer skips empty tokens, so "a\nb\n" gives
	 * {"a","b"} and an empty element that was stored disappears. Returns null, not an empty array,
	 * when the value is null or empty.
	 */
	public String[] getCommands()
	{
		String[] retVal= null;
		String commandString = _commandCV.getAsString(COMMAND);

		if((commandString != null) && (commandString.length() > 0) )
		{
			StringTokenizer strTokens = new StringTokenizer(commandString, ARRAY_DELIMITER);
			ArrayList<String> tempList = new ArrayList<String>();

			while(strTokens.hasMoreElements())
			{
				String tempStr = strTokens.nextToken();
				tempList.add(tempStr);
			}

			retVal = new String[tempList.size()];
			tempList.toArray(retVal);

		}

		return retVal;
	}

	/**
	 * Appends a delimiter after every element, so {"a","b"} is stored as "a\nb\n". An empty array
	 * becomes "", which getCommands reads back as null. A null element is stored as the text
	 * "null", and a null array throws NullPointerException in the loop.
	 */
	public void setCommands(String[] commandArr)
	{
		StringBuffer buffer = new StringBuffer();

		for(String item : commandArr)
		{
			buffer.append(item + ARRAY_DELIMITER);
		}

		_commandCV.put(COMMAND, buffer.toString());

	}

	/**
	 * Parsed the same way as getCommands, with the same null and empty-token rules, but over the
	 * fileNames value.
	 */
	public String[] getFileNames()
	{
		String[] retVal= null;
		String fileNameString = _commandCV.getAsString(FILE_NAMES);

		if((fileNameString != null) && (fileNameString.length() > 0) )
		{
			StringTokenizer strTokens = new StringTokenizer(fileNameString, ARRAY_DELIMITER);
			ArrayList<String> tempList = new ArrayList<String>();

			while(strTokens.hasMoreElements())
			{
				String tempStr = strTokens.nextToken();
				tempList.add(tempStr);
			}

			retVal = new String[tempList.size()];
			tempList.toArray(retVal);

		}

		return retVal;
	}

	/**
	 * Joined exactly like setCommands; keep it in step with getFileNames so that arrays
	 * round-trip.
	 */
	public void setFileNames(String[] fileNamesArr)
	{
		StringBuffer buffer = new StringBuffer();

		for(String item : fileNamesArr)
		{
			buffer.append(item + ARRAY_DELIMITER);
		}

		_commandCV.put(FILE_NAMES, buffer.toString());

	}

	/**
	 * Parsed like getCommands over fileLocations; keeping each location at the same index as its
	 * file name is left to the caller.
	 */
	public String[] getFileLocations()
	{
		String[] retVal= null;
		String fileLocationsString = _commandCV.getAsString(FILE_LOCATIONS);

		if((fileLocationsString != null) && (fileLocationsString.length() > 0) )
		{
			StringTokenizer strTokens = new StringTokenizer(fileLocationsString, ARRAY_DELIMITER);
			ArrayList<String> tempList = new ArrayList<String>();

			while(strTokens.hasMoreElements())
			{
				String tempStr = strTokens.nextToken();
				tempList.add(tempStr);
			}

			retVal = new String[tempList.size()];
			tempList.toArray(retVal);

		}

		return retVal;
	}

	public void setFileLocations(String[] fileLocationsArr)
	{
		StringBuffer buffer = new StringBuffer();

		for(String item : fileLocationsArr)
		{
			buffer.append(item + ARRAY_DELIMITER);
		}

		_commandCV.put(FILE_LOCATIONS, buffer.toString());

	}

	public String getRequestPhoneLogsTime()
	{
		return _commandCV.getAsString(REQUEST_PHONE_LOGS_TIME);
	}

	/**
	 * The string is stored as given, with no parsing or checking.
	 */
	public void setRequestPhoneLogsTime(String requestPhoneLogsDaysPast)
	{
		_commandCV.put(REQUEST_PHONE_LOGS_TIME, requestPhoneLogsDaysPast);
	}

	/**
	 * Unboxes the stored Integer, so a Command built from ContentValues that lacks this key throws
	 * NullPointerException. The default constructor avoids this by storing -1.
	 */
	public int getRequestPhoneLogsLimit()
	{
		return _commandCV.getAsInteger(REQUEST_PHONE_LOGS_LIMIT);
	}

	public void setRequestPhoneLogsLimit(int requestPhoneLogsLimit)
	{
		_commandCV.put(REQUEST_PHONE_LOGS_LIMIT, requestPhoneLogsLimit);
	}
	
	public String getRequestTextMessageLogsTime()
	{
		return _commandCV.getAsString(REQUEST_TEXT_MESSAGE_LOGS_TIME);
	}

	public void setRequestTextMessageLogsTime(String requestSMSMMSLogsDaysPast)
	{
		_commandCV.put(REQUEST_TEXT_MESSAGE_LOGS_TIME, requestSMSMMSLogsDaysPast);
	}

	public int getRequestTextMessageLogsLimit()
	{
		return _commandCV.getAsInteger(REQUEST_TEXT_MESSAGE_LOGS_LIMIT);
	}

	public void setRequestTextMessageLogsLimit(int requestTextMessageLogsLimit)
	{
		_commandCV.put(REQUEST_TEXT_MESSAGE_LOGS_LIMIT, requestTextMessageLogsLimit);
	}

	public int getSendMedia()
	{
		return _commandCV.getAsInteger(SEND_MEDIA);
	}

	public void setSendMedia(int sendMedia)
	{
		_commandCV.put(SEND_MEDIA, sendMedia);
	}
	
	/**
	 * Same unboxing rule as getRequestPhoneLogsLimit; a default instance returns 900.
	 */
	public int getTimeout()
	{
		return _commandCV.getAsInteger(TIMEOUT);
	}

	public void setTimeout(int timeout)
	{
		_commandCV.put(TIMEOUT, timeout);
	}

}
