/*
 * Lets the user ask the background service for VPN settings and reports the outcome. A button
 * press shows a progress dialog and calls requestVPNSettings on the service's sync handler. The
 * reply arrives later through handleSyncNotification, which dismisses that dialog and, when the
 * bundle carries a "VPN Error" key, shows an error alert on the UI thread. The progress dialog is
 * the state the request path and the reply path share.
 */
package net.rendador.notifymdm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;

public class SettingsVPNActivity extends BaseActivity
{
	private Button _configure = null;
	
	private CustomProgressDialog _progressDialog = null;
	
	/**
	 * Holds the activity itself so the anonymous Runnable in handleSyncNotification can pass it as
	 * the dialog context, where a bare this would name the Runnable.
	 */
	private SettingsVPNActivity _instance = null;
	
	@Override
	protected void doCreate()
	{				
		setContentView(R.layout.vpn_settings);

		_configure = (Button)findViewById(R.id.configureVPNButton);		
		_configure.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View view)
			{
				syncVPN();
			}
		});		
		_instance = this;
	}


	private void syncVPN()
	{
		showProgressDialog();
		_serviceInstance.getSyncHandler().requestVPNSettings();
	}
	
	private void showProgressDialog()
	{
		// A dialog that is still showing is kept, so repeated taps on the button do not stack
		// progress dialogs.
		if (_progressDialog == null || !_progressDialog.isShowing())
		{
			_progressDialog = CustomProgressDialog.show(this, "", getString(R.string.PROGRESS_VPN_SYNC));
		}
	}
	
	private void clearProgressDialog()
	{
		if (_progressDialog != null)
		{
			_progressDialog.dismiss();
		}		
	}

	@Override
	public void onResume()
	{

		// Dismisses any progress dialog still open when the activity comes back to the foreground.
		clearProgressDialog();
		super.onResume();

	}
	
	@Override
	public void handleSyncNotification(Message msg)
	{
		// 29: VPN settings update notification
		if (msg.what == 29)
		{				
			clearProgressDialog();
			
			Bundle data = msg.getData();
			if (data.containsKey("VPN"))
			{
				data.getBoolean("VPN");
			}
			else if (data.containsKey("VPN Error"))
			{
				// The alert is built inside runOnUiThread so it is shown correctly even when the
				// notification is delivered off the UI thread.
				runOnUiThread(new Runnable() 
				{
					public void run()
					{
						CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(_instance);
						builder.setMessage(getString(R.string.VPN_SETTINGS_ERROR))
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});						
						builder.create().show();						
					}
				});
			}
		}
	}
	
	@Override
	protected void doHandleStateChange(Message msg)
	{
	}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent intent)
	{
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu)
	{
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.touchdown_settings_screen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		
			case R.id.menuItemAbout:
				Intent intent = new Intent(this, AboutActivity.class);
				// Opens the about screen with request code 0; every item, known or not, is
				// reported as handled by returning true.
				startActivityForResult(intent, 0);
				break;
			default:
				break;
		}
		return true;		
	}

}
