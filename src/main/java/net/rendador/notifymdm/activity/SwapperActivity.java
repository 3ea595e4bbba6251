/*
 * Shows the account's data usage in one of two fragments, picked by whether the account is on a
 * shared plan with no positive device limit. Each return to the screen (onPostResume) and the
 * refresh menu item show a progress dialog and start a background sync that runs the data usage
 * command against the server. When the sync ends, the account is read again from the account
 * table, the shown fragment is swapped or refreshed, and toasts report a changed device limit or a
 * newly joined plan.
 */
package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.command.DataUsageCommand;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class SwapperActivity extends BaseActivity {
	/**
	 * Loaded in onCreate and replaced by the sync task; its shared-plan flag and device limit
	 * decide which fragment is shown.
	 */
	private Account                _account;

	/**
	 * Compared by identity in refreshViews: a different target is swapped in, the same one is only
	 * refreshed.
	 */
	private BaseFragment           _currentFragment;
	private DataUsage1Fragment     _mDataUsage1Fragment;
	private DataUsage2Fragment     _mDataUsage2Fragment;

	private CustomProgressDialog   _refreshProgress = null;
	
	/**
	 * Snapshot taken in onPreExecute, before the sync, and compared in onPostExecute with the
	 * account read back afterwards.
	 */
	private double                 _oldLimit;
	private boolean                _wasOnPlan;
	
	private final String      TAG = "SwapperActivity";
	
	protected void onCreate(Bundle SavedInstanceState) {
		super.onCreate(SavedInstanceState);
		AccountTableHelper accountTableHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");
		_account = accountTableHelper.getAccount();

		setContentView(R.layout.swapper_activity);
				
		_mDataUsage1Fragment = DataUsage1Fragment.getInstance();
		_mDataUsage2Fragment = DataUsage2Fragment.getInstance();
	}

	@Override
	protected void doCreate() {						
		// Must match the rule in refreshViews, or the first sync swaps the fragment. For example,
		// a shared plan with limit 0 gets DataUsage1Fragment, while limit 5 or a non-shared plan
		// gets DataUsage2Fragment.
		if (_account.getIsSharedPlan() && _account.getDeviceLimit() <= 0)
			_currentFragment = _mDataUsage1Fragment;
		else
			_currentFragment = _mDataUsage2Fragment;
		
		getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, _currentFragment).commit(); 
	}

	@Override
	protected void onPostResume() {		
		// onResume runs first and closes any old dialog, so this opens a fresh one for each
		// resume.
		refresh();
		
		super.onPostResume();
	}

	@Override
	public void onResume() {
		if(_refreshProgress != null)
			_refreshProgress.dismiss();
		
		super.onResume();
	}

	@SuppressWarnings("unused")
	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	protected void doCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh)
			refresh();
		else
			_serviceInstance.getLogUtilities().logString(TAG, "Uknown menu id: " + item.getItemId());

		// Every item is consumed, including unknown ids, which are only logged.
		return true;
	}

	@SuppressWarnings("unused")
	@Override
	protected void doHandleStateChange(Message msg) {}
    
	private void refresh() {
		showRefreshProgressDialog();
		new DataUsageSyncTask().execute();
	}
	
	public void showRefreshProgressDialog() {		
		// A new dialog is opened only when none exists or the last one is hidden, so repeated
		// refreshes do not stack dialogs.
		if(_refreshProgress == null)
			_refreshProgress  = CustomProgressDialog.show(SwapperActivity.this, "", getString(R.string.LAVEL_REFRESHING_DATA_USAGE), true);
		else if(!_refreshProgress.isShowing())
			_refreshProgress  = CustomProgressDialog.show(SwapperActivity.this, "", getString(R.string.LAVEL_REFRESHING_DATA_USAGE), true);
	}

	public void dismissRefreshProgressDialog() {
		if(_refreshProgress != null)
			_refreshProgress.dismiss();
	}
	
	private void refreshViews() {
		BaseFragment targetFragment;
		
		if (_account.getIsSharedPlan() && _account.getDeviceLimit() <= 0)
			targetFragment = _mDataUsage1Fragment;
		else
			targetFragment = _mDataUsage2Fragment;
				
		// commitAllowingStateLoss because this runs from onPostExecute, which may come after the
		// state has been saved.
		if (_currentFragment != targetFragment) {
			_currentFragment = targetFragment;
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragmentContainer, _currentFragment)
			.commitAllowingStateLoss();
		} else {
			_currentFragment.refresh();
		}
	}
	
	private class DataUsageSyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() { 
			// Runs on the UI thread before doInBackground, so the snapshot holds the values from
			// before the sync.
			_oldLimit = _account.getDeviceLimit();
			_wasOnPlan = _account.getIsOnPlan();
		}
		
		@Override
		protected Void doInBackground(final Void... params) {
			try {
				// The first refresh runs from onPostResume, before the binding has set _serviceInstance.
				DataUsageCommand dataUsageCommand = new DataUsageCommand(NotifyMDMService.getInstance());
				// The result is not returned; onPostExecute reads it back from the account table.
				dataUsageCommand.runCommand(new MDMConnection(_account, NotifyMDMService.getInstance()));
			} catch (NetworkConnectionException netExc) {
				// On TYPE_HTTP_TIMEOUT, mark the account as not on plan
				if(netExc.getType() == NetworkConnectionException.TYPE_HTTP_TIMEOUT) { 
					// The stored row is read again so the flag change is written over its latest
					// values.
					AccountTableHelper accountTableHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");							
					_account = accountTableHelper.getAccount();
					_account.setIsOnPlan(false);
					accountTableHelper.setAccount(_account); // changes the is on plan status to false
				}
				else
					NotifyMDMService.getInstance().getLogUtilities().logException(netExc, TAG, "SwapperActivity.DataUsageSyncTask.01");
			} catch (Exception generalExc) {
				// Any other failure is only logged; onPostExecute still runs and shows the stored
				// account.
				NotifyMDMService.getInstance().getLogUtilities().logException(generalExc, TAG, "SwapperActivity.DataUsageSyncTask.02");
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {		
			AccountTableHelper accountTableHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");							
			// The account the sync wrote is read here, on the UI thread, before the views and
			// toasts use it.
			_account = accountTableHelper.getAccount();
						
			dismissRefreshProgressDialog();
			refreshViews();
			
			// For example, limit 2 before and 4 after, with the account on the plan both times,
			// shows the limit-changed toast.
			if (_account.getDeviceLimit() != _oldLimit && _wasOnPlan && _account.getIsOnPlan())
				Toast.makeText(getApplicationContext(), R.string.DEVICE_LIMIT_CHANGED_MESSAGE, Toast.LENGTH_LONG).show();

			// show the message only when the account has just joined the plan
			if (!_wasOnPlan && _account.getIsOnPlan())
				Toast.makeText(getApplicationContext(), R.string.DATA_USAGE_NOTE, Toast.LENGTH_LONG).show();	
		}
	}
}
