/*
 * Writes diagnostic messages to logcat under one app tag and, when the stored policy allows it,
 * also to a dated text file. Every public logging method builds a message string, then calls
 * logStringToFile for the file copy and one of the logcat helpers for the console copy.
 * logStringToFile reads the logging switch from the policy table, picks a daily file name, stamps
 * the line with the current time, and appends it on external storage when the storage check
 * returns 1, or in the app's private files otherwise. dumpLogcat captures the whole current logcat
 * buffer into a separate daily file that is replaced on each dump.
 */
package net.rendador.notifymdm.lib;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.reflection.WrapContext;
import net.rendador.notifymdm.services.NotifyMDMService;

public class LogUtilities {

	/**
	 * Used only on the fallback path, appended to the external storage root when the wrapped
	 * external files directory cannot be obtained.
	 */
	private static final String FOLDER_PATH = "/Android/data/net.rendador.zenworks/files/logs";
	private static final String APP_TAG = "ZENworks";
	/**
	 * The hh pattern gives a 12-hour clock with no AM/PM marker; the trailing colon and space
	 * separate the stamp from the entry text.
	 */
	private static final String DATETIME_FORMAT = "MM/dd/yy hh:mm:ss: ";
	/**
	 * Character buffer size for the reader in dumpLogcat.
	 */
	private static final int BUFFER_SIZE = 256;
	private static final String TAG = "LogUtilities";

	/**
	 * Supplies the database helper, resources and openFileOutput; when null, the policy lookup is
	 * skipped, the version line is empty and internal-storage writes fail with an exception that
	 * is caught and logged.
	 */
	private NotifyMDMService _context;
	
	private boolean _enabled = false;
	
    /**
     * Set on each enabled file write: the external log folder path, or empty when that write went
     * to internal storage.
     */
    private String externalDirectory = "";
	/**
	 * Takes whatever instance NotifyMDMService.getInstance() returns at construction time; later
	 * changes to that instance are not picked up.
	 */
	public LogUtilities() {	
		_context = NotifyMDMService.getInstance();
	}

	public LogUtilities(NotifyMDMService context) {
		_context = context;
	}
	
	public boolean getLoggingEnabled()
	{
		return _enabled;
	}
	
	public void setLoggingEnabled(boolean enabled)
	{
		_enabled = enabled;
	}
	
	/**
	 * Each logcat helper logs under APP_TAG and prefixes the caller's tag to the text, so tag
	 * "Sync" with message "done" appears as "Sync : done" under ZENworks.
	 */
	public void logcatError(String tag, String message) {
		Log.e(APP_TAG, tag + " : " + message);
	}

    public static void logcatError(String tag, String message, Throwable t) {
        Log.e(APP_TAG, tag + " : " + message, t);
    }

    public void logcatWarning(String tag, String message) {
        Log.w(APP_TAG, tag + " : " + message);
    }

    public void logcatWarning(String tag, String message, Throwable t) {
        Log.w(APP_TAG, tag + " : " + message, t);
    }
	
	public void logcatInfo(String tag, String message) {
		Log.i(APP_TAG, tag + " : " + message);
	}

    public void logcatInfo(String tag, String message, Throwable t) {
        Log.i(APP_TAG, tag + " : " + message, t);
    }

    public String getExternalDirectory()
    {
        return externalDirectory;
    }
	
	/**
	 * Joins the frames' toString values, one per line, without the exception's own message or any
	 * causes.
	 */
	private String getStack(Exception ex) {

		StringBuffer strBuff = new StringBuffer();

		StackTraceElement[] st = ex.getStackTrace();

		for (int i = 0; i < st.length; i++) {
			strBuff.append(st[i].toString());
			strBuff.append('\n');
		}

		return strBuff.toString();
	}

	private String getStack(Error e) {

		StringBuffer strBuff = new StringBuffer();

		StackTraceElement[] st = e.getStackTrace();

		for (int i = 0; i < st.length; i++) {
			strBuff.append(st[i].toString());
			strBuff.append('\n');
		}

		return strBuff.toString();
	}

	/***********************
	 * Exception Logging
	 ***********************/

