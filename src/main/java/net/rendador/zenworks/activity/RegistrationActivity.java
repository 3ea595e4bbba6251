/*
 * Reads the enrollment form into an Account, validates it, stores it through the account table
 * helper, and then asks the sync handler either for server options or directly for registration.
 * Replies arrive asynchronously through doHandleStateChange. Each reply code is mapped to a
 * managed dialog id and shown through showResultDialog. An options reply may require the EULA
 * dialog, which holds the account in _account until the user accepts. The activity result stays
 * RESULT_REGISTRATION_NO until the user confirms a success dialog.
 */
package net.rendador.zenworks.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.rendador.zenworks.MDMApp;
import net.rendador.zenworks.R;
import net.rendador.zenworks.db.account.Account;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.lib.DeviceUtilties;
import net.rendador.zenworks.lib.EulaDialog;
import net.rendador.zenworks.lib.MDMStringUtilities;
import net.rendador.zenworks.protocol.td.TDUtilities;

/**
 * 
 * Provides a registration screen for users to enter their account details for
 * enrollment.
 * 
 */
public class RegistrationActivity extends BaseActivity {

	private static final String TAG = "RegistrationActivity";
	/**
	 * Holds the account from an options reply only while the EULA dialog is open; the dialog's
	 * accept button sends it for registration.
	 */
	private Account _account = null;

	/**
	 * Managed dialog ids built by onCreateDialog; the activity creates each dialog once per id and
	 * reuses it on later showDialog calls, so a dialog's content is fixed at first creation.
	 */
	private static final int DIALOG_ID_INVALID_USERNAME = 0;
	private static final int DIALOG_ID_INVALID_PASSWORD = 1;
	private static final int DIALOG_ID_INVALID_SERVER = 2;
	private static final int DIALOG_ID_REG_FAILED = 3;
	private static final int DIALOG_ID_REG_SUCCESS = 4;
	private static final int DIALOG_ID_REG_INVALID_SERVER_ADDRESS = 5;
	private static final int DIALOG_ID_REG_INVALID_SERVER_PORT = 6;
	private static final int DIALOG_ID_REG_SSL_EXCEPTION = 7;
	private static final int DIALOG_ID_REG_NETWORK_CONNECTION_ERROR = 8;
	private static final int DIALOG_ID_REG_AUTH_ERROR = 9;
	private static final int DIALOG_ID_EULA = 10;
	private static final int DIALOG_ID_REG_ENROLLED = 11;
	private static final int DIALOG_ID_REG_SUCCESS_AS_MESSAGE = 12;

	/**
	 * Kept so dismissProgressDialog and onPause can hide it; it is not cleared after dismissal, so
	 * showProgressDialog checks isShowing before creating a new one.
	 */
	private ProgressDialog _progress = null;
	
	/**
	 * Result codes for the starting activity: NO is set in doCreate and stays unless a success
	 * dialog's OK button replaces it with YES.
	 */
	public static final int RESULT_REGISTRATION_NO = 10;
	public static final int RESULT_REGISTRATION_YES = 11;
	/**
	 * Static, so it outlives this activity; beginRegistration sets it to true once the account is
	 * stored, and nothing here resets it.
	 */
	public static boolean _isInitialEnrollment = false;

