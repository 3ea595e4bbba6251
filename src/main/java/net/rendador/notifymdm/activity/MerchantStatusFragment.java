/*
 * Shows the registered merchant's status: username, server locality, last sync time, client
 * version and device id. It also offers buttons to force a sync, remove the enrollment, and toggle
 * MerchantActivity's drawer. refresh re-reads the inherited account and policy to update the sync
 * time and to show or hide the remove button and the suspended label; MerchantActivity calls it
 * when a sync completes. The removal confirmation is built here but opened through the activity's
 * dialog id, and a progress dialog covers the deletion request.
 */
package net.rendador.notifymdm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.lib.DisplayUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class MerchantStatusFragment extends BaseFragment
{
	public static final String TAG = "MerchantStatusFragment";

	protected TextView _merchantId;
	protected TextView _locality;
	protected TextView _lastSyncTime;

	protected TextView _clientVersion;
	protected TextView _deviceId;

	protected ImageButton _sync;
	protected ImageButton _removeEnrollment;

	protected ImageButton _sandwichMenu;

	protected TextView _suspendedLabel;

	protected CustomProgressDialog _deletingProgressDialog;

	/**
	 * With the US locale, day and month names are always in English, whatever the device language.
	 */
	protected SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy 'at' hh:mm a", Locale.US);

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		//retain instance so that fragment is not deleted on orientation changes
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.merchant_status_screen, container, false);

		_merchantId = (TextView) v.findViewById(R.id.regMerchantEditText);
		_locality = (TextView) v.findViewById(R.id.regRegionEditText);
		_lastSyncTime = (TextView)v.findViewById(R.id.syncTime);

		_sync = (ImageButton) v.findViewById(R.id.syncButton);
		_removeEnrollment = (ImageButton) v.findViewById(R.id.removeEnrollmentButton);

		_clientVersion = (TextView) v.findViewById(R.id.clientVersion);
		_deviceId = (TextView) v.findViewById(R.id.deviceID);

		_sandwichMenu = (ImageButton)v.findViewById(R.id.sandwichMenu);
		_suspendedLabel = (TextView)v.findViewById(R.id.suspendLabel);

		setupScreen();

		return v;
	}

	@Override
	public void onPause() 
	{
		//hide possible dialogs
		dismissDeletingProgressDialog();

		super.onPause();
	}

	private void setupScreen()
	{
		_suspendedLabel.setVisibility(View.GONE);
		
		// refresh runs before the static labels are filled, so the remove button and suspended
		// label are already set from the policy.
		refresh();

		String[] serverAddresses = getResources().getStringArray(R.array.SERVER_ADDRESSES);
		String[] serverLocalities = getResources().getStringArray(R.array.SERVER_LOCALITY);

		//determine server locality
		int accountServerIndex = 0;

		//find the index
		for(int i=0; i < serverAddresses.length; i++)
		{
			if(serverAddresses[i].equals(_account.getServerAddress()))
			{
				accountServerIndex = i;
				break;
			}
		}

		_merchantId.setText(_account.getUsername());

		// Localities are matched to addresses by position; a matched index past the end of
		// SERVER_LOCALITY leaves the label unchanged.
		if(accountServerIndex < serverLocalities.length)
			_locality.setText(serverLocalities[accountServerIndex]);

		//forced syncronization button
		_sync.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				//perform a forced synchronization
				NotifyMDMService.getInstance().getSyncHandler().requestSyncNow(false);

				DisplayUtilities.makeText(getActivity().getApplicationContext(), getString(R.string.LABEL_SYNCING), Toast.LENGTH_LONG).show();
			}
		});

		//removal button
		_removeEnrollment.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// The dialog id routes to MerchantActivity.onCreateDialog, which calls
				// getConfirmAccountDeletion on this fragment.
				getActivity().showDialog(MerchantActivity.DIALOG_ID_DELETE_ACCOUNT);				
			}
		});

		//sandwich menu button
		_sandwichMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				//toggle menu
				((MerchantActivity)getActivity()).toggleDrawerLayout();
			}
		});

		//retrieve device id
		TelephonyManager telephonyManager = ((TelephonyManager)NotifyMDMService.getInstance().getServiceContext().getSystemService(Context.TELEPHONY_SERVICE));
		// getDeviceId can return null, and then the device id label is left as inflated.
		String deviceId = telephonyManager.getDeviceId();

		_clientVersion.setText(getString(R.string.CLIENT_VERSION, "3.2.5.4544"));

		if(deviceId != null)
			_deviceId.setText(getString(R.string.DEVICE_ID, deviceId));
	}

	@Override
	public void refresh()
	{
		// refresh can be called before the view exists, so every widget below is checked for null.
		super.refresh();

		//display last sync
		if(_account != null && (_account.getLastSyncTime() > 0) && (_lastSyncTime != null))
		{
			Date time = new Date(_account.getLastSyncTime());
			_lastSyncTime.setText(_simpleDateFormat.format(time));
		}

		//do not allow enrollment removal where setting is disabled
		if(_removeEnrollment != null)
		{
			// A null policy hides the button, so removal is allowed only when a policy explicitly
			// permits it.
			if(_policy != null && _policy.getAllowRemoveEnrollment())
				_removeEnrollment.setVisibility(View.VISIBLE);
			else
				_removeEnrollment.setVisibility(View.GONE);
		}

		//display label for suspended mode
		if(_suspendedLabel != null)
		{
			if(_policy != null && _policy.getSuspendedDevice())
			{
				_suspendedLabel.setVisibility(View.VISIBLE);
			}
			else
				_suspendedLabel.setVisibility(View.GONE);
		}
	}

	public AlertDialog getConfirmAccountDeletion()
	{
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(getActivity());

		builder.setPositiveButton(R.string.DIALOG_YES, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				// Without the service, Yes does nothing beyond the button's own dismissal of the
				// dialog.
				if(NotifyMDMService.getInstance() != null)
				{
					showDeletingProgressDialog();
					NotifyMDMService.getInstance().getSyncHandler().requestDeleteFromSettings();
				}
			}
		}).setNegativeButton(R.string.DIALOG_NO, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				//dismiss the dialog
				dismissLocalDialog(MerchantActivity.DIALOG_ID_DELETE_ACCOUNT);
			}
		});

		builder.setMessage(R.string.DIALOG_DELETE_ACCOUNT_MESSAGE);

		AlertDialog alert = builder.create();

		alert.setTitle(R.string.DIALOG_DELETE_ACCOUNT);
		alert.setIcon(R.drawable.icon);
		
		return alert;
	}

	protected void showDeletingProgressDialog()
	{
		// As with registration, a new dialog is made only when none is showing, so repeated taps
		// do not stack dialogs.
		if(_deletingProgressDialog == null || !_deletingProgressDialog.isShowing())
		{
			_deletingProgressDialog = new CustomProgressDialog(getActivity());

			_deletingProgressDialog.setMessage(getString(R.string.ACCOUNT_SETTINGS_SCREEN_DELETING_ACCOUNT));  
			_deletingProgressDialog.setTitle(""); 
			_deletingProgressDialog.setIndeterminate(true);
			_deletingProgressDialog.show();
		}
	}

	protected void dismissDeletingProgressDialog()
	{
		// Nothing in this class dismisses it on completion; only onPause does.
		if(_deletingProgressDialog != null)
			_deletingProgressDialog.dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);

		try
		{
			//re-build view
			ViewGroup parent = (ViewGroup)getView();
			// The old views are cleared and onCreateView re-inflates, rebinds listeners and
			// refreshes, since no user input here needs restoring.
			parent.removeAllViewsInLayout();

			View root = onCreateView(getActivity().getLayoutInflater(), parent, null);
			parent.addView(root);
		}
		catch(Exception e)
		{
			if(NotifyMDMService.getInstance() != null)
				NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "Could not re-orient layout");
		}
	}
}
