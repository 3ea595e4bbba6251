/*
 * Shows the stored device policy as a list of preference rows, where each row's summary displays
 * one policy value and tapping the row shows a help text in a toast. doCreate loads the XML screen
 * first, then reads the policy row through the service's "PolicyTable" helper, and only then runs
 * the per-row helpers. Those helpers depend on that order because they look rows up by key in the
 * loaded screen and read from _policy. No listener writes a value back to the policy, so the rows
 * can only be viewed.
 */
package net.rendador.notifymdm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;

public class PolicyActivity extends BasePreferenceActivity{
	
	/**
	 * Set only in doCreate, so the summaries keep the values read when the screen opened even if
	 * the stored policy changes while it is visible.
	 */
	private Policy _policy = null;
	/**
	 * Stays null when the service has no context, which is why every click handler checks it
	 * before setting text.
	 */
	private Toast _toast = null;
	
	
	@Override
	protected void doCreate() {
		// Each preference key looked up below must exist in this XML, or findPreference returns
		// null.
		addPreferencesFromResource(R.xml.policy_screen);
				
		// The helper registered as "PolicyTable" is cast to PolicyTableHelper, so a helper of any
		// other type under that name throws ClassCastException here; with no service the helper is
		// null and the policy stays unread.
		PolicyTableHelper pth = _serviceInstance != null ? (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable") : null;
    	if(pth!=null){    	
    		// A null policy from this call takes the finish() branch below instead of building the
    		// rows.
    		_policy = pth.getPolicyInfo();
    	}
		
		// The screen closes when no policy row or no service is available, so every helper below
		// can assume _policy is non-null.
		if(_policy != null){    	
	    	if(_serviceInstance != null){    		
	    		Context mdmContext = _serviceInstance.getServiceContext();
	    		if(mdmContext != null){
	    			// One toast is reused for all help texts, so tapping another row replaces the
	    			// text instead of queuing a new toast. Without a service context, taps show
	    			// nothing.
	    			_toast = Toast.makeText(mdmContext, "", Toast.LENGTH_LONG);
	    		}
	    		// All seven helpers share one pattern: look up a row by key, write its summary,
	    		// then attach a click listener that shows that row's help string. They may run in
	    		// any order because each touches only its own key, but they must run after _policy
	    		// is set.
	    		policyMaxFilePasswordWipe();
	    		policyMinPasswordLength();
	    		policyInactivityTimeout();
	    		policyCallAudit();
	    		policyTextAudit();
	    		policyLocationAudit();
	    		policyLocationAccuracy();
	    	}else{
	    		finish();
	    	}
    	}else{
    		finish();    		
    	}
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		// The inflated menu must contain menuItemAbout for the about screen to be reachable from
		// onOptionsItemSelected.
		mi.inflate(R.menu.policy_screen_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
    	// ZENAbtActivity is opened as a child screen; its result arrives at doActivityResult,
    	// which ignores it.
    	if(item.getItemId() == R.id.menuItemAbout){
            Intent intent = new Intent(this, ZENAbtActivity.class);
            // Request code 0 is not checked; doActivityResult does nothing with the result.
            this.startActivityForResult(intent, 0);
            ret = true;
        }
    	// Returns false for other items so the default menu handling still runs.
    	return ret;
	}

	@Override
	public void doHandleStateChange(Message msg) {
	}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
	}	 	
	
	private void policyMaxFilePasswordWipe(){
		Preference pref = this.getPreferenceScreen().findPreference("policy_max_failed_password");
		// The stored attempt count is shown as a bare number, so a value of 10 shows as "10".
		int policyMaxFilePasswordWipe = _policy.getMaxDevicePasswordFailedAttempts();					
		pref.setSummary(Integer.toString(policyMaxFilePasswordWipe));
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         @Override
			public boolean onPreferenceClick(Preference preference) { 
	        	 if(_toast != null){
	        		 _toast.setText(getString(R.string.POLICY_SCREEN_HELP_TEXT_MAX_FAILE_PASSWORDS));		        		 
	        		 _toast.show();
	        	 }
	 			// Returning true marks the click as handled, so no further preference action runs.
	 			return true;
	         }
	     });
	}
	
	private void policyMinPasswordLength(){
		Preference pref = this.getPreferenceScreen().findPreference("policy_min_password_length");
		// Shown as the raw stored length, with no unit added.
		int policyMinPasswordLength = _policy.getMinDevicePasswordLength();					
		pref.setSummary(Integer.toString(policyMinPasswordLength));
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         @Override
			public boolean onPreferenceClick(Preference preference) { 
	        	 if(_toast != null){
	        		 _toast.setText(getString(R.string.POLICY_SCREEN_HELP_TEXT_MIN_PASSWORD_LENGTH));		        		 
	        		 _toast.show();
	        	 }
	 			return true;
	         }
	     });
	}
	
	private void policyInactivityTimeout(){
		Preference pref = this.getPreferenceScreen().findPreference("policy_inactivity_timeout");
		// The policy stores the timeout in milliseconds and the summary shows whole minutes; for
		// example, 300000 shows as 5 and 90000 shows as 1.
		pref.setSummary(Integer.toString(_policy.getMaxInactivityTimeDeviceLock()/60000));
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         @Override
			public boolean onPreferenceClick(Preference preference) { 
	        	 if(_toast != null){
	        		 _toast.setText(getString(R.string.POLICY_SCREEN_HELP_TEXT_INACTIVITY_TIMEOUT));		        		 
	        		 _toast.show();
	        	 }
	 			return true;
	         }
	     });
	}
	
	private void policyCallAudit(){
		Preference pref = this.getPreferenceScreen().findPreference("policy_call_audit");
		boolean policyCallAudit = _policy.getRecordPhoneLog();					
		// The boolean is shown as the localized enabled or disabled label rather than true or
		// false; the text and location audit rows below follow the same mapping.
		if(policyCallAudit){
			pref.setSummary(getString(R.string.LABEL_ENABLED));
		}else{
			pref.setSummary(getString(R.string.LABEL_DISABLED));
		}
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         @Override
			public boolean onPreferenceClick(Preference preference) { 
	        	 if(_toast != null){
	        		 _toast.setText(getString(R.string.POLICY_SCREEN_HELP_TEXT_CALL_AUDIT));		        		 
	        		 _toast.show();
	        	 }
	 			return true;
	         }
	     });
	}
	
	private void policyTextAudit(){
		Preference pref = this.getPreferenceScreen().findPreference("policy_text_audit");
		// Same enabled or disabled mapping as the call audit row, read from the text log flag.
		boolean policyTextAudit = _policy.getRecordTextLog();					
		if(policyTextAudit){
			pref.setSummary(getString(R.string.LABEL_ENABLED));
		}else{
			pref.setSummary(getString(R.string.LABEL_DISABLED));
		}
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         @Override
			public boolean onPreferenceClick(Preference preference) { 
	        	 if(_toast != null){
	        		 _toast.setText(getString(R.string.POLICY_SCREEN_HELP_TEXT_TEXT_AUDIT));		        		 
	        		 _toast.show();
	        	 }
	 			return true;
	         }
	     });
	}
	
	private void policyLocationAudit(){
		Preference pref = this.getPreferenceScreen().findPreference("policy_device_location_audit");
		// Same enabled or disabled mapping, read from the device location flag.
		boolean recordLocation = _policy.getRecordDeviceLocation();					
		if(recordLocation){
			pref.setSummary(getString(R.string.LABEL_ENABLED));
		}else{
			pref.setSummary(getString(R.string.LABEL_DISABLED));
		}
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         @Override
			public boolean onPreferenceClick(Preference preference) { 
	        	 if(_toast != null){
	        		 _toast.setText(getString(R.string.POLICY_SCREEN_HELP_TEXT_LOCATION_AUDIT));		        		 
	        		 _toast.show();
	        	 }
	 			return true;
	         }
	     });
	}
	
	private void policyLocationAccuracy(){
		Preference pref = this.getPreferenceScreen().findPreference("policy_device_accuracy");
		int accuracy = _policy.getDeviceLocationAccuracy();					
		// The value is shown as stored, with no unit added.
		pref.setSummary(Integer.toString(accuracy));
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         @Override
			public boolean onPreferenceClick(Preference preference) { 
	        	 // As in every handler here, the shared toast's text is replaced before it is
	        	 // shown, so the latest tap decides which help text appears.
	        	 if(_toast != null){
	        		 _toast.setText(getString(R.string.POLICY_SCREEN_HELP_TEXT_LOCATION_ACCURACY));		        		 
	        		 _toast.show();
	        	 }
	 			return true;
	         }
	     });
	}
}
