/*
 * Shows the sync status tab: last sync time and result, a suspend notice, and shared-device
 * user-switch controls, read from the account, shared-user-info and policy tables. onCreateView
 * builds the view and onResume refreshes it, requesting a sync outside direct push and possibly
 * opening web enrollment. handleMessage applies sync events to the direct-push flag, sync time and
 * suspend label. Menu items depend on direct push, work-profile support and device-owner policy
 * data, and the device-owner item registers an NFC provisioning message.
 */
package net.rendador.notifymdm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfo;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfoTableHelper;
import net.rendador.notifymdm.lib.DeviceUtilties;
import net.rendador.notifymdm.lib.DisplayUtilities;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.SuspendUtilties;
import net.rendador.notifymdm.services.NotifyMDMService;

public class StatusActivity extends Fragment
{	
	/**
	 * Distinct request codes for each screen the menu launches with startActivityForResult.
	 */
	private static final int REQUEST_SETTINGS_ACTIVITY = 10;
	private static final int REQUEST_POLICY_ACTIVITY = 11;
	private static final int REQUEST_ABOUT_ACTIVITY = 12;
	private static final int REQUEST_DATAUSAGE_ACTIVITY = 13;
	
	private final static String TAG = "StatusActivity";
	
	private TextView _status = null;
	
	private TextView _sharedDeviceLabel = null;


	private ImageButton _signInButton = null;

	private TextView _shareUsernameLabel = null;


	private TextView _syncTime = null;
	
	private TextView _suspendLabel = null;
	
	/**
	 * True while the service reports direct push; it hides the manual refresh item, sets the
	 * direct-push icon, and makes onResume skip its sync request.
	 */
	private boolean _inDirectpush = false;
	
	private NotifyMDMService _serviceInstance = null;
	
	/**
	 * Kept from onCreateOptionsMenu so direct-push and work-profile visibility can be changed
	 * later, outside onPrepareOptionsMenu.
	 */
	private Menu _menu = null;
	private boolean _isSharedUser = false;

	
	/**
	 * Reads the account once to decide whether the shared-device controls appear; any failure
	 * while reading is swallowed, leaving the non-shared layout and an empty user name.
	 */
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		String user     = "";
		View contentView;
		contentView = inflater.inflate(R.layout.status_screen, container, false);
		setHasOptionsMenu(true);
		
		// The host must be a TabsFragmentActivity; the cast gives access to its service, which
		// supplies the database helpers used below.
		_serviceInstance = 	((TabsFragmentActivity)getActivity()).getNotifyMDMService();

		try
		{

			AccountTableHelper accountTableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			if(accountTableHelper != null){
				Account account = accountTableHelper.getAccount();
				if(account != null){
					_isSharedUser = account.isSharedUser();
					user = account.getUsername();
				}
			}

		}
		catch (Exception e)
		{

		}

		
		_status = (TextView)contentView.findViewById(R.id.staLastSyncStatus);
		_sharedDeviceLabel = (TextView)contentView.findViewById(R.id.regScreenSharedDeviceLabel);
				
		_syncTime = (TextView)contentView.findViewById(R.id.staLastSyncTime);
		_suspendLabel = (TextView)contentView.findViewById(R.id.staScreenSuspendLabel);
		_signInButton = (ImageButton)contentView.findViewById(R.id.signinButton);
		_shareUsernameLabel = (TextView)contentView.findViewById(R.id.sharedUserNameLabel);

