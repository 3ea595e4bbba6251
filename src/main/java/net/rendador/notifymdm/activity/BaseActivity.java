/*
 * Keeps each screen attached to the running NotifyMDMService and turns the service's sync
 * notifications into dialogs and activity launches. onCreate binds to the service, or finishes
 * with RESULT_SERVICE_UNAVAILABLE when the service is not running or the bind fails. Once the
 * connection arrives, the activity registers as the sync handler's listener, queues the subclass's
 * doCreate, asks for a policy reload, shows the password prompt when the stored policy is left
 * suspended, and requests a label refresh. Each incoming notification is passed to a Handler that
 * matches its code, and any code it does not list goes to doHandleStateChange. The listener is set
 * again in onResume and removed in onStop, and the binding is released in onDestroy.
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
import android.support.v4.app.FragmentActivity;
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
import net.rendador.notifymdm.lib.CheckPackageNameUtilities;
import net.rendador.notifymdm.listeners.SyncNotificationListener;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Base for screens that need the bound NotifyMDMService. Subclasses get doCreate only after the
 * binding is made, and their notifications arrive on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity implements SyncNotificationListener
{
    /**
     * Request codes for the launches made from the handler. onActivityResult filters on result
     * codes only, so results for these requests reach doActivityResult unchanged.
     */
    public static final int REQUEST_POLICY_ADMIN = 2;
    public static final int REQUEST_DEVICE_ENCRYPTION = 3;
    /**
     * Result codes sent back to the caller. They do not clash with the platform's RESULT_OK (-1),
     * RESULT_CANCELED (0) or RESULT_FIRST_USER (1). onActivityResult passes them on, so a stack of
     * these screens finishes one after another.
     */
    public static final int RESULT_ACCOUNT_DELETED = 2;
    public static final int RESULT_SERVICE_UNAVAILABLE = 3;
    /**
     * Dialog ids for showDialog. onCreateDialog switches on these together with the
     * TouchdownDialogs ids in a single switch, so a value equal to one of those would fail to
     * compile as a duplicate case label.
     */
    public static final int PASSWORD_DIALOG_PROMPT = 700;
    public static final int PASSWORD_DIALOG_PROMPT_FOR_TD = 710;
    public static final int CHANGE_PASSWORD_DIALOG_PROMPT = 720;

    /**
     * Written when the progress dialog is first built. It records whether a certain package is
     * installed, and that decides which registering message the dialog shows.
     */
    public boolean _notifyMail = false;
    /** Set by SAMLActivity: the web enrollment page closed itself, or failed to load. */
    public static boolean _isEnrolled = false;
    public static boolean _isInvalidServerAddress = false;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected. The dialog
     * button handlers and the code 4 branch use it without a check, so they depend on being
     * reached only while the activity is connected.
     */
    protected NotifyMDMService _serviceInstance = null;
    /**
     * True only when bindService returned true. It decides whether onDestroy calls unbindService,
     * even after a disconnect has cleared _serviceInstance.
     */
    private boolean _isBound = false;
    
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * so every branch below can show dialogs and start activities. Codes are tested in order, and
     * the first match wins.
     */
    private Handler _handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 9)
            {
                // Code 9 ends this screen with RESULT_ACCOUNT_DELETED. The caller's
                // onActivityResult passes that code on in turn.
                setResult(RESULT_ACCOUNT_DELETED);
                finish();
            }
            else if (msg.what == 4)
            {
                Bundle bundle = msg.getData();

                // When SecurityEncryption is 1, the intent starts under REQUEST_DEVICE_ENCRYPTION
                // whether or not the policy admin screen is visible. Otherwise it starts under
                // REQUEST_POLICY_ADMIN only while the service reports that screen is not visible,
                // so a second code 4 arriving while it is shown starts nothing.
                if (bundle.getInt("SecurityEncryption") == 1)
            	{
                	Intent intent = (Intent)bundle.getParcelable("SyncPolicyAdminIntent");
                	startActivityForResult(intent, REQUEST_DEVICE_ENCRYPTION);
            	}
            	else if (!_serviceInstance.getPolicyAdminVisible())
                {
    		        Intent intent = (Intent)bundle.getParcelable("SyncPolicyAdminIntent");
    		        startActivityForResult(intent, REQUEST_POLICY_ADMIN);
                }
            }
            else if (msg.what == 10)
            {
                Bundle bundle = msg.getData();
                // The optTouchdown value selects the action: 2 and 5 show dialogs that
                // onCreateDialog builds the same way, 6 shows the setup-later dialog, 7 shows
                // progress, 8 removes it, and 10 shows the password prompt for registration. A
                // missing key reads as 0, and 0 or any other unlisted value does nothing.
                int opt = bundle.getInt("optTouchdown");
                if (opt == 2)
                {
                    showDialog(TouchdownDialogs.TD_FORCED_DIFF_ACCOUNT);
                }
                else if (opt == 5)
                {
                    showDialog(TouchdownDialogs.TD_NOT_FORCED_DIFF_ACCOUNT);
                }
                else if (opt == 6)
                {
                    showDialog(TouchdownDialogs.TD_SETUP_LATER);
                }
                else if (opt == 7)
                {
                    showDialog(TouchdownDialogs.TD_PROGRESS);
                }
                else if (opt == 8)
                {
                    clearProgress();
                } 
                else if (opt == 10)
                {
                    showDialog(PASSWORD_DIALOG_PROMPT_FOR_TD);
                }
            }
            else if (msg.what == 11)
            {
            	showDialog(CHANGE_PASSWORD_DIALOG_PROMPT);
            }
            else if (msg.what == 12)
            {
            	showAppListError();
            }
            else if (msg.what == 15)
            {
            	showDialog(PASSWORD_DIALOG_PROMPT);
            }
            else if (msg.what == 17)
            {
            	showInstallAppsError();
            }
            else if (msg.what == 18)
            {
            	showAppLinkError();
            }
            else if (msg.what == 19)
            {
            	showAppPackageError();
            }
            else if (msg.what == 20)
            {
            	showAppMarketError();
            }
            else if (msg.what == 21)
            {
            	showRemoveAppsError();
            }
            else if (msg.what == 22)
            {
            	showRemoveAppsPackageError();
            }
            else if (msg.what == 23)
            {
            	showAppInstallDialog();
            }
            else if (msg.what == 24)
            {
            	showAppUninstallDialog();
            }
            else
            {
                doHandleStateChange(msg);
            }
        }
    };

    /**
     * dismissDialog throws when the id was never shown through showDialog. The empty catch turns
     * that case into a no-op, so onResume and opt 8 can call this without checking first.
     */
    private void clearProgress()
    {
        try
        {
            dismissDialog(TouchdownDialogs.TD_PROGRESS);
        } 
        catch (Exception e)
        {
        }
    }

    /**
	 * Display install apps YES/NO dialog
	 */
    protected void showAppInstallDialog()
    {
	        // Built and shown directly, not as a managed dialog, so each code 23 creates a new
	        // one. Because it cannot be cancelled, the only way out is one of the two buttons, and
	        // both set _showInstallAppsDialog back to 0.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(getString(R.string.APP_INSTALL_DALOG))
	               .setCancelable(false)
	               .setPositiveButton(getString(R.string.DIALOG_YES), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       _serviceInstance.getSyncHandler().installApps();
	                       _serviceInstance.getSyncHandler()._showInstallAppsDialog = 0;
	                   }
	               })
	               .setNegativeButton(getString(R.string.DIALOG_NO), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   _serviceInstance.getSyncHandler()._showInstallAppsDialog = 0;
	                       dialog.cancel();
	                   }
	               });
	        AlertDialog alert = builder.create();
	        alert.show();
    }
    
    /**
	 * Display uninstall apps YES/NO dialog
	 */
    protected void showAppUninstallDialog()
    {
        // Works the same way as the install dialog for code 24. Yes runs removeApps and No only
        // cancels, and either button clears _showUninstallAppsDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.APP_UNINSTALL_DALOG))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_YES), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       _serviceInstance.getSyncHandler().removeApps();
                       _serviceInstance.getSyncHandler()._showUninstallAppsDialog = 0;
                   }
               })
               .setNegativeButton(getString(R.string.DIALOG_NO), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   _serviceInstance.getSyncHandler()._showUninstallAppsDialog = 0;
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * showDialog calls this only the first time an id is shown. The dialog is then kept and
     * reused, with onPrepareDialog run on each show, so anything decided here, such as _notifyMail
     * and the progress text, is fixed for the life of the activity.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            case TouchdownDialogs.TD_FORCED_DIFF_ACCOUNT:
                dialog = TouchdownDialogs.getDifferentTDAccountDialog(this, _serviceInstance);
                break;
            case TouchdownDialogs.TD_NOT_FORCED_DIFF_ACCOUNT:
                dialog = TouchdownDialogs.getDifferentTDAccountDialog(this, _serviceInstance);
                break;
            case TouchdownDialogs.TD_SETUP_LATER:
                dialog = TouchdownDialogs.getTDSetupLaterDialog(this, _serviceInstance);
                break;
            case TouchdownDialogs.TD_PROGRESS:
                dialog = new ProgressDialog(this);
                // Chooses the registering message by whether this package is installed on the
                // device.
                _notifyMail = CheckPackageNameUtilities.checkPackageName(getPackageManager(), "com.nitrodesk.rovnotify.nitroid");
                if (_notifyMail)
                {
                    ((ProgressDialog)dialog).setMessage(getString(R.string.NOTIFYMAIL_REGISTERING));
                }
                else
                {
                    ((ProgressDialog)dialog).setMessage(getString(R.string.TOUCHDOWN_REGISTERING));
                }

                // Cancelable, unlike the alert dialogs in this class, so the user can leave the
                // progress dialog with the back key.
                dialog.setCancelable(true);
                break;
            case PASSWORD_DIALOG_PROMPT:
            	dialog = PasswordDialog.getPasswordDialog(this, this, false);
            	break;
            case PASSWORD_DIALOG_PROMPT_FOR_TD:
                dialog = PasswordDialog.getPasswordDialog(this, this, true);
                break;
            case CHANGE_PASSWORD_DIALOG_PROMPT:
            	dialog = ChangePasswordDialog.getChangePasswordDialog(this, this, _serviceInstance);
            	break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Runs on every show of a managed dialog, after it has been created. Putting a
     * View.OnClickListener on the positive button replaces the default handler that would dismiss
     * the dialog, so a wrong password keeps the dialog open and only the error label changes.
     */
    protected void onPrepareDialog(final int id, final Dialog dialog)
    {
        if (id == PASSWORD_DIALOG_PROMPT)
        {
            final Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                	// The typed text is checked against the account through Account.checkPassword.
                	// On success the field is cleared, so the reused dialog opens empty the next
                	// time it is shown.
                	boolean valid = Account.checkPassword(((EditText)dialog.findViewById(R.id.passwordDialogPasswordField)).getText().toString(), _serviceInstance);
                    if (valid)
                    {
                    	((EditText)dialog.findViewById(R.id.passwordDialogPasswordField)).setText("");

                    	// Mark the suspend state off, if authenticated.
                        PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
                        // If the policy table or the stored policy is missing, the suspended flag
                        // is left alone, and the dialog still closes and the refresh still goes
                        // out.
                        if (pth != null)
                        {
                            Policy policy = pth.getPolicyInfo();
                            if (policy != null && policy.getLeftSuspended())
                            {
                            	policy.setLeftSuspended(false);
                            	pth.setPolicy(policy);
                            }
                        }

                    	dialog.dismiss();

                        // Refresh the label
                    	Message msg = new Message();
                        // Sends the same code 16 refresh request that onServiceConnected sends, so
                        // the label reflects the cleared suspended state.
                        msg.what = 16;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("SuspendedLabelRefresh", true);
                        msg.setData(bundle);
                        _serviceInstance.getSyncHandler().sendSyncNotification(msg);
                    }
                    else
                    {
                    	((TextView) dialog.findViewById(R.id.invalidLabel)).setText(R.string.LABEL_INVALID_PASSWORD);
                    }
                }
            });
        }
        else if (id == PASSWORD_DIALOG_PROMPT_FOR_TD)
        {
            final Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean valid = Account.checkPassword(((EditText)dialog.findViewById(R.id.passwordDialogPasswordField)).getText().toString(), _serviceInstance);
                    if (valid)
                    {
                        // For the registration prompt, a correct password calls
                        // registerTouchdownQueue(false) and only then closes the dialog. A wrong
                        // password leaves the dialog open with the error label.
                        _serviceInstance.getSyncHandler().registerTouchdownQueue(false);
                        dialog.dismiss();
                    }
                    else
                    {
                    	((TextView) dialog.findViewById(R.id.invalidLabel)).setText(R.string.LABEL_INVALID_PASSWORD);
                    }
                }
            });
        }
        else if (id == CHANGE_PASSWORD_DIALOG_PROMPT)
        {
        	((EditText)dialog.findViewById(R.id.changePwdDialogPasswordField)).setText("");
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	// The activity will be finished if Service is not running.
    	if (NotifyMDMService.isRunning())
    	{
			// A successful bindService only starts the connection. _serviceInstance is set later
			// in onServiceConnected, which is why subclasses set themselves up in doCreate and not
			// in onCreate.
			Intent intent = new Intent(this, NotifyMDMService.class);
			_isBound = bindService(intent, _serviceConnection, Context.BIND_NOT_FOREGROUND);
			// After a failed bind _isBound stays false, so onDestroy does not call unbindService.
			if (!_isBound)
			{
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
    
    protected void onResume()
	{
		super.onResume();
		
		// Removes a progress dialog left over from before the pause. It is harmless when none was
		// ever shown.
		clearProgress();
		// Before the connection arrives the instance is null and this is skipped, and
		// onServiceConnected registers the listener itself instead.
		if (_serviceInstance != null)
        {
			_serviceInstance.getSyncHandler().setSyncNotificationListener(this);
        }
	}
    
    protected void onStop()
    {
    	// Removed in onStop to pair with the registrations made in onResume and
    	// onServiceConnected. While the activity is stopped, notifications are not routed here.
    	if (_serviceInstance != null)
        {
    		_serviceInstance.getSyncHandler().removeSyncNotificationListener(this);
        }
    	super.onStop();
    }
    
    protected void onDestroy()
    {
    	// Unbinding depends on bindService having succeeded, whether or not a connection is
    	// currently held.
    	if (_isBound)
    	{
    		unbindService(_serviceConnection);
    		_isBound = false;
    	}
        super.onDestroy();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// For example, a child returning 3 makes this screen set 3 and finish, and its own caller
    	// then does the same. Every other result code goes to doActivityResult with the original
    	// request code.
    	if (resultCode == RESULT_ACCOUNT_DELETED || resultCode == RESULT_SERVICE_UNAVAILABLE)
    	{
    		setResult(resultCode);
        	finish();
    	}
    	else
    	{
    		doActivityResult(requestCode, resultCode, data);
    	}
    }
    
    public boolean onCreateOptionsMenu(Menu menu)
    {
        doCreateOptionsMenu(menu);
    	// The subclass always fills the menu, but returning false while no service is held stops
    	// the menu from being shown.
    	return  _serviceInstance != null;
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return _serviceInstance != null;
    }

    public void handleSyncNotification(Message msg) {
        // The sync handler may call this from any thread. sendMessage queues the Message for
        // _handler, which processes it on the activity's thread.
        _handler.sendMessage(msg);
    }
    
    /**
     * Posted, not called directly, so that doCreate runs only after onServiceConnected has
     * finished its reload request, password check and refresh request.
     */
    private Runnable _createRunnable = new Runnable() {
		public void run()
		{
			doCreate();
		}
    };
      
    /**
	 * Service Connection instance for binding with the service.
	 */
    private ServiceConnection _serviceConnection = new ServiceConnection() {
    	
    	public void onServiceConnected(ComponentName name, IBinder service)
    	{
    		// The cast only works when the service returns its own NotifyMDMServiceBinder, that
    		// is, when it runs in the same process.
    		NotifyMDMService.NotifyMDMServiceBinder binder = (NotifyMDMService.NotifyMDMServiceBinder)service;
			_serviceInstance = binder.getServiceInstance();

			// Registered here as well as in onResume, because onResume may already have run while
			// _serviceInstance was still null.
			_serviceInstance.getSyncHandler().setSyncNotificationListener(BaseActivity.this);
			_handler.post(_createRunnable);

            // Ask for the policy to be reloaded
            Message msg = new Message();
            // Code 13 with LoadPolicy set asks the service side to reload the policy.
            msg.what = 13;
            Bundle bundle = new Bundle();
            bundle.putBoolean("LoadPolicy", true);
            msg.setData(bundle);
            _serviceInstance.getSyncHandler().sendSyncNotification(msg);

            // If the suspend state is locked, show the unlock dialog.
            PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
            if (pth != null)
            {
                Policy policy = pth.getPolicyInfo();
                // A policy left suspended from an earlier session brings up the password prompt,
                // and onPrepareDialog clears the flag once the password is accepted.
                if (policy != null && policy.getLeftSuspended())
                {
                    showDialog(PASSWORD_DIALOG_PROMPT);
                }
            }
            
            // Refresh the label
           	Message msg1 = new Message();
            msg1.what = 16;
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("SuspendedLabelRefresh", true);
            msg1.setData(bundle1);
            _serviceInstance.getSyncHandler().sendSyncNotification(msg1);
        }
    	
    	public void onServiceDisconnected(ComponentName name)
    	{
    		// Clearing the instance makes the null checks in onResume, onStop and the menu methods
    		// skip. _isBound stays true, so onDestroy still unbinds.
    		_serviceInstance = null;
		 	setResult(RESULT_SERVICE_UNAVAILABLE);
            finish();
    	}
    };
     
    /**
     * Called once per connection, through _createRunnable.
     */
    protected abstract void doCreate();
    protected abstract void doCreateOptionsMenu(Menu menu);
    /**
     * Receives every notification code that the handler does not list.
     */
    protected abstract void doHandleStateChange(Message msg);
    /**
     * Receives all results except RESULT_ACCOUNT_DELETED and RESULT_SERVICE_UNAVAILABLE, which
     * onActivityResult handles itself.
     */
    protected abstract void doActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Show the authentication failure.
     * @param polling: show a toast instead of a dialog.
     */
    protected void showToast(boolean polling)
    {
        // The toast shows for LENGTH_LONG without blocking. The dialog cannot be cancelled and
        // stays until OK is pressed.
        if (polling)
        {
            Toast.makeText(this, getString(net.rendador.notifymdm.R.string.AUTHENTICATION_FAILURE),
                Toast.LENGTH_LONG).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(net.rendador.notifymdm.R.string.AUTHENTICATION_FAILURE))
                    .setCancelable(false)
                    .setPositiveButton(getString(net.rendador.notifymdm.R.string.DIALOG_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
	 * Show the error dialog.
	 */
    protected void showAppListError()
    {
        // Shown for code 12, and closed only by its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.APP_LIST_LOAD_ERROR))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
	 * Show the error dialog for installing apps.
	 */
    protected void showInstallAppsError()
    {
        // Shown for code 17, and closed only by its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.INSTALL_APPS_ERROR))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
	 * Show the error dialog for the app download link.
	 */
    protected void showAppLinkError()
    {
        // Shown for code 18. Like the other error dialogs it is unmanaged, so a repeated code
        // stacks another copy.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.INSTALL_APPS_LINK_ERROR))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
	 * Show the error dialog for the app package name.
	 */
    protected void showAppPackageError()
    {
        // Shown for code 19, and closed only by its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.INSTALL_APPS_PACKAGE_ERROR))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
	 * Show the error dialog for the market.
	 */
    protected void showAppMarketError()
    {
        // Shown for code 20, and closed only by its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.INSTALL_APPS_MARKET_ERROR))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
	 * Show the error dialog for removing apps error.
	 */
    protected void showRemoveAppsError()
    {
        // Shown for code 21, and closed only by its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.REMOVE_APPS_ERROR))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
	 * Show the error dialog for the package name of apps to remove.
	 */
    protected void showRemoveAppsPackageError()
    {
        // Shown for code 22, the last code the handler tests before handing unlisted codes to
        // doHandleStateChange.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.REMOVE_APPS_PACKAGE_ERROR))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
