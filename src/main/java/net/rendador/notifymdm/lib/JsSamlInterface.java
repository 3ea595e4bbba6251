package net.rendador.notifymdm.lib;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * The object the web enrollment page reaches as "droid". The page calls closeSamlActivity() once
 * the device is enrolled; SAMLActivity supplies what that does.
 */
public abstract class JsSamlInterface 
{
	private static final String TAG = "JsSamlInterface";

	@JavascriptInterface
	public abstract void closeSamlActivity();

	/**
	 * Writes the HTML of the page shown to the log; SAMLActivity calls it when a page has loaded.
	 */
	@JavascriptInterface
	public void print(String html)
	{
		Log.d(TAG, html);
	}
}
