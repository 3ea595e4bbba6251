package net.rendador.notifymdm.lib;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts shown by the screens.
 */
public class DisplayUtilities 
{

	public static Toast makeText(Context context, CharSequence text, int duration)
	{
		return Toast.makeText(context, text, duration);
	}

	/**
	 * Replaces the text of a toast made by makeText, so one toast can be shown again with new text.
	 */
	public static void setText(Toast toast, CharSequence text)
	{
		toast.setText(text);
	}
}
