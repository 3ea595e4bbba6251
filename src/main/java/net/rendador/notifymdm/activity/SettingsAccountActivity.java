/*
 * Lets the user view and edit the stored account (username, domain, server, device ownership and
 * SSL options) and drives registration, password change and account deletion from the same screen.
 * doCreate loads the account from the service's account table and binds each preference to it;
 * every field shows a help toast when clicked and writes the whole account back through the table
 * helper when changed. Changing the ownership starts an options or registration request through
 * the sync handler, and the results come back as messages through doHandleStateChange, which
 * dismisses the shared progress dialog and shows a managed result dialog. The options menu opens
 * the new-password and confirm-password dialogs, which pass the first entry through _newPass and
 * can then offer to push the new password to the TD service.
 */
package net.rendador.notifymdm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mdm.android.aidl.TDMDMService;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.EulaDialog;
import net.rendador.notifymdm.lib.MDMArrayUtilities;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.protocol.td.TDCommandComposer;
import net.rendador.notifymdm.protocol.td.TDUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * This activity implements the general choices available to the user, through
 * the account settings screen.
 */
public class SettingsAccountActivity extends BasePreferenceActivity
{
	private static final String TAG = "SettingsAccountActivity";
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; managed dialogs are cached per id,
	 * so every id here must be distinct.
	 */
	private static final int DIALOG_ID_INVALID_USERNAME = 0;
	private static final int DIALOG_ID_INVALID_SERVER = 1;
	private static final int DIALOG_ID_REG_FAILED = 2;
	private static final int DIALOG_ID_REG_SUCCESS = 3;
	private static final int DIALOG_ID_REG_SUCCESS_AS_MESSAGE = 14;
	private static final int DIALOG_ID_REG_INVALID_SERVER_ADDRESS = 4;
	private static final int DIALOG_ID_REG_INVALID_SERVER_PORT = 5;
	private static final int DIALOG_ID_REG_SSL_EXCEPTION = 6;
	private static final int DIALOG_ID_REG_NETWORK_CONNECTION_ERROR = 7;
	private static final int DIALOG_ID_REG_AUTH_ERROR = 8;
	private static final int DIALOG_ID_EULA = 9;
	private static final int DIALOG_ID_NEW_PASSWORD = 11;
	private static final int DIALOG_ID_CONFIRM_PASSWORD = 12;
	private static final int DIALOG_ID_DELETE_ACCOUNT = 13;

	/**
	 * This field is static, so it is shared by every instance of the screen. It holds the most
	 * recently shown progress dialog until that dialog is dismissed.
	 */
	static ProgressDialog _progress = null;

	/**
	 * Result codes returned to the caller: 10 is set only when the user acknowledges a successful
	 * registration, and 11 whenever a field or the password is saved.
	 */
	public static final int RESULT_REGISTRATION_SUCCESSFUL = 10;
	public static final int RESULT_INFO_CHANGED = 11;

	/**
	 * In-memory copy of the account; each field listener changes it and then writes the whole
	 * object back with _ath.setAccount. handleOptionsMessage may replace it with the account
	 * returned by the options command before the EULA dialog is shown.
	 */
	private Account _account = null;
	private AccountTableHelper _ath = null;

	/**
	 * One toast is created in doCreate and reused for every help text: click listeners replace its
	 * text and show it, and change listeners cancel it once an edit is committed. It stays null
	 * when the account could not be loaded, hence the null checks.
	 */
	private Toast _toast = null;

	/**
	 * Holds the first password entry between the new-password dialog and the confirm dialog;
	 * cleared after a successful save.
	 */
	private String _newPass = null;
	
	/**
	 * Kept so the TD package lookup inside a dialog click listener has a Context, since inside the
	 * listener this refers to the anonymous class.
	 */
	private Context _context = null;

