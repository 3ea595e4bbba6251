package net.rendador.notifymdm.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * LogListener.java will parse logcat output looking for MAIN activity start requests
 * of youtube. Upon seeing a new such request, the class kills the process, goes back
 * to the home screen and notifies the handler.
 */
public class LogListener {
	/** indicates if the listener should be running */
	private volatile boolean mRunning = false;
	/** flags play/pause state of the listener */
	private boolean mPlay = true;
	/** indicates the current app context */
	private Context _context = null;
	/** provides reading of the logcat output pipe */
	private BufferedReader _mReader = null;
	/** Handler that receives notification of a intent request getting logged  */
	private Handler _mHandler = null;
	/** Logcat output pipe. We read the output incrementally from this pipe. **/
	private Process _logcatProc = null;
	/** Stores the class name of the foreground process */  
	private String _className= null;
	/** Stores the package name of the foreground process */  
	private String _packageName = "";
	/** Tag used to identify the Intent Package Name */
	private final String TAG_PACKAGE_NAME_START = "cmp=";
	/** Tag used to identify the START of the Intent Class Name */
	private final String TAG_SLASH_DOT = "/.";
	/** Constant used to identify the log buffer */
	public static final String BUFFER_KEY = "buffer";
	/** Shared preferences file location */
	public static final String PREFS_NAME = "LogPrefs";
	/** Shared preferences key */
	public static final String TIMESTAMP_PREF = "timeStamp";
	
	/**
	 * Constructor
	 * @param handler - Handler to receive the data we read
	 */
	public LogListener(Handler handler, Context context) {
		_mHandler = handler;
		_context = context;
	}

