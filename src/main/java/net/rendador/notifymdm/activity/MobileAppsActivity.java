/*
 * Shows the managed app catalogue as a list: it asks the service's sync handler for the app list,
 * receives replies as Messages passed into handleMessage, and rebuilds the list from the stored
 * app vector. Before asking for the list, encryptionCheckForRequestingAppListSync reads the stored
 * policy and may show an encryption prompt instead of sending the request. Tapping a row either
 * opens the app's link in another activity or requests that app, with a cancellable progress
 * dialog whose dismissal cancels the download. When an app reply arrives, an install intent is
 * started for the received file. The app vector, list view and fragment reference are static, so
 * they are shared across instances.
 */
package net.rendador.notifymdm.activity;

import android.content.ContentValues;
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
import android.support.v4.content.FileProvider;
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

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.activity.dialogs.TextDialog;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.DisplayUtilities;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Registers itself as the download dialog's dismiss listener, so closing that dialog from the user
 * side reaches onDismiss and cancels the download.
 */
public class MobileAppsActivity extends Fragment implements DialogInterface.OnDismissListener{
	private static final String TAG = "MobileAppsActivity";
	/**
	 * Ids passed to showMobileAppsDialog; any other value shows nothing.
	 */
	private static final int DIALOG_ID_TOO_LARGE    = 0;
    private static final int DIALOG_ID_INVALID_LINK = 1;  
    private CustomProgressDialog _refreshProgress = null;
    private CustomProgressDialog _downloadProgress = null;
    /**
     * Set in onCreateView; the static row view class reads strings through it, so rows can only be
     * built after a view has been created.
     */
    private static Fragment _mobileAppsFragment;
    /**
     * Null until the first app list reply; the adapter turns null into an empty list.
     */
    private static Vector<AppContainer> _appVector;
    public static ListView _listView;
    
