/*
 * Shows a single button that asks the sync handler for VPN settings while a progress dialog stays
 * open. The reply comes back through handleSyncNotification as message code 29, which closes the
 * dialog. When that bundle carries a "VPN Error" key, it also shows an error alert on the main
 * thread.
 */
package net.rendador.zenworks.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import net.rendador.zenworks.R;

//	the VPN Settings activity
public class SettingsVPNActivity  extends BaseActivity {

	private Button _configure = null;		//	the configure button
	private ProgressDialog _progressDialog = null;
	/**
	 * Holds this activity so that the Runnable in handleSyncNotification can pass it to
	 * AlertDialog.Builder, where the word this would name the Runnable; it is set at the end of
	 * doCreate.
	 */
	private SettingsVPNActivity _instance = null;
	
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected void doHandleStateChange(Message msg) {
		
	}

	@Override
	protected void doCreate() {
		
		setContentView(R.layout.vpn_settings);
		_configure = (Button)findViewById(R.id.configureVPNButton);
		_configure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				syncVPN();
			}
		});
		
		_instance = this;
	}
	
	private void syncVPN() {
		showProgressDialog();
		_serviceInstance.getSyncHandler().requestVPNSettings();
	}

	private void showProgressDialog() {
		// A new dialog opens only when none exists or the previous one is no longer showing, so
		// repeated taps do not stack dialogs.
		if (_progressDialog == null || !_progressDialog.isShowing()) {
			_progressDialog = ProgressDialog.show(this, "", getString(R.string.PROGRESS_VPN_SYNC));
		}		
	}
	
	private void clearProgressDialog() {
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}
	
	public void onResume() {
		// Closes any progress dialog left open when the activity resumes.
		clearProgressDialog();
		super.onResume();
	}
	
	public void handleSyncNotification(Message msg) {
		// Messages with any other code are neither handled here nor passed on to the base class.
		if (msg.what == 29) {
			clearProgressDialog();
			Bundle data = msg.getData();
			if (data.containsKey("VPN")) {
				if (data.getBoolean("VPN")) {
				}
			} else if (data.containsKey("VPN Error")) {
				runOnUiThread(new Runnable() {
          public void run() {
    				AlertDialog.Builder 	builder = new AlertDialog.Builder(_instance);
    				builder.setMessage(getString(R.string.VPN_SETTINGS_ERROR))
    							.setCancelable(false)
    							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    							// The listener does nothing, because an AlertDialog closes itself
    							// when its button is pressed.
    							public void onClick(DialogInterface dialog, int id) {
    							}
    						});
    				AlertDialog 		alert = builder.create();
    				alert.show();
          }
        });
			}
		}
	}

	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.touchdown_settings_screen_menu, menu);
      
      return true;
  }

	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    // About opens ZENAbtActivity with request code 0; every item reports true.
	    case R.id.menuItemAbout:
	        Intent i = new Intent(this, ZENAbtActivity.class);
			startActivityForResult(i, 0);
	    default:
	        break;
	    }

	    return true;
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu) {
		
	}
}