	/**
	 * starts to gobble data from the logcat and post the data to the Handler associated
	 * with this class. The matching log line is passed as the obj of the Message object
	 */
	public void start() {
		// This runs on the caller's thread and blocks until stop() or end of stream, so callers
		// should run it off the UI thread.
		Log.v("", "Log has been cleared!!!");
		Log.d("alogcat", "starting ...");
		mRunning = true;
		try {

			//get the last timestamp read
			SharedPreferences settings = _context.getSharedPreferences(LogListener.PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			// Only matches newer than this stored time are acted on. Logcat without -d first
			// replays its existing buffer, and this check keeps old launches from firing again
			// after a restart.
			long lastTimestamp =  settings.getLong("last_timestamp", 0);
			
			/*
			 * Using the "logcat" command to obtain the logs.
			 *
			 * Parameters:
			 *  -v time  -- prepend date/time to each message
			 *  *:V  		-- Verbose priority and up for all tags
			 */
			List<String> progs = new ArrayList<String>();
			progs.add("logcat");
			progs.add("-v");
			progs.add("time");
			// "-v time" makes each line start with "MM-DD HH:MM:SS.mmm ", and getTimestamp depends
			// on that layout.
			progs.add("*:V");
			
			// runs the logcat command as a process
			_logcatProc = Runtime.getRuntime().exec(
					progs.toArray(new String[progs.size()]));
			// set up the reader object
			_mReader = new BufferedReader(new InputStreamReader(_logcatProc
					.getInputStream()), 1024);
			String line = null;
			// as long as we are running, and haven't reached the end of the stream
			while (mRunning && (line = _mReader.readLine()) != null) {
				if(line.contains("START") || line.contains("Starting"))
					if(line.contains("MAIN") && line.contains("youtube"))
					{
					    if(line.contains(TAG_SLASH_DOT))
				        {
						    // The package is the text between "cmp=" and "/.". For example,
						    // "cmp=com.example.app/.Main" gives "com.example.app".
						    _className =( line.substring(line.indexOf(TAG_PACKAGE_NAME_START) + TAG_PACKAGE_NAME_START.length(), 
						    		line.indexOf(TAG_SLASH_DOT)));
						    // save it in a package name field
						    _packageName = _className;
				        }
						else 
						    _packageName = "";
					    
						//get current timestamp
						long timestamp = getTimestamp(line);
                              
						//if the timestamp is latest
						if(lastTimestamp < timestamp && !_packageName.equals("")){
							// An action needs both a strictly newer timestamp and a non-empty
							// package. The same timestamp seen twice is handled once.
							killProcess(_packageName);
							_packageName = "";
														
							//Go to Home
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							// NEW_TASK is needed because _context need not be an Activity, and
							// starting an activity from a non-Activity context without it throws.
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							_context.startActivity(startMain);							
							
							
							// send a message to the handler to alert/dialog user
							Message m = Message.obtain(_mHandler, 44);
							m.obj = line;
							_mHandler.sendMessage(m);
							
							//Store the last modified timestamp onto the shared preferences
							editor.putLong("last_timestamp", timestamp);							
							lastTimestamp = timestamp;
							// The timestamp is saved after each action, so a restart does not
							// repeat it.
							editor.commit();

							
						}
					}
					
			} // end while
		} catch (Exception e) {
			// Any exception, including a malformed timestamp in getTimestamp, ends the loop, so
			// listening stops until start() is called again.
			Log.e("alogcat", "error reading log", e);
		} finally {
			Log.d("alogcat", "stopped");
			if (_logcatProc != null) {
				// Destroying the process keeps the logcat child from running after the listener
				// stops.
				_logcatProc.destroy();
				_logcatProc = null;
			}
			if (_mReader != null) {
				try {
					_mReader.close();
					_mReader = null;
				} catch (IOException e) {
					Log.e("alogcat", "error closing stream", e);
				}
			}
		}
	}

	/**
	 * The match uses the _packageName field, not appName. start() calls this before it clears that
	 * field.
	 */
	public void killProcess(String appName){
		ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
				
		List<ActivityManager.RunningAppProcessInfo> processInfo = activityManager.getRunningAppProcesses();
		
		for (int i = 0; i < processInfo.size(); i++) {
			
			if(processInfo.get(i).processName.compareTo(_packageName) == 0){
				activityManager.killBackgroundProcesses(processInfo.get(i).processName);
				break;
			}
		}
	}
	
	public String getPackage(){
		return _packageName;
	}
	
	public String getName(){
		return _className;
	}

	
	/**
	 * Parses the "MM-DD HH:MM:SS.mmm" prefix. For example, "09:26:53.589" gives hh "09", mmm "26",
	 * ss "53" and ms 589.
	 */
	private long getTimestamp(String line)
	{		
		int spaceIndex = line.indexOf(" ");
		
		//the first substring would be mm-dd
		String date = line.substring(0, spaceIndex);
		
		//the second substring would be hh:mm:ss.xyz
		String time = line.substring(spaceIndex + 1, line.indexOf(" ", spaceIndex + 1));
		
		//mm
		int mmIndex = date.indexOf("-");
		String mm = date.substring(0,mmIndex);
		
		//dd
		String dd = date.substring(mmIndex + 1);
		
		int hhIndex = time.indexOf(":");
		String hh = time.substring(0, hhIndex);

		int mmmIndex = time.indexOf(":", hhIndex + 1);
		String mmm = time.substring(hhIndex + 1, mmmIndex);
		
		int ssIndex = time.indexOf(".", mmmIndex + 1);
		String ss =  time.substring(mmmIndex + 1, ssIndex);
		
		String ms = time.substring(ssIndex + 1);
		
		//format it in the form yyyyMMdd'T'HHmmss'Z'
		//we assume the year as current year.

		Date date2 = new Date();  

		// getYear() counts from 1900. Logcat lines carry no year, so the current year is used,
		// including for lines logged in the previous year.
		String year = String.valueOf(date2.getYear() + 1900);
		
		// The string passed on is yyyyMMdd'T'HHmmss'Z'. Milliseconds go separately as an int.
		long ts = TimeFormat.parseDate(year + mm + dd + "T" +  hh + mmm + ss + "Z" , Integer.parseInt(ms) );
		return ts;
	}
	/**
	 * stops the while loop in start
	 */
	public void stop() {
		Log.d("alogcat", "stopping ...");
		mRunning = false;
	}
	/**
	 * determines if we are running the Listener or not
	 * @return a boolean indicating the state of mRunning
	 */
	public boolean isRunning() {
		return (mRunning);
	}
	/**
	 * determines if the listener is playing or not
	 * @return returns the state of mPlay
	 */
	public boolean isPlay() {
		return mPlay;
	}
	/**
	 * Sets play/pause state of the listener
	 * @param play the new play state
	 */
	public void setPlay(boolean play) {
		mPlay = play;
	}
}
