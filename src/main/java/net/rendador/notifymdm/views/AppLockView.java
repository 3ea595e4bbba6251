/*
 * Builds a lock-screen overlay from the app_lock_screen layout and, as soon as it is built, sends
 * the user to the home screen. The cancel button and the Back key both detach the overlay and
 * launch home. The unlock button checks the typed password against the stored account password. On
 * a match it turns off blocking, stops the service's log listener and relaunches the package the
 * listener last recorded. Every listener shares this view, the context and the service singleton,
 * and each calls WindowManager.removeView, so the overlay must have been added to the window
 * manager first.
 */
package net.rendador.notifymdm.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class AppLockView extends LinearLayout
{	
	private static String TAG = "ALView";
	/**
	 * Layout inflates AppLock Activity and handles form logic
	 */
	private Context					_context 		= null;
	private EditText				_passwordUnlock	= null;
	private Button					_cancelButton	= null;
	private Button					_unlockButton	= null;
	/**
	 * Holds this view so the anonymous listeners can pass the overlay to removeView, since inside
	 * them this refers to the listener.
	 */
	private AppLockView				_instance		= null;
	private MDMDBHelper				_dbHelper 		= null;
	/**
	 * Taken from the service singleton during inflation and used by the unlock listener for
	 * blocking, for the log listener and for exception logging.
	 */
	private NotifyMDMService 		_mdmServiceInstance = null;
	
	public AppLockView(Context context, MDMDBHelper dbHelper)
	{
		super(context);
		_context = context;
		_instance = this;
		_dbHelper = dbHelper;
		inflateView();
	}

	private void inflateView()
	{
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Using this LinearLayout as the root puts the layout's children inside it, so
        // findViewById in onInflateView can find them.
        inflater.inflate(R.layout.app_lock_screen, this);
        onInflateView();
    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) 
	 {
		 Log.v(TAG, "dispatchKeyEvent");
		 // Only a key release acts, so a Back press-down still reaches the superclass. The release
		 // goes home, detaches the overlay and returns false without calling super.
		 if(event.getAction() == KeyEvent.ACTION_UP)
	        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	        {
	        	Intent startMain = new Intent(Intent.ACTION_MAIN);
	        	startMain.addCategory(Intent.CATEGORY_HOME);
	        	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	_context.startActivity(startMain);
	        	WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
	    		wm.removeView(this);
	        	return false;
	        }
	    return super.dispatchKeyEvent(event);
	 }
	
	private void onInflateView()
	{
		_mdmServiceInstance = NotifyMDMService.getInstance();
		_passwordUnlock = (EditText) findViewById(R.id.appLockScreenPasswordField);
		_cancelButton = (Button) findViewById(R.id.AppLockCancelButton);
		_cancelButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only finger-up acts, and returning false lets the button's own touch handling
				// still run.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(_instance);
					Intent startMain = new Intent(Intent.ACTION_MAIN);
		        	startMain.addCategory(Intent.CATEGORY_HOME);
		        	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	_context.startActivity(startMain);
				}
				return false;
			}
		});
		
		_unlockButton = (Button) findViewById(R.id.AppLockUnlockButton);
		_unlockButton.setOnTouchListener(new OnTouchListener()
		{
			// These are fields of the listener, so they keep the previous tap's values until they
			// are overwritten.
			String passwordEntered = "";
			String accountPassword = "";
			String appName = "";
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// Reads the field by id again instead of using _passwordUnlock. An empty entry
					// skips straight to the removal below.
					passwordEntered = ((EditText) findViewById(R.id.appLockScreenPasswordField)).getText().toString();
					
					//Determine if the EditText field value meets the password criteria
					if ((passwordEntered != null && passwordEntered.length() > 0))
					{
						//Get the account entry in the DB
						AccountTableHelper helper = (AccountTableHelper) _dbHelper.getTableHelper("AccountTable");
						if(helper != null)
						{
							//compare the password entered to the account password
							accountPassword = helper.getAccount().getPassword();
							if(accountPassword != null && accountPassword.length() > 0)
							{
								//if the password matches - disable blocking and bring the last app running when the screen was locked to the front
								if(passwordEntered.compareTo(accountPassword) == 0)
								{
									//disable app blocking
									_mdmServiceInstance.setAppBlockingEnabled(false);
									
									//Stop watching for apps to stop being redirected to the app lock screen
									_mdmServiceInstance._logListener.stop();
									
									//get the last application that was running with the app lock screen
									appName = _mdmServiceInstance._logListener.getName();
									
									// getLaunchIntentForPackage gives null for a package with no
									// launcher entry, and then nothing starts. CLEAR_TOP brings an
									// existing activity of that task to the front.
									Intent launchIntent = NotifyMDMService.getInstance().getPackageManager().getLaunchIntentForPackage(appName);
									if(launchIntent != null)
									{
										launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										_context.startActivity(launchIntent);
									}
								}
							}
						}
					}
					try
					{
						// Blocks the UI thread for half a second before the overlay is removed.
						Thread.sleep(500);
					} 
					catch (InterruptedException e)
					{
						_mdmServiceInstance.getLogUtilities().logException(e, TAG, "onTouch InterruptedException:" + e.getMessage());
					}
					//make sure to remove the view
			    	WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
			    	wm.removeView(_instance);
			    	_mdmServiceInstance.setAppBlockingEnabled(true);
			    	_mdmServiceInstance.startLogListener();
				}
				
				return false;
			}
		});
		/*
		 * Send the user to the home screen.
		 */
		Intent startMain = new Intent(Intent.ACTION_MAIN);
    	startMain.addCategory(Intent.CATEGORY_HOME);
    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	_context.startActivity(startMain);
	}
	
	/**
	 * A touch-down anywhere on the overlay removes it, and key presses are only logged. Both
	 * handlers return false, so events continue to other handlers.
	 */
	private void setupListeners()
	{

		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					wm.removeView(v);
				}
				return false;
			}
		});
		
		setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				Log.v(TAG,"key hit");
				return false;
			}
		});
	}
}
