/*
 * Opens one system device-policy screen, chosen by the "AddDeviceAdmin" or "SetNewPassword" extra
 * of the launching intent, and finishes when that screen returns. It also finishes at once when
 * neither extra is present or there is no service instance. While it lives it marks the
 * policy-admin screen visible on the shared service, and it clears that flag on destroy.
 */
package net.rendador.zenworks.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;
import android.view.Menu;

import net.rendador.zenworks.R;

/**
 * This is a do-nothing activity. It is used to start either the device
 * administration or password reset activities.
 */
public class PolicyAdminActivity extends BaseActivity {
	/**
	 * Filled in by doCreate before showDeviceAdminAddActivity reads it, so that helper must only
	 * run afterwards.
	 */
	private Intent _adaIntent = null;
	public static final int REQUEST_ADD_DEVICE_ADMIN = 10;
	public static final int REQUEST_SET_NEW_PASSWORD = 11;

	/**
	 * Starts the device administration or the set new password activity,
	 * depending on the extras of the starting intent.
	 */
	@Override
	protected void doCreate() {
		// Without the service nothing can be flagged or synced, so the activity closes at once.
		if (_serviceInstance != null) {
			_serviceInstance.setPolicyAdminVisible(true);
			Intent intent = getIntent();
			if (intent.hasExtra("AddDeviceAdmin")) {
				// The component to activate comes from the caller's "ComponentName" extra and goes
				// to the system screen as EXTRA_DEVICE_ADMIN.
				ComponentName cn = (ComponentName) intent.getExtras().get(
						"ComponentName");
				String explanation = getString(R.string.DEVICE_ADMIN_EXPLANATION);
				_adaIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				_adaIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
				_adaIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,explanation);
				showDeviceAdminAddActivity();
			} else if (intent.hasExtra("SetNewPassword")) {
				_serviceInstance.getSyncHandler()._showInstallAppsDialog = 0;
				_serviceInstance.getSyncHandler()._showUninstallAppsDialog = 0;
				Intent snpIntent = new Intent(
						DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
				// REORDER_TO_FRONT brings an already running password screen forward instead of
				// stacking a second one.
				snpIntent
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(snpIntent, REQUEST_SET_NEW_PASSWORD);
			} else {
				finish();
			}
		} else
			finish();
	}

	@Override
	protected void doHandleStateChange(Message msg) {
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu) {
	}

	@Override
	public void onDestroy() {
		if (_serviceInstance != null)
			_serviceInstance.setPolicyAdminVisible(false);

		super.onDestroy();
	}

	@Override
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so sync is enabled and requested whether the user activated
		// the admin or cancelled.
		if (requestCode == REQUEST_ADD_DEVICE_ADMIN && _serviceInstance != null) {
			_serviceInstance.setPolicyAdminVisible(false);
			_serviceInstance.getSyncHandler().requestEnableSync();
			_serviceInstance.getSyncHandler().requestSync(5000L);
		}
		// Every result, including the password screen's, ends this activity.
		finish();
	}

	private void showDeviceAdminAddActivity() {
		startActivityForResult(_adaIntent, REQUEST_ADD_DEVICE_ADMIN);
	}
}
