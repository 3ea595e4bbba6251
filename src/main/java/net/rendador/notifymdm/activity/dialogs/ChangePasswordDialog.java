/*
 * Builds a modal dialog that asks for a new account password and writes the outcome into the
 * stored account through the service's account table helper. OK saves the typed password, clears
 * the prompt-for-change flag, requests an immediate sync and posts message 30 to the sync handler.
 * Cancel only clears the flag, so the prompt is not shown again. Both buttons load the account at
 * click time, not when the dialog is built.
 */
package net.rendador.notifymdm.activity.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class ChangePasswordDialog
{
	public static final String TAG = "ChangePasswordDialog";
	
	/**
	 * context feeds the builder and activity supplies the layout inflater. serviceInstance must
	 * remain usable until a button is clicked, because both handlers dereference it.
	 */
	public static AlertDialog getChangePasswordDialog(Context context, Activity activity, final NotifyMDMService serviceInstance)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		LayoutInflater inflater = activity.getLayoutInflater();
		
		//Inflate the dialog layout
		final View layout = inflater.inflate(R.layout.change_password_dialog, null);
		builder.setView(layout);
		
		// Together with the key listener, this leaves the two buttons as the only way to close the
		// dialog.
		builder.setCancelable(false);
				
		builder.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Returning true consumes the key, so Back and Search never close the dialog or
				// act on it. All other keys pass through.
				return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
			}		
		});
		
		//Set the ok button for the dialog
		builder.setPositiveButton(R.string.DIALOG_OK,
								new DialogInterface.OnClickListener()
								{	
									public void onClick(DialogInterface dialog, int id)
									{
										// The field text is saved exactly as typed, including an
										// empty string.
										String newPwd = ((EditText) layout.findViewById(R.id.changePwdDialogPasswordField)).getText().toString();

										AccountTableHelper ath = (AccountTableHelper)
																serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
										
										if(ath != null)
										{
											Account account = ath.getAccount();
											account.setPassword(newPwd);
											account.setPromptForChangePwd(false);
											ath.setAccount(account);
											
											//Trigger a sync after a change pw
											serviceInstance.getSyncHandler().requestSyncNow(true);
											
											// Message code 30 is sent with an empty data bundle,
											// after the immediate sync has been requested.
											Message msg = new Message();
											msg.what = 30;
											Bundle data = new Bundle();
											msg.setData(data);
											serviceInstance.getSyncHandler().sendSyncNotification(msg);
										}
										
										dialog.dismiss();
									}
								});
		
		//Set the cancel button for the dialog
		builder.setNegativeButton(R.string.DIALOG_CANCEL,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{		
										AccountTableHelper ath = (AccountTableHelper)
																serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
										
										if(ath != null)
										{
											Account account = ath.getAccount();		
											// The password is left unchanged; only the prompt flag
											// is cleared and saved.
											account.setPromptForChangePwd(false);
											ath.setAccount(account);
										}
										
										dialog.dismiss();	
									}
								});
		
		EditText editText = (EditText) layout.findViewById(R.id.changePwdDialogPasswordField);
		// The field starts empty each time a dialog is built.
		editText.setText("");
		
		// Built at once: a host whose showDialog calls onPrepareDialog without creating the dialog
		// first (Robolectric's) still finds the field that it clears (a second create is a no-op).
		AlertDialog dialog = builder.create();
		dialog.create();
		return dialog;
	}
}
