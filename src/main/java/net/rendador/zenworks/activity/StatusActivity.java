package net.rendador.zenworks.activity;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import net.rendador.zenworks.R;
import net.rendador.zenworks.db.account.Account;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.lib.SuspendUtilties;
import net.rendador.zenworks.services.ZENworksService;

//@formatter:off
/**
 * The Fragment that represents the Status screen of 
 * the ZENworks application.  It receives incoming messages from the ZENworks
 * service as noted in the handleMessage method.
 */
//@formatter:on
public class StatusActivity extends Fragment {

    private static final String TAG = "StatusActivity";

    private TextView _status = null;
    private TextView _syncTime = null;
    private TextView _suspendLabel = null;
    
    private static final int REQUEST_ABOUT_ACTIVITY = 12;

    private static final int REQUEST_POLICY_ACTIVITY = 11;

	private static final int REQUEST_SETTINGS_ACTIVITY = 10;

	/**
	 * Mirrors the sync handler's direct-push state. It is read on resume, updated by
	 * handleMessage, and drives the icon and Refresh item visibility.
	 */
	private boolean _inDirectpush = false;

    /**
     * Kept from onCreateOptionsMenu so adjustDPMenu can update Refresh later. It is null until the
     * menu is first created, which adjustDPMenu allows.
     */
    private Menu _menu = null;

    // instance of the Service utility class
    private ZENworksService _serviceInstance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View view = inflater.inflate(R.layout.status_screen, container, false);
    	setHasOptionsMenu(true);
    	
