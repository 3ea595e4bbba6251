/*
 * Hosts the merchant setup flow: one container shows either the registration form, the status
 * screen or the apps view, and a side list holds extra menu options. onCreate reads the stored
 * account and picks the screen. The service's state-change messages arrive in doHandleStateChange,
 * which routes them to handlers that open numbered dialogs. onCreateDialog builds those dialogs,
 * and accepting the registration-success dialog swaps the form for the status screen. Nothing is
 * set up when the service instance is absent.
 */
package net.rendador.notifymdm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class MerchantActivity extends BaseActivity
{

	/**
	 * Raised by the status fragment's remove button; onCreateDialog asks that fragment to build
	 * the confirmation.
	 */
	public static final int DIALOG_ID_DELETE_ACCOUNT = 8;

	/**
	 * Ids 0 to 7 are the registration dialogs that showResultDialog and the registration form pass
	 * to showDialog.
	 */
	public static final int DIALOG_ID_INVALID_MERCHANT = 0;
	public static final int DIALOG_ID_INVALID_PASSWORD = 1;
	public static final int DIALOG_ID_REG_FAILED = 2;
	public static final int DIALOG_ID_REG_SUCCESS = 3;
	public static final int DIALOG_ID_REG_SSL_EXCEPTION = 4;
	public static final int DIALOG_ID_REG_NETWORK_CONNECTION_ERROR = 5;
	public static final int DIALOG_ID_REG_AUTH_ERROR = 6;
	public static final int DIALOG_ID_REG_ENROLLED = 7;

	public static final int SANDWICH_MENU_OPTION_A = 1;

	/**
	 * Account as stored when the activity was created; onCreate uses it only to choose the first
	 * screen.
	 */
	private Account _account;

	/**
	 * Whichever fragment was last placed in the container; it is reassigned by every swap in this
	 * class.
	 */
	private BaseFragment _currentFragment;
	private MerchantRegistrationFragment _merchantRegistrationFragment;
	private MerchantStatusFragment _merchantStatusFragment;
	private MobileAppsViewActivity _appsView;

	protected DrawerLayout _drawerLayout;
	protected ListView _topMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without the running service there is no database, so the activity stays without a
		// content view.
		if(NotifyMDMService.getInstance() != null)
		{
			//initialize the account
			AccountTableHelper accountTableHelper = ((AccountTableHelper) NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable"));
			_account = accountTableHelper.getAccount();	

			setContentView(R.layout.merchant_activity);

			_topMenu = (ListView)findViewById(R.id.navList);
			_drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Locked closed means a swipe cannot open the drawer; it opens only through
			// toggleDrawerLayout, called from the status screen's menu button.
			_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			_topMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});

			// get the fragments
			FragmentManager fm = getSupportFragmentManager();
			// Fragments that kept their instance are still in the fragment manager after a
			// recreation, so they are looked up by tag before new ones are made.
			_merchantRegistrationFragment = (MerchantRegistrationFragment) fm.findFragmentByTag(MerchantRegistrationFragment.TAG);
			_merchantStatusFragment = (MerchantStatusFragment) fm.findFragmentByTag(MerchantStatusFragment.TAG);
			_appsView = (MobileAppsViewActivity) fm.findFragmentByTag("MobileAppsViewActivity");

			if(_merchantRegistrationFragment == null)
				_merchantRegistrationFragment = new MerchantRegistrationFragment();
			
			if(_merchantStatusFragment == null)
				_merchantStatusFragment = new MerchantStatusFragment();
			
			boolean show_back_arrow = false;
			String tag = null;

			// A registered account with a surviving apps view returns to that view, keeping it on
			// the back stack so Back leads to status. A registered account without one shows
			// status and the menu. An unregistered account shows the form with the menu hidden.
			if(_account.isRegistered())
			{
				if(_appsView != null)
				{
					// show the apps view
					_currentFragment = _appsView;
					tag = "MobileAppsViewActivity";
					show_back_arrow = true;
				}
				else
				{
					// show the merchant status fragment
					_currentFragment = _merchantStatusFragment;
					tag = MerchantStatusFragment.TAG;
					show_back_arrow = false;

					populateMenuOptions();
				}
			}
			else
			{
				// show the merchant registration fragment
				_currentFragment = _merchantRegistrationFragment;
				tag = MerchantRegistrationFragment.TAG;
				show_back_arrow = false;

				_topMenu.setVisibility(View.GONE);
			}

			// A fragment restored by the manager is already in the container, and adding it again
			// would throw.
			if(!_currentFragment.isAdded())
			{
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.fragmentContainer, _currentFragment, tag);
				
				if(show_back_arrow)
					ft.addToBackStack(null);
				
				ft.commit();
			}
		}
	}


	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) 
	{

	}

	@Override
	public void doCreate() 
	{

	}

	@Override
	protected void doCreateOptionsMenu(Menu menu) 
	{

	}


	@Override
	public Dialog onCreateDialog(int id)
	{
		// Dialog ids the base class knows take precedence; an id unknown to both leaves the result
		// null.
		Dialog dialog = super.onCreateDialog(id);

		if(dialog == null)
		{
			switch(id)
			{
			//alerts
			case DIALOG_ID_INVALID_MERCHANT:
				dialog = getErrorDialog(R.string.INVALID_MERCHANT_ID);
				break;
			case DIALOG_ID_INVALID_PASSWORD:
				dialog = getErrorDialog(R.string.REGISTRATION_SCREEN_INVALID_PASSWORD);
				break;
			case DIALOG_ID_REG_FAILED:
				dialog = getErrorDialog(R.string.DIALOG_SHARED_USER_REGISTRATION_FAILED);
				break;
			case DIALOG_ID_REG_SUCCESS:
				dialog = getRegSuccessDialog();
				break;
			case DIALOG_ID_REG_SSL_EXCEPTION:
				dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_SSL_ERROR);
				break;
			case DIALOG_ID_REG_NETWORK_CONNECTION_ERROR:
				dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_NETWORK_ERROR);
				break;
			case DIALOG_ID_REG_AUTH_ERROR:
				dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_FAILED_AUTH_ERROR);
				break;
			case DIALOG_ID_REG_ENROLLED:
				dialog = getErrorDialog(R.string.DIALOG_REGISTRATION_ENROLLED);
				break;
			case DIALOG_ID_DELETE_ACCOUNT:
				// Activity-managed dialogs are created once per id and reused, so this
				// confirmation is built only the first time it is shown.
				dialog = _merchantStatusFragment.getConfirmAccountDeletion();
				break;
			}
		}


		return dialog;
	}

	@Override
	protected void doHandleStateChange(Message msg) 
	{
		// Message codes are matched as bare numbers; codes 32 and 8 go only to an apps view that
		// is attached and visible and are dropped otherwise.
		if(msg.what == 1)
			handleOptionsMessage(msg);
		else if(msg.what == 45)
			handleRegistrationMessage(msg);
		else if(msg.what == 3)
			handleSyncMessage(msg);		
		else if((msg.what == 32) || (msg.what == 8))
		{
			//pass the message on to the apps fragment while it is visible
			if(_appsView != null && _appsView.isAdded() && _appsView.isVisible())
				_appsView.handleMessage(msg);
		}
	}

	private AlertDialog getErrorDialog(int messageResId)
	{
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);

		// The dialog cannot be cancelled, so OK is the only way out; the empty listener still lets
		// the button dismiss it.
		builder.setMessage(messageResId)
				.setCancelable(false)
				.setPositiveButton(R.string.DIALOG_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{

					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(R.string.DIALOG_ERROR);
		alert.setIcon(R.drawable.icon);

		return alert;
	}

	private AlertDialog getRegSuccessDialog()
	{
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);

		builder.setMessage(R.string.DIALOG_REGISTRATION_SUCCESSFUL)
				.setCancelable(false)
				.setPositiveButton(R.string.DIALOG_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{
						// The form is replaced, not stacked, so Back cannot return to it once
						// registration succeeds.
						getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, _merchantStatusFragment, MerchantStatusFragment.TAG).commit();
						_currentFragment = _merchantStatusFragment;
						
						populateMenuOptions();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(R.string.DIALOG_SUCCESS);
		alert.setIcon(R.drawable.icon);

		return alert;
	}

	private void handleOptionsMessage(Message msg)
	{
		Bundle response = msg.getData();

		// These result codes differ from those in handleRegistrationMessage: for example, 5 here
		// maps to the network error dialog, while the same error there is 50.
		int statusCode = response.getInt("OptResult");

		switch(statusCode)
		{
		//success
		case 1:
			ContentValues acctSettings = response.getParcelable("OptAccount");
			Account acct = new Account(acctSettings, _serviceInstance);

			// Registration is requested only while the form is on screen; otherwise the parsed
			// account is discarded with no dialog.
			if(_serviceInstance != null && _merchantRegistrationFragment.isVisible())
			{
				//display registration in progress
				_merchantRegistrationFragment.showRegistrationProgressDialog();
				_serviceInstance.getSyncHandler().requestRegistration(acct);
			}
			break;
			//failure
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

	private void handleRegistrationMessage(Message msg)
	{
		Bundle response = msg.getData();
		int statusCode = response.getInt("RegResult");

		//determine message
		switch(statusCode)
		{
		case 1:
			showResultDialog(DIALOG_ID_REG_SUCCESS);
			break;
			//already registered
		case 2:
			showResultDialog(DIALOG_ID_REG_ENROLLED);
			break;
			//success
		case 3:
			showResultDialog(DIALOG_ID_REG_SUCCESS);
			break;
			//SSL error
		case 40:
			showResultDialog(DIALOG_ID_REG_SSL_EXCEPTION);
			break;
			//network connection error
		case 50:
			showResultDialog(DIALOG_ID_REG_NETWORK_CONNECTION_ERROR);
			break;
			//invalid auth
		case 60:
			showResultDialog(DIALOG_ID_REG_AUTH_ERROR);
			break;
			//all other errors
		default:
			showResultDialog(DIALOG_ID_REG_FAILED);
			break;
		}

		//dismiss progress dialog
		_merchantRegistrationFragment.dismissRegistrationProgressDialog();
	}
	
	private void handleSyncMessage(Message msg)
	{
		Bundle response = msg.getData();

		//determine message
		if(response.containsKey("SyncFlagSyncComplete"))
		{
			//update ui
			_merchantStatusFragment.refresh();
		}
	}

	private void showResultDialog(int id)
	{
		showDialog(id);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	private void switchToAppsScreen()
	{
		//close the drawer
		_drawerLayout.closeDrawer(Gravity.LEFT);
		
		//hide the menu
		_topMenu.setVisibility(View.GONE);
		
		//switch the fragment
		_appsView = new MobileAppsViewActivity();		
		_currentFragment = _appsView;
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fragmentContainer, _currentFragment, "MobileAppsViewActivity")
		.addToBackStack(null)
		.commit();
	}

	private void populateMenuOptions()
	{
		//display the list
		_topMenu.setVisibility(View.VISIBLE);
		
		// The list shows the SANDWICH_MENU_OPTIONS string array, one row per entry.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.drawer_list_item, getResources().getStringArray(R.array.SANDWICH_MENU_OPTIONS));

		_topMenu.setAdapter(adapter);
	}

	public void toggleDrawerLayout()
	{
		if(_drawerLayout.isDrawerOpen(Gravity.LEFT))
			_drawerLayout.closeDrawer(Gravity.LEFT);
		else
			_drawerLayout.openDrawer(Gravity.LEFT);
	}

	private void handleSandwichMenuOptionA(int option)
	{
		// Position 0 opens the apps screen; any other position does nothing.
		if(option == 0)
		{
			switchToAppsScreen();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Returning false leaves every menu item to the default handling.
		return false;
	}
}
