/*
 * Gets the runtime permissions it needs, starts and binds the NotifyMDM service, then opens the
 * tabs screen or registration according to the stored account. Once the binding delivers the
 * service instance, _initRunnable runs on the main thread. It calls removeActiveAdmin for an
 * unregistered account, opens the first screen, and acts on launch extras that ask to install or
 * remove apps or to forward an action. Results from the started screen either reopen the first
 * screen or finish this activity, and onDestroy unbinds the service.
 */
package net.rendador.notifymdm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.rendador.notifymdm.MDMApp;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfo;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfoTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class NotifyMDMActivity extends Activity {

	private static final String TAG = "NotifyMDM";
	/**
	 * Request codes for startActivityForResult; REQUEST_STATUS_ACTIVITY is also compared against a
	 * result code in onActivityResult.
	 */
	private static final int REQUEST_REGISTRATION_ACTIVITY = 10;
	private static final int REQUEST_STATUS_ACTIVITY = 11;
	private NotifyMDMService _serviceInstance = null;
	private Handler _handler = null;
	/**
	 * Set from bindService's return value, so onDestroy unbinds only after a successful bind.
	 */
	private boolean _bound = false;
	/**
	 * Posted from onServiceConnected, so _serviceInstance is set when it runs.
	 */
	private Runnable _initRunnable = new Runnable() {
		public void run() {
			MDMDBHelper dbHelper = _serviceInstance.getMDMDBHelper();
			AccountTableHelper accTable = dbHelper == null ? null : (AccountTableHelper) dbHelper.getTableHelper("AccountTable");
			if (accTable != null) {
				Account account = accTable.getAccount();
				if (account == null || !account.isRegistered()) {
					_serviceInstance.getPolicyAdmin().removeActiveAdmin();
				}
			}
			startInitialActivity();
			Intent launchIntent = getIntent();
			Bundle b = launchIntent.getExtras();
			// Only the first key present among IS, UIS and KNOX is acted on, and IS and UIS only
			// for the exact value tested.
			if (b != null) {
				if (b.getString("IS") != null) {
					if (b.getString("IS").equals("installApps")) {
						_serviceInstance.getSyncHandler().installApps();
					}
				} else if (b.getString("UIS") != null) {
					if (b.getString("UIS").equals("uninstallApps")) {
						_serviceInstance.getSyncHandler().removeApps();
					}
				} else if (b.getString("KNOX") != null) {
					Message msg = new Message();
					/*
					 * Converts the Knox action taken from the bundle key KNOX into the
					 * corresponding message sent to the SyncHandler
					 */
					String action = b.getString("KNOX");
					if (action.equals("ASToContainer"))
						msg.what = 33;
					else if (action.equals("ASToDevice"))
						msg.what = 34;

					// Any KNOX value other than the two tested still sends the message, with what
					// left at its default of 0.
					msg.setData(new Bundle());
					_serviceInstance.getSyncHandler().sendSyncNotification(msg);
				}
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is the one startNotifyMDM uses. Only the first result is checked, and an
		// interrupted request yields an empty array, which is treated as a denial. If any
		// permission is granted first, the service is started and bound as in startNotifyMDM.
		switch (requestCode) {
			case 1: {
				if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
					finish();
					return;
				} else {
					Intent start = new Intent(this, NotifyMDMService.class);
					Bundle params = getIntent().getExtras();
					boolean hasExtras = (params != null && params.containsKey("accountData"));
					if (hasExtras) {
						start.putExtra("accountData", (PersistableBundle) params.getParcelable("accountData"));
					}
					startService(start);
					// BIND_NOT_FOREGROUND keeps this binding from raising the service's scheduling
					// priority; a failed bind finishes the activity.
					_bound = bindService(start, _serviceConnection, Context.BIND_NOT_FOREGROUND);
					if (!_bound) {
						finish();
					}
				}
				return;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_handler = new Handler();
		// created again (a rotation, or a restored process): the account was handed over already
		if (savedInstanceState != null)
			getIntent().removeExtra("accountData");
		// May defer the service start to onRequestPermissionsResult if any permission is missing.
		startNotifyMDM();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (_bound) {
			_bound = false;
			unbindService(_serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Registration returning 11, or any screen returning 2 or 4, reopens the first screen,
		// chosen afresh from the account. Every other result, including a cancel (0), closes this
		// activity.
		if ((requestCode == REQUEST_REGISTRATION_ACTIVITY && resultCode == REQUEST_STATUS_ACTIVITY) || resultCode == 2
				|| resultCode == 4) {
			startInitialActivity();
		} else {
			finish();
		}
	}

	/**
	 * Collects the permissions not yet granted among phone state, fine location and external
	 * storage writes. With none missing it starts and binds the service, forwarding any
	 * accountData extra as a PersistableBundle. Otherwise it requests the missing ones under code
	 * 1.
	 */
	private void startNotifyMDM() {
		List<String> permissions = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(MDMApp.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (ContextCompat.checkSelfPermission(MDMApp.getInstance().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(MDMApp.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (permissions.size() == 0) {
			Intent start = new Intent(this, NotifyMDMService.class);
			Bundle params = getIntent().getExtras();
			boolean hasExtras = (params != null && params.containsKey("accountData"));
			if (hasExtras) {
				start.putExtra("accountData", (PersistableBundle) params.getParcelable("accountData"));
			}
			startService(start);
			_bound = bindService(start, _serviceConnection, Context.BIND_NOT_FOREGROUND);
			if (!_bound) {
				finish();
			}
		} else {

			String[] p = new String[permissions.size()];
			for (int i = 0; i < permissions.size(); ++i) {
				p[i] = permissions.get(i);
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, p[i])) {
					// Only logs that a rationale should be shown
					Log.i("RDS", "SHOW REASON: " + p[i]);
				}
			}
			ActivityCompat.requestPermissions(this, p, 1);
		}
	}

	/**
	 * Any missing helper, table or account finishes the activity. sameUser needs equal usernames
	 * and equal domains, with two null domains counting as equal. A registered, same, not
	 * web-enrolled user whose first display already happened goes to registration with
	 * EnrollmentType 1; other registered accounts get the tabs. Every unregistered account goes to
	 * registration.
	 */
	private void startInitialActivity() {
		if (_serviceInstance != null) {
			MDMDBHelper dbHelper = _serviceInstance.getMDMDBHelper();
			if (dbHelper == null) {
				finish();
				return;
			}
			AccountTableHelper accTable = (AccountTableHelper) dbHelper.getTableHelper("AccountTable");
			if (accTable == null) {
				finish();
				return;
			}
			Account account = accTable.getAccount();
			if (account == null) {
				finish();
				return;
			}
			SharedUserInfoTableHelper sharedUserInfoTable = (SharedUserInfoTableHelper) dbHelper.getTableHelper("SharedUserInfoTable");
			if (sharedUserInfoTable == null) {
				finish();
				return;
			}
			SharedUserInfo sharedUserInfo = sharedUserInfoTable.getSharedUserInfo();
			boolean sameUser = false;
			if (sharedUserInfo != null) {
				String sharedUsername = sharedUserInfo.getUsername();
				if (sharedUsername != null && sharedUsername.equals(account.getUsername())) {
					String sharedDomain = sharedUserInfo.getDomain();
					if (sharedDomain == null ? account.getDomain() == null : sharedDomain.equals(account.getDomain()))
						sameUser = true;
				}
			}
			Intent intent = null;
			int requestCode = REQUEST_STATUS_ACTIVITY;
			if (account.isRegistered()) {
				// When sameUser is true, sharedUserInfo was already checked non-null; when it is
				// false, the || short-circuits before sharedUserInfo is used.
				if (!sameUser || sharedUserInfo.isWebEnrolled()) {
					intent = new Intent(this, TabsFragmentActivity.class);
				} else {
					if (!sharedUserInfo.firstDisplayHappened()) {
						intent = new Intent(this, TabsFragmentActivity.class);
					} else {
						intent = new Intent(this, RegistrationActivity.class);
						intent.putExtra("EnrollmentType", 1);
						requestCode = REQUEST_REGISTRATION_ACTIVITY;
					}
				}
			} else {
				intent = new Intent(this, RegistrationActivity.class);
				if (account.isRegistered() && sameUser) {
					intent.putExtra("EnrollmentType", 1);
				}
				requestCode = REQUEST_REGISTRATION_ACTIVITY;
			}
			if (intent != null) {
				// REORDER_TO_FRONT brings an existing instance of the target forward instead of
				// creating another.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, requestCode);
			} else {
				finish();
			}
		} else {
			// Reached when a result arrives before the service connects or after it disconnects.
			NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "Could not start NotifyMDM Activity - _serviceInstance null");
		}
	}

	private ServiceConnection _serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder iservice) {
			NotifyMDMService.NotifyMDMServiceBinder service = (NotifyMDMService.NotifyMDMServiceBinder) iservice;
			_serviceInstance = service.getServiceInstance();
			// Posting defers the start-up work until this connection callback has returned.
			_handler.post(_initRunnable);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only clears the field: _bound stays true, so onDestroy still unbinds.
			_serviceInstance = null;
		}

	};

}
