package net.rendador.notifymdm.activity.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import net.rendador.notifymdm.R;

/**
 * The account password prompt (layout password_dialog): unlocks a screen left suspended, or
 * confirms the TouchDown registration. The caller's onPrepareDialog sets the OK button's click
 * listener, which checks the password and keeps the dialog open when it is wrong.
 */
public class PasswordDialog
{
	private static final String TAG = "PasswordDialog";

	public static AlertDialog getPasswordDialog(Context context, Activity activity, boolean forTouchdown)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = activity.getLayoutInflater();

		//Inflate the dialog layout
		final View layout = inflater.inflate(R.layout.password_dialog, null);
		builder.setView(layout);
		builder.setTitle(R.string.LABEL_PASSWORD);

		// The suspended screen stays locked until the password is right, so only the TouchDown
		// prompt can be cancelled.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.DIALOG_OK, null);
		if (forTouchdown)
		{
			builder.setNegativeButton(R.string.DIALOG_CANCEL,
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											dialog.dismiss();
										}
									});
		}

		// Built at once: a host whose showDialog calls onPrepareDialog without creating the dialog
		// first (Robolectric's) still finds the OK button that it looks up (a second create is a no-op).
		AlertDialog dialog = builder.create();
		dialog.create();
		return dialog;
	}
}
