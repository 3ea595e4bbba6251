/*
 * Lets the user register or unregister TD configuration. It uses two buttons, and setButtons shows
 * only one of them, chosen by TDUtilities.isTDConfigedByMDM. Register sends a sync notification
 * through the sync handler; unregister runs a wipe command through
 * NotifyMDMService._TDServiceInstance. In notify-mail mode, which onResume re-decides each time,
 * the buttons stay hidden until the policy allows email enrollment. handleSyncNotification reacts
 * to messages whose what is 14: it refreshes the buttons, or repeats the action recorded in
 * _state, or warns that permission is missing.
 */
package net.rendador.notifymdm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.CheckPackageNameUtilities;
import net.rendador.notifymdm.protocol.td.TDCommandComposer;
import net.rendador.notifymdm.protocol.td.TDUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class SettingsTouchdownActivity extends BaseActivity
{
	private static final String TAG = "SettingsTouchdownActivity";

	/**
	 * The account is read once in doCreate. It stays null if the account table helper is missing,
	 * and setButtons passes it unchanged to TDUtilities.isTDConfigedByMDM.
	 */
	private Account _account = null;

	private Button _register = null;
    private Button _unregister = null;
    
    private TextView _textView = null;
    
    private CustomProgressDialog _refreshProgress = null;
    
    /**
     * This holds "register" or "unregister" from the last button press. handleSyncNotification and
     * showAlertDiablog treat every other value, including the initial empty string, as unregister.
     */
    private String _state = "";

    @Override
    protected void doCreate()
    {
    	AccountTableHelper tableHelper = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
    	
    	if(tableHelper != null)
    	{
    		_account = tableHelper.getAccount();
    	}
		
		// Set the content display to the touchdown screen.
		if(_notifyMail)
		{
			setContentView(R.layout.notifymail_settings_screen);
			
			// The permission text starts hidden and is shown only after a license refresh leaves
			// both buttons disabled. Only this layout sets _textView.
			_textView = (TextView) findViewById(R.id.notifyMailPermission);
			_textView.setVisibility(View.GONE);
		}
		else
		{
			setContentView(R.layout.touchdown_settings_screen);
		}		
		
        // Register button.
        _register = (Button) findViewById(R.id.registerButton);
        _register.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	_state = "register";
            	registerTouchdown();
            }
        });
        
        // Unregister button.
        _unregister = (Button) findViewById(R.id.unregisterButton);
        _unregister.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	_state = "unregister";
            	unregisterTouchdown();
            }
        });
        
        // setButtons runs here for both layouts; in notify-mail mode, onResume then replaces that
        // state through displayButtons.
        setButtons();
    }
    
    /**
     * This is the state used while email enrollment is not allowed: both buttons are hidden and
     * disabled.
     */
    private void setInitialButtons(Button register, Button unregister)
    {
    	register.setEnabled( false );
        register.setVisibility(View.GONE);
        
        unregister.setEnabled( false );
        unregister.setVisibility(View.GONE);
    }
    
    private void showRefreshProgressDialog()
    {
    	// A new dialog is made only when none exists or the previous one is no longer showing, so
    	// repeated calls do not stack dialogs.
    	if(_refreshProgress == null)
    	{
            _refreshProgress = CustomProgressDialog.show(this, "", getString(R.string.NOTIFY_MAIL_REFRESH), true);
    	}
    	else if(!_refreshProgress.isShowing())
    	{
            _refreshProgress = CustomProgressDialog.show(this, "", getString(R.string.NOTIFY_MAIL_REFRESH), true);
    	}
    }
    
    private void dismissRefreshProgressDialog()
    {
    	if(_refreshProgress != null)
    	{
    		_refreshProgress.dismiss();
    	}
    }
    
    @Override
	protected void onResume()
	{
		// The package is checked again on every resume, so installing or removing it while the
		// activity is paused switches the mode.
		_notifyMail = CheckPackageNameUtilities.checkPackageName(getPackageManager(), "com.nitrodesk.rovnotify.nitroid");
		
		if(_notifyMail)
		{
			displayButtons();
		}
		else
		{
			setButtons();
		}
		
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.touchdown_settings_screen_menu, menu);
		
        // Returning true makes the inflated menu visible.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item returns true, including ids other than About; the About result uses request
        // code 0, which is never checked.
        switch (item.getItemId())
        {
            case R.id.menuItemAbout:
            {
                startActivityForResult(new Intent(this, AboutActivity.class), 0);
            }
        }
        
        return(true);
    }
	
	private void setButtons()
    {
    	try
    	{
    		// Both buttons are found in doCreate; a call made before they exist does nothing.
    		if((_register != null) && (_unregister != null))
    		{
	    		// When TD is configured by MDM, only unregister is visible and enabled; otherwise
	    		// only register is.
	    		if(TDUtilities.isTDConfigedByMDM(_account))
	    		{
	                _register.setEnabled( false );
	                _register.setVisibility(View.GONE);
	                
	                _unregister.setEnabled( true );
	                _unregister.setVisibility(View.VISIBLE);
	    		}
	    		else
	    		{
	                _register.setEnabled( true );
	                _register.setVisibility(View.VISIBLE);
	                
	                _unregister.setEnabled( false );
	                _unregister.setVisibility(View.GONE);
	    		}
    		}
    	}
    	catch(Exception e)
    	{
    		// Any exception is logged, and the buttons are left as they were.
    		_serviceInstance.getLogUtilities().logException(e, TAG, "setButtons()");
    	}
    }
    
    private void displayButtons()
    {
    	// When the policy allows email enrollment, the buttons follow the TD configuration state;
    	// otherwise both are hidden.
    	if(checkEmailEnrollment())
        {
			setButtons();
        }
    	else if((_register != null) && (_unregister != null))
    	{
    		setInitialButtons(_register, _unregister);
    	}
    }

    private boolean checkEmailEnrollment()
    {
	    // Without a service, enrollment is reported as not allowed.
	    if(_serviceInstance != null)
	    {
	        PolicyTableHelper policyTableHelper = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
	        
	        return policyTableHelper.getPolicyInfo().getAllowEmailEnrollment();
	    }
	    
	    return false;
    }
	
	@Override
    public void handleSyncNotification(Message syncMessage)
    {
    	// Only messages with what 14 are handled here, and all others go to the base class. The
    	// progress dialog is dismissed for every what-14 message, whatever its bundle holds.
    	if(syncMessage.what == 14)
    	{
            // Get data from bundle.
            Bundle messageBundle = syncMessage.getData();
            
            dismissRefreshProgressDialog();
            
            if(messageBundle.containsKey("RoverLicenseRefresh"))
            {
    	        // Views are changed here, so the work goes through runOnUiThread. That call runs
    	        // the work at once on the UI thread and posts it from any other thread.
    	        runOnUiThread(new Runnable()
    	        {
            		@Override
            		public void run()
            		{
                        displayButtons();
                        
                        // After the refresh, if both buttons are disabled, enrollment is not
                        // allowed and the permission text is shown instead.
                        if(!_register.isEnabled() && !_unregister.isEnabled())
                        {
                        	if(_textView != null)
                        	{
		            			_textView.setVisibility(View.VISIBLE);
                        	}
            			}
            		}
    	        });
            }
            else if(messageBundle.containsKey("RoverPayload"))
            {
            	// If enrollment is now allowed, the last pressed action is repeated; otherwise a
            	// permission alert is shown on the UI thread.
            	if(checkEmailEnrollment())
        		{
            		if(_state.equals("register"))
            		{
            			registerTouchdown();
            		}
            		else
            		{
            			unregisterTouchdown();
            			
		    	        // In notify-mail mode, unregisterTouchdown leaves the buttons unchanged,
		    	        // so they are refreshed here afterwards.
		    	        runOnUiThread(new Runnable()
		    	        {
		            		@Override
		            		public void run()
		            		{
		            			displayButtons();
            				}
            	        });
            		}
		        }
            	else
            	{
		        	runOnUiThread(new Runnable()
		        	{
		        		@Override
		        		public void run()
		            	{
		        			showAlertDiablog();
		            	}
		        	});
            	}
		    }
        }
        else
        {
            super.handleSyncNotification(syncMessage);
        }
    }
	
	/**
	 * The message is chosen by _state. Both dialogs are non-cancellable, so they close only
	 * through their OK button.
	 */
	private void showAlertDiablog()
	{
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
        
        if(_state.equals("register"))
        {
	        builder.setMessage(getString(R.string.NOTIFY_MAIL_ENROLL_PERMISSION_MESSAGE)).setCancelable(false).setPositiveButton(getString(R.string.DIALOG_OK),
	        new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int id)
	            {
	                dialog.cancel();
	            }
	        });
        }
        else
        {
	        builder.setMessage(getString(R.string.NOTIFY_MAIL_UNENROLL_PERMISSION_MESSAGE)).setCancelable(false).setPositiveButton(getString(R.string.DIALOG_OK),
        	new DialogInterface.OnClickListener()
	        {
	        	@Override
	        	public void onClick(DialogInterface dialog, int id)
	            {
	                dialog.cancel();
	            }
	        });
        }

        builder.create().show();
	}
    
    private void registerTouchdown()
    {
    	try
    	{
            // Create a message.
            Message message = new Message();
            // The message codes and the optTouchdown value are passed unchanged to the sync
            // handler, which acts on them.
            message.what = 10;
            message.arg1 = 151;
            
            // Now add the touchdown option to the bundle.
            Bundle messageBundle = new Bundle();
            
            messageBundle.putInt("optTouchdown", 5);

            message.setData(messageBundle);
            
            _serviceInstance.getSyncHandler().sendSyncNotification(message);
            
            // In notify-mail mode the buttons are left to displayButtons, which onResume and
            // handleSyncNotification call.
            if(!_notifyMail)
            {
            	setButtons();
            }
    	}
    	catch(Exception e)
    	{
    		_serviceInstance.getLogUtilities().logException(e, TAG, "registerTouchdown()");
    	}
    }
    
    private void unregisterTouchdown()
    {
    	try
    	{
    		String tdConfigInfo = "";
    		
    	    // getWipeXML(false) builds the request, which runs through the static TD service
    	    // instance. Its returned text is only logged, and any exception from the call is
    	    // caught and logged below.
    	    String tdDataXML = TDCommandComposer.getWipeXML(false);
    	    tdConfigInfo = NotifyMDMService._TDServiceInstance.runWipeCommand(tdDataXML);
    	    
    	    _serviceInstance.getLogUtilities().logString(TAG, "TD config result: ", tdConfigInfo);
    	    
    	    if(!_notifyMail)
            {
    	    	setButtons();
        	}
    	}
    	catch(Exception e)
    	{
    		_serviceInstance.getLogUtilities().logException(e, TAG, "unregisterTouchdown()");
    	}
    }
    
    /**
     * Button state is driven by onResume and sync notifications, and the menu comes from
     * onCreateOptionsMenu above, so these base hooks stay empty.
     */
    @Override
    protected void doHandleStateChange(Message uiMessage)
    {
    }
	
	@Override
    protected void doCreateOptionsMenu(Menu menu)
    {
    }

	@Override
    protected void doActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
