package net.rendador.zenworks.views;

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

import net.rendador.zenworks.R;
import net.rendador.zenworks.db.MDMDBHelper;
import net.rendador.zenworks.db.account.Account;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.services.ZENworksService;

public class AppLockView extends LinearLayout {

	private static String TAG="ALView";
	private Context _context=null;
	private EditText _passwordUnlock=null;  //edit box to hold the password when entered
	private Button _cancelButton=null;  //cancel button.... cancels the password entry and returns to the home screen
	private Button _unlockButton=null;  //unlock button... attempts to unlock the app
	private AppLockView _instance=null;
	private MDMDBHelper _dbHelper = null;
	private ZENworksService _mdmServiceInstance=null;

	public AppLockView(Context context, MDMDBHelper dbHelper) {
		super(context);
		this._context = context;
		this._instance = this;	
		this._dbHelper=dbHelper;
		inflateView();
	}

	private void inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_lock_screen, this);
		onInflateView();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		Log.v(TAG,"dispatchKeyEvent");
        //on release of the back key, go to the home screen and remove the lock overlay
        if(event.getAction()==KeyEvent.ACTION_UP){
                switch(event.getKeyCode()){
                       case KeyEvent.KEYCODE_BACK:
                             Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                _context.startActivity(startMain);
                                WindowManager wm=(WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
                                wm.removeView(this);
                                break;
                       default:
                                break;
                }
        }
        return super.dispatchKeyEvent(event);
  }	
	private void onInflateView() {
		_mdmServiceInstance=ZENworksService.getInstance();
		_passwordUnlock=(EditText)findViewById(R.id.appLockScreenPasswordField);
		_cancelButton=(Button)findViewById(R.id.AppLockCancelButton);
		_cancelButton.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG,"cancel button touch");
				if (event.getAction()==MotionEvent.ACTION_UP){
					WindowManager wm=(WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(_instance);
					 Intent startMain = new Intent(Intent.ACTION_MAIN);
	                 startMain.addCategory(Intent.CATEGORY_HOME);
	                 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                 _context.startActivity(startMain);
				}
				return false;
			}
		});
		_unlockButton=(Button)findViewById(R.id.AppLockUnlockButton);
		_unlockButton.setOnTouchListener(new View.OnTouchListener(){
			String passwordEntered=""; //set the initial password value to empty string
			String accountPassword="";  //set the initial account password to empty string
			String appName="";
			
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG,"unlock button touch");
				if (event.getAction()==MotionEvent.ACTION_UP){
					//start by getting the password that was entered
					EditText et=(EditText)findViewById(R.id.appLockScreenPasswordField);
					passwordEntered=et.getText().toString();
					if (passwordEntered.length()>0 && passwordEntered!=null){
						//now i'll check the db to see if that is the correct password
						AccountTableHelper ath=(AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
						if (ath!=null){
							Account account=ath.getAccount();
							accountPassword=account.getPassword();
							if (accountPassword!=null && accountPassword.length()>0){
								//now compare the password entered with the password loaded from the db
								if (passwordEntered.compareTo(accountPassword)==0){  //if the password was good, leave the app in an unlocked state
									//disable app blocking so the service no longer blocks it
									_mdmServiceInstance.setAppBlockingEnabled(false);
									//launch the previous app
									_mdmServiceInstance._logListener.stop();
									appName=_mdmServiceInstance._logListener.getName();
									Intent LaunchIntent = ZENworksService.getInstance().getPackageManager().getLaunchIntentForPackage(appName);
									if (LaunchIntent!=null){
										LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										_context.startActivity(LaunchIntent);
									}
								}
							}
						}
					}
					
					//short pause before removing the overlay
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					//remove the lock overlay
					WindowManager wm=(WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(_instance);
					//now set the flag to block lock the app again
					_mdmServiceInstance.setAppBlockingEnabled(true);
					//restart log listener
					_mdmServiceInstance.startLogListener();					

				}
				return false;
			}
		});
		
		Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(startMain);
		
	}
	
	private void setupListeners() {
		
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG,"key hit");
				WindowManager wm2=(WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
				//the view was touched... remove it
				if (event.getAction()==MotionEvent.ACTION_DOWN){
					wm2.removeView(v);
				}
				return false;
			}
		});		
		//end touch listener setup

		setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.v(TAG,"key hit");
				return false;
			}});
			
	}

}