	public void logException(Exception ex, String className) {

		// Makes two file entries, the exception text and then the stack, each with its own
		// timestamp, and two matching logcat errors.
		String exString = ex.toString();
		String exStack = getStack(ex);
		String line;

		line = "Ex : " + className + " : " + exString;
		logStringToFile(line, false);

		line = "Ex : " + className + " : " + exStack;
		logStringToFile(line, false);
        
		logcatError(className, exString);
		logcatError(className, exStack);
	}

	public void logException(Exception ex, String className, String msg) {

		String exStack = getStack(ex);

		// The message is appended right after the exception text with no separator, so a message
		// should start with its own spacing or punctuation.
		StringBuffer strBuff = new StringBuffer(ex.toString());
		strBuff.append(msg);
		strBuff.append('\n');
		strBuff.append(exStack);

		logStringToFile("Ex : " + className + " : " + strBuff.toString(), false);
        
		logcatError(className, strBuff.toString());
	}

	public void logException(Exception ex, String className, String method,
			String msg) {

		String exStack = getStack(ex);

		StringBuffer strBuff = new StringBuffer(ex.toString());
		strBuff.append(method);
		strBuff.append(msg);
		strBuff.append('\n');
		strBuff.append(exStack);

		logStringToFile("Ex : " + className + " : " + strBuff.toString(), false);
        
		logcatError(className, strBuff.toString());
	}

	/***********************
	 * Error Logging
	 ***********************/

	public void logError(Error e, String className, String msg) {

		String errorStack = getStack(e);

		StringBuffer strBuff = new StringBuffer(e.toString());
		strBuff.append(msg);
		strBuff.append('\n');
		strBuff.append(errorStack);

		logStringToFile("Er : " + className + " : " + strBuff.toString(), false);
        
		logcatError(className, strBuff.toString());
	}

	/**********************
	 * Throwable logging
	 **********************/

	public void logThrowable(Throwable t, String className, String msg) {

		// The file entry holds only the throwable text and message; the stack goes to logcat,
		// because the throwable itself is passed to Log.e.
		StringBuffer strBuff = new StringBuffer(t.toString());
		strBuff.append(msg);

		logStringToFile("Th : " + className + " : " + strBuff.toString(), false);
        
		logcatError(className, msg, t);
	}

	/***********************
	 * String Logging
	 ***********************/

	public void logString(String className, String msg) {
        // Only the file copy depends on the policy switch; the logcat copy is always written.
        logStringToFile("I  : " + className + " : " + msg, false);
        logcatInfo(className, msg);
	}

	/**
	 * The multi-part overloads join their parts with no separator and pass the result to the
	 * single-message form.
	 */
	public void logString(String className, String msg1, String msg2) {

		StringBuffer strBuff = new StringBuffer(msg1);
		strBuff.append(msg2);

		logString(className, strBuff.toString());
	}

	public void logString(String className, String msg1, String msg2,
			String msg3) {

		StringBuffer strBuff = new StringBuffer(msg1);
		strBuff.append(msg2);
		strBuff.append(msg3);

		logString(className, strBuff.toString());
	}

	public void logString(String className, String msg1, String msg2,
			String msg3, String msg4) {

		StringBuffer strBuff = new StringBuffer(msg1);
		strBuff.append(msg2);
		strBuff.append(msg3);
		strBuff.append(msg4);

		logString(className, strBuff.toString());
	}

	/**
	 * For example ("count=", 3) logs "count=3".
	 */
	public void logString(String className, String msg, int i) {

		StringBuffer strBuff = new StringBuffer(msg);
		strBuff.append(String.valueOf(i));

		logString(className, strBuff.toString());
	}

	public void logString(String className, int i) {

		StringBuffer strBuff = new StringBuffer(String.valueOf(i));
		logString(className, strBuff.toString());		
	}
	
