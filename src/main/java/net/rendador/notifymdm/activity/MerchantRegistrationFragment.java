/*
 * Shows the merchant registration form and starts registration from it. A click on register reads
 * the fields into an Account, checks that username and password are present, stores the account
 * and asks the service's sync handler to register it. While that runs an indeterminate progress
 * dialog is shown; MerchantActivity dismisses it when the result message arrives. On a
 * configuration change the view is rebuilt and the typed values are put back.
 */
package net.rendador.notifymdm.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.DeviceUtilties;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class MerchantRegistrationFragment extends BaseFragment 
{
	public static final String TAG = "MerchantRegistrationFragment";
	
	protected EditText _merchantId;
	protected EditText _password;
	
	protected Spinner _locality;
	
	protected Button _register;
	
	protected CustomProgressDialog _registrationProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		//retain instance so that fragment is not deleted on orientation changes
		super.onCreate(savedInstanceState);
		// A retained fragment survives activity recreation, so MerchantActivity can find it again
		// by TAG.
		setRetainInstance(true);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.merchant_registration_screen, container, false);
		
		_register = (Button) v.findViewById(R.id.registerButton);
		
		_merchantId = (EditText) v.findViewById(R.id.regMerchantEditText);
		_password = (EditText) v.findViewById(R.id.regPasswordEditText);
		
		_locality = (Spinner) v.findViewById(R.id.regServerLocalitySpinner);
		
		setupScreen();
		
		return v;
	}
	
	protected Account getAccountFromScreen()
	{
		//initialize server address
		String[] serverAddressChoices = getResources().getStringArray(R.array.SERVER_ADDRESSES);
		
		Account account = new Account(); 
		
		account.setUsername(_merchantId.getText().toString().trim());
		account.setPassword(_password.getText().toString().trim());
		// The spinner's selected item id is used as an index into SERVER_ADDRESSES, so its entries
		// must line up with that array.
		account.setServerAddress(serverAddressChoices[(int)_locality.getSelectedItemId()]);
		// Ownership value 1, SSL on and strict certificate checking are fixed for every
		// registration from this form.
		account.setDeviceOwnership(1);
		account.setUSeSSL(true);
		account.setAcceptAllSSLCertificates(false);
		// Without the service, the device id is left unset on the account.
		if(NotifyMDMService.getInstance() != null)
			account.setDeviceID(DeviceUtilties.getDeviceID(NotifyMDMService.getInstance()));
		
		return account;
	}
	
	private void setupScreen()
	{
		_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Account account = getAccountFromScreen();
				beginRegistration(account);
			}
		});
	}
	
	public void beginRegistration(Account account) 
	{
		if(NotifyMDMService.getInstance() != null)
		{
			NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "Attempting registration");
			
			boolean fieldsValidated = validateFields(account);
			
			if(fieldsValidated)
			{
				//store into db
				AccountTableHelper accountTableHelper = ((AccountTableHelper) NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable"));
				
				if(accountTableHelper != null)
				{
					// The account is saved before the request goes out, so the stored account
					// holds these details even when registration later fails.
					accountTableHelper.setAccount(account);		

					//execute the registration
					
					//display registration in progress
					showRegistrationProgressDialog();

					NotifyMDMService.getInstance().getSyncHandler().requestRegistration(account);
				}
				else
				{
					NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "Could not initialize account: Account table unavailable.");
				}

			}
		}
		else
			Log.w(TAG, "Could not start registration - _serviceInstance = null");
	}
	
	//validates the fields from the account and displays the appropriate errors
	protected boolean validateFields(Account account)
	{
		boolean validated = false;
		
		//field checks
		if(MDMStringUtilities.isNullOrEmpty(account.getUsername()))
		{
			getActivity().showDialog(MerchantActivity.DIALOG_ID_INVALID_MERCHANT);
		}
		else if(MDMStringUtilities.isNullOrEmpty(account.getPassword()))
			getActivity().showDialog(MerchantActivity.DIALOG_ID_INVALID_PASSWORD);
		else
			validated = true;
		
		return validated;
	}
	
	public void showRegistrationProgressDialog()
	{
		// A new dialog is made only when none is showing, which keeps repeated calls from stacking
		// dialogs.
		if(_registrationProgressDialog == null || !_registrationProgressDialog.isShowing())
		{
			//enable displaying registering progress dialog
			_registrationProgressDialog = new CustomProgressDialog(getActivity());
	
			_registrationProgressDialog.setMessage(getString(R.string.REGISTRATION_SCREEN_PROGRESS_DIALOG_TITLE_REGISTRING));  
			_registrationProgressDialog.setTitle(""); 
			_registrationProgressDialog.setIndeterminate(true);
			_registrationProgressDialog.show();
		}
	}
	
	//dismiss registration progress dialog
	public void dismissRegistrationProgressDialog()
	{
		if(_registrationProgressDialog != null)
		{
			_registrationProgressDialog.dismiss();
			// The register button is re-enabled only when a progress dialog was ever created.
			_register.setEnabled(true);
		}
	}
	
	@Override
	public void onPause() 
	{
		//hide possible dialogs
		dismissRegistrationProgressDialog();

		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		try
		{
			//get old strings
			Editable userNameString = _merchantId.getText();
			Editable passwordString = _password.getText();
			
			int regionPosition = _locality.getSelectedItemPosition();
			
			//re-build view
			ViewGroup parent = (ViewGroup)getView();
			parent.removeAllViewsInLayout();
			
			// Rebuilding through onCreateView also runs setupScreen, so the new button gets its
			// listener again.
			View root = onCreateView(getActivity().getLayoutInflater(), parent, null);
			parent.addView(root);

			
			//restore strings
			_merchantId.setText(userNameString);
			_password.setText(passwordString);
			
			_locality.setSelection(regionPosition);
		}
		catch(Exception e)
		{
			if(NotifyMDMService.getInstance() != null)
				NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "Could not re-orient layout");
		}
	}
}