    	// The host activity must be a TabsFragmentActivity, or this cast throws
    	// ClassCastException.
    	_serviceInstance = ((TabsFragmentActivity)getActivity()).getZENworksService();
        //get handle on status and sync time textviews
   		_status = (TextView)view.findViewById(R.id.staLastSyncStatus);
   		_syncTime = (TextView)view.findViewById(R.id.staLastSyncTime);
   		_suspendLabel = (TextView)view.findViewById(R.id.staScreenSuspendLabel);
   		// Hidden by default. onResume can only show it, and only SuspendedLabelRefresh in
   		// handleMessage hides it again.
   		_suspendLabel.setVisibility(View.GONE);
        refreshStatusTime();
    	return view;
    }

    @Override
	public void onResume() {
        super.onResume();

        // ask the service if it is in direct push mode
        if (_serviceInstance != null) {
            // The state is read straight from the sync handler on resume instead of waiting for a
            // SyncFlag message.
            _inDirectpush = _serviceInstance.getSyncHandler().isDirectPush();
            // update buttons
            adjustDPIcon();
            adjustDPMenu();
            
        }
        refreshStatusTime();
    	// Update Suspended Label
    	if (SuspendUtilties.shouldSuspend(_serviceInstance)){
    		_suspendLabel.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	 
        // inflate the built in status screen menu
    	if(Build.VERSION.SDK_INT >= 11)
    		inflater.inflate(R.menu.status_screen_menu_action_bar, menu);
    	else
    		inflater.inflate(R.menu.status_screen_menu, menu);
    	
    	_menu = menu;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	// Hide the refresh button when we are in D.P. mode.  Show it otherwise.
    	MenuItem menuItem = menu.findItem(R.id.menuItemRefresh);
        // Both menu resources must define menuItemRefresh, since the item is used directly.
        menuItem.setVisible(!_inDirectpush);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	    
        // Ignore non-refresh events when the app is suspended
    	if(item.getItemId() != R.id.menuItemRefresh && SuspendUtilties.shouldSuspend(_serviceInstance))
    		return true;
    	
        // Handle menu item selection
        switch (item.getItemId()) {
            case R.id.menuItemSettings:// handle the Settings menu option
            	//	raise the Settings dialog
            	Intent i = new Intent(getActivity(), SettingsActivity.class);
                startActivityForResult(i, REQUEST_SETTINGS_ACTIVITY);
                break;
            case R.id.menuItemRefresh:// handle the refresh option which
                if (_serviceInstance != null) {
                    // does push or pull as required
                    _serviceInstance.getSyncHandler().requestSyncNow(false);
                    CharSequence text = getString(R.string.LABEL_SYNCING);
                    // popup a toast to notify the user that synchronization is
                    // starting
                    Toast toast = Toast.makeText(
                            _serviceInstance.getServiceContext(), text,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
            case R.id.menuItemViewPolicies:
                Intent i2 = new Intent(getActivity(), PolicyActivity.class);
                startActivityForResult(i2, REQUEST_POLICY_ACTIVITY);
                break;
            case R.id.menuItemAbout:
            	Intent i3 = new Intent(getActivity(), ZENAbtActivity.class);
            	startActivityForResult(i3, REQUEST_ABOUT_ACTIVITY);
                break;
            case R.id.menuItemHelp:
            	//	toggle
            	if (getString(R.string.LABEL_SHOW_HELP).equals(String.valueOf(item.getTitle()))) {
            		// toggleHelp(false) shows the help labels, so the title then offers to hide
            		// them.
            		toggleHelp(false);
            		item.setTitle(getString(R.string.LABEL_HIDE_HELP));
            	} else {
            		toggleHelp(true);
            		item.setTitle(getString(R.string.LABEL_SHOW_HELP));
            	}
            	
            	break;
            default:
            	// Unknown ids are logged and still reported as handled.
            	_serviceInstance.getLogUtilities().logString(TAG, "Uknown menu id: " +item.getItemId());
            	break;
        }
        return true;
    }

    /**
     * Reports status updates from the Service to the Application
     * 
     * @param msg
     *            - Contains the information update.
     */
    public void handleMessage(Message msg) {
        // use the data object's information to change the state of the
        // application
        Bundle data = msg.getData();
        // Keys are tested in order, so a bundle holding several flags is acted on only for the
        // first match.
        if (data.containsKey("SyncFlagSyncComplete")) {
            refreshStatusTime();
        } else if (data.containsKey("SyncFlagInDirectPush")) {
            // Our sync handler says that we are in direct push.  Reflect that
            // on icon and menu
            _inDirectpush = true;
            adjustDPIcon();
            adjustDPMenu();
        } else if (data.containsKey("SyncFlagOutDirectPush")) {
            // The server wasn't allocated for our direct push.  Reflect that
            // on the icon and menu
            _inDirectpush = false;
            adjustDPIcon();
            adjustDPMenu();
        }else if (data.containsKey("SuspendedLabelRefresh")){
        	if(SuspendUtilties.shouldSuspend(_serviceInstance)){
        		_suspendLabel.setVisibility(View.VISIBLE);
        	}else{
        		_suspendLabel.setVisibility(View.GONE);
        	}
        }
    }

    /**
     * Adjusts the Direct push icon on the application based on _inDirectpush
     * variable.
     */
    private void adjustDPIcon() {
        // get a handle on the frame layout in the title bar that holds the
        // direct push icon
        FrameLayout fl = ((FrameLayout) getActivity().findViewById(R.id.directpushIcon));
        // The icon frame is in the host activity's layout, not this fragment's view, so the
        // fragment must be attached.
        if (_inDirectpush) {
            // if in direct push mode, show the direct push icon
            fl.setBackgroundResource(R.drawable.directpush);
        } else {
            // else remove it
            fl.setBackgroundResource(0);
        }
    }

    /**
     * Adjusts the Refresh menu item based on _inDirectpush variable.
     */
    private void adjustDPMenu() {
        if (_menu != null) {
            MenuItem menuItem = _menu.findItem(R.id.menuItemRefresh);
            if (menuItem != null) {
                menuItem.setVisible(!_inDirectpush);
            }
        }
    }

    /**
     * Updates the last sync status and last sync time TextViews from the
     * stored account.
     */
    private void refreshStatusTime() {
        // These fallbacks apply when the account getters throw NullPointerException: status shows
        // failed and the time shown is the current time.
        int lastSyncResult = 1;
        long lastSyncTime = System.currentTimeMillis();
        AccountTableHelper ath;
		// Any other exception, including a null _serviceInstance, leaves both labels unchanged and
		// is not logged.
		try {
			ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			if (ath != null) {
				Account account = ath.getAccount();
			    if(account != null) {
			        try {
			            lastSyncResult     = account.getLastSyncResult();
			            lastSyncTime       = account.getLastSyncTime();
			        }
			        catch(NullPointerException e) {
			        	_serviceInstance.getLogUtilities().logString(TAG, "Unable to update status time: last sync result unretrievable.");
			        }

			        // Zero or negative times leave the previously shown time text in place.
			        if(lastSyncTime > 0) {
			            Date date = new Date(lastSyncTime);
			            Calendar c = Calendar.getInstance();
			            c.setTime(date);
			            
			            if(_syncTime != null) {
			                // The date is formatted in the device's default locale and time zone.
			                _syncTime.setText(c.getTime().toLocaleString());
			            }
			        }
			        
			        String resultText;
			        // 1 means failed, 0 success, and any other value pending.
			        if(lastSyncResult == 1) {
			        	resultText = getString(R.string.LABEL_SYNC_FAILED);
			        }else if(lastSyncResult == 0) {
			        	resultText = getString(R.string.LABEL_SYNC_SUCCESS);
			        }else {
			        	resultText = getString(R.string.LABEL_SYNC_PENDING);
			        }
			        
			        if(_status != null) {
			        	_status.setText(resultText);
			        }
			    }
			} else {
				_serviceInstance.getLogUtilities().logString(TAG, "Unable to update status time: Account table unavailable.");
			}
		} catch (Exception e) {
		}
    }
    
    /**
     * true hides the two help labels and false shows them. They are looked up in the host activity
     * on each call.
     */
    private void toggleHelp(Boolean isEnabled) {
    	
    	if (isEnabled) {
        	TextView tv = (TextView)getActivity().findViewById(R.id.staLastSyncStatusHelpLabel);
	    	tv.setVisibility(View.GONE);
	    	
	    	TextView tv2 = (TextView)getActivity().findViewById(R.id.staLastSyncTimeHelpLabel);
	    	tv2.setVisibility(View.GONE);    		
    	} else {
	    	TextView tv = (TextView)getActivity().findViewById(R.id.staLastSyncStatusHelpLabel);
	    	tv.setVisibility(View.VISIBLE);
	    	
	    	TextView tv2 = (TextView)getActivity().findViewById(R.id.staLastSyncTimeHelpLabel);
	    	tv2.setVisibility(View.VISIBLE);    		
    	}
    	

    }


};
