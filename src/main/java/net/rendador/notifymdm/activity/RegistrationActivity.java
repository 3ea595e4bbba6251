/*
 * Runs device enrollment from one screen in two modes, chosen by the starting intent: first-time
 * registration against a server, and sign-in of another user on a shared device. Registration
 * starts in SAML mode, which asks the sync handler to check the server address alone and falls
 * back to a username, password, domain and device-type form when the answer calls for it. Each
 * request sent to the service's sync handler is answered later through doHandleStateChange. Those
 * answers become managed dialogs, further requests, or finishing with RESULT_REGISTRATION_YES. The
 * register button, the progress dialog and the static _isEnrolledViaSAML flag carry state between
 * these asynchronous steps.
 */
package net.rendador.notifymdm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfo;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfoTableHelper;
import net.rendador.notifymdm.lib.DeviceUtilties;
import net.rendador.notifymdm.lib.EulaDialog;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.protocol.td.TDUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class RegistrationActivity extends BaseActivity
{
	//Enrollment Types
	public static final String ENROLLMENT_TYPE = "EnrollmentType";
	/**
	 * Value of the ENROLLMENT_TYPE extra that doCreate treats as shared-device sign-in; any other
	 * value, or a missing extra read as -1, gives the registration layout.
	 */
	public static final int	NONSHARED_USER_SIGNIN = 1;
	
	/**
	 * Ids for Android's managed dialogs, passed to showDialog and built in onCreateDialog; each
	 * must stay distinct, because the platform creates and caches one dialog per id for the life
	 * of the activity.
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
    private static final int DIALOG_ID_INVALID_SERVER_ADDRESS = 13;
    private static final int DIALOG_ID_INVALID_SHARED_USER = 14;
	
	/**
	 * Results reported to the starting activity: setupScreen sets RESULT_REGISTRATION_NO up front
	 * so leaving early reports no registration, and only completed registrations switch to
	 * RESULT_REGISTRATION_YES before finishing.
	 */
	public static final int RESULT_REGISTRATION_NO = 10;
	public static final int RESULT_REGISTRATION_YES = 11;

	private static final String TAG = "RegistrationActivity";
	
	/**
	 * Holds the stored account whose server, domain and SSL settings fill the shared sign-in form;
	 * handleOptionsMessage also parks the server's account here while the EULA dialog is open, and
	 * accepting the EULA registers this account.
	 */
	private Account _account = null;
	private CustomProgressDialog _progress = null;
	/**
	 * The AUP fields are copied from each registration answer so sendRequestAUPMsg can forward
	 * them to the sync handler.
	 */
	private boolean _showAUP = false;
	private String _AUPName =null;
	private String _AUPData=null;
	private boolean _isSharedDeviceSignIn=false;
	/**
	 * Static, so every instance of this activity sees the same mode; setupScreen resets it to true
	 * and the compatibility answer clears it when the server needs the credentials form. While
	 * true, only server and SSL fields are read and validated.
	 */
	public static  boolean _isEnrolledViaSAML=true;
	/**
	 * Set to true whenever this class starts an enrollment request; this class never sets it back
	 * to false.
	 */
	public static boolean _isInitialEnrollment = false;
	
	@Override
	protected void doCreate() 
	{
	    // The extra defaults to -1 when absent, so only an intent carrying NONSHARED_USER_SIGNIN
	    // turns on shared-device sign-in; setupScreen depends on this flag being set first.
	    if (getIntent().getIntExtra(ENROLLMENT_TYPE, -1) == NONSHARED_USER_SIGNIN)
	    {
	        _isSharedDeviceSignIn = true;
	    }
		setupScreen();
	}
	
	private void setupScreen() 
	{
		// Reset before anything else, so every rebuild, including the one caused by state message
		// 37, reports RESULT_REGISTRATION_NO until a registration completes.
		setResult(RESULT_REGISTRATION_NO);
		setContentView(R.layout.registration_screen);
		
		// SAML mode is the starting point, so the credential fields and their help labels start
		// hidden; the shared-device branch below must run after this, since it makes the same
		// fields visible again.
		_isEnrolledViaSAML = true;
		samlCompatabilityLayout();
		TextView regScreenSharedDeviceLabel = (TextView)findViewById(R.id.regScreenSharedDeviceLabel);
		ImageButton signinButton = (ImageButton)findViewById(R.id.signinButton);
		if(_isSharedDeviceSignIn)
		{
		    // _account must be loaded before setupSharedDeviceLayout, which copies its domain,
		    // server and SSL settings into the form.
		    AccountTableHelper accountTableHelper = (AccountTableHelper) NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");
	        if (accountTableHelper != null)
	        {
	            _account = accountTableHelper.getAccount();
	        }
	        regScreenSharedDeviceLabel.setVisibility(View.VISIBLE);
	        signinButton.setVisibility(View.VISIBLE);
	        setupSharedDeviceLayout();
		}
		else
		{	
		    regScreenSharedDeviceLabel.setVisibility(View.GONE);
		    signinButton.setVisibility(View.GONE);
		}
		
		
		Button registerButton = (Button) findViewById(R.id.registerButton);
		
		// Use HTTPS is on by default, except in shared sign-in (set from the stored account, below)
		CheckBox useHTTPSCheckBox = (CheckBox) findViewById(R.id.regUseHttps);

		// With an account table, the stored account is updated in place from the form, so stored
		// values such as the device ID survive; without one, a fresh account is built. Either way
		// beginRegistration validates and sends it.
		registerButton.setOnClickListener(new View.OnClickListener()
		{ 
			@Override
			public void onClick(View v) 
			{
				Account account = null;
				
				AccountTableHelper accountTableHelper = (AccountTableHelper) NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");
		        if (accountTableHelper != null)
		        {
    		        account = accountTableHelper.getAccount();
	    		    setAccountFromScreen(account, false);    		    
		        }
		        else
		        {
		            account = getAccountFromScreen(false);
		        }
				        
				beginRegistration(account);
			}
		});
		

		// Shared sign-in keeps both SSL boxes as copied from the stored account and disabled, so
		// only the registration form gets the HTTPS default and the listener that links the two
		// boxes.
		if (!_isSharedDeviceSignIn)
		{
    		useHTTPSCheckBox.setChecked(true);
    		setupSSLCheckBoxes();
		}
	}

	/**
	 * Undoes the hiding done by samlCompatabilityLayout for the credential fields and locks every
	 * server setting to the stored account, so the signing-in user can change only username,
	 * password and domain.
	 */
	private void setupSharedDeviceLayout()
	{
	    TextView regRegistrationTitleLabel = (TextView)findViewById(R.id.regRegistrationTitleLabel);
	    regRegistrationTitleLabel.setText(R.string.REGISTRATION_SCREEN_SHARED_USER_TITLE);
	    regRegistrationTitleLabel.setVisibility(View.VISIBLE);
	    
	    TextView regDeviceTypeLabel = (TextView) findViewById(R.id.regDeviceTypeLabel);
        regDeviceTypeLabel.setVisibility(View.VISIBLE);

	    TextView regSignInLabel = (TextView) findViewById(R.id.regSignInLabel);
	    regSignInLabel.setVisibility(View.VISIBLE);
	    
	    EditText passwordEditText = (EditText) findViewById(R.id.regPasswordEditText);
	    passwordEditText.setVisibility(View.VISIBLE);
	    
	    EditText usernameEditText = (EditText) findViewById(R.id.regUsernameEditText);
	    usernameEditText.setVisibility(View.VISIBLE);
	    usernameEditText.requestFocus();
	    
	    // Device type is fixed to the shared entry
	    Spinner spinner = (Spinner) findViewById(R.id.regDeviceTypeSpinner);
	    spinner.setVisibility(View.VISIBLE);
	    // Position 1 is the shared entry; setAccountFromScreen later reads the selected item id as
	    // the device ownership, and disabling the spinner keeps that value fixed.
	    spinner.setSelection(1);
	    spinner.setEnabled(false);
	    
	    EditText regDomainEditText = (EditText)findViewById(R.id.regDomainEditText);
	    regDomainEditText.setVisibility(View.VISIBLE);
	    regDomainEditText.setText(_account.getDomain());
	    
	    EditText regServerEditText = (EditText)findViewById(R.id.regServerEditText);
	    regServerEditText.setVisibility(View.VISIBLE);
	    regServerEditText.setText(_account.getServerAddress()); 
	    regServerEditText.setEnabled(false);
	    
	    // Set Use HTTPS same as account
        CheckBox useHTTPSCheckBox = (CheckBox) findViewById(R.id.regUseHttps);	    
        // Both SSL boxes mirror the stored account and are locked; setupSSLCheckBoxes is not
        // applied in this mode, so no listener re-enables accept-all.
        useHTTPSCheckBox.setChecked(_account.getUseSSL());
        useHTTPSCheckBox.setEnabled(false);
        
        CheckBox regAcceptAllSSLCertCheckbox = (CheckBox)findViewById(R.id.regAcceptAllSSLCert);
        regAcceptAllSSLCertCheckbox.setChecked(_account.getAcceptAllSSLCertificates());
        regAcceptAllSSLCertCheckbox.setEnabled(false);
	    
	    //Remove the Register button
	    Button registerButton = (Button) findViewById(R.id.registerButton);
        // With the register button gone, the sign-in button set up below is the only way to submit
        // this form.
        registerButton.setVisibility(View.GONE);
        
        //Set the signin button
        ImageButton signinButton = (ImageButton)findViewById(R.id.signinButton);
        signinButton.setVisibility(View.VISIBLE);
        signinButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                beginUserSignin();                
            }
        });
        
        
	}
	
		
	/**
	 * Checks that the typed user differs from the current shared user, validates the form, then
	 * asks the sync handler to delete current data with a user switch to the new account.
	 */
	private void beginUserSignin()
	{
	    _serviceInstance.getLogUtilities().logString(TAG, "Attempting User Sign in");
	    
	    //Check if we are signing in to the current user or a new user
        SharedUserInfoTableHelper sharedUserInfoTableHelper = (SharedUserInfoTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("SharedUserInfoTable");
        
        if (sharedUserInfoTableHelper != null)
        {
            SharedUserInfo sharedUserInfo = sharedUserInfoTableHelper.getSharedUserInfo();
            EditText regUsernameEditText = (EditText) findViewById(R.id.regUsernameEditText);
            EditText regDomainEditText = (EditText) findViewById(R.id.regDomainEditText);
        
            // Trimmed the same way setAccountFromScreen trims them, so the duplicate check
            // compares the values that would be sent.
            String userName = regUsernameEditText.getText().toString().trim();
            String domain = regDomainEditText.getText().toString().trim();
            
            // Exact, case-sensitive match: signing in as the user already on the device shows an
            // error and stops before any request. Example: stored user1 in domain d1 with user1
            // and d1 typed ends here, while User1 passes on.
            if ( sharedUserInfo.getUsername().equals(userName) &&
                      sharedUserInfo.getDomain().equals(domain))
            {
                CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(RegistrationActivity.this);
                builder.setMessage(R.string.ERROR_SHARED_USER_ALREADY_ENROLLED)
                       .setTitle(R.string.DIALOG_ERROR);
                builder.setIcon(R.drawable.icon);
                builder.setPositiveButton(R.string.DIALOG_OK, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int which) 
                    {
                    }
                });
                
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                
                return;
            }
        }
	                
	    Account account = null;
        // Passing true makes the form be read and validated for credentials even though SAML mode
        // is still set, and a fresh account is built rather than the stored one being changed.
        account = getAccountFromScreen(true);
        // the device stays shared after the switch, as StatusActivity's own switch keeps it
        account.setSharedUser(true);
                                
        // validateFields shows its own dialog for each failed check, so failure here only adds a
        // log line.
        boolean continueRegistration = validateFields(account, true);
        
        
        if(continueRegistration )
        {
            // This progress dialog is later closed by showResultDialog, by the registration answer
            // handling, or by onPause.
            showProgressSharedDeviceDialog();
            _serviceInstance.getSyncHandler().requestDeleteWithUserSwitch(account);
            
        }
        else
        {
            _serviceInstance.getLogUtilities().logString(TAG, "Sign in failed");
        }	    
	}
	
	/**
	 * Hides every credential input together with its label and help text, leaving server and SSL
	 * settings as the only visible inputs; redrawScreen and setupSharedDeviceLayout bring the
	 * inputs back.
	 */
	private void samlCompatabilityLayout()
	{
		TextView regUsernameInstructionsLabel = (TextView) findViewById(R.id.regUsernameHelpLabel);
		regUsernameInstructionsLabel.setVisibility(View.GONE);
		TextView regPasswordInstructionsLabel = (TextView) findViewById(R.id.regPasswordHelpLabel);
		regPasswordInstructionsLabel.setVisibility(View.GONE);
		TextView regDomainInstructionsLabel = (TextView) findViewById(R.id.regDomainHelpLabel);
		regDomainInstructionsLabel.setVisibility(View.GONE);
		TextView regDeviceTypeInstructionsLabel = (TextView) findViewById(R.id.regDeviceTypeHelpLabel);
		regDeviceTypeInstructionsLabel.setVisibility(View.GONE);
		TextView regDeviceTypeLabel = (TextView) findViewById(R.id.regDeviceTypeLabel);
		regDeviceTypeLabel.setVisibility(View.GONE);
		TextView regSignInLabel = (TextView) findViewById(R.id.regSignInLabel);
		regSignInLabel.setVisibility(View.GONE);
		EditText usernameEditText = (EditText) findViewById(R.id.regUsernameEditText);
		usernameEditText.setVisibility(View.GONE);
		EditText passwordEditText = (EditText) findViewById(R.id.regPasswordEditText);
		passwordEditText.setVisibility(View.GONE);
		EditText regDomainEditText = (EditText) findViewById(R.id.regDomainEditText);
		regDomainEditText.setVisibility(View.GONE);
		Spinner spinner = (Spinner) findViewById(R.id.regDeviceTypeSpinner);
		spinner.setVisibility(View.GONE);
	}
	
	@Override
	protected void doCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.registration_screen_menu, menu);
		
		// File share and mobile apps items are hidden unless the account is registered and a
		// stored shared user has a non-empty username; if either table helper is missing, the
		// items keep their state from the menu resource.
		AccountTableHelper accountTableHelper = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");

        if (accountTableHelper != null)
        {
		
    		if (!accountTableHelper.getAccount().isRegistered())
    		{
    			menu.findItem(R.id.menuItemFileSHare).setEnabled(false);
    			menu.findItem(R.id.menuItemFileSHare).setVisible(false);
    			menu.findItem(R.id.menuItemMobileApps).setEnabled(false);
    			menu.findItem(R.id.menuItemMobileApps).setVisible(false);
    		}
    		else
    		{			
    		    SharedUserInfoTableHelper sharedUserInfoTableHelper = (SharedUserInfoTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("SharedUserInfoTable");				
    		    
    		    if (sharedUserInfoTableHelper != null)
    		    {   		    
    		        SharedUserInfo SharedUserInfo = sharedUserInfoTableHelper.getSharedUserInfo();
    		            
                    // A stored shared user whose username is null or empty counts as no user.
                    if (MDMStringUtilities.isNullOrEmpty(SharedUserInfo.getUsername())) 
                    {
                        menu.findItem(R.id.menuItemFileSHare).setEnabled(false);
                        menu.findItem(R.id.menuItemFileSHare).setVisible(false);
                        menu.findItem(R.id.menuItemMobileApps).setEnabled(false);
                        menu.findItem(R.id.menuItemMobileApps).setVisible(false);
                    }
                    else
                    {
                        menu.findItem(R.id.menuItemFileSHare).setEnabled(true);
                        menu.findItem(R.id.menuItemFileSHare).setVisible(true);
                        menu.findItem(R.id.menuItemMobileApps).setEnabled(true);
                        menu.findItem(R.id.menuItemMobileApps).setVisible(true);
                    }
    		    }
    		}
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		Intent intent = null;
		switch (item.getItemId()) 
		{
		case R.id.menuItemHelp:
			
			Resources res = getResources();
			
			// The item title tracks the state: while it reads the show-help text the labels are
			// hidden, so toggleHelp(false) shows them and the title flips to the hide text; the
			// next tap does the reverse.
			if (res.getString(R.string.LABEL_SHOW_HELP).equals(String.valueOf(item.getTitle())))
			{
				toggleHelp(false);
				item.setTitle(res.getText(R.string.LABEL_HIDE_HELP));
			}
			else
			{
				toggleHelp(true);
				item.setTitle(res.getText(R.string.LABEL_SHOW_HELP));
			}
			
			break;
		case R.id.menuItemAbout:
			
			intent = new Intent(this, AboutActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.menuItemFileSHare:
			intent = new Intent(this, FileShareFragmentDisplayActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.menuItemRegister:
			
			// Same path as the register button's listener in setupScreen.
			Account account = null;
			AccountTableHelper accountTableHelper = (AccountTableHelper) NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");
	        if (accountTableHelper != null)
	        {
    		    account = accountTableHelper.getAccount();
    		    setAccountFromScreen(account, false);    		    
	        }
	        else
	        {
	            account = getAccountFromScreen(false);
	        }                    
            beginRegistration(account);		
			break;
		case R.id.menuItemMobileApps:
            intent = new Intent(this, MobileAppsFragmentDisplayActivity.class);
            startActivityForResult(intent, 0);
            break;	
		default:
		}
		
		// Every item, including unmatched ids, is reported as handled.
		return true;
	}
	
	@Override
	public Dialog onCreateDialog(int id) 
	{
		// A dialog created by the superclass for the same id takes precedence; the switch only
		// runs when it returns null. Because managed dialogs are created once per id and then
		// reused, the message for DIALOG_ID_REG_FAILED is fixed by _isSharedDeviceSignIn at its
		// first creation.
		Dialog dialog = super.onCreateDialog(id);
		
		if (dialog == null)
		{
    		switch(id) 
    		{
    		case DIALOG_ID_INVALID_USERNAME:
    			dialog = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_USERNAME);
    			break;
    		case DIALOG_ID_INVALID_PASSWORD:
    			dialog = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_PASSWORD);
    			break;
    		case DIALOG_ID_INVALID_SERVER:
    			dialog = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_SERVER);
    			break;
    		case DIALOG_ID_REG_FAILED:
    			if (!_isSharedDeviceSignIn)
                {
    			    dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED);		                    	
                }
    			else
    			{
    			    dialog = getErrorDialog(R.string.DIALOG_SHARED_USER_REGISTRATION_FAILED);   			    
    			}
    			break;
    		case DIALOG_ID_REG_SUCCESS:
    			dialog = getRegSuccessDialog(false);
    			break;
    		case DIALOG_ID_REG_INVALID_SERVER_ADDRESS:
    			dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_INVALID_SERVER_ADDRESS);
    			break;
    		case DIALOG_ID_REG_INVALID_SERVER_PORT:
    			dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_INVALID_PORT);
    			break;
    		case DIALOG_ID_REG_SSL_EXCEPTION:
    			dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_SSL_ERROR);
    			break;
    		case DIALOG_ID_REG_AUTH_ERROR:
    			dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_AUTH_ERROR);
    			break;
    		case DIALOG_ID_EULA:
    			dialog = getEULADialog();
    			break;
    		case DIALOG_ID_REG_ENROLLED:
    			dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_ENROLLED);
    			break;
    		case DIALOG_ID_REG_SUCCESS_AS_MESSAGE:
    			dialog = getRegSuccessDialog(true);
    			break;
    		case DIALOG_ID_REG_NETWORK_CONNECTION_ERROR:
    			dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_NETWORK_ERROR);
    			break;
    		case DIALOG_ID_INVALID_SERVER_ADDRESS:
    			dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_INVALID_SERVER);
    			break;
    		case DIALOG_ID_INVALID_SHARED_USER:
    		    dialog = getErrorDialog(R.string.ERROR_INVALID_SHARED_USER_);
                break;
    		}
		}
		
		return dialog;
	}
	
	@Override
	public void onPause() 
	{
		// Closing the progress dialog before the superclass pause keeps it from outliving the
		// activity window; this only closes the dialog.
		dismissProgressDialog();
		
		super.onPause();
	}
	
	@Override
	protected void doHandleStateChange(Message msg)
	{
		// 37 rebuilds the whole screen through setupScreen, which also returns to SAML mode; 31
		// carries the compatibility answer, 1 the options answer, and 2 or 45 a registration
		// answer, which handleRegistrationMessage tells apart by msg.what. Other codes are
		// ignored.
		if (msg.what == 37)
		{
			setupScreen();
		}
		else if (msg.what == 31)
		{
			handleSAMLCompatibilityMessage(msg);
		}
		//Message generated from OPT ping
		else if (msg.what == 1)
		{
			handleOptionsMessage(msg);
		}
		//Message generated from REG SYNC ping
		else if (msg.what == 2 || msg.what == 45)
		{
			handleRegistrationMessage(msg);
			
		}
	}
	
	/**
	 * Turns the SAML compatibility answer into the next step: codes 2 to 5 show connection error
	 * dialogs, 1 stores the returned account and either opens SAMLActivity or falls back to the
	 * credentials form, and 6 or any other code falls back directly.
	 */
	private void handleSAMLCompatibilityMessage(Message msg)
	{
		((Button) findViewById(R.id.registerButton)).setEnabled(true);
		// The register button is re-enabled first, because beginRegistration disabled it before
		// requesting this check.
		Bundle data = msg.getData();
		int compatabilityResult = data.getInt("SAMLCompatibilityResult");
		boolean enrollmentFlow;
		
		switch (compatabilityResult)
		{
			case  2: showResultDialog(DIALOG_ID_REG_INVALID_SERVER_ADDRESS);
					 break;
			case  3: showResultDialog(DIALOG_ID_REG_INVALID_SERVER_PORT);
	             	 break;
			case  4: showResultDialog(DIALOG_ID_REG_SSL_EXCEPTION);
	         		 break;
			case 5:  showResultDialog(DIALOG_ID_REG_NETWORK_CONNECTION_ERROR);
	     			 break;
			// Clearing SAML mode means the next register press reads and validates username and
			// password and goes through the options or registration request instead.
			case 6:  _isEnrolledViaSAML = false;
			         redrawScreen();
			         break;
			case 1:  enrollmentFlow = data.getBoolean("SAMLCompatibilityEnrollment");
				     AccountTableHelper accountTableHelper = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
				     
				     if (accountTableHelper != null)
				     {				     
    					 // The account from the answer replaces the stored one before SAMLActivity
    					 // starts, so doActivityResult later reads it back from the table.
    					 ContentValues accountContentValues = data.getParcelable("SAMLCompatibilityAccount");
    					 Account account = new Account(accountContentValues, _serviceInstance);
    					 accountTableHelper.setAccount(account);
    					 
    					 if (enrollmentFlow)
    					 {
        					 // doActivityResult matches the request code RESULT_SAML_LOGIN used
        					 // when this intent is started below.
        					 Intent intent = new Intent(_serviceInstance.getApplicationContext(),SAMLActivity.class);
                             intent.putExtra("ServerAddress", account.getServerAddress());
                             intent.putExtra("UseSSL", account.getUseSSL());
                             
                             SharedUserInfoTableHelper sharedUserInfoTableHelper = (SharedUserInfoTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("SharedUserInfoTable");
                             
                             if (sharedUserInfoTableHelper != null)
                             {
                                 SharedUserInfo sharedUserInfo = sharedUserInfoTableHelper.getSharedUserInfo();
                    		     
                    		     String sharedUID = sharedUserInfo.getSharedUID();
                				 
                				 // SharedUID is added only when non-empty, so SAMLActivity gets no
                				 // extra rather than a blank value.
                				 if (!MDMStringUtilities.isNullOrEmpty(sharedUID))
                				 {
                				     intent.putExtra("SharedUID", sharedUID);
                				 }
                             }
            				 
                             //start the activity
                             startActivityForResult(intent, SAMLActivity.RESULT_SAML_LOGIN);
    					 }
    					 else
    					 {
    						 _isEnrolledViaSAML = false; //not enrolled
    						 redrawScreen();
    					 }
				     }
				     break;
			default: _isEnrolledViaSAML = false;
			         redrawScreen();
	         		 break;
		}
	}
	/**
	 * Shows the credential inputs and the device type label for the fallback form; help labels
	 * stay hidden until the help item is used, and the sign-in label stays hidden.
	 */
	private void redrawScreen()
	{
		TextView regDeviceTypeLabel = (TextView) findViewById(R.id.regDeviceTypeLabel);
		regDeviceTypeLabel.setVisibility(View.VISIBLE);
		EditText passwordEditText = (EditText) findViewById(R.id.regPasswordEditText);
		passwordEditText.setVisibility(View.VISIBLE);
		EditText regDomainEditText = (EditText) findViewById(R.id.regDomainEditText);
		regDomainEditText.setVisibility(View.VISIBLE);
		EditText usernameEditText = (EditText) findViewById(R.id.regUsernameEditText);
		usernameEditText.setVisibility(View.VISIBLE);
		usernameEditText.requestFocus();
		Spinner spinner = (Spinner) findViewById(R.id.regDeviceTypeSpinner);
		spinner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A new dialog is created only if none is visible, so repeated requests do not stack dialogs;
	 * a dismissed one is replaced.
	 */
	public void showProgressDialog()
	{
		if (_progress == null || !_progress.isShowing())
		{
			_progress = CustomProgressDialog.show(RegistrationActivity.this, "", getString(R.string.REGISTRATION_SCREEN_PROGRESS_DIALOG_TITLE_REGISTRING), true);
		}
	}
	public void showProgressSharedDeviceDialog()
    {
        if (_progress == null || !_progress.isShowing())
        {
            _progress = CustomProgressDialog.show(RegistrationActivity.this, "", getString(R.string.REGISTRATION_SCREEN_PROGRESS_SHARED_DEVICE_DIALOG_TITLE_REGISTRING), true);
        }
    }
	/**
	 * Unlike the two methods above, this always creates a new dialog and stores it in _progress.
	 */
	public void showDeletingProgressDialog()
	{
		_progress = CustomProgressDialog.show(RegistrationActivity.this, "", getString(R.string.ACCOUNT_SETTINGS_SCREEN_DELETING_ACCOUNT), true);
	}
	
	/**
	 * _progress keeps its reference after dismissal; the show methods test isShowing as well as
	 * null to decide whether to create another.
	 */
	public void dismissProgressDialog()
	{
		if (_progress != null)
		{
			_progress.dismiss();
		}
	}
	
	/**
	 * dismissDialog throws when no dialog with that id was shown through showDialog; that case is
	 * swallowed, so callers can dismiss unconditionally.
	 */
	public void dismissLocalDialog(int id)
	{
    	try
    	{
    		dismissDialog(id);
    	}
    	catch(Exception ess)
    	{
    		// the dialog was not there
    	}
	}
	
	private EulaDialog getEULADialog()
	{
		EulaDialog eulaDialog = new EulaDialog(this);

		eulaDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() 
		{
			// Returns true for every key, so the dialog consumes all key events; only back closes
			// it, re-enabling the register button without registering.
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					Button registerButton = (Button) findViewById(R.id.registerButton);
					registerButton.setEnabled(true);
					dismissLocalDialog(DIALOG_ID_EULA);
				}
				return true;
			}
		});
		
		eulaDialog.setPositiveButton(R.string.DIALOG_ACCEPT, new View.OnClickListener() 
		{
			// Registers _account, which handleOptionsMessage set before showing this dialog. If
			// the service is missing, the dialog still closes and the button is re-enabled, but no
			// request is sent.
			public void onClick(View view)
			{
				Button registerButton = (Button) findViewById(R.id.registerButton);
				registerButton.setEnabled(true);
				
				dismissLocalDialog(DIALOG_ID_EULA);
				
				if (_serviceInstance != null)
				{
					showProgressDialog();
					_serviceInstance.getSyncHandler().requestRegistration(_account);
				}
			}
		});
		
		eulaDialog.setNegativeButton(R.string.DIALOG_DECLINE, new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				Button registerButton = (Button) findViewById(R.id.registerButton);
				registerButton.setEnabled(true);
				
				dismissLocalDialog(DIALOG_ID_EULA);
			}
		});
		
		eulaDialog.setTitle(R.string.EULA_SCREEN_TITLE);
		
		return eulaDialog;		
	}
	
	/**
	 * Builds a non-cancelable error alert; the OK listener is empty because an AlertDialog button
	 * dismisses its dialog after the listener runs.
	 */
	private AlertDialog getErrorDialog(int msgId)
	{
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
		builder.setMessage(msgId)
			   .setCancelable(false)
			   .setPositiveButton(R.string.DIALOG_OK, new DialogInterface.OnClickListener() 
			   {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		           }
			   });
		
		AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.DIALOG_ERROR);
		dialog.setIcon(R.drawable.icon);
		
		return dialog;
	}
	
	private AlertDialog getRegSuccessDialog(boolean asMessage)
	{
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
		
		int message = R.string.DIALOG_REGISTRATION_SUCCESSFUL;
		
		String tdPackageName = TDUtilities.getTDPackageName(this);
		
		if (asMessage)
		{
			// Only asMessage changes the text: without the TD package, isKnoxDevice() picks
			// between two message variants, and with it a third is used; when asMessage is false
			// the plain success message is shown.
			if (tdPackageName == null)
			{
				// TD not installed
				message = isKnoxDevice() ? R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE_WITH_KNOX : R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE;
			}
			else
			{
				message = R.string.DIALOG_REGISTRATION_SUCCESSFUL_AS_MESSAGE_WITH_TOUCHDOWN;
			}
		}
		
		builder.setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton(R.string.DIALOG_OK, new DialogInterface.OnClickListener() 
			   {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        	   // Here the YES result is set only once the user presses OK, and finishing
		        	   // returns it to the caller.
		        	   setResult(RESULT_REGISTRATION_YES);
		        	   finish();
		           }
			   });
		
		AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.DIALOG_SUCCESS);
		dialog.setIcon(R.drawable.icon);
		
		return dialog;
	}
	/**
	 * Hands the acceptable use policy step to the sync handler as a message with what 36, carrying
	 * the policy name, data and the registration result (1 or 3 from handleRegistrationMessage);
	 * this activity neither sets a result nor finishes on this path.
	 */
	private void sendRequestAUPMsg(int registrationResult)
	{
		dismissProgressDialog();
		
		// Ask the sync handler to show the acceptable use policy
		Message aupMessage = new Message();
		aupMessage.what = 36;
		
		Bundle bundle = new Bundle();
		bundle.putString("AUPNAME", _AUPName);
		bundle.putString("AUPDATA", _AUPData);
		bundle.putInt("RegistrationResult",registrationResult);
		
		aupMessage.setData(bundle);
		
		_serviceInstance.getSyncHandler().sendSyncNotification(aupMessage);
	}
	
	private  boolean isKnoxDevice()
	{
		boolean result = false;
	    try
	    {
	    	// Any exception while reading the flag is logged and treated as false, so the success
	    	// dialog uses the other message variant.
	    	result = _serviceInstance.getKnoxEMMPolicyAdmin().isKnoxDevice;
	    }
	    catch (Exception e) 
	    {
	    	_serviceInstance.getLogUtilities().logString("RegistrationActivity"," Registration : Unable to determine if device is Knox supported ");
	    }
	    
		return result;	   
	    
	}
	
	/**
	 * state true hides and false shows. Server and SSL help labels always follow state, while
	 * credential help labels change only outside SAML mode, where their fields are visible.
	 */
	private void toggleHelp(Boolean state)
	{
		if (state)
		{
			TextView serverLabel = (TextView) findViewById(R.id.regServerHelpLabel);
			serverLabel.setVisibility(View.GONE);
			TextView useHttpsLabel = (TextView) findViewById(R.id.regUseHttpsHelpLabel);
			useHttpsLabel.setVisibility(View.GONE);
			TextView acceptAllSslLabel = (TextView) findViewById(R.id.regAcceptAllSSLHelpLabel);
			acceptAllSslLabel.setVisibility(View.GONE);
			if(!_isEnrolledViaSAML)
			{
				TextView regUsernameLabel = (TextView)  findViewById(R.id.regUsernameHelpLabel);
				regUsernameLabel.setVisibility(View.GONE);
				TextView regDeviceTypeLabel = (TextView) findViewById(R.id.regDeviceTypeHelpLabel);
				regDeviceTypeLabel.setVisibility(View.GONE);
				TextView regdomainLabel = (TextView) findViewById(R.id.regDomainHelpLabel);
				regdomainLabel.setVisibility(View.GONE);
				TextView passwordLabel = (TextView) findViewById(R.id.regPasswordHelpLabel);
				passwordLabel.setVisibility(View.GONE);
			}
		}
		else
		{
			TextView serverLabel = (TextView) findViewById(R.id.regServerHelpLabel);
			serverLabel.setVisibility(View.VISIBLE);
			TextView useHttpsLabel = (TextView) findViewById(R.id.regUseHttpsHelpLabel);
			useHttpsLabel.setVisibility(View.VISIBLE);
			TextView acceptAllSslLabel = (TextView) findViewById(R.id.regAcceptAllSSLHelpLabel);
			acceptAllSslLabel.setVisibility(View.VISIBLE);
			if(!_isEnrolledViaSAML)
			{
				TextView regUsernameLabel = (TextView)  findViewById(R.id.regUsernameHelpLabel);
				regUsernameLabel.setVisibility(View.VISIBLE);
				TextView regDeviceTypeLabel = (TextView) findViewById(R.id.regDeviceTypeHelpLabel);
				regDeviceTypeLabel.setVisibility(View.VISIBLE);
				TextView regdomainLabel = (TextView) findViewById(R.id.regDomainHelpLabel);
				regdomainLabel.setVisibility(View.VISIBLE);
				TextView passwordLabel = (TextView) findViewById(R.id.regPasswordHelpLabel);
				passwordLabel.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Keeps the accept-all box enabled only while HTTPS is checked; the first setEnabled(false) is
	 * replaced at once by the current HTTPS state, and the listener keeps the two in step.
	 * Unchecking HTTPS disables accept-all but leaves its checked state, which
	 * setAccountFromScreen still reads.
	 */
	private void setupSSLCheckBoxes()
	{
		CheckBox acceptAllSSLCertsCheckbox = (CheckBox) findViewById(R.id.regAcceptAllSSLCert);
		acceptAllSSLCertsCheckbox.setEnabled(false);
		
		CheckBox useSSLCheckbox = (CheckBox) findViewById(R.id.regUseHttps);
		boolean useSSL = useSSLCheckbox.isChecked();
		acceptAllSSLCertsCheckbox.setEnabled(useSSL);
		
		useSSLCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				CheckBox acceptAllSSLCertsCheckbox = (CheckBox) findViewById(R.id.regAcceptAllSSLCert);
				acceptAllSSLCertsCheckbox.setEnabled(isChecked);
			}
		});
	}
	
	/**
	 * Validates the account and starts the first network step: in SAML mode a compatibility check
	 * on the server; otherwise the account is stored and either an options request or a direct
	 * registration is sent, chosen by device ownership.
	 */
	public void beginRegistration(Account account)
	{
		if (_serviceInstance != null)
		{
			_serviceInstance.getLogUtilities().logString(TAG, "Attempting registration");
			
			boolean continueRegistration = validateFields(account, false);
			if (continueRegistration)
			{
				if (_isEnrolledViaSAML)
				{
					((Button) findViewById(R.id.registerButton)).setEnabled(false);
					_serviceInstance.getSyncHandler().requestSAMLCompatibility(account);					
				}
				else 
				{	
				    AccountTableHelper accountTableHelper = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
				    
				    if (accountTableHelper != null)
				    {
        				accountTableHelper.setAccount(account);
        				_isInitialEnrollment = true;
        			    // True only for ownership 0: 0 + 1 = 1 goes through requestOptions, whose
        			    // answer reaches handleOptionsMessage, while ownership 1 gives 2 and
        			    // registers at once behind a progress dialog.
        			    if(account.getDeviceOwnership()+1 == 1)
        			    {
        			        ((Button) findViewById(R.id.registerButton)).setEnabled(false);
        		            _serviceInstance.getSyncHandler().requestOptions(account);                         
        			    }
        			    else
        			    {
        			        showProgressDialog();
        			        _serviceInstance.getSyncHandler().requestRegistration(account);
        			    }
				    }
				    else
				    {
				        _serviceInstance.getLogUtilities().logString(TAG, "Could not initialize account: Account table unavailable.");
 				    }
				}
			}
		}
		else
		{
			NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "Could not start registration - _serviceInstance = null");
		}
	}
	
	/**
	 * Used after a SAML login returns enrolled; it applies the same ownership split as
	 * beginRegistration, but registers through the two-argument requestRegistration with true. A
	 * null account does nothing.
	 */
	public void startToEnrollDevice(Account account)
	{
	    if(account != null)
	    {
	        _isInitialEnrollment = true;
	        if(account.getDeviceOwnership() +1== 1)
	        {
	            ((Button) findViewById(R.id.registerButton)).setEnabled(false);
                _serviceInstance.getSyncHandler().requestOptions(account);                         
	        }
	        else
	        {
	            showProgressDialog();
	            _serviceInstance.getSyncHandler().requestRegistration(account,true);
                
	        }
	    }

	}
	
	/**
	 * Shows a dialog for each failed check and returns false if any fails. Username is checked
	 * before password, and only one of the two is reported; the server address is checked on its
	 * own. Example: a blank username and a blank server in credentials mode show both dialogs and
	 * return false, while SAML mode without sharedUserLogin checks only the server.
	 */
	protected boolean validateFields(Account account, boolean sharedUserLogin)
	{
		boolean retVal = true;
		
		if (!_isEnrolledViaSAML || sharedUserLogin)
	    {
			if (MDMStringUtilities.isNullOrEmpty(account.getUsername()))
			{
				showDialog(DIALOG_ID_INVALID_USERNAME);
				retVal = false;
			}
			else if (MDMStringUtilities.isNullOrEmpty(account.getPassword()))
			{
				showDialog(DIALOG_ID_INVALID_PASSWORD);
				retVal = false;
			}
	    }
	    if (MDMStringUtilities.isNullOrEmpty(account.getServerAddress()))
	    {
    		showDialog(DIALOG_ID_INVALID_SERVER);
    		retVal = false;
	    }
		
		return retVal;
	}
	
	private Account getAccountFromScreen(boolean sharedUserLogin)
	{
		Account account = new Account();
		setAccountFromScreen(account, sharedUserLogin);
		return account;
	}
	
	/**
	 * Copies the form into account; credential fields are read only outside SAML mode or for
	 * shared sign-in, so in SAML mode the account keeps whatever credentials it already held.
	 */
	private void setAccountFromScreen(Account account, boolean sharedUserLogin)
	{
		if (!_isEnrolledViaSAML || sharedUserLogin)
		{
			// Username
			EditText usernameEditText = (EditText) findViewById(R.id.regUsernameEditText);
			String username = usernameEditText.getText().toString().trim();
			account.setUsername(username);
			
			// Password
			EditText passwordEditText = (EditText) findViewById(R.id.regPasswordEditText);
			// Unlike username and domain, the password is not trimmed, so leading or trailing
			// spaces stay part of it.
			String password = passwordEditText.getText().toString();
			account.setPassword(password);
			
			// Domain
			EditText regDomainEditText = (EditText) findViewById(R.id.regDomainEditText);
			String domain = regDomainEditText.getText().toString().trim();
			account.setDomain(domain);
			
			// Device Type dropdown
			Spinner spinner = (Spinner) findViewById(R.id.regDeviceTypeSpinner);
			account.setDeviceOwnership((int)spinner.getSelectedItemId());
		}
		// Server address
		EditText serverEditText = (EditText) findViewById(R.id.regServerEditText);
		String serverAddress = serverEditText.getText().toString().trim();
		account.setServerAddress(serverAddress);
		// The same trimmed address is written to both the server address and the TD server
		// address.
		account.setTDServerAddress(serverAddress);
		// Use HTTPS checkbox
		CheckBox useHTTPSCheckBox = (CheckBox) findViewById(R.id.regUseHttps);
		account.setUSeSSL(useHTTPSCheckBox.isChecked());
		
		// Accept all SSL certs checkbox
		CheckBox acceptAllSSLCertsCheckbox = (CheckBox) findViewById(R.id.regAcceptAllSSLCert);
		account.setAcceptAllSSLCertificates(acceptAllSSLCertsCheckbox.isChecked());
		
		// A device ID is generated only when the account has none, so updating a stored account
		// keeps its existing ID.
		if (account.getDeviceID() == null || account.getDeviceID().equals(""))
		{
			account.setDeviceID(DeviceUtilties.getDeviceID(_serviceInstance));
		}
	}
	
	/**
	 * Reacts to the options answer: codes 2 to 6 show the matching error dialog, and 1 registers
	 * the returned account, first through the EULA dialog if the answer asks for it; any other
	 * code shows the generic failure.
	 */
	private void handleOptionsMessage(Message msg)
	{
		Bundle data = msg.getData();
		
		int optionsResult = data.getInt("OptResult");
		switch(optionsResult)
		{
			case 2: showResultDialog(DIALOG_ID_REG_INVALID_SERVER_ADDRESS);
					break;
			case 3: showResultDialog(DIALOG_ID_REG_INVALID_SERVER_PORT);
					break;
			case 4: showResultDialog(DIALOG_ID_REG_SSL_EXCEPTION);
					break;
			case 5: showResultDialog(DIALOG_ID_REG_NETWORK_CONNECTION_ERROR);
					break;
			case 6: showResultDialog(DIALOG_ID_REG_AUTH_ERROR);
					break;
			case 1:
                    boolean showEULA = data.getBoolean("OptShowEULA");
                    
                    ContentValues accountContentValues = data.getParcelable("OptAccount");
                    Account account = new Account(accountContentValues, _serviceInstance);
                    
                    if (showEULA)
                    {
                        // Kept in _account because the EULA accept button registers it after this
                        // method has returned; the register button stays disabled until the
                        // dialog's buttons or back key re-enable it.
                        _account = account;
                        showDialog(DIALOG_ID_EULA);
                    }
                    else 
                    {                    
                        if (_serviceInstance != null)
                        {
                            showProgressDialog();
                            _serviceInstance.getSyncHandler().requestRegistration(account);
                        }
                     }
                    break; 
			default: showResultDialog(DIALOG_ID_REG_FAILED);
					 break;
		}
	}
	
	/**
	 * Codes 1 and 3 are successes that either hand over to the AUP step or end with a success
	 * dialog or an immediate finish; the codes 20 to 70 map to specific error dialogs, and
	 * anything else shows the generic failure.
	 */
	private void handleRegistrationMessage(Message msg)
	{			
		Bundle data = msg.getData();
	
		int registrationResult = data.getInt("RegResult");
		// The AUP fields are overwritten on every answer, failures included, before
		// sendRequestAUPMsg reads them.
		_showAUP = data.getBoolean("ShowAUP");
		_AUPName = data.getString("AUPNAME");
		_AUPData = data.getString("AUPDATA");
		
		switch(registrationResult)
		{
			case 1:
				if(_showAUP)
				{
					sendRequestAUPMsg(1);
				}else
				{                    
                    // With what 45 the activity finishes silently with RESULT_REGISTRATION_YES;
                    // with what 2 the user sees the success dialog, whose OK button does the same.
                    if(msg.what == 45)
                    {
                        dismissProgressDialog();
                        setResult(RESULT_REGISTRATION_YES);
                        finish();
                    }
                    else
                    {
                        showResultDialog(DIALOG_ID_REG_SUCCESS);
                    }
				}
				break;
			case 2: showResultDialog(DIALOG_ID_REG_ENROLLED);
					break;
			case 3: 
				if(_showAUP)
				{
					sendRequestAUPMsg(3);
				}
				else
				{				    
				    // Shared-device sign-in finishes at once with the YES result instead of
				    // showing the message-style success dialog.
				    if (!_isSharedDeviceSignIn )
                    {
				        showResultDialog(DIALOG_ID_REG_SUCCESS_AS_MESSAGE);		                    	
                    }
				    else
				    {
				        dismissProgressDialog();
				        setResult(RESULT_REGISTRATION_YES);
	                    finish();
				    }
				}
				break;
			// Error codes here step by ten, unlike the 2 to 6 used in the options and
			// compatibility answers, yet 20 to 60 lead to the same dialogs as those.
			case 20:showResultDialog(DIALOG_ID_REG_INVALID_SERVER_ADDRESS);
				    break;
			case 30: showResultDialog(DIALOG_ID_REG_INVALID_SERVER_PORT);
					 break;
			case 40: showResultDialog(DIALOG_ID_REG_SSL_EXCEPTION);
					 break;
			case 50: showResultDialog(DIALOG_ID_REG_NETWORK_CONNECTION_ERROR);
					 break;
			case 60: showResultDialog(DIALOG_ID_REG_AUTH_ERROR);
					 break;
			case 70: showResultDialog(DIALOG_ID_INVALID_SHARED_USER);
					 break;
			default: showResultDialog(DIALOG_ID_REG_FAILED);
					 break;		
		}
	}
	
	/**
	 * Ends a request by re-enabling the register button, closing the progress dialog and showing
	 * the given managed dialog; the EULA id is left out of the re-enabling because its own buttons
	 * do that when it closes.
	 */
	private void showResultDialog(int id)
	{
		if (id != DIALOG_ID_EULA)
		{
			((Button) findViewById(R.id.registerButton)).setEnabled(true);
		}

		dismissProgressDialog();
		showDialog(id);
	}

	
	/**
	 * Handles the return from SAMLActivity, started with request code RESULT_SAML_LOGIN in
	 * handleSAMLCompatibilityMessage. Results are ignored once the form has fallen back to
	 * credential entry (_isEnrolledViaSAML false).
	 */
	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// RESULT_SAML_LOGIN is the request code used when starting SAMLActivity
		if(_isEnrolledViaSAML && requestCode == SAMLActivity.RESULT_SAML_LOGIN)
		{		
			// Each flag is cleared before acting, so a later result with that code does not repeat
			// the dialog or the enrollment. When both flags are set, the invalid-address case
			// wins.
			if (_isInvalidServerAddress) {	
	    		_isInvalidServerAddress = false;
	    		showDialog(DIALOG_ID_INVALID_SERVER_ADDRESS);  
	    	}
	    	else if (_isEnrolled) {
	    		_isEnrolled = false;
	    		
	    		Account account = null;
	    		
	    		// In SAML mode setAccountFromScreen refreshes only server and SSL settings, so the
	    		// account stored from the compatibility answer keeps its other fields; it is saved
	    		// before enrollment starts.
	    		AccountTableHelper accountTableHelper = (AccountTableHelper) NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");
	            if (accountTableHelper != null)
	            {
        		    account = accountTableHelper.getAccount();
        		    setAccountFromScreen(account, false);
        		    accountTableHelper.setAccount(account);
        		    startToEnrollDevice(account);
	            }	    			
	    	}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();		
	}
}
