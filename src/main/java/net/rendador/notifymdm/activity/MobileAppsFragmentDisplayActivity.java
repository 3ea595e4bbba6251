package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import net.rendador.notifymdm.R;

/**
 * Hosts one fragment at a time in a single container, starting with AppsActivity, and routes
 * service messages to the fragments.
 */
public class MobileAppsFragmentDisplayActivity extends BaseActivity{
	
	
	private AppsActivity _fragment = null;
	private FragmentManager _fragmentManager = null;
	private FragmentTransaction _fragmentTransaction = null;
	private MobileAppsViewActivity _appsWebFragment=null; 
	private MobileAppsActivity _appsFragment=null;
	private BlacklistActivity _blacklistFragment=null;
	private WhiteListActivity _whitelistFragment=null;
	
		
	@Override
	protected void doCreate() {
		setupScreen( );		
		// Each fragment is created once and reused, so every swap shows the same instance again.
		_appsWebFragment=new MobileAppsViewActivity();
		_fragment=new AppsActivity();
		_appsFragment=new MobileAppsActivity();	
		_blacklistFragment=new BlacklistActivity();
		_whitelistFragment=new WhiteListActivity();
		
		_fragmentManager = getSupportFragmentManager();
		_fragmentTransaction = _fragmentManager.beginTransaction();
		// Only AppsActivity is put here. The others enter through replace in the show methods.
		// Replace, not add: a fragment restored after recreation got its view before setupScreen
		// made the container, so it gives way to the new AppsActivity.
		_fragmentTransaction.replace(R.id.mobileAppsfragDisplayactivityID, _fragment);
		_fragmentTransaction.commit();
		
	}
	
	private void setupScreen() {		
		
		setContentView(R.layout.mobileapps_fragment_display_activity);
	}
	
	@Override
    protected void doHandleStateChange(Message msg)
    {
		
		 // 7: app list response, 8: app response, 30: password changed, 32: web catalogue's app;
		 // each goes to the catalogue that is shown, 32 to the web one only
		 if(msg.what == 7 || msg.what == 8 || msg.what == 30 || msg.what == 32)            
        {
			if(_appsWebFragment.isAdded())
				_appsWebFragment.handleMessage(msg);
			else if(_appsFragment.isAdded() && msg.what != 32)
				_appsFragment.handleMessage(msg);
        // 35: SAML compatibility check response
        }else if(msg.what == 35){
        	 _fragment.handleMessage(msg);

        }
		 // 25: blacklist sync response
		 else if (msg.what == 25) 
		 {
			 _blacklistFragment.handleMessage(msg);
		 }
		 // 27: whitelist sync response
		 else if (msg.what == 27) 
		 {
			 _whitelistFragment.handleMessage(msg);
		 }
        
      }
         
	@Override
    protected void doActivityResult(int requestCode, int resultCode, Intent data)
    {
		
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu)
    {
    	
    }
    
    public void showAppsWebView() {
    	// Every swap needs a new transaction, because a committed one cannot be reused.
    	_fragmentTransaction = _fragmentManager.beginTransaction();
		_fragmentTransaction.replace(R.id.mobileAppsfragDisplayactivityID, _appsWebFragment);
		_fragmentTransaction.commit();
	}
    
    public void showAppsView() {
    	_fragmentTransaction = _fragmentManager.beginTransaction();
		_fragmentTransaction.replace(R.id.mobileAppsfragDisplayactivityID, _appsFragment);
		_fragmentTransaction.commit();
	}
    
    public void showBlacklistView() {
    	_fragmentTransaction = _fragmentManager.beginTransaction();
		_fragmentTransaction.replace(R.id.mobileAppsfragDisplayactivityID, _blacklistFragment);
		_fragmentTransaction.commit();
	}
    
    public void showWhitelistView() {
    	_fragmentTransaction = _fragmentManager.beginTransaction();
		_fragmentTransaction.replace(R.id.mobileAppsfragDisplayactivityID, _whitelistFragment);
		_fragmentTransaction.commit();
	}
    
}
