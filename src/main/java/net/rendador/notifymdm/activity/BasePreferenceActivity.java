/*
 * Binds to the running NotifyMDMService and turns the sync notifications it sends into actions on
 * the UI thread: finishing with a result code, launching the policy-admin or encryption activity,
 * or showing Touchdown, password and error dialogs. onCreate binds only when the service reports
 * it is running. onServiceConnected stores the service, registers this activity as the sync
 * listener, posts doCreate, and asks for the password when the stored policy is left suspended.
 * The listener is removed in onStop and set again in onResume, and the bind is released in
 * onDestroy. Subclasses supply the four abstract hooks; message codes the handler does not
 * recognise are passed to doHandleStateChange.
 */
package net.rendador.notifymdm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.ChangePasswordDialog;
import net.rendador.notifymdm.activity.dialogs.PasswordDialog;
import net.rendador.notifymdm.activity.dialogs.TouchdownDialogs;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.listeners.SyncNotificationListener;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Base class for activities derived from the PreferenceActivity class.<br>
 * <b><u>Requests</u></b><br>
 * {@link #REQUEST_POLICY_ADMIN}<br>
 * {@link #REQUEST_DEVICE_ENCRYPTION}<br>
 * <b><u>Results</u></b><br>
 * {@link #RESULT_ACCOUNT_DELETED}<br>
 * {@link #RESULT_SERVICE_UNAVAILABLE}<br>
 * <br>
 */
/*
 * Receives sync notifications through
 * getSyncHandler().setSyncNotificationListener and
 * removeSyncNotificationListener.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity implements SyncNotificationListener
{
	/// Request code for usage of the policy admin
    public static final int REQUEST_POLICY_ADMIN = 2;
    
    /// Request code for usage of device encryption policy dialog 
	public static final int REQUEST_DEVICE_ENCRYPTION = 3;

    /// Result code that indicates that the user account was deleted
    public static final int RESULT_ACCOUNT_DELETED = 2;

    /// Result code that indicates that the ZENworks application is in the process of being removed
    public static final int RESULT_SERVICE_UNAVAILABLE = 3;

    public boolean _notifyMail = false; // not used in this class
    
    /**
     * Set in onServiceConnected and reset to null on disconnect; both options-menu callbacks
     * report whether it is set.
     */
    protected NotifyMDMService _serviceInstance = null;

    /**
     * Records whether bindService succeeded, so onDestroy calls unbindService only after a
     * successful bind and at most once.
     */
    private boolean _serviceBound = false;


    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so it runs messages on that thread, where showDialog, startActivityForResult and
     * finish may be called.
     */
    private Handler _handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	
            // Codes are tested in order; any msg.what other than 9, 4, 10, 11, 12 or 15 (for
            // example 3) reaches doHandleStateChange.
            if (msg.what == 9)
            {
                // return code for device wipe
                setResult(BasePreferenceActivity.RESULT_ACCOUNT_DELETED);
                // setResult comes before finish so the caller receives RESULT_ACCOUNT_DELETED in
                // its onActivityResult, where it finishes with the same code.
                finish();
            }
            else if (msg.what == 4)
            {
            	
                // The bundle carries an int under "SecurityEncryption" and an Intent under
                // "SyncPolicyAdminIntent"; getInt returns 0 for a missing key, so only an explicit
                // 1 takes the encryption path.
                Bundle policyAdminInfo = msg.getData();
                if (policyAdminInfo.getInt("SecurityEncryption") == 1){
                    Intent localDevEnc = (Intent)policyAdminInfo.getParcelable("SyncPolicyAdminIntent");
                    // The result comes back through onActivityResult with
                    // REQUEST_DEVICE_ENCRYPTION and goes to doActivityResult, unless the result
                    // code is one of the two finishing codes.
                    startActivityForResult(localDevEnc, REQUEST_DEVICE_ENCRYPTION);
                    	
                }else if(!(_serviceInstance.getPolicyAdminVisible()))  {
                    // ask for permission to use the device administration feature
                    Intent policyAdminCallIntent = (Intent)policyAdminInfo.getParcelable("SyncPolicyAdminIntent");
                    // Reached only when the encryption flag is not 1 and getPolicyAdminVisible
                    // returns false; otherwise a code 4 message does nothing.
                    startActivityForResult(policyAdminCallIntent, REQUEST_POLICY_ADMIN);
                }
            }
            else if (msg.what == 10)
            {
            	
                // A missing key reads as 0, and 0 matches no branch, so the message is dropped;
                // code 10 messages never reach doHandleStateChange whatever their value.
                int intentType = msg.getData().getInt("optTouchdown");
                if (intentType == 2)
                {
                	
                    // display the dialog for a different touchdown acount
                    showDialog(TouchdownDialogs.TD_FORCED_DIFF_ACCOUNT);
                }
                else if (intentType == 5)
                {
                	
                    // display the dialog for a common network
                    showDialog(TouchdownDialogs.TD_NOT_FORCED_DIFF_ACCOUNT);
                }
                else if (intentType == 6)
                {
                	
                    // display the dialog for a setup later process
                    showDialog(TouchdownDialogs.TD_SETUP_LATER);
                }
                else if (intentType == 7)
                {
                	
                    // show the register notification
                    showDialog(TouchdownDialogs.TD_PROGRESS);
                }
                else if (intentType == 8)
                {
                	
                    // Value 8 closes the progress dialog opened by value 7; clearProgress ignores
                    // the case where none is showing.
                    clearProgress();
                }
                else if (intentType == 10)
                {
                	
                    // show the password dialog for authentication
                    showDialog(BaseActivity.PASSWORD_DIALOG_PROMPT_FOR_TD);
                }
            }
            else if (msg.what == 11)
            {
            	
                // show the change password dialog
                showDialog(BaseActivity.CHANGE_PASSWORD_DIALOG_PROMPT);
            }
            else if (msg.what == 12)
            {
            	
                // show the application list error
                showAppListError();
            } 
            else if (msg.what == 15)
            {
            	
                // password required for accessing the apps
                showDialog(BaseActivity.PASSWORD_DIALOG_PROMPT);
            } 
            else
            {
            	
                // Subclasses receive every code this handler does not consume.
                doHandleStateChange(msg);
            }
        }
    };

    /**
     * Posted rather than called directly, so doCreate runs on the UI thread after
     * onServiceConnected has returned and _serviceInstance is already set.
     */
    private Runnable _createRunnable = new Runnable()
    {
        public void run()
        {
        	
            doCreate();
        }
    };

    private ServiceConnection _serviceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder serviceBinder)
        {
        	
            // The cast requires the binder to be the one NotifyMDMService returns from its bind.
            _serviceInstance = ((NotifyMDMService.NotifyMDMServiceBinder)serviceBinder).getServiceInstance();
            // Set the line below for the SyncHandler to work with this activity
            _serviceInstance.getSyncHandler().setSyncNotificationListener(BasePreferenceActivity.this);
            // doCreate is queued before the policy check, so it still runs when the checks below
            // return early.
            _handler.post(_createRunnable);

            // If the policy table helper or its policy record is missing, the method returns
            // without prompting.
            PolicyTableHelper pth = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
            if (pth == null)
                return;
            Policy policy = pth.getPolicyInfo();
            if (policy == null)
                return;
            if(policy.getLeftSuspended()) {
    	    	// The OK handler prepared in onPrepareDialog for this id clears the left-suspended
    	    	// flag once the password is accepted.
    	    	showDialog(BaseActivity.PASSWORD_DIALOG_PROMPT);
            }
        }

        // With _serviceInstance null, both menu callbacks return false.
        public void onServiceDisconnected(ComponentName className)
        {
        	
            _serviceInstance = null;
            setResult(RESULT_SERVICE_UNAVAILABLE);
            // The caller's onActivityResult sees RESULT_SERVICE_UNAVAILABLE and finishes in turn.
            finish();
        }
    };
    

    /**
     * Runs once for each service connection, through _createRunnable, with _serviceInstance
     * non-null.
     */
    protected abstract void doCreate();

    // called to create all options of the menu
    protected abstract void doCreateOptionsMenu(Menu menu);
    
    // called to handle activity result events
    protected abstract void doActivityResult(int requestCode, int resultCode, Intent data);

    // handle any state changes in the derived class
    protected abstract void doHandleStateChange(Message msg);

    /**
     * With managed dialogs, Android calls this the first time showDialog is used for an id and
     * keeps the dialog for reuse; onPrepareDialog runs before every showing. An id not listed
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	
        Dialog dialog = null;

        switch (id)
        {
        case TouchdownDialogs.TD_FORCED_DIFF_ACCOUNT:
            // show dialog for different account
            dialog = TouchdownDialogs.getDifferentTDAccountDialog(this, _serviceInstance);
            break;

        // Both Touchdown account ids build the same dialog; only the message code that selects
        // them differs.
        case TouchdownDialogs.TD_NOT_FORCED_DIFF_ACCOUNT:
            // show the dialog for a different common network
            dialog = TouchdownDialogs.getDifferentTDAccountDialog(this, _serviceInstance);
            break;

        case TouchdownDialogs.TD_SETUP_LATER:
            // show the dialog for setting up the touchdown credentials later
            dialog = TouchdownDialogs.getTDSetupLaterDialog(this, _serviceInstance);
            break;

        case TouchdownDialogs.TD_PROGRESS:
            // show the progress dialog for touchdown
            dialog = new ProgressDialog(this);
            ((ProgressDialog)dialog).setMessage(getString(R.string.TOUCHDOWN_REGISTERING));
            // Cancelable, so the user can close it with Back; clearProgress also closes it on code
            // 8 and on every resume.
            dialog.setCancelable(true);
            break;
            
        case BaseActivity.PASSWORD_DIALOG_PROMPT_FOR_TD:
            // Same factory as the plain prompt below, with the boolean argument true instead of
            // false.
            dialog = PasswordDialog.getPasswordDialog(this, this, true);
            break;

        case BaseActivity.CHANGE_PASSWORD_DIALOG_PROMPT:
            dialog = ChangePasswordDialog.getChangePasswordDialog(this, this, _serviceInstance);
            break;

        case BaseActivity.PASSWORD_DIALOG_PROMPT:
        	 dialog = PasswordDialog.getPasswordDialog(this, this, false);
        	
        	 break;
        }

        return dialog;
    }

    /**
     * Runs before each showing, so a new OK listener is attached every time, capturing the current
     * dialog.
     */
    protected void onPrepareDialog(int id, final Dialog dialog)
    {
        if (id == BaseActivity.PASSWORD_DIALOG_PROMPT){
        	
        	Button ok = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        	// Setting the listener on the button itself replaces the dialog's own dismiss-on-click
        	// handling, so the dialog closes only through the dismiss call below and stays open on
        	// a wrong password.
        	ok.setOnClickListener(new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
        				String pwd = ((EditText)dialog.findViewById(R.id.passwordDialogPasswordField)).getText().toString();
        				boolean authenticated = Account.checkPassword(pwd, _serviceInstance);
        				
        				// On success the field is emptied first, so a reused dialog starts blank
        				// the next time it is shown.
        				if (authenticated){
        					((EditText)dialog.findViewById(R.id.passwordDialogPasswordField)).setText("");
        					PolicyTableHelper pth = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
        				    if (pth != null) {
        				        Policy policy = pth.getPolicyInfo();
        				        // The flag is written back through setPolicy only when it was set,
        				        // so the record is saved only when the flag changes from true to
        				        // false.
        				        if (policy != null && policy.getLeftSuspended()) {
        				    	    policy.setLeftSuspended(false);
        				    	    pth.setPolicy(policy);
        				        }
        				    }
           					dialog.dismiss();
           				}
        				else
        					((TextView)dialog.findViewById(R.id.invalidLabel)).setText(R.string.LABEL_INVALID_PASSWORD);
        			}
        		}
        	);
        }
        // Same button override as above, but a correct password calls
        // registerTouchdownQueue(false) on the sync handler instead of touching the policy.
        if (id == BaseActivity.PASSWORD_DIALOG_PROMPT_FOR_TD)
        {
        	Button ok = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        	ok.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                	
                    String pwd = ((EditText)dialog.findViewById(R.id.passwordDialogPasswordField)).getText().toString();
                    boolean authenticated = Account.checkPassword(pwd, _serviceInstance);
                    if (authenticated)
                    {
                    	_serviceInstance.getSyncHandler().registerTouchdownQueue(false);
                    	dialog.dismiss();
                    }
                    else
                    	((TextView)dialog.findViewById(R.id.invalidLabel)).setText(R.string.LABEL_INVALID_PASSWORD);
                }
            });
            
        }
        else if (id == BaseActivity.CHANGE_PASSWORD_DIALOG_PROMPT)
        {
        	
            ((EditText)dialog.findViewById(R.id.changePwdDialogPasswordField)).setText("");
            
        } 
    }

    /**
     * dismissDialog throws when no dialog with that id has been shown, so the exception is
     * swallowed and the call works as "close if open".
     */
    private void clearProgress()
    {
    	
        try 
        {
        	
            dismissDialog(TouchdownDialogs.TD_PROGRESS);
        }
        catch(Exception ex) // just in case no dialog is shown
        {
        	
            
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);
        // Without a running service the activity finishes immediately and the caller receives
        // RESULT_SERVICE_UNAVAILABLE.
        if (NotifyMDMService.isRunning()) {
        	
            Intent serviceIntent = new Intent(this, NotifyMDMService.class);
            // bindService returning false leaves _serviceBound false, so onDestroy will not try to
            // unbind.
            _serviceBound = bindService(serviceIntent, _serviceConnection, Context.BIND_NOT_FOREGROUND);
            if (!_serviceBound)
            {
            	
                // service cannot be bound
                setResult(RESULT_SERVICE_UNAVAILABLE);
                finish();
            }
        }
        else
        {
        	
            setResult(RESULT_SERVICE_UNAVAILABLE);
            finish();
        }
    }
    @Override
    protected void onResume()
    {
    	
        super.onResume();
        // clear the progress dialog whenever the focus is returned
        // and listen for sync notifications again
        clearProgress();
        // Before the first connection this is null and registration happens in onServiceConnected
        // instead.
        if (_serviceInstance != null) {
            _serviceInstance.getSyncHandler().setSyncNotificationListener(this);
        }
    }

    @Override
    protected void onStop()
    {
    	
        // The listener is removed while the activity is stopped and set again in onResume.
        if (_serviceInstance != null) {
            _serviceInstance.getSyncHandler().removeSyncNotificationListener(this);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
    	
        // Unbinds whenever the bind succeeded, connected or not.
        if (_serviceBound)
        {
            // The flag is cleared before unbinding, so a second onDestroy path skips the unbind.
            _serviceBound = false;
            unbindService(_serviceConnection);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	
        // The two finishing codes pass straight up: a child returning RESULT_ACCOUNT_DELETED makes
        // this activity finish with the same code, and its own caller does the same, unwinding the
        // stack.
        if (resultCode == BasePreferenceActivity.RESULT_ACCOUNT_DELETED ||
            resultCode == BasePreferenceActivity.RESULT_SERVICE_UNAVAILABLE)
        {
        	
            setResult(resultCode);
            finish();
        }
        else
        {
        	
            doActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	
        // The subclass always fills the menu; returning false keeps it from being shown until the
        // service is connected.
        doCreateOptionsMenu(menu);
        return (_serviceInstance != null);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	
        // Checked before every display, so the menu is suppressed again after a disconnect.
        return (_serviceInstance != null);
    }
    
    // forwards sync notifications to the UI thread handler
    public void handleSyncNotification(Message msg)
    {
    	
        // Called by the service's sync handler; sendMessage queues the message onto _handler, so
        // the dispatch above runs on the UI thread.
        this._handler.sendMessage(msg);
    }

    protected void showToast(boolean toast)
    {
    	
        // true gives a long toast; false gives a modal alert that can be closed only with its OK
        // button.
        if (toast)
        {
        	
            Toast.makeText(this, getString(R.string.AUTHENTICATION_FAILURE), Toast.LENGTH_LONG).show();
        }
        else
        {
        	
        	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage(getString(R.string.AUTHENTICATION_FAILURE))
        	.setCancelable(false)
        	.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
        		public void onClick(final DialogInterface dialog, final int id) {
        			
        			dialog.cancel();
        		}
        	});
        	final AlertDialog alert = builder.create();
        	alert.show();
        }
    }

    protected void showAppListError()
    {
    	// Not cancelable, so the user must press OK, which only cancels the alert.
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.APP_LIST_LOAD_ERROR))
    	.setCancelable(false)
    	.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
    		public void onClick(final DialogInterface dialog, final int id) {
    			
    			dialog.cancel();
    		}
    	});
    	final AlertDialog alert = builder.create();
    	alert.show();
    }
}