		_suspendLabel.setVisibility(View.GONE);
		// For a shared account the label reads the prefix string, a space and the user name, so a
		// prefix "User:" and user "jdoe" give "User: jdoe".
		if(_isSharedUser){
			_sharedDeviceLabel.setVisibility(View.VISIBLE);
			_signInButton.setVisibility(View.VISIBLE);
			_signInButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v){
					startSwitchUser();
				}
			});

			_shareUsernameLabel.setVisibility(View.VISIBLE);
			String text = getString(R.string.BUTTON_LABEL_STATUS_SCREEN_SHARED_USERNAME);
			_shareUsernameLabel.setText(text + " "+ user);
		}else{
			_sharedDeviceLabel.setVisibility(View.GONE);
			_signInButton.setVisibility(View.GONE);

			_shareUsernameLabel.setVisibility(View.GONE);
		}
		
		// Fills the sync time and status before the view is returned, so the first display already
		// shows the stored values.
		refreshStatusTime();
		return contentView;
	}

	
	/**
	 * Re-reads service and table state on each return to the foreground, since the layout set in
	 * onCreateView is not otherwise updated.
	 */
	@Override
	public void onResume()
	{		
		super.onResume();
		
		if (_serviceInstance != null)
		{
			_inDirectpush = _serviceInstance.isDirectPush();
			adjustDPIcon();
			adjustDPMenu();
			// Polls only when not in direct push; false is the same argument the refresh menu item
			// passes to requestSyncNow.
			if(!_inDirectpush){
				_serviceInstance.getSyncHandler().requestSyncNow(false);
			}
		}

		refreshStatusTime();
		
		// These checks only ever make the label visible; hiding it is left to handleMessage. A
		// disabled personal DPC also replaces the label text.
		if (SuspendUtilties.shouldSuspend(_serviceInstance))
		{
			_suspendLabel.setVisibility(View.VISIBLE);
		}
		
		if(DeviceUtilties.getPersonalDPCDisabled(_serviceInstance))
		{
			_suspendLabel.setText(R.string.DISABLE_PERSONAL_DPC);
			_suspendLabel.setVisibility(View.VISIBLE);				
		}
		try{

			AccountTableHelper accountTableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			if(accountTableHelper != null){
				Account account = accountTableHelper.getAccount();

				
				if(account != null){
					String user = account.getUsername();
					boolean isShared = account.isSharedUser();		
					if(isShared){
	
						String text = getString(R.string.BUTTON_LABEL_STATUS_SCREEN_SHARED_USERNAME);
						_shareUsernameLabel.setText(text + " "+ user);
						_signInButton.setImageResource(R.drawable.shared_user);
					}else{

						// A non-shared account still gets the switch controls when the stored
						// shared-user info names a user, showing the plain user name without the
						// prefix and the non-shared icon; otherwise the controls are hidden.
						SharedUserInfoTableHelper sharedInfoTableHelper = (SharedUserInfoTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("SharedUserInfoTable");
						if(sharedInfoTableHelper != null){
							SharedUserInfo info = sharedInfoTableHelper.getSharedUserInfo();
							String shareuser = info.getUsername();
							if(!MDMStringUtilities.isNullOrEmpty(shareuser)){
								_shareUsernameLabel.setText(user);
								_signInButton.setImageResource(R.drawable.non_shared_user);
								_sharedDeviceLabel.setVisibility(View.VISIBLE);
								_signInButton.setVisibility(View.VISIBLE);
								_signInButton.setOnClickListener(new View.OnClickListener(){
		
									@Override
									public void onClick(View v){
										startSwitchUser();
									}
								});
								_shareUsernameLabel.setVisibility(View.VISIBLE);
							}else{
								_sharedDeviceLabel.setVisibility(View.GONE);
								_signInButton.setVisibility(View.GONE);
				
								_shareUsernameLabel.setVisibility(View.GONE);
							}
						}
					}

				
				}
			}

		}catch(Exception e){

		}
		
		if (_serviceInstance != null)
		{

			AccountTableHelper accountTableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			if(accountTableHelper != null){
				Account account = accountTableHelper.getAccount();
				SharedUserInfoTableHelper sharedTableHelper = (SharedUserInfoTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("SharedUserInfoTable");
				SharedUserInfo sharedInfo = sharedTableHelper.getSharedUserInfo();
				// Opens web enrollment only when account and shared info both exist, the account
				// is shared or matches the shared info on both username and domain, and the shared
				// info is web-enrolled with its first display already recorded, a flag
				// startSwitchUser sets for shared accounts.
				if (account != null && sharedInfo != null && (account.isSharedUser() || (account.getUsername().equals(sharedInfo.getUsername())
						 && account.getDomain().equals(sharedInfo.getDomain()))) &&
						 sharedInfo.isWebEnrolled() && sharedInfo.firstDisplayHappened() )
				{
					((TabsFragmentActivity)getActivity()).showWebEnrollment(account, sharedInfo);
				}
			}			
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			inflater.inflate(R.menu.status_screen_menu_action_bar, menu);
		}else{
			inflater.inflate(R.menu.status_screen_menu, menu);
		}
		_menu = menu;
	}

	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = null;
	
		item = menu.findItem(R.id.menuItemRefresh);
		// Manual refresh is offered only outside direct push; adjustDPMenu applies the same rule
		// once the menu exists.
		item.setVisible(!_inDirectpush);
		
		
		int sdk = android.os.Build.VERSION.SDK_INT;
		
		if(_serviceInstance != null){				
			boolean enableAfw = false;
			item = menu.findItem(R.id.menuItemWorkprofile);
			// On Ice Cream Sandwich and later the work-profile item follows the service's
			// enableAfwSetup; below that it is hidden.
			if(sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				enableAfw = _serviceInstance.enableAfwSetup();
				item.setVisible(enableAfw);
			}else{
				if(item != null)
					item.setVisible(false);
			}
		}
		
		item = menu.findItem(R.id.menuItemProvisionDeviceOwner);
		PolicyTableHelper policyTableHelper = (PolicyTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("PolicyTable");
		Policy policy = null;
		boolean enableDeviceOwnerProvisioning = false;
		if(policyTableHelper != null)
		{
			policy = policyTableHelper.getPolicyInfo();
			if(policy != null)
			{
				// Device-owner provisioning needs both a non-empty download URL and a non-empty
				// checksum in the policy; a URL with an empty checksum leaves the flag false.
				if(policy.getDeviceOwnerAppUrl().length() > 0 && policy.getDeviceOwnerAppChecksum().length() > 0)
				{
					enableDeviceOwnerProvisioning = true;
				}
			}
		}
		// Shown only on Lollipop or later with an NFC adapter and the policy data; otherwise
		// hidden on Honeycomb and later, while below Honeycomb its inflated visibility is left
		// unchanged.
		if(sdk >= Build.VERSION_CODES.LOLLIPOP && NfcAdapter.getDefaultAdapter(getActivity()) != null && enableDeviceOwnerProvisioning)
		{
			item.setVisible(true);
		}
		else if (sdk >= Build.VERSION_CODES.HONEYCOMB) 
		{
			item.setVisible(false);	    		
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		
		// With the personal DPC disabled no item does anything, and while suspended only refresh
		// goes through; every path returns true, so the selection is always reported as handled.
		if(!DeviceUtilties.getPersonalDPCDisabled(_serviceInstance))
		{
			if(item.getItemId()==R.id.menuItemRefresh || !SuspendUtilties.shouldSuspend(_serviceInstance))
			{
				switch (item.getItemId())
				{
					case R.id.menuItemViewPolicies:
						intent = new Intent(getActivity(), PolicyActivity.class);
						startActivityForResult(intent, REQUEST_POLICY_ACTIVITY);
						break;
		
					case R.id.menuItemHelp:
						// The title tracks the help state: while it reads the show-help label,
						// toggleHelp(false) reveals the help labels and the title flips to the
						// hide-help label, and the reverse on the next tap.
						if (getString(R.string.LABEL_SHOW_HELP).equals(String.valueOf(item.getTitle())))
						{
							toggleHelp(false);
							item.setTitle(getString(R.string.LABEL_HIDE_HELP));
						} else {
							toggleHelp(true);
							item.setTitle(getString(R.string.LABEL_SHOW_HELP));
						}
						break;
		
					case R.id.menuItemSettings:
						intent = new Intent(getActivity(), SettingsActivity.class);
						startActivityForResult(intent, REQUEST_SETTINGS_ACTIVITY);
						break;
		
					case R.id.menuItemAbout:
						intent = new Intent(getActivity(), AboutActivity.class);
						startActivityForResult(intent, REQUEST_ABOUT_ACTIVITY);
						break;
		
					case R.id.menuItemRefresh:
						if (_serviceInstance != null)
						{
							// Same sync request as onResume, followed by a long toast centered
							// vertically so the tap visibly takes effect.
							_serviceInstance.getSyncHandler().requestSyncNow(false);
							String msg = getString(R.string.LABEL_SYNCING);					
							Toast toast = DisplayUtilities.makeText(_serviceInstance.getServiceContext(), msg, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();						
						}
						break;
						
					case R.id.menuItemWorkprofile:
						_serviceInstance.provisionAndroidWorkProfile();
						break;
		
					case R.id.menuItemDataUsage:
						intent = new Intent(getActivity(), SwapperActivity.class);
						startActivityForResult(intent, REQUEST_DATAUSAGE_ACTIVITY);								
						break;	
						
					case R.id.menuItemProvisionDeviceOwner:
					{
						provisionDeviceOwnerWarning();
					}
					break;
		
					default:
						_serviceInstance.getLogUtilities().logString(TAG, "Uknown menu id: " + item.getItemId());
						break;
				}
			}			
		}		
		return true;
	}
	
	/**
	 * Handles a sync event; the bundle keys are tested in this order and only the first one
	 * present is acted on.
	 */
	public void handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		if (data.containsKey("SyncFlagSyncComplete"))
		{
			refreshStatusTime();
		}
		else if (data.containsKey("SyncFlagInDirectPush"))
		{
			_inDirectpush = true;
			adjustDPIcon();
			adjustDPMenu();
		}
		else if (data.containsKey("SyncFlagOutDirectPush"))
		{
			_inDirectpush = false;
			adjustDPIcon();
			adjustDPMenu();
		}
		else if(data.containsKey("SuspendedLabelRefresh"))
		{
			if (SuspendUtilties.shouldSuspend(_serviceInstance))
			{
				_suspendLabel.setVisibility(View.VISIBLE);
			}
			else
			{
				_suspendLabel.setVisibility(View.GONE);
			}
		}
		else if (data.containsKey("SAMLSuspendedLabelRefresh"))
		{	
			// A true value hides the suspend label and false shows it.
			if(data.getBoolean("SAMLSuspendedLabelRefresh", true))
			{
				_suspendLabel.setVisibility(View.GONE);
			}
			else
			{
				_suspendLabel.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Asks for confirmation before switching users; the no button does nothing.
	 */
	private void startSwitchUser(){
		CustomAlertDialogBuilder alert = new CustomAlertDialogBuilder(getActivity());
		alert.setPositiveButton(R.string.DIALOG_YES, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(_serviceInstance != null){

					AccountTableHelper accountTableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
					Account account = null;
					boolean isShared = false;
					if(accountTableHelper != null){
						account = accountTableHelper.getAccount();
						if(account != null){
							isShared = account.isSharedUser();
						}
					}
					SharedUserInfoTableHelper sharedTableHelper = (SharedUserInfoTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("SharedUserInfoTable");
					SharedUserInfo sharedInfo = sharedTableHelper.getSharedUserInfo();

					// From a shared account: records that the first display happened and saves it,
					// then opens RegistrationActivity with EnrollmentType 1 unless the shared info
					// is web-enrolled, in which case web enrollment is shown.
					if(isShared){
						sharedInfo.setFirstDisplayHappened(true);
						sharedTableHelper.setSharedUserInfo(sharedInfo);
						if(!sharedInfo.isWebEnrolled()){
							
							Intent intent = new Intent(getActivity(), RegistrationActivity.class);
							intent.putExtra("EnrollmentType", 1);
							startActivity(intent); 
						}else{
							((TabsFragmentActivity)getActivity()).showWebEnrollment(account, sharedInfo);
						}
					}else{

						// From a non-shared account: web-enrolled shared info leads to auto web
						// enrollment; otherwise a new account is built from the shared info's
						// connection and credential fields, flagged shared, and handed to
						// requestDeleteWithUserSwitch.
						if(sharedInfo.isWebEnrolled()){
							((TabsFragmentActivity)getActivity()).showAutoWebEnrollment(account, sharedInfo);
						}else{
							account = new Account();
							account.setUSeSSL(sharedInfo.getUseSSL());
							account.setUsername(sharedInfo.getUsername());
							account.setDomain(sharedInfo.getDomain());
							account.setPassword(sharedInfo.getPassword());
							account.setServerAddress(sharedInfo.getServerAddress());
							account.setServerPort(sharedInfo.getServerPort());
							account.setAcceptAllSSLCertificates(sharedInfo.getAcceptAllSSLCertificates());
							account.setSharedUser(true);
							_serviceInstance.getSyncHandler().requestDeleteWithUserSwitch(account);
						}

					}
				}			
			}

			
		});
		alert.setNegativeButton(R.string.DIALOG_NO, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

				
			}
			
		});
		String message = getString(R.string.LABEL_CHANGE_USER_WARNING);
		alert.setMessage(message);
		alert.create();
		String title =  getString(R.string.TITLE_CHANGE_USER);
		alert.setTitle(title);
		alert.setIcon(R.drawable.icon);
		alert.show();
		
	}

	private void adjustDPIcon() 
	{
		// Looks the icon up in the host activity's view tree rather than this fragment's inflated
		// view; background resource 0 removes the direct-push image.
		FrameLayout layout =(FrameLayout) getActivity().findViewById(R.id.directpushIcon);
		if (_inDirectpush)
		{			
			layout.setBackgroundResource(R.drawable.directpush);						
		}
		else
		{
			layout.setBackgroundResource(0);
		}
	}
	
	private void adjustDPMenu()
	{
		if (_menu != null)
		{
			MenuItem item = _menu.findItem(R.id.menuItemRefresh);
			if (item != null )
			{
				item.setVisible(!_inDirectpush);
			}			
		}
	}
	
	/**
	 * Same rule as the work-profile branch of onPrepareOptionsMenu, applied to a menu that already
	 * exists; without the service the item is hidden.
	 */
	private void adjustAfwMenu()
	{
		if (_menu != null)
		{
			MenuItem item = _menu.findItem(R.id.menuItemWorkprofile);
			if (item != null )
			{
				boolean enableAfw = false;
				if(_serviceInstance != null){		
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						enableAfw = _serviceInstance.enableAfwSetup();
					}else{
						enableAfw = false;
					}
				}

				item.setVisible(enableAfw);
			}			
		}
	}	
	
	/**
	 * Fills the last-sync time and status labels from the account row, then refreshes the
	 * work-profile menu item.
	 */
	private void refreshStatusTime()
	{
		// By default, set current time as a fallback
		long syncTime = System.currentTimeMillis();
		try
		{			
			AccountTableHelper accountTableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			if(accountTableHelper != null)
			{
				Account account = accountTableHelper.getAccount();
				if (account != null) {
					// 1: failed, 0: success, anything else: pending
					int syncResult = 1;
					try
					{
						// If getLastSyncResult throws NullPointerException, the result stays 1 and
						// the time stays the current time set above, so the screen shows now with
						// the failed label.
						syncResult = account.getLastSyncResult();
						syncTime = account.getLastSyncTime();
					}
					catch (NullPointerException e)
					{
						_serviceInstance.getLogUtilities().logString(TAG, "Unable to update status time: last sync result unretrievable.");
					}
	
					// If there's a sync time, update it
					if (syncTime > 0)
					{
						// A stored time of 0 or less skips this block and leaves the previous
						// text; a positive value is shown in the device locale via
						// Date.toLocaleString.
						Date date = new Date(syncTime);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						
						if (_syncTime != null)
						{
							_syncTime.setText(calendar.getTime().toLocaleString());
						}
					}
					
					String statusString;
	
					if (syncResult == 1)
					{
						statusString = getString(R.string.LABEL_SYNC_FAILED);
					}
					else if (syncResult == 0)
					{
						statusString = getString(R.string.LABEL_SYNC_SUCCESS);
					}
					else
					{
						statusString = getString(R.string.LABEL_SYNC_PENDING);
					}
	
					
					if (_status != null)
					{
						_status.setText(statusString);
						
					}
				}				
			} else
			{
				_serviceInstance.getLogUtilities().logString(TAG, "Unable to update status time: Account table unavailable.");
			}			
		}
		catch (Exception e)
		{
			// Do nothing.
		}
		// Runs after the catch, so the work-profile item is refreshed even when reading the
		// account failed.
		adjustAfwMenu();
	}
	
	/**
	 * Passing true hides both help labels and false shows them; the help menu handler relies on
	 * this mapping.
	 */
	private void toggleHelp(Boolean display)
	{
		if(display){
			TextView statusHelp = (TextView)getActivity().findViewById(R.id.staLastSyncStatusHelpLabel);
			statusHelp.setVisibility(View.GONE);
											
			TextView timeHelp = (TextView)getActivity().findViewById(R.id.staLastSyncTimeHelpLabel);
			timeHelp.setVisibility(View.GONE);	
		}else{
			TextView statusHelp = (TextView)getActivity().findViewById(R.id.staLastSyncStatusHelpLabel);
			statusHelp.setVisibility(View.VISIBLE);
											
			TextView timeHelp = (TextView)getActivity().findViewById(R.id.staLastSyncTimeHelpLabel);
			timeHelp.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Confirms before provisioning; only the yes button continues to provisionDeviceOwner, and no
	 * just closes the dialog.
	 */
	private void provisionDeviceOwnerWarning()
	{
		CustomAlertDialogBuilder alert = new CustomAlertDialogBuilder(getActivity());
		alert.setPositiveButton(R.string.DIALOG_YES, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{		
				provisionDeviceOwner();
			}
		});
		
		alert.setNegativeButton(R.string.DIALOG_NO, null);
		
		String message = getString(R.string.PROVISION_DEVICE_OWNER_WARNING);
		alert.setMessage(message);
		
		alert.create();
		String title = getString(R.string.PROVISION_DEVICE_OWNER_TITLE);
		alert.setTitle(title);
		alert.setIcon(R.drawable.icon);
		
		alert.show();
	}
	
	/**
	 * On Lollipop and later with policy data, builds a managed-provisioning NFC message naming
	 * this package as device admin with the policy's download URL and trimmed checksum, registers
	 * it as the activity's NDEF push message, and then tells the user with a dialog.
	 */
	private void provisionDeviceOwner()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			PolicyTableHelper policyTableHelper = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
			if(policyTableHelper != null)
			{
				Policy policy = policyTableHelper.getPolicyInfo();
				if(policy != null)
				{
					NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getActivity());
					
					
				    Properties props = new Properties();
				    String packageName = getActivity().getPackageName();
				    props.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME", packageName);
			
				    props.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION", policy.getDeviceOwnerAppUrl());
				    props.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM", policy.getDeviceOwnerAppChecksum().trim()); 
				    
				    ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    NdefMessage message = null;
				    
				    try 
				    {
						// The properties are written with Properties.store through an
						// ObjectOutputStream into the byte buffer, and those bytes become the
						// payload of a MIME record of type
						// application/com.android.managedprovisioning.
						props.store(new ObjectOutputStream(baos), "");
						byte[] attachment = baos.toByteArray();
					    message = new NdefMessage(NdefRecord.createMime("application/com.android.managedprovisioning", attachment));
					} 
				    catch (IOException e) 
				    {
						_serviceInstance.getLogUtilities().logException(e, TAG, "provisionDeviceOwner");
					}
				    
				    // Android Beam offers the registered message to a nearby NFC device while this
				    // activity is in the foreground.
				    mAdapter.setNdefPushMessage(message, getActivity());
				    
				    CustomAlertDialogBuilder alert = new CustomAlertDialogBuilder(getActivity());
					alert.setPositiveButton(R.string.DIALOG_OK, null);
					
					String message1 = getString(R.string.PROVISION_DEVICE_OWNER_MESSAGE);
					alert.setMessage(message1);
					
					alert.create();
					String title = getString(R.string.PROVISION_DEVICE_OWNER_TITLE);
					alert.setTitle(title);
					alert.setIcon(R.drawable.icon);
					
					alert.show();
				}
			}
		}
	}
}
