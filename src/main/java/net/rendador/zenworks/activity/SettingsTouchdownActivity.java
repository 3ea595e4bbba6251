/*
 * Lets the user register or unregister the stored account with the TD service, using one of two
 * paths chosen by the _notifyMail flag. Without that flag the buttons act at once: register sends
 * a sync message, unregister runs a wipe command, and setButtons reads the current enrollment back
 * from the TD service. With the flag set, each tap records the action in _state, shows a progress
 * dialog and requests a rover sync. The reply arrives in handleSyncNotification, which checks the
 * email-enrollment policy before acting on _state. In that mode both buttons start hidden, and
 * displayButtons shows them only when the policy allows email enrollment.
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
import android.widget.TextView;

import com.mdm.android.aidl.TDMDMService;

import net.rendador.zenworks.R;
import net.rendador.zenworks.db.account.Account;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.db.policy.PolicyTableHelper;
import net.rendador.zenworks.lib.CheckPackageNameUtilities;
import net.rendador.zenworks.protocol.td.TDCommandComposer;
import net.rendador.zenworks.protocol.td.TDGetPoliciesResponseContainer;
import net.rendador.zenworks.services.ZENworksService;

public class SettingsTouchdownActivity extends BaseActivity {
	private static final String TAG = "SettingsTouchdownActivity";

	/**
	 * Read once in doCreate; stays null when the account table helper is unavailable, and is
	 * passed to checkTDAccount as it is.
	 */
	private Account 	_account = null;
	private Button		_register = null;
	private Button	 	_unregister = null;
	private TextView	_textView = null;
	private ProgressDialog _refreshProgress = null;
	/**
	 * The last button pressed, "register" or "unregister", read when the notify-mail sync reply
	 * arrives; it starts empty, and any value other than "register" takes the unregister path.
	 */
	private String _state = "";	
	
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	protected void doHandleStateChange(Message msg) {
		
	}

	protected void doCreate() {
		
		// get the user account object
		AccountTableHelper ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (ath != null) {
			_account = ath.getAccount();
		}

		// Notify-mail mode uses its own layout and keeps the permission notice hidden until a
		// license refresh shows that neither button can be used.
		if (_notifyMail) {
			setContentView(R.layout.notifymail_settings_screen);
			_textView = (TextView)findViewById(R.id.notifyMailPermission);
			_textView.setVisibility(View.GONE);
		} else {
			setContentView(R.layout.touchdown_settings_screen);
		}
		
		// hook up register button
		_register = (Button)findViewById(R.id.registerButton);		
		_register.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
            	// In notify-mail mode the action is only recorded here; it runs later, after the
            	// sync reply passes the policy check in handleSyncNotification.
            	_state = "register";
            	if (_notifyMail) {
            		showRefreshProgressDialog();
            		_serviceInstance.getSyncHandler().requestRoverSync(2);            		
            	} else {
            		registerTouchdown();
            	}

            }
        });
		
		//	hook up unregister button
		_unregister = (Button)findViewById(R.id.unregisterButton);		
		_unregister.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
            	_state = "unregister";
            	if (_notifyMail) {
            		showRefreshProgressDialog();
            		_serviceInstance.getSyncHandler().requestRoverSync(2);            		
            	} else {
            		unregisterTouchdown();
            	}
            }
        });

		//	hook up enable/disable buttons
		if (_notifyMail) {
			// Both buttons start hidden and a sync is requested at once; the license refresh reply
			// decides whether they appear.
			setInitialButtons(_register, _unregister);
			showRefreshProgressDialog();
    		_serviceInstance.getSyncHandler().requestRoverSync(3);
		} else {
			setButtons();			
		}

	}

	private void setInitialButtons(Button register, Button unregister) {
		register.setEnabled(false);
		register.setVisibility(View.GONE);		
		unregister.setEnabled(false);
		unregister.setVisibility(View.GONE);
	}
	
	/**
	 * Opens an indeterminate dialog only when none exists or the last one is no longer showing, so
	 * repeated taps do not stack dialogs; the reference is kept after dismissal, which is why
	 * isShowing is checked.
	 */
	private void showRefreshProgressDialog() {
		if (_refreshProgress == null) {
			_refreshProgress = ProgressDialog.show(this, "", getString(R.string.NOTIFY_MAIL_REFRESH), true);			
		} else if (!_refreshProgress.isShowing()) {
			_refreshProgress = ProgressDialog.show(this, "", getString(R.string.NOTIFY_MAIL_REFRESH), true);
		}
	}
	
	private void dismissRefreshProgressDialog() {
		if (_refreshProgress != null) {
			_refreshProgress.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		// Re-checked on every resume, so installing or removing that package switches the button
		// logic between the two modes.
		_notifyMail = CheckPackageNameUtilities.checkPackageName(getPackageManager(), "com.nitrodesk.rovnotify.nitroid");
		if (_notifyMail) {
			displayButtons();
		} else {
			setButtons();
		}
		super.onResume();
	}

	protected void doCreateOptionsMenu(Menu menu) {
		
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
	    // About opens ZENAbtActivity with request code 0; every item, handled or not, reports
	    // true.
	    case R.id.menuItemAbout:
	        Intent i = new Intent(this, ZENAbtActivity.class);
			startActivityForResult(i, 0);
	    default:
	        break;
	    }

	    return true;
	}
	
	/**
	 * set the state of the register and unregister button
	 */
	private void setButtons() {
		//	verify registration button state
		try {
			// A result of 1 means an account is already registered; any other value counts as not
			// registered, so exactly one of the two buttons ends up visible and enabled.
			// Exceptions raised while querying the TD service are logged and leave the buttons as
			// they were.
			if (_register != null && _unregister != null) {
				TDGetPoliciesResponseContainer tdPoliciesResponseContainer = checkForTDAccount();
				if (tdPoliciesResponseContainer.checkTDAccount(_account) == 1) {
					//	already registered
					_register.setEnabled(false);
					_register.setVisibility(View.GONE);					
					_unregister.setEnabled(true);
					_unregister.setVisibility(View.VISIBLE);
				} else {
					//	is not registered
					_register.setEnabled(true);
					_register.setVisibility(View.VISIBLE);					
					_unregister.setEnabled(false);
					_unregister.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, "setButtons()");
		}
		
	}
	
	private void displayButtons() {
		if (checkEmailEnrollment()) {
			setButtons();
		}
	}
	
	/**
	 * Returns false when there is no service instance; otherwise returns the
	 * allow-email-enrollment flag of the stored policy.
	 */
	private boolean checkEmailEnrollment() {
		boolean allowEmailEnrollment = false;
		if (_serviceInstance != null) {
			PolicyTableHelper pth = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
			Policy policy = pth.getPolicyInfo();
			allowEmailEnrollment = policy.getAllowEmailEnrollment();
		}
		return allowEmailEnrollment;		
	}
	
	public void handleSyncNotification(Message msg) {
		// Only message code 14 is handled here, and other codes go to the base class; the progress
		// dialog is dismissed for code 14 whichever key the bundle carries.
		if (msg.what == 14) {
			Bundle data = msg.getData();
			dismissRefreshProgressDialog();
			if (data.containsKey("RoverLicenseRefresh")) {
				// View changes are posted with runOnUiThread so that they run on the main thread,
				// whatever thread delivers the message.
				runOnUiThread(new Runnable() {
          public void run() {
      			displayButtons();
      			// If displayButtons enabled neither button, the permission notice is shown;
      			// _textView is set only in the notify-mail layout.
      			if (!_register.isEnabled() && !_unregister.isEnabled()) {
      				if (_textView != null) {
      					_textView.setVisibility(View.VISIBLE);          				
      				} 
      			} 
          }
        });
			} else if (data.containsKey("RoverPayload")) {
				// The policy is checked again when the payload arrives, so the action recorded in
				// _state runs only if email enrollment is allowed at that moment; otherwise an
				// alert explains the missing permission.
				if (checkEmailEnrollment()) {
					if (_state.equals("register")) {
						registerTouchdown();
					} else {
						unregisterTouchdown();
						//refresh buttons
						runOnUiThread(new Runnable() {
	          public void run() {
	      			displayButtons();
	          }
	        });
					}
				} else {
					runOnUiThread(new Runnable() {
          public void run() {
      			showAlertDiablog();
          }
        });
				}
			}
		} else {
			super.handleSyncNotification(msg);
		}
	}
	
	 private void showAlertDiablog() {
		 AlertDialog.Builder 	builder = new AlertDialog.Builder(this);
		 
		 // The message shown matches the action in _state; pressing OK only cancels the dialog.
		 if (_state.equals("register")) {
			 builder.setMessage(getString(R.string.NOTIFY_MAIL_ENROLL_PERMISSION_MESSAGE))
			 			.setCancelable(false)
			 			.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
			 			public void onClick(DialogInterface dialog, int id) {
			 				dialog.cancel();
			 			}
			 		});
		 } else {
			 builder.setMessage(getString(R.string.NOTIFY_MAIL_UNENROLL_PERMISSION_MESSAGE))
			 			.setCancelable(false)
			 			.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog, int id) {
			 					dialog.cancel();
			 				}
			 		});
		 }
			
 		AlertDialog 		alert = builder.create();
 		alert.show();		 
	 }
	/**
	 * check for a TD enrollment
	 * @return - the TD service's account response, or null if it could not be retrieved
	 */
	private TDGetPoliciesResponseContainer checkForTDAccount() {
		TDGetPoliciesResponseContainer retVal = null;
		try {
			TDMDMService tdService = ZENworksService._TDServiceInstance;
			//	ask the TD service if there is any existing enrollment account
			retVal = tdService.TDHasASAccount();

		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, "checkForTDAccount()");
		}
		return retVal;
	}
	
	/**
	 * request a TD enrollment through the sync handler.
	 */
	private void registerTouchdown() {
		//	call the sync routine with a TD enrollment message
		try {
			// Sends code 10 with optTouchdown set to 5, and the sync handler carries out the
			// enrollment; outside notify-mail mode the buttons are read back right after the
			// message is sent.
			Message msg = new Message();
			msg.what = 10;
			Bundle TDMSgData = new Bundle();
			TDMSgData.putInt("optTouchdown", 5);
			msg.setData(TDMSgData);
			_serviceInstance.getSyncHandler().sendSyncNotification(msg);
			//	update the buttons
			if (!_notifyMail) {
				setButtons();
			}			
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, "registerTouchdown()");
		}
		
	}
	
	/**
	 * remove the TD enrollment through the TD wipe command.
	 */
	private void unregisterTouchdown() {
		try {
			//	call the wipe service with the "clean-up" XML
			TDMDMService tdService = ZENworksService._TDServiceInstance;
			// The wipe XML is built with false and passed to the TD service; its reply string is
			// only logged, and a failure is logged without the buttons being refreshed.
			String configxml = TDCommandComposer.getWipeXML(false);
			String result = tdService.runWipeCommand(configxml);
			_serviceInstance.getLogUtilities().logString(TAG, "TD config result: ", result);
			//	update the buttons
			if (!_notifyMail) {
				setButtons();				
			}
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, "unregisterTouchdown()");
		}
		
	}

}