	/**
	 * A new SimpleDateFormat is made on every call, so no formatter state is shared between
	 * threads.
	 */
	private String getTimestampPrefix() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
		Date currDate = new Date(System.currentTimeMillis());
		String strCurrDate = sdf.format(currDate).toString();
		return strCurrDate;
	}

	/**
	 * The name changes with the date, so entries go to one file per day: "ZENworks_" followed by
	 * month, day and two-digit year joined by dots.
	 */
	private String getLoggerName() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yy");
		Date currDate = new Date(System.currentTimeMillis());
		String strCurrDate = sdf.format(currDate);
		StringBuffer strBuff = new StringBuffer("ZENworks_");
		strBuff.append(strCurrDate);
		return strBuff.toString();
	}

	public String getLogcatName() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yy");
		Date currDate = new Date(System.currentTimeMillis());
		String strCurrDate = sdf.format(currDate);
		StringBuffer strBuff = new StringBuffer("ZENworks_logcat_");
		strBuff.append(strCurrDate);
		return strBuff.toString();
	}

	/**
	 * Each entry ends in a newline, so appended entries stay one per line unless the text holds
	 * its own line breaks.
	 */
	private String constructLogEntry(String entry) {

		StringBuffer strBuff = new StringBuffer();
		strBuff.append(getTimestampPrefix());
		strBuff.append(entry);
		strBuff.append('\n');

		return strBuff.toString();
	}

	/**
	 * logStringToFile
	 * 
	 * Writes a string to the log file
	 * 
	 * @param strLog
	 *            The String to write to file
	 * @param isLogcat
	 *            true to write to the logcat file, which is recreated first
	 */

	public void logStringToFile(String strLog, boolean isLogcat) {
		
		// Logging defaults to on, and stays on when there is no context, no policy table or
		// policy, or the lookup throws, since that exception is swallowed.
		boolean enabled = true;
		
			if (_context != null){
				try {
					// Get and check the policy info
					PolicyTableHelper pth = (PolicyTableHelper) _context
							.getMDMDBHelper().getTableHelper(
									"PolicyTable");
					if (pth != null) {
						Policy encPolicy = pth.getPolicyInfo();
			
						if (encPolicy != null)
							enabled = encPolicy.isLoggingEnabled();
					}
				} catch (Exception e) {}
			
				}
			

		
		if(enabled){
			
			String strFileName = "";
					
			if (isLogcat)
				strFileName = getLogcatName();
			else
				strFileName = getLoggerName();
	
			// Construct the log entry
			String strLine = constructLogEntry(strLog);
			
			// Cleared first so getExternalDirectory stays empty when this write goes to internal
			// storage.
			externalDirectory = "";
	
			// If SD card is Mounted, write to SD
			if (StorageCardUtilities.getMediaMounted() == 1) {
	
				// Path and file name are built separately because the folder may have to be
				// created before the file.
				StringBuffer strBufPath = new StringBuffer();
				StringBuffer strBufFile = new StringBuffer();
	
	
				// Any Throwable from the wrapped lookup falls back to the storage root plus
				// FOLDER_PATH, and externalDirectory follows the same path.
				try {
					// /Android/data/net.rendador.zenworks/files/logs
					externalDirectory = WrapContext.getExternalFilesDir("logs", _context).getAbsolutePath();
					strBufPath.append(externalDirectory);			
				} catch (Throwable t) {
					externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
					strBufPath.append(externalDirectory);
					
					externalDirectory += FOLDER_PATH;
					strBufPath.append(FOLDER_PATH);
				}
				
				strBufFile.append(strFileName);
				strBufFile.append(".txt");
	
				File file = new File(strBufPath.toString(), strBufFile.toString());
				File folder = new File(strBufPath.toString());
	
				// If the file does not exist, create it.
				if (!file.exists()) {
					// Parent folders are created first, since createNewFile fails when the folder
					// is missing; a failure here is only logged, and the write below is still
					// tried.
					try {
						folder.mkdirs();
						file.createNewFile();
					} catch (IOException e) {
						logcatError(TAG, "logStringToFile()", e);
					}
				} else {
					// The logcat file is recreated on every dump
					if (isLogcat){
						// Deleting and recreating empties the logcat file, so each dump replaces
						// the previous one instead of appending to it.
						file.delete();
						try {
							file.createNewFile();
						} catch (IOException e) {
							logcatError(TAG, "logStringToFile()", e);
						}
					}
				}
	
				// Writing to the file
				FileOutputStream fOut = null;
				try {
					// Opened in append mode, so normal entries accumulate in the day's file.
					fOut = new FileOutputStream(file.getAbsolutePath(), true);
					fOut.write(strLine.getBytes());
					fOut.flush();
					fOut.close();
				} catch (FileNotFoundException e) {
					logcatError(TAG, "logStringToFile()", e);
				} catch (IOException e) {
					logcatError(TAG, "logStringToFile()", e);
				} finally {
					// Reached after an exception mid-write; closing an already closed stream again
					// is harmless.
					if (fOut != null) try { fOut.close(); } catch (IOException e) {}
				}
	
			} else {
	
				// saving log file to internal storage
				StringBuffer strBufFile = new StringBuffer();
				strBufFile.append(strFileName);
				strBufFile.append(".txt");
	
				FileOutputStream fOutput = null;
				try {
					// MODE_APPEND writes to the app's private files directory, under the same
					// daily name; the logcat file is written anew, as on the card.
					fOutput = _context
							.openFileOutput(strBufFile.toString(), isLogcat ? Context.MODE_PRIVATE : Context.MODE_APPEND);	
					
					fOutput.write(strLine.getBytes());
					fOutput.flush();
					fOutput.close();
	
				} catch (FileNotFoundException e) {
					logcatError(TAG, "logStringToFile()", e);
				} catch (IOException e) {
					logcatError(TAG, "logStringToFile()", e);
				} catch (NullPointerException e) {
					// Catches, for example, the failure when _context is null, so logging never
					// throws to the caller.
					logcatError(TAG, "logStringToFile()", e);
				} finally {
					if (fOutput != null) try { fOutput.close(); } catch (IOException e) {}
				}
			}		
			
		}
	}

	/**
	 * Dumps the current logcat output into the logcat file.
	 */
	public void dumpLogcat() {
		
		StringBuilder log = new StringBuilder();
		Process process = null;
		BufferedReader bufferedReader = null;
		   
		try {
		    ArrayList<String> commandLine = new ArrayList<String>();
		    commandLine.add("logcat");
		    // With -d, logcat prints the buffered log and exits, so the read loop below ends
		    // instead of blocking.
		    commandLine.add("-d");
		    commandLine.add("V");

		    process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
		    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), BUFFER_SIZE);

		    String line;
		    // Lines are rejoined with the platform line separator, since readLine strips the
		    // original endings.
		    while ((line = bufferedReader.readLine()) != null) {
		    	log.append(line);
		        log.append(System.getProperty("line.separator"));
		    }
		} catch (IOException e) {
			logcatError(TAG, "dumpLogcat failed", e);
		} finally {
			if (bufferedReader != null) try { bufferedReader.close(); } catch (IOException e) {}
			if (process != null) process.destroy();
		}

		// Runs even after a read failure, writing whatever was collected, possibly an empty entry
		// holding just a timestamp.
		logStringToFile(log.toString(), true);
	}
	
	
	/**
	 * log Device information 
	 */
	public void logDeviceData(String className){
		
		// The five lines are logged one by one through logString, so each gets its own timestamp
		// in the file and also goes to logcat.
		ArrayList<String> errorMessages = new  ArrayList<String>();
		
		StringBuffer devicetype = new StringBuffer();
		StringBuffer osversion = new StringBuffer();
		StringBuffer mdmversion = new StringBuffer();
			
		
		devicetype.append("Device Type: ");
		devicetype.append(Build.MODEL);
			
		osversion.append("OS Version:  ");
		osversion.append(Version.getOSVersionString());
		
		mdmversion.append("MDM Version: ");
		// The version string comes from the app's resources and is empty when there is no context.
		mdmversion.append(_context != null ? _context.getResources().getString(R.string.VERSION) : "");
		   
		errorMessages.add("====== Device Information ======");
		errorMessages.add(devicetype.toString());
		errorMessages.add(osversion.toString());
		errorMessages.add(mdmversion.toString());
		errorMessages.add("================================");

		Iterator<String> iter = errorMessages.iterator();		
		
		while(iter.hasNext()){
			logString(className, iter.next());
		}	
	}
		      
}