    private NotifyMDMService _serviceInstance = null;
    private View _view = null;
    /**
     * Keeps the encryption prompt to one showing; only the refresh menu item sets it back to
     * false.
     */
    private boolean _encryptionPromptedOnResume = false;
    
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){
        // Kept in _view because clearListView and refreshUI look up the list through it, so they
        // must not run before this method.
        View view = _view = inflator.inflate(R.layout.mobile_apps, container, false);
        setHasOptionsMenu(true);
        _mobileAppsFragment = this;
        
        ListView lv = _listView = (ListView) _view.findViewById(R.id.mobile_apps_list);
        CustomAppAdapter mAdapter = new CustomAppAdapter(getActivity(), _appVector);
        lv.setAdapter(mAdapter);
        
        _serviceInstance = NotifyMDMService.getInstance();
        
        // Removes the adapter set just above, so the list stays empty until a reply reaches
        // refreshUI.
        this.clearListView();
        return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// API 11 and above inflates the action bar menu resource, older versions the plain menu.
		if(android.os.Build.VERSION.SDK_INT >= 11){
			inflater.inflate(R.menu.mobile_apps_menu_action_bar, menu);
        }else{
        	inflater.inflate(R.menu.mobile_apps_menu, menu);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Refresh empties the list and resets the prompt flag, so the encryption dialog may show
		// again on this check.
		if(item.getItemId() == R.id.refresh){
			this.clearListView();
			
			_encryptionPromptedOnResume = false;
			encryptionCheckForRequestingAppListSync();
		}
		
		// Returns true for every item, including ones other than refresh.
		return true;
	}

	/**
	 * The app list arrives as a Serializable and is cast to a vector without a type check.
	 */
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg){
		// Every message closes the download dialog; dismissDownloadProgressDialog detaches the
		// listener first, so this close does not cancel the download.
		dismissDownloadProgressDialog();
		AppContainer app;
		
		// 7: app list response
		if(msg.what == 7){
			dismissRefreshProgressDialog();
			Bundle temp = msg.getData();
			// Without the AppList key the previous vector is kept and drawn again.
			if(temp.containsKey("AppList")){
				_appVector = (Vector<AppContainer>)temp.getSerializable("AppList");
			}
			refreshUI();
		// 8: single app response
		}else if(msg.what == 8){
			dismissDownloadProgressDialog();
			Bundle temp = msg.getData();
			if(temp.containsKey("App")){
				app = (AppContainer)temp.getParcelable("App");
				if(app != null){
					try {
						//check if the app was denied by the server
						if(app.status == 3){
							CustomAlertDialogBuilder displayDenied = new CustomAlertDialogBuilder(getActivity());
							displayDenied.setMessage(getString(R.string.FILE_SHARE_ACTIVITY_FILE_ACCESS_DENIED))
							       .setCancelable(false)
							       .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							                dialog.cancel();
							           }
							   });
							displayDenied.create().show();
							
						} else {
							// The APK is looked up by fileName in the app's private file area.
							File apk = getActivity().getFileStreamPath(app.fileName);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri platformUri;
							
							// Below Android N a file URI is passed; from N a FileProvider content
							// URI is used with authority package name plus ".provider", e.g.
							// package a.b gives a.b.provider, and read permission is granted to
							// the receiving installer.
							if( Build.VERSION.SDK_INT < Build.VERSION_CODES.N ){
								platformUri = Uri.fromFile( apk );
							} else {
								String providerPathStr = _serviceInstance.getServiceContext().getApplicationContext().getPackageName() + ".provider";
								platformUri = FileProvider.getUriForFile( _serviceInstance.getServiceContext(), providerPathStr, apk );
								intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
							}
							
							// The package archive MIME type routes the intent to the installer.
							intent.setDataAndType(platformUri, "application/vnd.android.package-archive");
							startActivity(intent);
						}
					} catch (Exception e) {
						_serviceInstance.getLogUtilities().logException(e, TAG, " aGetAppThread.2");
					}
				}
			}else if(temp.containsKey("AppTooLarge")){
				showMobileAppsDialog(DIALOG_ID_TOO_LARGE);
			}
			
			refreshUI();
			
		}else if(msg.what == 30){
			// Code 30 runs the encryption check again, which may request the app list.
			encryptionCheckForRequestingAppListSync();
		}else if(msg.what == 3){
			// Code 3 acts only on SyncFlagBusy, closing both dialogs so the screen does not wait
			// on a sync that was not started.
			if(msg.getData().containsKey("SyncFlagBusy")){
				dismissRefreshProgressDialog();
				dismissDownloadProgressDialog();
				refreshUI();
			}
		// 35: SAML compatibility check response
		}else if (msg.what == 35) {
			Bundle b = msg.getData();
			((AppsActivity)getFragmentManager().findFragmentByTag("apps")).dismissWebViewCompatibilityProgress();
            // The account is rebuilt from the message's ContentValues and stored, then the tab
            // switches to the list or web catalogue by whether the server supports the apps web
            // view.
            AccountTableHelper ath = (AccountTableHelper)((NotifyMDMService.getInstance()).getMDMDBHelper()).getTableHelper("AccountTable");
            if(ath != null){
	            //update Account info
	            Account account = new Account((ContentValues)b.getParcelable("SAMLCompatibilityAccount"), NotifyMDMService.getInstance());
	            ath.setAccount(account);
	            
	            // Only runs when the account helper exists; otherwise the tab does not change.
	            if(!account.getServerSupportsAppsWebView()){
					((TabsFragmentActivity)getActivity()).onTabChanged("mobileApps");
	            }else{
	            	((TabsFragmentActivity)getActivity()).onTabChanged("mobileAppsWebView");
	            }
            }
		}else{
			// Any other code is logged and otherwise ignored.
			NotifyMDMService.getInstance().getLogUtilities().logString(TAG, "Unknown message: " + msg);
        }
	}
	
	/**
	 * Each error is shown as a TextDialog on the activity's fragment manager under its own tag.
	 */
	public void showMobileAppsDialog(int id) {
        TextDialog newFragment;
        FragmentManager fragmentManager;
        
        switch (id) {
        case DIALOG_ID_TOO_LARGE:
        	fragmentManager  = getActivity().getSupportFragmentManager();
        	newFragment = new TextDialog(getActivity().getString(R.string.MOBILE_APPS_TOO_LARGE_ERROR));
            
            newFragment.show(fragmentManager, "mobielapps_too_large");
            break;
        case DIALOG_ID_INVALID_LINK:
	    	fragmentManager  = getActivity().getSupportFragmentManager();
	    	newFragment = new TextDialog(getActivity().getString(R.string.MOBILE_APPS_INVALID_LINK_ERROR));
	        
	        newFragment.show(fragmentManager, "mobielapps_invalid");
	        break;
	     default:
	    	break;
        }
    }
	
	/**
	 * A new refresh dialog is made only when none is showing, so repeated refreshes do not stack
	 * dialogs.
	 */
	public void showRefreshProgressDialog(){
    	if(_refreshProgress != null && _refreshProgress.isShowing()){
    	}else{
	    	_refreshProgress = CustomProgressDialog.show(getActivity(),
	    			"", 
	    			getString(R.string.FILE_SHARE_ACTIVITY_RETRIEVING_APPS), 
	    			true);
	    }
    }
  
    public void dismissRefreshProgressDialog(){
    	if(_refreshProgress != null){
    		_refreshProgress.dismiss();
    	}
    }

	/**
	 * Order matters: read the policy, maybe prompt for SD card encryption, then request the list
	 * only when encryption is valid, else prompt once. A null table helper or null policy is only
	 * logged and nothing is requested.
	 */
	private void encryptionCheckForRequestingAppListSync(){
		final PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
		final KnoxEMMPolicyAdmin emmPolicyAdmin = _serviceInstance.getKnoxEMMPolicyAdmin();
		PolicyTableHelper pth = (PolicyTableHelper)(_serviceInstance.getMDMDBHelper()).getTableHelper("PolicyTable");
		
		if(pth != null){
			Policy policyInfo = pth.getPolicyInfo();
			if(policyInfo != null){
				//with Knox Standard license code "0", prompt for SD card encryption
				//when the policy requires it and the card is not encrypted
				AccountTableHelper ath = (AccountTableHelper)(_serviceInstance.getMDMDBHelper()).getTableHelper("AccountTable");
				
				if(ath != null){
					Account acc = ath.getAccount();
					
	        		// The SD card prompt does not block the request; whether the list is requested
	        		// depends only on isEncryptionValid below.
	        		if(acc != null && acc.getKnoxStandardLicenseCode().equals("0") 
	        				&& (!emmPolicyAdmin.isExternalStorageEncrypted())
	        				&& policyInfo.getRequireStorageCardEncryption()){
	        			policyAdmin.promptForKnoxStandardSDEncryption();
	        		}
				}
				
				if(policyAdmin.isEncryptionValid(policyInfo)){
					requestAppListSync();
				}else{
					
					/*
					 * Only prompt once until the flag is reset.
					 */
					if(!_encryptionPromptedOnResume){
						_encryptionPromptedOnResume = true;
						// Pressing OK shows the device encryption prompt when the license code is
						// "0" and internal storage is not encrypted, otherwise the general prompt;
						// with no account helper nothing is shown.
						CustomAlertDialogBuilder builderForAlert = new CustomAlertDialogBuilder(getActivity());
					builderForAlert.setMessage(getString(R.string.LABEL_MOBILE_APPS_ENCRYPTION_PROMPT))
					       .setCancelable(false)
					       .setPositiveButton(getString(R.string.DIALOG_OK), 
					    		   new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										AccountTableHelper ath = (AccountTableHelper)(_serviceInstance.getMDMDBHelper()).getTableHelper("AccountTable");
										
							        	if(ath != null){
											Account acc = ath.getAccount();
						        			if(acc != null && acc.getKnoxStandardLicenseCode().equals("0") 
						        					&& (!emmPolicyAdmin.isInternalStorageEncrypted())){
						        				policyAdmin.promptForKnoxStandardDeviceEncryption();
						        			}else{
						        				policyAdmin.promptForEncryption();
						        			}
						        		}
									}
					    		   });
						
					builderForAlert.create().show();
					}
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
    	// Closes a refresh dialog left from before, then runs the check only when an account
    	// exists and is not asking for a password change.
    	if(_refreshProgress != null){
    		_refreshProgress.dismiss();
    	}
    	
    	AccountTableHelper ath = (AccountTableHelper)(_serviceInstance.getMDMDBHelper()).getTableHelper("AccountTable");
    	if(ath != null){
    		Account account = ath.getAccount();
    		if(account != null && !account.promptForChangePwd()){
        		encryptionCheckForRequestingAppListSync();
    		}
    	}
        super.onResume();
    }
	
	
	/**
	 * Makes a new dialog on every call; it can be cancelled but not by touching outside, and its
	 * dismissal goes to onDismiss.
	 */
	public void showDownloadProgressDialog(){
	    
    	_downloadProgress = CustomProgressDialog.show(getActivity(),
    			"", 
    			getString(R.string.FILE_SHARE_ACTIVITY_DOWNLOADING_APP), 
    			true,
    			true);
    	_downloadProgress.setOnDismissListener(this);
    	_downloadProgress.setCanceledOnTouchOutside(false);
    }
	
	public void dismissDownloadProgressDialog(){
		if(_downloadProgress != null){
			// The listener is removed before dismissing so a close from code is not treated as a
			// user cancel.
			_downloadProgress.setOnDismissListener(null);
			_downloadProgress.dismiss();
		}
	}
	
	/**
	 * Builds one row by hand: optional icon, name and description column, and a status label for
	 * statuses 0, 1 and 5. A non-numeric ID or size throws NumberFormatException, caught at the
	 * end, leaving the row partly built.
	 */
	private static class CustomAppAdapterView extends LinearLayout{
		public CustomAppAdapterView(Context context, AppContainer app){
			super(context);
			
			try{
			
				this.setId(Integer.parseInt(app.ID));
				this.setOrientation(HORIZONTAL);
				this.setPadding(0, 6, 0, 6);
				
				
				LinearLayout.LayoutParams iconLLParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				       LinearLayout.LayoutParams.WRAP_CONTENT);
				iconLLParams.setMargins(6, 0, 6, 0);	
				
				// An icon is drawn only for a non-empty string; decode errors or running out of
				// memory are logged and the empty ImageView is still added.
				if(app.icon.compareTo("")!=0){
					//lets load the base64 icon
					ImageView iconIV = new ImageView(context);
					try {
						
						iconIV.setAdjustViewBounds(true);
						iconIV.setMaxHeight(100);
						iconIV.setMaxWidth(100);
						byte[] decodedString = Base64.decode(app.icon);
						Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
						
						iconIV.setImageBitmap(b);
					} catch (IOException e) {
						NotifyMDMService.getInstance().getLogUtilities().logException(e, TAG, "CustomAppAdapterView IOException: " + e.getMessage());
					} catch (OutOfMemoryError e){
						NotifyMDMService.getInstance().getLogUtilities().logError(e, TAG, "CustomAppAdapterView OutOfMemoryError" + e.getMessage());
					}
					
					this.addView(iconIV, iconLLParams);
				}
				
				// managed status 0: required, 1: installed, 5: unavailable
				LinearLayout.LayoutParams textLLParams;
				// Rows with a status label give the text half the weight so text and label share
				// the width.
				if(app.managedStatus == 0
						||app.managedStatus == 1
						|| app.managedStatus == 5){
					textLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLLParams.weight = 0.5f;
				}else{
					textLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(VERTICAL);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				
				TextView title = new TextView(context);
				title.setTextSize(16);
				title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				title.setText(app.name);
				ll.addView(title);
				
				LinearLayout hl = new LinearLayout(context);
				hl.setOrientation(HORIZONTAL);
				hl.setGravity(Gravity.BOTTOM);
				
				TextView description = new TextView(context);
				description.setTextSize(12);
				
				String descriptionStr = app.description + "\n" + app.version;
								
				// Size is shown divided by 1024 with integer division, e.g. "3000" becomes 2kb and
				// "500" becomes 0kb; zero or negative sizes are left out.
				if(Integer.parseInt(app.size) > 0){
					descriptionStr += (" " 
							+ _mobileAppsFragment.getString(R.string.FILE_SHARE_SIZE) 
							+ " " 
							+ String.valueOf(Integer.parseInt(app.size)/1024) 
							+ "kb");
				}
				
				description.setText(descriptionStr);
				description.setGravity(Gravity.BOTTOM|Gravity.LEFT);
				description.setPadding(0, 0, 10, 0);
				
				hl.addView(description);
				
						
				// The same params object is used for both the inner row and the text column.
				ll.addView(hl, textLLParams);
				

				this.addView(ll, textLLParams);
				
				if(app.managedStatus == 0
						|| app.managedStatus == 1
						|| app.managedStatus == 5){
					LinearLayout.LayoutParams statusLLParams;
					statusLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					LinearLayout ll2 = new LinearLayout(context);
					ll2.setOrientation(HORIZONTAL);
					ll2.setGravity(Gravity.RIGHT);
					
					TextView status = new TextView(context);
					status.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					if(app.managedStatus == 0) {
						status.setText(R.string.REQUIRED);
					}else if(app.managedStatus == 5) {
						status.setText(R.string.UNAVAILABLE);
					}else{
						status.setText(R.string.INSTALLED);
					}
					status.setPadding(0, 0, 10, 0);
					ll2.addView(status);
					statusLLParams.weight = 0.5f;
					this.addView(ll2, statusLLParams);
				}
			}catch(NumberFormatException e){
				 NotifyMDMService.getInstance().getLogUtilities().logException(e, TAG, "CustomAppAdapterView NumberFormatException: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Uses the given vector directly, so later changes to it show on the next redraw; null becomes
	 * an empty list.
	 */
	private class CustomAppAdapter extends BaseAdapter{
		private Vector<AppContainer> apps;
		private Context context;
		
		public CustomAppAdapter(Context context, Vector<AppContainer> apps) {
			this.context = context;
			if(apps != null){
				this.apps = apps;
			}else{
				this.apps = new Vector<AppContainer>();
			}
		}
		
        @Override
		public boolean isEnabled(int position){
        	// Rows with status 0, 1 or 5 cannot be tapped; all others start a link or download.
        	return (apps.get(position).managedStatus != 0
        			&& apps.get(position).managedStatus != 1
        			&& apps.get(position).managedStatus != 5 );
        }
		
		@Override
		public int getCount() {
			return this.apps.size();
		}
	
		@Override
		public Object getItem(int position) {
			return this.apps.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// The id is just the position, so it is not stable across list changes.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppContainer app = apps.get(position);
			// A new row view is built on every call; convertView is not reused.
			CustomAppAdapterView av = new CustomAppAdapterView(context, app);
			
			if(app.managedStatus == 0
					|| app.managedStatus == 1
					|| app.managedStatus == 5){
				// Rows that cannot be tapped are dimmed by alpha on API 11 and above, or by a
				// light grey background on older versions.
				if(android.os.Build.VERSION.SDK_INT >= 11){
		            av.setAlpha(0.5f); 
		        }else{
		        	av.setBackgroundColor(0xfff2f2f2);
		        }
			}
			
			return av;
		}
		@Override
		public boolean areAllItemsEnabled(){
			return false;
		}
	}
	
	

	/**
	 * Looks the list up again through _view and drops its adapter, leaving it empty.
	 */
	private void clearListView(){
		ListView lv = _listView = (ListView) _view.findViewById(R.id.mobile_apps_list);
		lv.setAdapter(null);
	}
	
	/**
	 * Only when online: shows the refresh dialog, sends the request, and redraws the current data;
	 * offline it only shows a toast.
	 */
	private void requestAppListSync(){
		if(_serviceInstance != null){
			if(MDMConnection.isOnline(getActivity())){
				showRefreshProgressDialog();
				_serviceInstance.getSyncHandler().requestAppListSync();
				// Redraws the old vector; the new list arrives later as message 7.
				refreshUI();
			}else{
				DisplayUtilities.makeText(getActivity().getApplicationContext(), 
		    			 getString(R.string.ERROR_NO_CONNECTION),
		    			 Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Unlike the list request there is no online check here; the reply comes back as message 8.
	 */
	private void requestAppSync(AppContainer app){
		if(_serviceInstance != null){
			showDownloadProgressDialog();
			_serviceInstance.getSyncHandler().requestAppSync(app);
		}
	}
	
	/**
	 * Sets a new adapter over _appVector each time and attaches the row click handler.
	 */
	public void refreshUI(){		
		ListView lv = _listView = (ListView) _view.findViewById(R.id.mobile_apps_list);
		lv.setAdapter(null);
		
		CustomAppAdapter mAdapter = new CustomAppAdapter(getActivity(), _appVector);
       	lv.setAdapter(mAdapter);
       
       	lv.setOnItemClickListener( new AdapterView.OnItemClickListener() 
       		{
       			@Override
       			public void onItemClick(AdapterView<?> av, View v, int position, long id){
       				AppContainer app = (AppContainer)av.getAdapter().getItem(position);
       				//check if the app is a link or not
       				if(!app.link.contentEquals("")){
       					try {
       						String uriLink = app.link;

           					Intent launchIntent = new Intent(Intent.ACTION_VIEW);
       						launchIntent.setData(Uri.parse(uriLink));
       						// New task flag so the link opens as its own task.
       						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       						startActivity(launchIntent);
       					} catch (Exception e) {
       						/*
       						 *  startActivitys exception gets thrown when we don't have
       						 *  a valid uri in which the activity manager can handle.
       						 */
       						_serviceInstance.getLogUtilities().logException(e, TAG, " refreshUI.onItemClick.0");
       						// Any failure to start the link, such as no activity handling the URI,
       						// shows the invalid link dialog.
       						showMobileAppsDialog(DIALOG_ID_INVALID_LINK);
       					}

       				}else{
       					//request as app
       					requestAppSync(app);
       				}
       			}
        	});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reached only while the listener is attached, i.e. when the user closes the download
		// dialog, and cancels the running download.
		_serviceInstance.getSyncHandler().cancelDownload();
		
	}
}
