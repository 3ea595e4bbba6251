/*
 * Lists the apps that the management service offers and lets the user open an app's link or
 * download and install its package. onCreateView gets the service from the hosting
 * TabsFragmentActivity. onResume and the refresh menu item both run an encryption check before
 * asking the service's sync handler for the app list. Replies come back through handleMessage:
 * what 7 stores the list in a static vector and rebuilds the adapter, 8 installs a downloaded
 * package, 30 reruns the encryption check, and 3 with SyncFlagBusy closes the progress dialogs.
 * Rows come from CustomAppAdapter, which disables required and installed apps, and dismissing the
 * download dialog cancels the download.
 */
package net.rendador.zenworks.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import net.rendador.zenworks.R;
import net.rendador.zenworks.activity.dialogs.TextDialog;
import net.rendador.zenworks.connection.MDMConnection;
import net.rendador.zenworks.db.account.Account;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.db.policy.PolicyTableHelper;
import net.rendador.zenworks.lib.MDMStringUtilities;
import net.rendador.zenworks.lib.crypto.Base64;
import net.rendador.zenworks.lib.security.PolicyAdmin;
import net.rendador.zenworks.protocol.containers.AppContainer;
import net.rendador.zenworks.services.ZENworksService;

/*
* Activity to display list of the Android apps available in ZENworks.
*/
public class MobileAppsActivity extends Fragment implements DialogInterface.OnDismissListener{   	
	/*
	 * Constants
	 */
	private static final String TAG = "MobileAppsActivity";  //Used for logging
	/**
	 * Ids passed to showMobileAppsDialog to choose which error text dialog to show.
	 */
	private final static int DIALOG_ID_TOO_LARGE = 0;//Error: The App Is Too Large
	private final static int DIALOG_ID_INVALID_LINK = 1;//Error: Invalid link
	/*
	 * Vars for GUI Elements
	 */
	private static Vector<AppContainer> _appVector = null;
	/**
	 * Set in onCreateView and cleared in onDestroyView.
	 */
	private static Fragment _mobileAppsFragment = null;
	/**
	 * Static field that outlives any one view, so it is looked up again from _view before each use
	 * and nulled in onDestroyView.
	 */
	public static ListView  _listView = null;
	/**
	 * Kept so that showRefreshProgressDialog can check isShowing and avoid stacking a second
	 * dialog over one already on screen.
	 */
	private ProgressDialog  _refreshProgress = null;
	/**
	 * Replaced on every showDownloadProgressDialog call; this fragment listens for its dismissal
	 * so that a user cancel stops the download.
	 */
	private ProgressDialog  _downloadProgress = null;
	/*
	 * Vars for Service
	 */
	private ZENworksService _serviceInstance = null;
	private View _view = null;
	/**
	 * Limits the encryption prompt to once; only the refresh menu item resets it.
	 */
	private boolean _encryptionPromptedOnResume = false;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_apps, container, false);
		_view = view;
		setHasOptionsMenu(true);
		// Cleared again in onDestroyView.
		_mobileAppsFragment = this;
		_listView = (ListView)_view.findViewById(R.id.mobile_apps_list);
        // The adapter is built from whatever list the static vector still holds from an earlier
        // instance.
        CustomAppAdapter lvAdapter = new CustomAppAdapter(getActivity(), _appVector);
        _listView.setAdapter(lvAdapter);
        // The cast requires the host to be a TabsFragmentActivity; most later methods use this
        // service reference without a null check.
        _serviceInstance = ((TabsFragmentActivity) getActivity()).getZENworksService();
        // Removes the adapter set just above, so the list stays empty until a list reply reaches
        // refreshUI.
        clearListView();
        return view;
	}			
	
	@Override
	public void onDestroyView() {
		// Static fields outlive the fragment, so clearing them drops the references to this
		// instance and its list view.
		_mobileAppsFragment = null;
		_listView = null;
		super.onDestroyView();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// API 11 and later get the action-bar menu resource; earlier versions get the plain one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			inflater.inflate(R.menu.mobile_apps_menu_action_bar, menu);
		}else{
			inflater.inflate(R.menu.mobile_apps_menu, menu);
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) { 	
    	// Only refresh is handled, but true is returned for every item.
    	if(item.getItemId() == R.id.refresh){
    		clearListView();
    		// Resetting the flag lets a manual refresh show the encryption prompt again.
    		_encryptionPromptedOnResume = false;
            encryptionCheckForRequestingAppListSync();
    	}
    	return true;
    }
	
	public void handleMessage(final Message msg) {	
		// dismissDownloadProgressDialog removes the dismiss listener first, so closing the dialog
		// here does not cancel the download.
		dismissDownloadProgressDialog();
		if (msg.what == 7) {
			dismissRefreshProgressDialog();
			Bundle data = msg.getData();			
			if (data.containsKey("AppList")){
				// When the key is absent, the previous list is kept and simply redrawn.
				_appVector = (Vector<AppContainer>) data.getSerializable("AppList");
			}					
			refreshUI();
		}else if(msg.what == 8){		
			dismissDownloadProgressDialog();
            Bundle data = msg.getData();
			if (data.containsKey("App")) {				
				AppContainer app = data.getParcelable("App");
				if (app != null) {
					try{
						// Status 3 shows an access-denied alert instead of installing.
						if(app.status == 3){
							final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(getString(R.string.FILE_SHARE_ACTIVITY_FILE_ACCESS_DENIED))
								   .setCancelable(false)
								   .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
									   public void onClick(DialogInterface dialog, int id) {
										   dialog.cancel();
									   }
								   });
							final AlertDialog alert = builder.create();
							alert.show();
						}else{
							// The package is found by fileName in the app's private files
							// directory and handed to the system installer through its
							// package-archive MIME type.
							File appFile = getActivity().getFileStreamPath(app.fileName);
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType( Uri.fromFile( appFile ), "application/vnd.android.package-archive" );
							startActivity(install);
						}
					}catch(Exception e){	//no retry.
						_serviceInstance.getLogUtilities().logException(e, TAG, " aGetAppThread.2");
					}
				}				
			}else if(data.containsKey("AppTooLarge")){
				showMobileAppsDialog(DIALOG_ID_TOO_LARGE);
			}
			refreshUI(); 
		}else if(msg.what == 30){
			// Verify encrypted state and request a new applist
			encryptionCheckForRequestingAppListSync();
		}else if (msg.what == 3) {
            Bundle data = msg.getData();
            // Only a busy-flag reply is acted on: both dialogs close and the current list is
            // redrawn.
            if(data.containsKey("SyncFlagBusy")){
                dismissRefreshProgressDialog();
                dismissDownloadProgressDialog();
                refreshUI();
            }
        }else{		
			Log.v(TAG, "Unknown message: " + msg);
		}
	}   	   	  	
		
	/**
	 * Shows a TextDialog through the activity's support fragment manager; ids other than the two
	 * constants show nothing.
	 */
	public void showMobileAppsDialog(int id){
		switch(id){
			case DIALOG_ID_TOO_LARGE:
				FragmentManager tooLargeFM = getActivity().getSupportFragmentManager();
				new TextDialog(getActivity().getString(R.string.MOBILE_APPS_TOO_LARGE_ERROR)).show(tooLargeFM, "mobielapps_too_large");
				break;
			case DIALOG_ID_INVALID_LINK:
				FragmentManager invalidLinkFM = getActivity().getSupportFragmentManager();
				new TextDialog(getActivity().getString(R.string.MOBILE_APPS_INVALID_LINK_ERROR)).show(invalidLinkFM, "mobielapps_invalid");
				break;
		}
	}
	
	public void showRefreshProgressDialog(){
		// A new indeterminate dialog appears only when none exists or the previous one is no
		// longer showing, so repeated refreshes do not stack dialogs.
		if(_refreshProgress == null){
			_refreshProgress = ProgressDialog.show(getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_RETRIEVING_APPS), true);
		}else{
			if(!_refreshProgress.isShowing()){
				_refreshProgress = ProgressDialog.show(getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_RETRIEVING_APPS), true);
			}
		}		
	}
	
	/**
	 * The dialog object is kept after dismissal; showRefreshProgressDialog uses isShowing to
	 * decide whether to show a new one.
	 */
	public void dismissRefreshProgressDialog(){
		if(_refreshProgress!=null){
			_refreshProgress.dismiss();
		}
	}
	
	/*
	 * Called from onResume, from the refresh menu item, or after receiving a message from the service
	 * once a password prompt has completed
	 */
	private void encryptionCheckForRequestingAppListSync(){
		// The list is requested only when the policy admin reports encryption as valid for the
		// stored policy.
		final PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
    	PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
    	// A missing table helper or policy is only logged, with no request and no prompt.
    	if(pth!=null){
    		final Policy policy = pth.getPolicyInfo();
    		if(policy!=null){
    			if(policyAdmin.isEncryptionValid(policy)){
    				/*
    				 * if there is a valid active password,
    				 * refresh the app list
    				 */
    				requestAppListSync();
    			}else if(!_encryptionPromptedOnResume){
    				/*
    				 * else if the activity has not already prompted
    				 * for an update, show a prompt.
    				 */
    				_encryptionPromptedOnResume = true;
    				// The alert cannot be cancelled; its OK button hands off to
    				// policyAdmin.promptForEncryption, and the list is not requested here.
    				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    				   builder.setMessage(getString(R.string.LABEL_MOBILE_APPS_ENCRYPTION_PROMPT))
    					   .setCancelable(false)
    					   .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
    						   public void onClick(DialogInterface dialog, int id) {
    							   policyAdmin.promptForEncryption();
    						   }
    					   });
    				AlertDialog alert = builder.create();
    				alert.show();
    			}
    		}else{
    			_serviceInstance.getLogUtilities().logString(TAG, "MobileApps policy null");
    		}
    	}else{
    		_serviceInstance.getLogUtilities().logString(TAG, "MobileApps pth null");
    	}
	}
	
	@Override
	public void onResume() {
		// Closes any refresh dialog left over from before the pause, before the check below may
		// open a new one.
		if(_refreshProgress!=null){
			_refreshProgress.dismiss();
		}
		AccountTableHelper ath = (AccountTableHelper)  _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
    	if(ath!=null){
    		Account account = ath.getAccount();    	
        	// No list is requested while the account must change its password, or when the account
        	// or its table helper is missing.
        	if(account != null && !account.promptForChangePwd()){     
        		encryptionCheckForRequestingAppListSync();
        	}
    	}
    	super.onResume();
	}


	public void showDownloadProgressDialog(){               
        // The final true makes the dialog cancelable, so the back key dismisses it and onDismiss
        // cancels the download; touches outside it are ignored.
        _downloadProgress = ProgressDialog.show(getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_DOWNLOADING_APP), true, true);
        _downloadProgress.setOnDismissListener(this);
        _downloadProgress.setCanceledOnTouchOutside(false);
}
	
	public void dismissDownloadProgressDialog(){
		if(_downloadProgress!=null){
			// Removing the listener first keeps a dismissal made by the code from being treated as
			// a user cancel.
			_downloadProgress.setOnDismissListener(null);
			_downloadProgress.dismiss();
		}
	}	
	
	private void clearListView(){
		// Looked up again because the static _listView may have been nulled in onDestroyView.
		_listView = (ListView)_view.findViewById(R.id.mobile_apps_list);
		_listView.setAdapter(null);
	}
	
	private void requestAppListSync(){
		 if(_serviceInstance != null){
			 // When offline, only a long toast appears; no dialog is shown and no request is made.
			 if(MDMConnection.isOnline(getActivity())){
				 showRefreshProgressDialog();
				 _serviceInstance.getSyncHandler().requestAppListSync();				
				 // Redraws the list currently held while the new one is still pending.
				 refreshUI();
			 }else{
				 	Context context = getActivity().getApplicationContext();
				 	CharSequence text = getString(R.string.ERROR_NO_CONNECTION);
				 	int duration = Toast.LENGTH_LONG;

				 	Toast toast = Toast.makeText(context, text, duration);
				 	toast.show();			 	
			 }
		 }
	}
	
	private void requestAppSync(AppContainer item){
		 if(_serviceInstance != null){
			 showDownloadProgressDialog();
			 _serviceInstance.getSyncHandler().requestAppSync(item);			 
		 }
	}
	
	public void refreshUI(){
		// Rebuilds the adapter from the static vector on every call, so a new list replaces the
		// old one.
		_listView = (ListView)_view.findViewById(R.id.mobile_apps_list);
		_listView.setAdapter(null);
        CustomAppAdapter lvAdapter = new CustomAppAdapter(this.getActivity(), _appVector);
        _listView.setAdapter(lvAdapter);               
    	_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    			//When app is tapped, will go to url when available or start download app process.        			
    			AppContainer item = (AppContainer)parent.getAdapter().getItem(position);
    			// A non-empty link is opened in a viewer; an empty link starts a download of the
    			// package through the service.
    			if(!item.link.contentEquals("")){       				
    				try{
    					Intent intent = new Intent(Intent.ACTION_VIEW);
        				intent.setData(Uri.parse(item.link));
        				// The new-task flag starts the viewer in its own task.
        				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				startActivity(intent);         				
    				}catch(Exception e){ //show error
    					_serviceInstance.getLogUtilities().logException(e, TAG, " refreshUI.onItemClick.0");
    					showMobileAppsDialog(DIALOG_ID_INVALID_LINK);
    				}
    			}else{       				
    				requestAppSync(item);
    			}
    		}
    	});  
	}
			
	/**
	 * Builds each row in code: an optional icon, a column with the name, description, version and
	 * size, and a status label for managed apps.
	 */
	private static class CustomAppAdapterView extends LinearLayout{		
		public CustomAppAdapterView(Context context, AppContainer app){
			super(context);		
			try{
				// The app ID becomes the view id; a non-numeric ID or size throws
				// NumberFormatException, which is swallowed at the end and leaves the row only
				// partly built.
				this.setId(Integer.parseInt(app.ID));			
				setOrientation(HORIZONTAL);			
				setPadding(0,6,0,6);			
				LinearLayout.LayoutParams  Params;			
				Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Params.setMargins(6, 0, 6, 0); //left,top,right,bottom			
				// A non-empty icon is Base64-decoded into a bitmap; decode errors and
				// out-of-memory are only printed, and the image view is still added, possibly
				// blank.
				if(app.icon.compareTo("") != 0){						
					ImageView ivLogo = new ImageView(context);
					byte[] iconBytes;
					try {
						ivLogo.setAdjustViewBounds(true);
						// With adjustViewBounds set, a 100-pixel cap on each side keeps the icon's
						// aspect ratio.
						ivLogo.setMaxHeight(100);
						ivLogo.setMaxWidth(100);
						iconBytes = Base64.decode(app.icon);
						Bitmap bMap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);  
						ivLogo.setImageBitmap(bMap);
					} catch (IOException e) {
						e.printStackTrace();
					}catch(OutOfMemoryError e){
						e.printStackTrace();
					}	                					
					addView(ivLogo, Params);			
				}				
				LinearLayout.LayoutParams Params1;
				// managed status 0 (required) and 1 (installed) share the row with a status label
				if(app.managedStatus == 0 || app.managedStatus == 1){
					Params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// A weight of 0.5 matches the status panel's 0.5, so the two share the row's
					// width.
					Params1.weight = .5f;
				}else{
					Params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				LinearLayout PanelV = new LinearLayout(context);                						
				PanelV.setOrientation(LinearLayout.VERTICAL);
				PanelV.setGravity(Gravity.CENTER_VERTICAL);			
				TextView textName = new TextView(context);
				textName.setTextSize(16);
				textName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				textName.setText(app.name);		
				PanelV.addView(textName);					
				LinearLayout PanelVI = new LinearLayout(context);						
				PanelVI.setOrientation(LinearLayout.HORIZONTAL);
				PanelVI.setGravity(Gravity.BOTTOM);					
				TextView textAddress = new TextView(context);
				textAddress.setTextSize(12);						
				// The size is in bytes and is shown in whole kilobytes by integer division:
				// "204800" becomes 200kb, values under 1024 show 0kb, and a size of zero or less
				// is left out.
				String desc = MDMStringUtilities.concatenate(app.description,"\n",app.version);
				if(Integer.parseInt(app.size) > 0)
					desc = MDMStringUtilities.concatenate(desc, " ", context.getString(R.string.FILE_SHARE_SIZE)," ",String.valueOf(Integer.parseInt(app.size)/1024),"kb");
				textAddress.setText(desc);						
				textAddress.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				textAddress.setPadding(0,0,10,0);
				PanelVI.addView(textAddress);
				// The same Params1 object lays out both the inner panel and the outer column.
				PanelV.addView(PanelVI, Params1);
				this.addView(PanelV, Params1);	
				if(app.managedStatus == 0 || app.managedStatus == 1){
					LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					LinearLayout PanelVII = new LinearLayout(context);						
					PanelVII.setOrientation(LinearLayout.HORIZONTAL);
					PanelVII.setGravity(Gravity.RIGHT);					
					TextView required = new TextView(context);
					required.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					// Status 0 is labelled required and status 1 installed.
					if(app.managedStatus == 0)
						required.setText(R.string.REQUIRED);
					else
						required.setText(R.string.INSTALLED);
					required.setPadding(0,0,10,0);
					PanelVII.addView(required);
					Params2.weight = .5f;
					addView(PanelVII, Params2);
				}				
			}catch(NumberFormatException e){}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		_serviceInstance.getSyncHandler().cancelDownload();
	}
	
    /**
     * A null vector becomes an empty one; otherwise the adapter holds the vector it was given, not
     * a copy.
     */
    private class CustomAppAdapter extends BaseAdapter {       
        private Context context;
        private Vector<AppContainer> apps;

        public CustomAppAdapter(Context context, 
                                     Vector<AppContainer> appvector) {
            this.context = context;            
            if(appvector!=null){
            	apps = appvector;
            }else{
            	apps = new Vector<AppContainer>();
            }           
        }
        
        @Override
        public boolean areAllItemsEnabled (){
			// Returning false tells the list that some rows are disabled.
			return false;
		} 
    	
        @Override
        public boolean isEnabled(int position){
			// Rows with status 0 or 1 cannot be clicked, so they neither open links nor start
			// downloads.
			return apps.get(position).managedStatus != 0 && apps.get(position).managedStatus != 1;		
		}   

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// convertView is never reused, so a new row view is built on every call.
        	AppContainer item = apps.get(position);
            View v = new CustomAppAdapterView(context, item);
            // Disabled rows are dimmed with half alpha on API 11 and later, or given a light grey
            // background on earlier versions.
            if(item.managedStatus == 0 || item.managedStatus == 1){
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            		v.setAlpha(.5f);
            	}else{
            		v.setBackgroundColor(0xFFF2F2F2);
            	}
            }
            return v;
        }
    }
}
