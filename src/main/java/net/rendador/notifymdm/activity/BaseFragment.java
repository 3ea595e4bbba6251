/*
 * Base for fragments that need the current account and policy rows. Both are loaded from the
 * service's table helpers at construction and reloaded by refresh, which runs on attach and on the
 * refresh menu action. When the service instance is null, the fields keep whatever they last held.
 * It also supplies a byte-size formatter and a dialog dismissal that tolerates missing dialogs.
 */
package net.rendador.notifymdm.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public abstract class BaseFragment extends Fragment{
	
	protected Account _account;
	protected Policy _policy;
	private static final String TAG = "BaseFragment";
	
	public BaseFragment()
	{
		if(NotifyMDMService.getInstance() != null){
			AccountTableHelper aHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable"); 
			if(aHelper != null){
				_account = aHelper.getAccount();
			}		
	        PolicyTableHelper  pHelper = (PolicyTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("PolicyTable");
			if(pHelper != null){
				_policy = pHelper.getPolicyInfo();
			}		
		}
	}
	
	@Override
    public void onAttach(Activity activity) {        
        super.onAttach(activity);
        // Turns on menu callbacks so onOptionsItemSelected receives the refresh action.
        setHasOptionsMenu(true);
        refresh();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case R.id.action_refresh:
        	refresh();
            return true;
        default:
            // Returning false lets other handlers process items this class does not handle.
            return false;
    }	     
	}

	protected String getDataLabel(long size)
    {
        // Negative sizes are shown by magnitude. Below 1 GiB the value is shown in MB, for example
        // 1,572,864 bytes gives "1.50 MB". At 1 GiB and above it is shown in GB, for example
        // 2,147,483,648 gives "2.00 GB".
        long siz = Math.abs(size);
        if (siz < (1024 * 1024 * 1024))
        	return String.format("%.2f MB", (double)siz / (1024.0 * 1024.0));
        else
    		return String.format("%.2f GB", (double)siz / (1024.0 * 1024.0 * 1024.0));        
    }	
	
	public void refresh(){
		if(NotifyMDMService.getInstance() != null){
			AccountTableHelper aHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable"); 
			if(aHelper != null){
				_account = aHelper.getAccount();
			}		
	        PolicyTableHelper  pHelper = (PolicyTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("PolicyTable");
			if(pHelper != null){
				_policy = pHelper.getPolicyInfo();
			}		
		}
	}
	
	protected void dismissLocalDialog(int id) {
		try {
			// Any exception here is caught, including one from a null activity after the fragment
			// detaches. It is only logged, and only when the service exists.
			this.getActivity().dismissDialog(id);
		} 
		catch (Exception ex) {
			// The dialog may no longer exist
			if(NotifyMDMService.getInstance() != null){
				NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "dismissLocalDialog - dialog " + id + " did not exist");
			}
		}
	}
}
