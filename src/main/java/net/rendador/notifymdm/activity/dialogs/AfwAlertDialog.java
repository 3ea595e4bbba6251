package net.rendador.notifymdm.activity.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import net.rendador.notifymdm.R;

/**
 * Android for Work notice shown over any screen. Extra "Message type": 1 tells the user to
 * activate the work profile (msg 39), 2 that the work profile could not be provisioned (msg 40).
 */
public class AfwAlertDialog extends Activity
{
	private static final String TAG = "AfwAlertDialog";

	public static final int MESSAGE_TYPE_ACTIVATION = 1;
	public static final int MESSAGE_TYPE_PROVISIONED_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int messageType = getIntent().getIntExtra("Message type", 0);

		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
		if (messageType == MESSAGE_TYPE_ACTIVATION)
		{
			builder.setTitle(R.string.AFW_ACTIVATION_TITLE)
				   .setMessage(R.string.AFW_ACTIVATION_TEXT);
		}
		else if (messageType == MESSAGE_TYPE_PROVISIONED_ERROR)
		{
			builder.setTitle(R.string.DIALOG_ERROR)
				   .setMessage(R.string.AFW_PROVISIONED_ERROR);
		}
		else
		{
			finish();
			return;
		}

		builder.setCancelable(false)
			   .setPositiveButton(R.string.DIALOG_OK, new DialogInterface.OnClickListener()
			   {
				   public void onClick(DialogInterface dialog, int id)
				   {
					   finish();
				   }
			   });
		builder.create().show();
	}
}
