/*
 * Acts as a splash screen that starts and binds the background service, then sends the user to the
 * registration screen or to the tabbed status screen, depending on whether the stored account is
 * registered. Binding is asynchronous. onCreate starts and binds the service, the connection
 * callback stores the instance and posts _initRunnable to the UI handler, and that runnable does
 * the rest. It removes device-admin rights when there is no registered account, launches the first
 * screen, and may start an app install or removal requested through launch extras. The result
 * returned by the launched screen decides whether to route again or to finish.
 */
package net.rendador.notifymdm.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/* This Activity is merely a splash screen
 * to either start the Registration or the
 * Status Activity. The Service is started
 * in the Activity's onCreate()
 */
public class ZENworksActivity
extends Activity
{
	/**
	 * Request codes for startActivityForResult. REQUEST_STATUS_ACTIVITY is also compared with the
	 * result code in onActivityResult, so a registration screen that returns 11 causes a new
	 * routing pass.
	 */
	private static final int REQUEST_REGISTRATION_ACTIVITY = 10;
	private static final int REQUEST_STATUS_ACTIVITY = 11;
	
	private static final String TAG = "ZENworks";
	
	/**
	 * Set only in onServiceConnected and cleared on disconnect. While it is null,
	 * startInitialActivity only logs.
	 */
	private NotifyMDMService _serviceInstance = null;
	/**
	 * Records whether bindService succeeded, so that onDestroy unbinds only a binding that exists.
	 */
	private boolean _serviceBound = false;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
	 */
	private Handler _handler = null;
	
	/**
	 * Posted once per service connection, after _serviceInstance has been assigned, which is why
	 * it reads the instance without a null check.
	 */
	private Runnable _initRunnable =
		new Runnable()
	{	
		public void run()
		{
			MDMDBHelper dbHelper = _serviceInstance.getMDMDBHelper();
			AccountTableHelper ath = dbHelper == null ? null : (AccountTableHelper)
				dbHelper.getTableHelper("AccountTable");
			
			if(ath != null)
			{
				Account account = ath.getAccount();
				
				if(account == null || account.isRegistered() == false)
				{
					//Remove any DeviceAdmin permissions when there is no registered account
					_serviceInstance.getPolicyAdmin().removeActiveAdmin();
				}
			}
			
			// Routing runs before the extras are read, so the next screen is launched even when an
			// install or removal is also requested.
			startInitialActivity();
			
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				String val = null;
				
				// Only one action is handled per launch. If an "IS" extra is present, the "UIS"
				// extra is never read, even when the IS value is not installApps.
				val = extras.getString("IS");
				if (val != null)
				{
					if (val.equals("installApps"))
					{
						_serviceInstance.getSyncHandler().installApps();
					}
				}
				else
				{
					val = extras.getString("UIS");
					if (val != null)
					{
						if (val.equals("uninstallApps"))
						{
							_serviceInstance.getSyncHandler().removeApps();
						}
					}
				}
			}
		}
	};
	
	private ServiceConnection _serviceConnection =
		new ServiceConnection()
	{		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{			
			NotifyMDMService.NotifyMDMServiceBinder binder = (NotifyMDMService.NotifyMDMServiceBinder) service;
			_serviceInstance = binder.getServiceInstance();
			// Posted rather than run inline, so the routing work runs after this callback has
			// returned.
			_handler.post(_initRunnable);		
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			_serviceInstance = null;
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_handler = new Handler();
		
		startZENworks();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	@Override
	public void onDestroy()
	{
		if(_serviceBound)
		{
			// The flag is cleared before unbinding, so this block cannot unbind the same
			// connection twice.
			_serviceBound = false;
			unbindService(_serviceConnection);
		}

		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "Result Code: " + resultCode);
		
		// Routes again when registration ends with result 11, or when any screen returns 2. For
		// example, request 10 with result 11 leads to the status tabs once the account reads as
		// registered. Any other outcome, including a cancelled result of 0, closes this screen.
		if((requestCode == REQUEST_REGISTRATION_ACTIVITY &&
			resultCode == REQUEST_STATUS_ACTIVITY) ||
			(resultCode == 2))
		{
			startInitialActivity();
		}
		else
		{
			finish();
		}
	}
	
	
	private void startZENworks()
	{
		Intent intent = new Intent(this, NotifyMDMService.class);
		// The service is started as well as bound, so it keeps running after this activity
		// unbinds.
		startService(intent);
		
		// BIND_NOT_FOREGROUND keeps the binding from raising the service to foreground scheduling
		// priority. If binding fails, the service can never be reached, so the activity finishes.
		_serviceBound = bindService(intent, _serviceConnection, Context.BIND_NOT_FOREGROUND);
		if(_serviceBound == false)
		{
			finish();
		}
	}
	
	
	private void startInitialActivity()
	{
		// With no service instance, nothing is launched and the activity stays open.
		if(_serviceInstance != null)
		{				
			Intent intent = null;
			int intentResult = 0;
			
			MDMDBHelper dbHelper = _serviceInstance.getMDMDBHelper();
			if(dbHelper != null)
			{
				AccountTableHelper ath  = (AccountTableHelper)
					dbHelper.getTableHelper("AccountTable");
				
				if(ath != null)
				{
					Account account = ath.getAccount();
					if(account != null)
					{
						if(account.isRegistered())
						{
							intent = new Intent(this, TabsFragmentActivity.class);
							intentResult = REQUEST_STATUS_ACTIVITY;
						}
						else
						{
							intent = new Intent(this, RegistrationActivity.class);
							intentResult = REQUEST_REGISTRATION_ACTIVITY;
						}	
					}
				}
			}			
			
			// If the database helper, the table helper or the account is missing, intent stays
			// null and the activity finishes instead of showing a screen.
			if(intent != null)
			{
				// REORDER_TO_FRONT brings an existing instance of the target screen forward
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, intentResult);	
			}
			else
			{
				finish();
			}
		}
		else
		{
			Log.v(TAG, "Could not start ZENworks Activity - _serviceInstance null");
		}
	}

}