	@Override
	@SuppressLint("ShowToast")
	protected void doCreate()
	{
		// Preferences must be inflated before the account helpers below look up their keys with
		// findPreference, or those lookups would find nothing.
		addPreferencesFromResource(R.xml.account_settings_screen);

		_ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper()
				.getTableHelper("AccountTable");

		if (_ath != null)
		{
			_account = _ath.getAccount();
			if (_account != null)
			{
				_toast = Toast.makeText(this, "", Toast.LENGTH_LONG);

				// Each helper fills one preference from _account and attaches its listeners, so
				// all of them need a non-null _account and run only in this branch.
				// accountAcceptAllSSLCertificates reads getUseSSL to set its enabled state.
				accountUsername();
				accountActiveSyncDomain();
				accountServer();
				accountDeviceOwnership();
				accountUseSSL();
				accountAcceptAllSSLCertificates();
			}
			else
			{
				_serviceInstance
						.getLogUtilities()
						.logString(
								TAG,
								"Unable to initialize settings account screen: Account unavailable.");
				// finish does not return early, so the rest of doCreate still runs after it.
				finish();
			}
		}
		else
		{
			_serviceInstance
					.getLogUtilities()
					.logString(
							TAG,
							"Unable to initialize settings account screen: Account table unavailable.");
			finish();
		}
		
		_context = this;
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.account_settings_screen_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Change password starts the two-dialog chain, delete asks for confirmation first, and
		// About starts ZENAbtActivity for a result with request code 0.
		switch (item.getItemId())
		{
		case R.id.menuItemChangePassword:
		{
			showDialog(DIALOG_ID_NEW_PASSWORD);
			break;
		}
		case R.id.menuItemDeleteAccount:
		{
			showDialog(DIALOG_ID_DELETE_ACCOUNT);
			break;
		}
		case R.id.menuItemAbout:
		{
			Intent i = new Intent(this, ZENAbtActivity.class);
			startActivityForResult(i, 0);
			break;
		}

		default:
		{
			_serviceInstance.getLogUtilities().logString(TAG,
					"Uknown menu id: " + item.getItemId());
			break;
		}
		}
		// Returns true for every item, including unknown ids, which are only logged.
		return true;
	}

