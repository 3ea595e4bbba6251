/*
 * Builds two alert dialogs whose texts come from the different-account and setup-account resource
 * strings. Each builder checks whether one fixed package is installed and picks one of two sets of
 * message and title strings to match. The different-account dialog reports the user's Yes or No to
 * the service by posting message 10, with an "optTouchdown" value, to the sync handler. The
 * setup-later dialog only informs, and its OK button does nothing beyond closing it.
 */
package net.rendador.notifymdm.activity.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.lib.CheckPackageNameUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class TouchdownDialogs
{
	public static final String TAG = "TouchdownDialogs";
	
	//Touchdown-specific dialogs
	public static final int TD_FORCED_DIFF_ACCOUNT = 100;
	public static final int TD_NOT_FORCED_DIFF_ACCOUNT = 101;
	public static final int TD_NOT_FORCED_NO_ACCOUNT = 102;
	public static final int TD_SETUP_LATER = 103;
	public static final int TD_PROGRESS = 104;
	
	/**
	 * Returns a dialog that is built but not shown. serviceInstance is used only when a button is
	 * clicked.
	 */
	public static AlertDialog getDifferentTDAccountDialog(Context context, final NotifyMDMService serviceInstance)
	{
		AlertDialog.Builder alertBuilder =
			new AlertDialog.Builder(context);
		
		int r;
		
		// True when the package check succeeds. This switches both the message and the title to
		// the alternate strings.
		boolean _notifyMail = CheckPackageNameUtilities.checkPackageName(context.getPackageManager(),
			"com.nitrodesk.rovnotify.nitroid");
		
		if (_notifyMail) {
			r = R.string.NOTIFYMAIL_REGISTERED_TO_DIFFERENT_ACCOUNT;
		} else {
			r = R.string.TOUCHDOWN_REGISTERED_TO_DIFFERENT_ACCOUNT;
		}
		
		// Not cancelable, so the user has to answer Yes or No.
		alertBuilder.setMessage(r)
			        .setCancelable(false)
			        .setPositiveButton(R.string.DIALOG_YES, new DialogInterface.OnClickListener()
			        {
			           public void onClick(DialogInterface dialog, int id)
			           {
			        	   // Any exception from posting is logged rather than thrown, so the click
			        	   // handler never propagates it.
			        	   try
			        	   {
			        		   // Yes sends message 10 with optTouchdown 10, while No sends the
			        		   // same message with 6. The value in the bundle is the only thing
			        		   // that tells the two answers apart.
			        		   Message msg = new Message();			        		   
			        		   msg.what = 10;
			        		   Bundle TDMSgData = new Bundle();
			        		   TDMSgData.putInt("optTouchdown", 10);
			        		   msg.setData(TDMSgData);
			        		   serviceInstance.getSyncHandler().sendSyncNotification(msg);
			        	   }
			        	   catch(Exception e)
			        	   {
			        		   Log.e(TAG, "getDifferentTDAccountDialog.ok - " + e.toString());
			        	   }
			           }
			        	   
			        })
			        .setNegativeButton(R.string.DIALOG_NO, new DialogInterface.OnClickListener()
			        {
			           public void onClick(DialogInterface dialog, int id)
			           {
			        	   try
			        	   {
			        		   Message msg = new Message();			        		   
			        		   msg.what = 10;
			        		   Bundle TDMSgData = new Bundle();
			        		   TDMSgData.putInt("optTouchdown", 6);
			        		   msg.setData(TDMSgData);
			        		   serviceInstance.getSyncHandler().sendSyncNotification(msg);
			        	   }
			        	   catch(Exception e)
			        	   {
			        		   Log.e(TAG, "getDifferentTDAccountDialog.can - " + e.toString());
			        	   }
			           }
			         });
		
		// Title and icon are set on the built dialog rather than on the builder. This works
		// because the dialog has not yet been shown.
		AlertDialog retVal = alertBuilder.create();
		if (_notifyMail) {
			retVal.setTitle(R.string.TITLE_NOTIFYMAIL_REGISTERED_TO_DIFFERENT_ACCOUNT);
		} else {
			retVal.setTitle(R.string.TITLE_TOUCHDOWN_REGISTERED_TO_DIFFERENT_ACCOUNT);
		}
		retVal.setIcon(R.drawable.icon);
		
		return retVal;
	}
	
	
	/**
	 * Builds an informational dialog with a single OK button. serviceInstance is not used here.
	 */
	public static AlertDialog getTDSetupLaterDialog(Context context, final NotifyMDMService serviceInstance)
	{
		AlertDialog.Builder alertBuilder =
			new AlertDialog.Builder(context);
		
		boolean _notifyMail = CheckPackageNameUtilities.checkPackageName(context.getPackageManager(),
			"com.nitrodesk.rovnotify.nitroid");
		
		if (_notifyMail) {
			alertBuilder.setMessage(R.string.NOTIFYMAIL_SETUP_ACCOUNT_LABEL);
		} else {
			alertBuilder.setMessage(R.string.TOUCHDOWN_SETUP_ACCOUNT_LABEL);
		}
		
		AlertDialog retVal = alertBuilder.create();
		
		if (_notifyMail) {
			retVal.setTitle(R.string.TITLE_NOTIFYMAIL_NO_ACCOUNT);
		} else {
			retVal.setTitle(R.string.TITLE_TOUCHDOWN_NO_ACCOUNT);
		}
		
		retVal.setIcon(R.drawable.icon);
		
		// The button is added after create. The empty listener is enough, because clicking an
		// AlertDialog button dismisses the dialog.
		retVal.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{				
				//Do nothing
			}
		});
		
		return retVal;
	}
}