	/**
	 * Sets the screen layout, programs the button clicks and any other
	 * necessary housekeeping.
	 * 
	 */
	@Override
	protected void doCreate() {
		// Setting the result first means backing out or failing leaves the caller with
		// RESULT_REGISTRATION_NO.
		setResult(RESULT_REGISTRATION_NO);
		setContentView(R.layout.registration_screen);
		Button register = (Button) findViewById(R.id.registerButton);
		Spinner devSpinnerType = (Spinner) findViewById(R.id.regDeviceTypeSpinner);
		devSpinnerType.setSelection(0);
		CheckBox cbHttps = (CheckBox) findViewById(R.id.regUseHttps);
		// HTTPS starts checked, so setupSSLCheckBoxes below enables the accept-all-certificates
		// box from the start.
		cbHttps.setChecked(true);
		
		// The button and the Register menu item take the same path: read the form, then call
		// beginRegistration.
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Account account = getAccountFromScreen();
				beginRegistration(account);
			}
		});
		setupSSLCheckBoxes();

	}

	/**
	 * Inflates the registration screen's menu.
	 * 
	 */
	@Override
	protected void doCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.registration_screen_menu, menu);
	}

	/**
	 * Handles registration screen menu clicks.
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuItemAbout:
			Intent myIntent = new Intent(this, ZENAbtActivity.class);
			startActivityForResult(myIntent, 0);

			break;
		case R.id.menuItemRegister:
			Account account = getAccountFromScreen();
			beginRegistration(account);
			break;
               case R.id.menuItemHelp:
		    Resources res = getResources();
                    // The item's own title holds the toggle state: a title equal to
                    // LABEL_SHOW_HELP calls toggleHelp(false), which shows the labels, and
                    // retitles the item to hide; any other title does the reverse.
                    if(res.getString(R.string.LABEL_SHOW_HELP).equals(String.valueOf(item.getTitle()))){
			    toggleHelp(false);
		 	item.setTitle(res.getText(R.string.LABEL_HIDE_HELP));
                    }
		    else{
                        toggleHelp(true);
		        item.setTitle(res.getText(R.string.LABEL_SHOW_HELP));
                    }
		    break;
		}
		// Returns true for every item, unhandled ones included, so the menu event is always
		// consumed here.
		return true;
	}

	/**
	 * Creates the dialogs which may be displayed over this activity.
	 * 
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// The base class gets the first chance at each id; only a null from it reaches the local
		// switch, and an id unknown to both returns null.
		Dialog retVal = super.onCreateDialog(id);
		if (null == retVal) {
			switch (id) {
			case DIALOG_ID_INVALID_USERNAME:
				retVal = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_USERNAME);
				break;
			case DIALOG_ID_INVALID_PASSWORD:
				retVal = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_PASSWORD);
				break;
			case DIALOG_ID_INVALID_SERVER:
				retVal = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_SERVER);
				break;
			case DIALOG_ID_REG_FAILED:
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED);
				break;
			case DIALOG_ID_REG_ENROLLED:
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_ENROLLED);
				break;
			case DIALOG_ID_REG_INVALID_SERVER_ADDRESS:
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_INVALID_SERVER_ADDRESS);
				break;
			case DIALOG_ID_REG_INVALID_SERVER_PORT:
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_INVALID_PORT);
				break;
			case DIALOG_ID_REG_SSL_EXCEPTION:
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_SSL_ERROR);
				break;
			case DIALOG_ID_REG_NETWORK_CONNECTION_ERROR:
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_NETWORK_ERROR);
				break;
			case DIALOG_ID_REG_AUTH_ERROR:
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_AUTH_ERROR);
				break;
			case DIALOG_ID_EULA:
				retVal = getEULADialog();
				break;
			case DIALOG_ID_REG_SUCCESS:
				retVal = getRegSuccessDialog(false);
				break;
			case DIALOG_ID_REG_SUCCESS_AS_MESSAGE:
				retVal = getRegSuccessDialog(true);
				break;
			}
		}
		return retVal;
	}

	/**
	 * Dismisses the hourglass regardless of the state of the app.
	 * 
	 */
	@Override
	public void onPause() {
		// Hiding the spinner here means none remains on screen when the activity leaves the
		// foreground mid-request.
		dismissProgressDialog();
		super.onPause();
	}

	/**
	 * Handles the server messages that indicate whether the requested
	 * enrollment message is successful or not.
	 * 
	 */
	@Override
	protected void doHandleStateChange(Message msg) {
		// what 1 carries an options reply ("OptResult") and what 2 a registration reply
		// ("RegResult"); any other value is ignored.
		if (msg.what == 1) {
			handleOptionsMessage(msg);
		} else if (msg.what == 2) {
			handleRegistrationMessage(msg);
		}
	}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Displays the hourglass.
	 * 
	 */
	public void showProgressDialog() {
		// A call while the dialog is already showing does nothing, so repeated taps do not stack
		// spinners.
		if (_progress == null || !_progress.isShowing()) {
			_progress = ProgressDialog.show(this, "", //$NON-NLS-1$
					getString(R.string.REGISTRATION_SCREEN_PROGRESS_DIALOG_TITLE_REGISTRING), true);
		}
	}

	/**
	 * Hides the hourglass on the screen.
	 * 
	 */
	public void dismissProgressDialog() {
		if (_progress != null) {
			_progress.dismiss();
		}
	}

	/**
	 * Dismisses a dialog by ID.
	 * 
	 * @param id
	 *            Dismisses a specific dialog.
	 */
	public void dismissLocalDialog(int id) {
		try {
			// dismissDialog throws when the id was never shown through showDialog; that case is
			// swallowed.
			dismissDialog(id);
		} catch (Exception ex) {
			// not created, we don't care
		}
	}

	/**
	 * Creates and handles the clicks to the End User License Agreement dialog.
	 * 
	 * @return EulaDialog
	 */
	private EulaDialog getEULADialog() {
		EulaDialog retVal = new EulaDialog(this);
		// Back acts like Decline: it re-enables Register and dismisses without registering;
		// returning true consumes every key, so other keys do nothing.
		retVal.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Button register = (Button) findViewById(R.id.registerButton);
					register.setEnabled(true);
					dismissLocalDialog(DIALOG_ID_EULA);
				}
				return true;
			}
		});
		retVal.setPositiveButton(R.string.DIALOG_ACCEPT,
				new View.OnClickListener() {
					public void onClick(View arg0) {
						Button register = (Button) findViewById(R.id.registerButton);
						// Register was disabled in beginRegistration while options were pending;
						// each of the three EULA exits re-enables it.
						register.setEnabled(true);
						dismissLocalDialog(DIALOG_ID_EULA);
						// Registration uses the cached _account from the options reply, not a
						// fresh read of the form.
						if (_serviceInstance != null) {
							showProgressDialog();
							_serviceInstance.getSyncHandler()
									.requestRegistration(_account);
						}
					}
				});
		retVal.setNegativeButton(R.string.DIALOG_DECLINE,
				new View.OnClickListener() {
					public void onClick(View arg0) {
						Button register = (Button) findViewById(R.id.registerButton);
						register.setEnabled(true);
						dismissLocalDialog(DIALOG_ID_EULA);
					}
				});
		retVal.setTitle(R.string.EULA_SCREEN_TITLE);
		return retVal;
	}

	/**
	 * Creates an error dialog based on the passed in message ID.
	 * 
	 * @param resourceID
	 * @return AlertDialog
	 */
	private AlertDialog getErrorDialog(int resourceID) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must press OK, whose handler does nothing beyond closing the
		// dialog.
		alertBuilder
				.setMessage(resourceID)
				.setCancelable(false)
				.setPositiveButton(R.string.DIALOG_OK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog retVal = alertBuilder.create();
		retVal.setTitle(R.string.DIALOG_ERROR);
		retVal.setIcon(R.drawable.icon);
		return retVal;
	}

	/**
	 * Creates an dialog to display an enrollment success message.
	 * 
	 * @return AlertDialog
	 */
	private AlertDialog getRegSuccessDialog(boolean showASMessage){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		String mailpackageName = TDUtilities.getTDPackageName(this);
		int messageID = R.string.DIALOG_REGISTRATION_SUCCESSFUL;
		// With showASMessage false the plain success text is used whatever the package. With true,
		// a null package gives the AS_MESSAGE text. The named package gives the NOTIFYMAIL text
		// when getNotifyApp() is true and AS_MESSAGE otherwise. Any other package gives the
		// TOUCHDOWN text.
		if(showASMessage){
			if (mailpackageName == null)
				messageID = R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE;

			else if (mailpackageName.equals("com.nitrodesk.rovnotify.nitroid")) {
				// The else below pairs with this inner if, so getNotifyApp() false falls back to
				// the AS_MESSAGE text.
				if (MDMApp.getInstance().getNotifyApp())
					messageID = R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE_WITH_NOTIFYMAIL;
			else
				messageID = R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE;
			} 
			else {
				messageID = R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE_WITH_TOUCHDOWN;
			}
		} 
	
		alertBuilder
		.setMessage(messageID)
		.setCancelable(false)
		.setPositiveButton(R.string.DIALOG_OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						// Pressing OK on either success dialog is the only way the result becomes
						// YES before the activity finishes.
						setResult(RESULT_REGISTRATION_YES);
						finish();
					}
				});

       AlertDialog retVal = alertBuilder.create();
	        retVal.setTitle(R.string.DIALOG_SUCCESS);
	        retVal.setIcon(R.drawable.icon);
	        return retVal;
	}
	/**
	 * Hide/show the text in the labels that provide registration help.
	 * 
	 */

        private void toggleHelp(Boolean isEnabled){
           // true hides all seven help labels and false shows them; the menu handler relies on
           // this, passing false when the title reads LABEL_SHOW_HELP.
           if(isEnabled){
	   	TextView helpLabel;
		helpLabel = (TextView) findViewById(R.id.regDeviceTypeHelpLabel);
		helpLabel.setVisibility(View.GONE);

		helpLabel = (TextView) findViewById(R.id.regDomainHelpLabel);
                helpLabel.setVisibility(View.GONE);

		helpLabel = (TextView) findViewById(R.id.regPasswordHelpLabel);
		helpLabel.setVisibility(View.GONE);

		helpLabel = (TextView) findViewById(R.id.regServerHelpLabel);
		helpLabel.setVisibility(View.GONE);

		helpLabel = (TextView) findViewById(R.id.regUsernameHelpLabel);
		helpLabel.setVisibility(View.GONE);

		helpLabel = (TextView) findViewById(R.id.regUseHttpsHelpLabel);
		helpLabel.setVisibility(View.GONE);

		helpLabel = (TextView) findViewById(R.id.regAcceptAllSSLHelpLabel);
		helpLabel.setVisibility(View.GONE);
	   }

	   else{
	   	TextView helpLabel;
		helpLabel = (TextView) findViewById(R.id.regDeviceTypeHelpLabel);
		helpLabel.setVisibility(View.VISIBLE);

		helpLabel = (TextView) findViewById(R.id.regDomainHelpLabel);
                helpLabel.setVisibility(View.VISIBLE);

		helpLabel = (TextView) findViewById(R.id.regPasswordHelpLabel);
		helpLabel.setVisibility(View.VISIBLE);

		helpLabel = (TextView) findViewById(R.id.regServerHelpLabel);
		helpLabel.setVisibility(View.VISIBLE);

		helpLabel = (TextView) findViewById(R.id.regUsernameHelpLabel);
		helpLabel.setVisibility(View.VISIBLE);
		
		helpLabel = (TextView) findViewById(R.id.regUseHttpsHelpLabel);
		helpLabel.setVisibility(View.VISIBLE);

		helpLabel = (TextView) findViewById(R.id.regAcceptAllSSLHelpLabel);
		helpLabel.setVisibility(View.VISIBLE);
	   }
        }

	/**
	 * Enables the accept-all-certificates check box only while HTTPS is
	 * selected.
	 */
	private void setupSSLCheckBoxes(){
		CheckBox chkBx = (CheckBox) findViewById(R.id.regAcceptAllSSLCert);
		chkBx.setEnabled(false);
		
		CheckBox sslChkBx = (CheckBox) findViewById(R.id.regUseHttps);
		// The disable above is immediately overridden by the HTTPS box's state, which doCreate has
		// already checked.
		chkBx.setEnabled(sslChkBx.isChecked());
		
		// Unchecking HTTPS only disables the accept-all box; its checked state stays, and
		// getAccountFromScreen still reads it.
		sslChkBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CheckBox chkBx = (CheckBox) findViewById(R.id.regAcceptAllSSLCert);
				chkBx.setEnabled(isChecked);
				
			}
		});
			
	}

	/**
	 * Starts the registration/enrollment process if the entered data is valid.
	 * 
	 * @param account
	 */
	public void beginRegistration(Account account) {
		if (_serviceInstance != null) {
			_serviceInstance.getLogUtilities().logString(
					RegistrationActivity.TAG, "Attempting registration"); //$NON-NLS-1$
			// validateFields shows its own error dialog on failure, so nothing more happens here
			// in that case.
			if (validateFields(account)) {
				AccountTableHelper ath = ((AccountTableHelper) _serviceInstance
						.getMDMDBHelper().getTableHelper(
								"AccountTable"));
				if (null != ath) {
					// The account is stored before any server request, so it is saved even if the
					// options or registration request later fails.
					ath.setAccount(account);					
					_isInitialEnrollment = true;
					// the first device type requests the server options before enrolling
					if(account.getDeviceOwnership() + 1 == 1){
						Button register = (Button) findViewById(R.id.registerButton);
						register.setEnabled(false);
						_serviceInstance.getSyncHandler().requestOptions(account);
					}
					else{
						showProgressDialog();
						_serviceInstance.getSyncHandler().requestRegistration(account);
					}

				} else {
					_serviceInstance.getLogUtilities().logString(
									TAG,
									"Could not initialize account: Account table unavailable."); //$NON-NLS-1$
				}
			}
		} else {
			// Without the service no request is sent and only the system log records the attempt.
			Log.v(TAG,
					"Could not start registration - " + "_serviceInstance = null"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Validates the account. The user must enter a username, password and
	 * server address.
	 * 
	 * @param account
	 * @return boolean
	 */
	protected boolean validateFields(Account account) {
		boolean retVal = true;
		// Checks stop at the first empty field, so at most one error dialog appears per attempt;
		// the domain is not checked.
		if (MDMStringUtilities.isNullOrEmpty(account.getUsername())) {
			showDialog(DIALOG_ID_INVALID_USERNAME);
			retVal = false;
		} else if (MDMStringUtilities.isNullOrEmpty(account.getPassword())) {
			showDialog(DIALOG_ID_INVALID_PASSWORD);
			retVal = false;
		} else if (MDMStringUtilities.isNullOrEmpty(account.getServerAddress())) {
			showDialog(DIALOG_ID_INVALID_SERVER);
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Retrieves the enrollment details the user entered.
	 * 
	 * @return Account
	 */
	private Account getAccountFromScreen() {
		Account retVal = new Account();

		EditText usernameEdit = (EditText) findViewById(R.id.regUsernameEditText);
		// Username, domain and server are trimmed, but the password is kept as typed, so leading
		// or trailing spaces stay part of it.
		retVal.setUsername(usernameEdit.getText().toString().trim());
		EditText passwordEdit = (EditText) findViewById(R.id.regPasswordEditText);
		retVal.setPassword(passwordEdit.getText().toString());
		EditText domainEdit = (EditText) findViewById(R.id.regDomainEditText);
		retVal.setDomain(domainEdit.getText().toString().trim());
		EditText serverEdit = (EditText) findViewById(R.id.regServerEditText);
		retVal.setServerAddress(serverEdit.getText().toString().trim());

		Spinner deviceTypeSpinner = (Spinner) findViewById(R.id.regDeviceTypeSpinner);
		// Ownership is the selected item's id cast to int; beginRegistration treats 0 as the
		// options-first type.
		retVal.setDeviceOwnership((int)deviceTypeSpinner.getSelectedItemId());
		
		CheckBox useHttpsCheckBox = (CheckBox) findViewById(R.id.regUseHttps);
		retVal.setUSeSSL(useHttpsCheckBox.isChecked());
		
		CheckBox acceptAllSslCheckBox = (CheckBox) findViewById(R.id.regAcceptAllSSLCert);
		retVal.setAcceptAllSSLCertificates(acceptAllSslCheckBox.isChecked());
		
		retVal.setDeviceID(DeviceUtilties.getDeviceID(_serviceInstance));
		return retVal;
	}

	/**
	 * Handles options messages from the server. An options message is sent
	 * before the actual enrollment message. It tells the client whether the
	 * End User License Agreement has to be shown.
	 * 
	 * @param msg
	 */
	private void handleOptionsMessage(Message msg) {
		Bundle data = msg.getData();
		// Options failures use codes 2 to 6, while handleRegistrationMessage uses 20 to 60 for the
		// same dialogs; any other code gives the generic failure dialog.
		int result = data.getInt("OptResult");
		switch (result) {
		case 1:
			// if EULA is requested, display the EULA, then send the
			// enrollment message. If EULA is not required, just send the
			// enrollment message.
			boolean showEULA = data
					.getBoolean("OptShowEULA");
			// The account is rebuilt from the ContentValues parcel in the reply, not reused from
			// the form.
			Account account = new Account(
					(ContentValues) data
							.getParcelable("OptAccount"),
					_serviceInstance);

			if (showEULA) {
				_account = account;
				// Need to cache the account and display the EULA, then send
				// the enroll message.
				showDialog(DIALOG_ID_EULA);
			} else {
				// Without the service the reply is dropped and no registration request is made.
				if (_serviceInstance != null) {
					showProgressDialog();
					_serviceInstance.getSyncHandler().requestRegistration(
							account);
				}
			}
			break;
		case 2:
			showResultDialog(DIALOG_ID_REG_INVALID_SERVER_ADDRESS);
			break;
		case 3:
			showResultDialog(DIALOG_ID_REG_INVALID_SERVER_PORT);
			break;
		case 4:
			showResultDialog(DIALOG_ID_REG_SSL_EXCEPTION);
			break;
		case 5:
			showResultDialog(DIALOG_ID_REG_NETWORK_CONNECTION_ERROR);
			break;
		case 6:
			showResultDialog(DIALOG_ID_REG_AUTH_ERROR);
			break;
		default:
			showResultDialog(DIALOG_ID_REG_FAILED);
			break;
		}
	}

	/**
	 * Handles the enrollment response from the server.
	 * 
	 * @param msg
	 */
	private void handleRegistrationMessage(Message msg) {
		// Codes 1 and 3 both mean success and differ only in the dialog's message; 2 shows the
		// already-enrolled text as an error dialog.
		int result = msg.getData().getInt("RegResult");
		switch (result) {
		case 1:
			showResultDialog(DIALOG_ID_REG_SUCCESS);
			break;
		case 2:
			showResultDialog(DIALOG_ID_REG_ENROLLED);
			break;
		case 3:
			showResultDialog(DIALOG_ID_REG_SUCCESS_AS_MESSAGE);
			break;
		case 20:
			showResultDialog(DIALOG_ID_REG_INVALID_SERVER_ADDRESS);
			break;
		case 30:
			showResultDialog(DIALOG_ID_REG_INVALID_SERVER_PORT);
			break;
		case 40:
			showResultDialog(DIALOG_ID_REG_SSL_EXCEPTION);
			break;
		case 50:
			showResultDialog(DIALOG_ID_REG_NETWORK_CONNECTION_ERROR);
			break;
		case 60:
			showResultDialog(DIALOG_ID_REG_AUTH_ERROR);
			break;
		default:
			showResultDialog(DIALOG_ID_REG_FAILED);
			break;
		}
	}

	/**
	 * Shared by both reply handlers: it re-enables Register for any id except the EULA one, then
	 * hides the spinner before showing the dialog.
	 */
	private void showResultDialog(int id) {
		if(id != DIALOG_ID_EULA) 
			(
			((Button) findViewById(R.id.registerButton)))
					.setEnabled(true);
				// Runs for every id, the EULA one included; only the button call depends on the
				// if.
				dismissProgressDialog();
		showDialog(id);
	}
}
