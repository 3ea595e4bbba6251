package net.rendador.notifymdm.activity.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import net.rendador.notifymdm.R;

/**
 * ProgressDialog in the app's dialog style (CustomAlertDialogStyle).
 */
public class CustomProgressDialog extends ProgressDialog
{
	public CustomProgressDialog(Context context)
	{
		super(context, R.style.CustomAlertDialogStyle);
	}

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message)
	{
		return show(context, title, message, false);
	}

	/**
	 * Shows a new dialog at once. Like ProgressDialog.show, it is not cancelable unless asked.
	 */
	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate)
	{
		return show(context, title, message, indeterminate, false);
	}

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable)
	{
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
