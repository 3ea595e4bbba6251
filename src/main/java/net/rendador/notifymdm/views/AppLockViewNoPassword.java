/*
 * A lock overlay view without a password field. The constructor inflates its layout and wires the
 * cancel button. Releasing the Back key, or lifting a touch on the cancel button, starts the home
 * screen and removes this view through the WindowManager. The view must already have been added
 * through the WindowManager, or removeView throws.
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
import android.widget.LinearLayout;

import net.rendador.notifymdm.R;

public class AppLockViewNoPassword extends LinearLayout {

	private static String TAG="ALNoPassView";
	private Context _context=null;
	private Button _cancelButton=null;  //cancel button.... cancels the password entry and returns to the home screen
	/**
	 * Inside the anonymous touch listener, this is the listener itself, so the outer view is kept
	 * here for removeView.
	 */
	private AppLockViewNoPassword _instance=null;

	public AppLockViewNoPassword(Context context) {
		super(context);
		this._context = context;
		this._instance = this;	
		inflateView();
	}

	private void inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_lock_screen_no_password, this);
		// This must run after inflate, because findViewById only finds the cancel button once the
		// layout's children are attached to this view.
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
                                // NEW_TASK is required when _context is not an Activity, for
                                // example a service, because startActivity rejects such launches
                                // without it.
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                _context.startActivity(startMain);
                                WindowManager wm=(WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
                                wm.removeView(this);
                                break;
                       default:
                                break;
                }
        }
        // Returning false without calling super means key events never reach child views. Only
        // Back on release is acted on, and presses and other keys are ignored.
        return false;
  }	
	private void onInflateView() {

		_cancelButton=(Button)findViewById(R.id.AppLockCancelButton);
		_cancelButton.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG,"cancel button touch");
				// Acting only on ACTION_UP means a drag or down event does not dismiss the
				// overlay.
				if (event.getAction()==MotionEvent.ACTION_UP){
					 Intent startMain = new Intent(Intent.ACTION_MAIN);
	                 startMain.addCategory(Intent.CATEGORY_HOME);
	                 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                 _context.startActivity(startMain);
					WindowManager wm=(WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(_instance);
				}
				// Returning false leaves the touch unconsumed, so the button's normal press
				// handling still runs.
				return false;
			}
		});	}
	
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