	/* (non-Javadoc)
	 * @see net.rendador.zenworks.activity.BasePreferenceActivity#onCreateDialog(int)
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		// The base class gets the first chance to build the dialog; this switch runs only when it
		// returns null, and an id not listed here leaves the result null.
		Dialog retVal = super.onCreateDialog(id);
		if (retVal == null)
		{
			switch (id)
			{
			case DIALOG_ID_INVALID_USERNAME:
			{
				retVal = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_USERNAME);
				break;
			}
			case DIALOG_ID_INVALID_SERVER:
			{
				retVal = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_SERVER);
				break;
			}
			case DIALOG_ID_REG_FAILED:
			{
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED);
				break;
			}
			case DIALOG_ID_REG_SUCCESS:
			{
				retVal = getRegSuccessDialog(false);
				break;
			}
			case DIALOG_ID_REG_SUCCESS_AS_MESSAGE:
			{
				retVal = getRegSuccessDialog(true);
				break;
			}
			case DIALOG_ID_REG_INVALID_SERVER_ADDRESS:
			{
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_INVALID_SERVER_ADDRESS);
				break;
			}
			case DIALOG_ID_REG_INVALID_SERVER_PORT:
			{
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_INVALID_PORT);
				break;
			}
			case DIALOG_ID_REG_SSL_EXCEPTION:
			{
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_SSL_ERROR);
				break;
			}
			case DIALOG_ID_REG_NETWORK_CONNECTION_ERROR:
			{
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_NETWORK_ERROR);
				break;
			}
			case DIALOG_ID_REG_AUTH_ERROR:
			{
				retVal = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_AUTH_ERROR);
				break;
			}
			case DIALOG_ID_EULA:
			{
				retVal = getEULADialog();
				break;
			}
			case DIALOG_ID_NEW_PASSWORD:
			{
				retVal = getNewPasswordDialog();
				break;
			}
			case DIALOG_ID_CONFIRM_PASSWORD:
			{
				retVal = getConfirmNewPasswordDialog();
				break;
			}
			case DIALOG_ID_DELETE_ACCOUNT:
			{
				retVal = getConfirmAccountDeletion();
				break;
			}
			default:
				break;
			}
		}
		return retVal;
	}

	@Override
	public void onPause()
	{
		// Closes any registering or deleting spinner before the screen pauses; a result that
		// arrives later still calls dismissProgressDialog, which does nothing once the field is
		// null.
		dismissProgressDialog();
		super.onPause();
	}

	@Override
	protected void doHandleStateChange(Message msg)
	{
		// what 1 carries OPTIONS results and what 2 carries REGISTRATION results; any other value
		// is ignored.
		if (msg.what == 1)
		{
			handleOptionsMessage(msg);
		}
		else if (msg.what == 2)
		{
			handleRegistrationMessage(msg);
		}
	}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	private void accountUsername()
	{
		EditTextPreference pref = (EditTextPreference) getPreferenceScreen()
				.findPreference("account_settings_username");

		final String username = _account.getUsername();
		pref.setSummary(username);
		pref.setText(username);
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				if (_toast != null)
				{
					_toast.setText(getString(R.string.ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_USERNAME));
					_toast.show();
				}
				return true;
			}
		});

		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1)
			{
				// A new name is saved only when it is non-empty and differs from the stored one;
				// for example, re-entering the current name writes nothing and sets no result
				// code. The listener returns true in every case.
				if (validateField(arg1.toString())
						&& !_account.getUsername().equals(arg1.toString()))
				{
					_account.setUsername(arg1.toString());
					arg0.setSummary(_account.getUsername());
					_ath.setAccount(_account);
					setResult(RESULT_INFO_CHANGED);
				}

				if (_toast != null)
				{
					_toast.cancel();
				}
				return true;
			}
		});
	}

	private void accountActiveSyncDomain()
	{
		EditTextPreference pref = (EditTextPreference) getPreferenceScreen()
				.findPreference("account_settings_activesync_domain");

		pref.setSummary(_account.getDomain());
		pref.setText(_account.getDomain());
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				if (_toast != null)
				{
					_toast.setText(getString(R.string.ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_DOMAIN));
					_toast.show();
				}
				return true;
			}
		});

		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1)
			{
				// Unlike username and server, the domain is not checked with validateField, so an
				// empty domain is accepted and saved when it differs.
				if (!_account.getDomain().equals(arg1.toString()))
				{
					_account.setDomain(arg1.toString());
					arg0.setSummary(_account.getDomain());
					_ath.setAccount(_account);
					setResult(RESULT_INFO_CHANGED);
				}

				if (_toast != null)
				{
					_toast.cancel();
				}
				return true;
			}
		});
	}

	private void accountServer()
	{
		EditTextPreference pref = (EditTextPreference) getPreferenceScreen()
				.findPreference("account_settings_server");

		pref.setSummary(_account.getServerAddress());
		pref.setText(_account.getServerAddress());

		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				if (_toast != null)
				{
					_toast.setText(getString(R.string.ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_SERVER));
					_toast.show();
				}
				return false;
			}
		});

		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1)
			{
				// Same rule as the username: the address is saved only when it is non-empty and
				// differs from the stored address.
				if (validateField(arg1.toString())
						&& !_account.getServerAddress()
								.equals(arg1.toString()))
				{
					_account.setServerAddress(arg1.toString());
					arg0.setSummary(_account.getServerAddress());
					_ath.setAccount(_account);
					setResult(RESULT_INFO_CHANGED);
				}

				if (_toast != null)
				{
					_toast.cancel();
				}
				return true;
			}
		});
	}

	/**
	 * The stored ownership is an index into the DEVICE_OWNERSHIPS array. A change does not write
	 * to the table here; it updates _account in memory and starts registration, and the listener
	 * returns false so the list keeps its old value.
	 */
	private void accountDeviceOwnership()
	{
		final ListPreference pref = (ListPreference) getPreferenceScreen()
				.findPreference("account_settings_device_ownership");
		final String[] deviceOwnerships = getResources().getStringArray(R.array.DEVICE_OWNERSHIPS);

		// The stored value is used directly both as an array index and in setValueIndex, so it
		// must lie between 0 and the array length minus one.
		String ownership = deviceOwnerships[_account.getDeviceOwnership()];
		pref.setSummary(ownership);
		pref.setValueIndex(_account.getDeviceOwnership());

		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				if (_toast != null)
				{
					_toast.setText(getString(R.string.ACCOUNT_SETTINGS_SCREEN_HELP_TEXT_DEVICE_OWNERSHIP));
					_toast.show();
				}
				return true;
			}
		});

		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1)
			{
				// Finds the position of the chosen entry value in the same DEVICE_OWNERSHIPS
				// array, so the list's entry values are expected to match those strings.
				int newOwnership = MDMArrayUtilities.getIndex(deviceOwnerships,
						arg1.toString());
				if (newOwnership != _account.getDeviceOwnership())
				{
					_account.setDeviceOwnership(newOwnership);
					beginRegistration(_account);
				}
				if (_toast != null)
				{
					_toast.cancel();
				}
				return false;
			}
		});
	}

	private void accountUseSSL()
	{
		final CheckBoxPreference pref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("account_settings_use_ssl");
		pref.setChecked(_account.getUseSSL());

		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				if (_toast != null)
				{
					_toast.setText(getString(R.string.REGISTRATION_SCREEN_HELP_TEXT_USE_SSL));
					_toast.show();
				}
				return false;
			}
		});

		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1)
			{
				// CheckBoxPreference calls the change listener before it stores the new state, so
				// !isChecked() is the value being chosen. Example: the box is checked and the user
				// taps it; isChecked() is still true, the new value is false, and SSL is turned
				// off.
				if (_account.getUseSSL() != !((CheckBoxPreference) arg0).isChecked())
				{
					_account.setUSeSSL(!((CheckBoxPreference) arg0).isChecked());
					_ath.setAccount(_account);
					// The accept-all-certificates box is enabled only while SSL is on, matching
					// the initial state set in accountAcceptAllSSLCertificates.
					final CheckBoxPreference acceptSSL = (CheckBoxPreference) getPreferenceScreen().findPreference(
							"account_settings_accept_all_ssl_certificates");
					acceptSSL.setEnabled(!((CheckBoxPreference) arg0).isChecked() ? true : false);
					setResult(RESULT_INFO_CHANGED);
				}

				if (_toast != null)
				{
					_toast.cancel();
				}
				return true;
			}
		});
	}

	private void accountAcceptAllSSLCertificates()
	{
		final CheckBoxPreference pref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("account_settings_accept_all_ssl_certificates");
		// Its enabled state follows the stored SSL flag, so it starts greyed out when SSL is off.
		pref.setChecked(_account.getAcceptAllSSLCertificates());
		pref.setEnabled(_account.getUseSSL());

		pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				if (_toast != null)
				{
					_toast.setText(getString(R.string.REGISTRATION_SCREEN_HELP_TEXT_ACCEPT_ALL_CERT));
					_toast.show();
				}
				return false;
			}
		});

		pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1)
			{
				// Same inversion as the SSL box: the listener runs before the checkbox flips, so
				// the negated current state is the new value that is compared and saved.
				if (_account.getAcceptAllSSLCertificates() != !((CheckBoxPreference) arg0)
						.isChecked())
				{
					_account.setAcceptAllSSLCertificates(!((CheckBoxPreference) arg0)
							.isChecked());
					_ath.setAccount(_account);
					setResult(RESULT_INFO_CHANGED);
				}

				if (_toast != null)
				{
					_toast.cancel();
				}
				return true;
			}
		});
	}

	public void showRegisteringProgressDialog()
	{
		// Indeterminate spinner stored in the shared static field so that dismissProgressDialog,
		// called from onPause or showResultDialog, can close it.
		_progress = ProgressDialog
				.show(this,
						"",
						getString(R.string.REGISTRATION_SCREEN_PROGRESS_DIALOG_TITLE_REGISTRING),
						true);
	}

	public void showDeletingProgressDialog()
	{
		_progress = ProgressDialog.show(this, "",
				getString(R.string.ACCOUNT_SETTINGS_SCREEN_DELETING_ACCOUNT),
				true);
	}

	public void dismissProgressDialog()
	{
		// The null check and the reset make repeated calls harmless.
		if (_progress != null)
		{
			_progress.dismiss();
			_progress = null;
		}
	}

	public void dismissLocalDialog(int id)
	{
		try
		{
			// Activity.dismissDialog throws IllegalArgumentException when no dialog with that id
			// was shown through showDialog; the exception is swallowed so callers can dismiss
			// without tracking that state.
			dismissDialog(id);
		}
		catch (Exception e)
		{
		}
	}

	private EulaDialog getEULADialog()
	{
		EulaDialog retVal = new EulaDialog(this);

		// Shown when the options result asks for the EULA. Accepting registers _account, which
		// handleOptionsMessage has just replaced with the returned account; declining or pressing
		// back closes the screen.
		retVal.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialogInterface, int event,
					KeyEvent keyEvent)
			{
				// Returns true for every key, so all key presses are consumed while the EULA is
				// up, and only back, accept or decline leave it.
				if (event == KeyEvent.KEYCODE_BACK)
				{
					dismissLocalDialog(DIALOG_ID_EULA);
					finish();
				}
				return true;
			}
		});

		retVal.setPositiveButton(R.string.DIALOG_ACCEPT,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dismissLocalDialog(DIALOG_ID_EULA);

						if (_serviceInstance != null)
						{
							// The spinner is shown before the request; the registration result
							// arrives as a what 2 message, and showResultDialog dismisses it.
							showRegisteringProgressDialog();
							_serviceInstance.getSyncHandler()
									.requestRegistration(_account);
						}
					}
				});

		retVal.setNegativeButton(R.string.DIALOG_DECLINE,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dismissLocalDialog(DIALOG_ID_EULA);
						finish();
					}
				});

		retVal.setTitle(R.string.EULA_SCREEN_TITLE);
		return retVal;
	}

	private AlertDialog getErrorDialog(int resourceID)
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		// Not cancelable, and OK finishes the activity, so any options or registration error also
		// closes the settings screen.
		alertBuilder
				.setMessage(resourceID)
				.setCancelable(false)
				.setPositiveButton(R.string.DIALOG_OK,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						});

		AlertDialog retVal = alertBuilder.create();
		retVal.setTitle(R.string.DIALOG_ERROR);
		retVal.setIcon(R.drawable.icon);
		return retVal;
	}

	/**
	 * This method can optionally show a more specific ActiveSync-compliant
	 * success message.
	 * 
	 * @param showASMessage
	 */
	private AlertDialog getRegSuccessDialog(boolean showASMessage)
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		int messageID;
		if (showASMessage)
		{
			messageID = R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE;
		}
		else
		{
			messageID = R.string.DIALOG_REGISTRATION_SUCCESSFUL;
		}
		// Not cancelable; OK sets RESULT_REGISTRATION_SUCCESSFUL before finishing so the caller
		// receives it. showASMessage chooses the message text only.
		alertBuilder.setMessage(messageID).setCancelable(false)
				.setPositiveButton(R.string.DIALOG_OK,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								setResult(RESULT_REGISTRATION_SUCCESSFUL);
								finish();
							}
						});

		AlertDialog retVal = alertBuilder.create();
		retVal.setTitle(R.string.DIALOG_SUCCESS);
		retVal.setIcon(R.drawable.icon);
		return retVal;
	}




	/**
	 * Builds an alert dialog for use in requesting a new password from the user
	 */
	private AlertDialog getNewPasswordDialog()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.edittext_dialog,
				(ViewGroup) findViewById(R.id.layout_root));
		final EditText text = (EditText) layout
				.findViewById(R.id.dialog_password_field);

		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setPositiveButton(getString(R.string.DIALOG_OK),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Saves the first entry for the confirm dialog to compare against, then
						// moves on to that dialog.
						_newPass = text.getText().toString();
						dismissLocalDialog(DIALOG_ID_NEW_PASSWORD);
						showDialog(DIALOG_ID_CONFIRM_PASSWORD);
					}
				}).setNegativeButton(R.string.DIALOG_CANCEL,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissLocalDialog(DIALOG_ID_NEW_PASSWORD);
					}
				});
		mDialog.setView(layout);

		final AlertDialog retVal = mDialog.create();
		retVal.setTitle(R.string.CHANGE_PASSWORD_DIALOG_NEW_PASSWORD);
		retVal.setIcon(R.drawable.icon);

		// Forces the soft keyboard open when the password field gains focus; retVal is final so
		// this listener can reach its window.
		text.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					retVal.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		return retVal;
	}




	/**
	 * Builds an alert dialog that confirms the new password entered from the
	 * user.
	 */
	protected AlertDialog getConfirmNewPasswordDialog()
	{

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.edittext_dialog,
				(ViewGroup) findViewById(R.id.layout_root));
		final EditText text = (EditText) layout
				.findViewById(R.id.dialog_password_field);

		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setPositiveButton(getString(R.string.DIALOG_OK),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The second entry must match _newPass exactly. On a match the password is
						// written to a fresh account read from the table, then the user may be
						// offered a TD update.
						if (text.getText().toString().equals(_newPass))
						{
							Account account = _ath.getAccount();
							if (account != null)
							{
								account.setPassword(_newPass);
								_ath.setAccount(account);
								// the field listeners save _account, so it takes the new password too
								_account.setPassword(_newPass);
								_newPass = null;
							}
							setResult(RESULT_INFO_CHANGED);
							if (_toast != null)
							{
								_toast.setText(getString(R.string.CHANGE_PASSWORD_DIALOG_PASSWORD_CHANGED));
								_toast.show();
							}
							dismissLocalDialog(DIALOG_ID_CONFIRM_PASSWORD);
							
							// Starts as true, so if the table helper is unavailable the prompt
							// depends only on whether a TD package is installed.
							boolean TDsupported = true;
							AccountTableHelper ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
				        	if ( ath != null )
				        	{
				        		TDsupported = ath.getAccount().getServerSupportsTD();
				        	}
							
							// The TD prompt appears only when a TD package name is found and the
							// stored account says the server supports TD.
							if ( TDUtilities.getTDPackageName(_context) != null && TDsupported)
			        		{
								askApplyPasswordToTouchdown
							  	(
							  		"", 
							  		R.string.USE_NEW_PASSWORD_IN_TD
							  	);
			        		}
						}
						else
						{
							if (_toast != null)
							{
								_toast.setText(getString(R.string.CHANGE_PASSWORD_DIALOG_DO_NOT_MATCH));
								_toast.show();
							}
							// Managed dialogs are created once per id and reused, so this shows
							// the same confirm dialog instance again. Posted, so that it runs after
							// the button has dismissed the dialog.
							getListView().post(new Runnable() { public void run() { showDialog(DIALOG_ID_CONFIRM_PASSWORD); } });
						}
					}
				}).setNegativeButton(R.string.DIALOG_CANCEL,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissLocalDialog(DIALOG_ID_CONFIRM_PASSWORD);
					}
				});
		mDialog.setView(layout);

		AlertDialog retVal = mDialog.create();
		retVal.setTitle(R.string.CHANGE_PASSWORD_DIALOG_CONFIRM_NEW_PASSWORD);
		retVal.setIcon(R.drawable.icon);

		return retVal;
	}
	/**
	 * Built and shown directly with show() rather than through showDialog, so it is not cached by
	 * id. Yes sends a configuration command to the TD service; No does nothing.
	 */
	private void askApplyPasswordToTouchdown
	(
			String title,
			int message 
	)
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick
			(
					DialogInterface dialog, 
					int which
			)
			{
				switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The TD service is read at click time from a static field of
                        // NotifyMDMService.
                        TDMDMService tdService = NotifyMDMService._TDServiceInstance;
                        
                        // The account is re-read from the table so the command carries the
                        // password that was just saved.
                        tdService.runSetConfigurationCommand
                        (
                        		changeTDPassword
                        		(
                                        _ath.getAccount()
                                )
                        );
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder
		(
				this
		);
		
		builder
			.setMessage(message)
			.setPositiveButton
			(
					"Yes", 
					dialogClickListener
			)
			.setNegativeButton
			(
					"No", 
					dialogClickListener
			)
			.setTitle(title)
			.show()
		;
	}
	
	private String changeTDPassword
	(
	        Account account 
    )
    {
        // Builds the configuration command from the stored username and password;
        // TDCommandComposer produces the command text.
        String userId = account.getUsername();
        String password = account.getPassword();
        String userConfigXML = TDCommandComposer.setUserConfiguration(userId, password);
        return userConfigXML;
    }

	/**
	 * Confirms the deletion of the user's account
	 */
	private AlertDialog getConfirmAccountDeletion()
	{
		// AlertDialog buttons close their dialog themselves, so Yes only starts the spinner and
		// asks the sync handler to delete the account.
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);

		mDialog.setPositiveButton(R.string.DIALOG_YES,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (_serviceInstance != null)
						{
							showDeletingProgressDialog();
							_serviceInstance.getSyncHandler()
									.requestDelete();
						}
					}
				}).setNegativeButton(R.string.DIALOG_NO,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissLocalDialog(DIALOG_ID_DELETE_ACCOUNT);
					}
				});

		mDialog.setMessage(R.string.DIALOG_DELETE_ACCOUNT_MESSAGE);

		AlertDialog retVal = mDialog.create();
		retVal.setTitle(R.string.DIALOG_DELETE_ACCOUNT);
		retVal.setIcon(R.drawable.icon);

		return retVal;
	}

	/**
	 * This method is used to determine that a field is not null or empty.
	 * 
	 * @param field
	 */
	protected boolean validateField(String field)
	{
		// True only when the value is neither null nor empty, as reported by
		// MDMStringUtilities.isNullOrEmpty.
		return !MDMStringUtilities.isNullOrEmpty(field);
	}

	/**
	 * Requests an OPTIONS or REGISTRATION command depending on the ownership
	 * value in the account.
	 * 
	 * @param account
	 */
	public void beginRegistration(Account account)
	{
		if (_serviceInstance != null)
		{
			_serviceInstance.getLogUtilities().logString(TAG,
					"Attempting registration");

			// Make this enumerical value less fragile?
			if (account.getDeviceOwnership() + 1 == 1)
			{
				_serviceInstance.getSyncHandler().requestOptions(account);
			}
			else
			{
				showRegisteringProgressDialog();
				_serviceInstance.getSyncHandler().requestRegistration(account);
			}
		}
	}

	/**
	 * Handles results from the OPTIONS command
	 * 
	 * @param msg
	 */
	private void handleOptionsMessage(Message msg)
	{
		Bundle data = msg.getData();
		// Bundle.getInt returns 0 when the key is missing, which falls to the default case and
		// shows the generic failure dialog.
		int result = data.getInt("OptResult");

		switch (result)
		{
		// Code 1 is success and carries the EULA flag and the account as ContentValues; codes 2 to
		// 6 map to the specific error dialogs.
		case 1:
		{
			boolean showEULA = data
					.getBoolean("OptShowEULA");
			Account account = new Account(
					(ContentValues) data
							.getParcelable("OptAccount"),
					_serviceInstance);
			if (showEULA)
			{
				// _account is replaced only on the EULA path, because the EULA accept button
				// registers _account; without a EULA the rebuilt account is passed straight to
				// registration and _account stays as it was.
				_account = account;
				showDialog(DIALOG_ID_EULA);
			}
			else
			{
				if (_serviceInstance != null)
				{
					showRegisteringProgressDialog();
					_serviceInstance.getSyncHandler()
							.requestRegistration(account);
				}
			}
			break;
		}
		case 2:
		{
			showResultDialog(DIALOG_ID_REG_INVALID_SERVER_ADDRESS);
			break;
		}
		case 3:
		{
			showResultDialog(DIALOG_ID_REG_INVALID_SERVER_PORT);
			break;
		}
		case 4:
		{
			showResultDialog(DIALOG_ID_REG_SSL_EXCEPTION);
			break;
		}
		case 5:
		{
			showResultDialog(DIALOG_ID_REG_NETWORK_CONNECTION_ERROR);
			break;
		}
		case 6:
		{
			showResultDialog(DIALOG_ID_REG_AUTH_ERROR);
			break;
		}
		default:
		{
			showResultDialog(DIALOG_ID_REG_FAILED);
			break;
		}
		}
	}

	/**
	 * Handles results from the REGISTRATION command
	 * 
	 * @param msg
	 */
	private void handleRegistrationMessage(Message msg)
	{
		Bundle data = msg.getData();
		int result = data.getInt("RegResult");

		// Codes 1 and 3 are the two success variants, 3 showing the ActiveSync-specific text; 20
		// to 60 map to the specific errors, and anything else, including a missing key read as 0,
		// shows the generic failure.
		switch (result)
		{
		case 1:
			showResultDialog(DIALOG_ID_REG_SUCCESS);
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
	 * Dismesses the progress dialog and shows a result dialog.
	 * 
	 * @param id
	 */
	private void showResultDialog(int id)
	{
		// The spinner is closed first so it does not stay over the result dialog.
		dismissProgressDialog();
		showDialog(id);
	}
}
