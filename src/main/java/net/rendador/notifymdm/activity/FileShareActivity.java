package net.rendador.notifymdm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.DisplayUtilities;
import net.rendador.notifymdm.lib.StorageCardUtilities;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.protocol.parsers.FileSystemXMLParser;
import net.rendador.notifymdm.protocol.parsers.FileSystemXMLParser.FileSystemItem;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Fragment that lists a server's shared folders and files, lets the user walk into folders and
 * back out, and starts downloads. A static reference to the last created instance is kept for
 * getInstance() and for size labels in list rows.
 */
public class FileShareActivity extends Fragment implements DialogInterface.OnDismissListener {
	
	public static final String TAG = "FileShareActivity";

	public static final String SERVER = "server";
	public static final int BROWSE_SERVER = 2;
	/**
	 * Both the handler message code and the only browse mode that triggers a folder request; it
	 * equals BROWSE_SERVER (2).
	 */
	private static final int CURRENTLY_BROWSING = BROWSE_SERVER;
	
	/**
	 * Top-level listing from the last non-empty parse. Null before any listing arrives and after
	 * clearListView().
	 */
	private ArrayList<FileSystemItem> _root = null;
	
	private SharedPreferences _preferences = null;
	private boolean _encryptionPromptedOnResume = false;
	private TextView _title;
	private CustomProgressDialog _refreshProgress = null;
	/**
	 * Ancestors of _currentItem, nearest on top. The current folder itself is never on the stack,
	 * and nothing is pushed at root level, so the depth is one less than the folder depth.
	 */
	private Stack<FileSystemItem> _stack;
	/**
	 * Folder whose contents are shown; null at root.
	 */
	private FileSystemItem _currentItem = null;
	private Button _home;
	
	private NotifyMDMService _serviceInstance;
	private View _view = null;
	private static Fragment _fileshareFragment = null;
	
	public static ListView _listView;
	/**
	 * Handler to internally catch messages and call the appropriate
	 * methods for handling.
	 * 
	 */
	public Handler _localHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == CURRENTLY_BROWSING) {
				// Reads back the listing that setFilesAndUpdateUI() committed just before posting;
				// an absent key parses the empty string.
				ArrayList<FileSystemItem> currrent = FileSystemXMLParser.parseXML(_preferences.getString(SERVER, ""));
				
				// An empty parse leaves the previous _root and the shown list unchanged.
				if (!currrent.isEmpty()) {
					FileShareActivity.this._root = new ArrayList<FileSystemItem>();
					FileShareActivity.this._root.addAll(currrent);
					FileShareActivity.this._stack.clear();
					FileShareActivity.this._currentItem = null;
					_home.setText("Home");
					_home.setVisibility(View.INVISIBLE);
					refreshUI(currrent);
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.file_share,container, false);
		_view = view;
		
		setHasOptionsMenu(true);
		
		// Preferences file and key share the name SERVER.
		_preferences = getActivity().getSharedPreferences(SERVER, Context.MODE_PRIVATE);
		
		// Clear any previously stored server listing
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(SERVER, "");
		// commit() is synchronous, so the handler can never read a stale listing written before
		// this.
		editor.commit();

		_stack = new Stack<FileSystemItem>();
		// getInstance() returns null until the first view is created.
		_fileshareFragment = this;
		_listView = (ListView)_view.findViewById(R.id.file_share_list);
		_listView.setAdapter(null);
		
		_title = (TextView)view.findViewById(R.id.fileShareTitleLabel);
		_title.setText(String.format("%s - %s",
				getString(R.string.FILE_SHARE_TITLE),
				getString(R.string.FILE_SHARE_SERVER)));
	
		
		_serviceInstance = NotifyMDMService.getInstance();
		
		_home = (Button)view.findViewById(R.id.file_share_home_button);
		_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FileSystemItem folder = null;
				try {
					// Going back one level: pop the parent of the current folder. For root > A > B
					// shown at B, the stack is [A], so one press shows A and the next, with the
					// stack empty, shows the root.
					folder = FileShareActivity.this._stack.pop();
				}
				catch(EmptyStackException e) {
					folder = null;
					FileShareActivity.this._currentItem = null;
				}
				
				if (folder != null) {
					FileShareActivity.this._currentItem = folder;
					refreshUI(folder.getSubFolders());
					_home.setText(folder.getName());
					_home.setVisibility(View.VISIBLE);
				}
				else if (_root != null) {
					_home.setText("Home");
					_home.setVisibility(View.INVISIBLE);
					refreshUI(_root);
				}
			}
			
		});
		_home.setVisibility(View.INVISIBLE);
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			inflater.inflate(R.menu.file_share_menu_action_bar, menu);
		}
		else {
			inflater.inflate(R.menu.file_share_menu, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.menuItemFileShareRefresh) {
			clearListView();
			// Resetting the flag lets a manual refresh show the encryption prompt again.
			_encryptionPromptedOnResume = false;
			encryptionCheckForRequestingAppListSync();
		}
		
		return true;
	}
	
		
	/**
	 * Handles the message delivered by the hosting activity.
	 */
	public void handleMessage(Message msg) {
		
		// 5 shows the stored root (null shows an empty list); 3 only dismisses the dialog when the
		// data carries "SyncFlagBusy"; 30 repeats the encryption check and request. Other codes
		// are ignored.
		if (msg.what == 5) {
			dismissRefreshProgressDialog();
			refreshUI(_root);
		}
		else if (msg.what == 3) {
			Bundle data = msg.getData();
			if (data.containsKey("SyncFlagBusy")) {
				dismissRefreshProgressDialog();
			}
		}
		else if (msg.what == 30) {
			encryptionCheckForRequestingAppListSync();
		}
	}
	
	/**
	 * Returns the singleton instance of this {@link Fragment}.
	 * 
	 * @return The singleton instance of this {@link Fragment}
	 */
	public static Fragment getInstance() {
		return _fileshareFragment;
	}
	
	public void showRefreshProgressDialog() {
		// A new dialog is shown only when none exists or the last one was dismissed, so repeated
		// refreshes never stack dialogs.
		if (_refreshProgress == null) {
			_refreshProgress = CustomProgressDialog.show(getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_REFRESHING), true);
		}
		else if (!_refreshProgress.isShowing()) {
			_refreshProgress = CustomProgressDialog.show(getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_REFRESHING), true);
		}
	}
	
	/**
	 * Checks the encryption policy.
	 * 
	 * If encryption is valid, requests the folder list from the server.
	 * If not, prompts the user once to encrypt the device.
	 */
	private void encryptionCheckForRequestingAppListSync() {
		final PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
		final KnoxEMMPolicyAdmin emmPolicyAdmin = _serviceInstance.getKnoxEMMPolicyAdmin();
		// Check encryption
        PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
        if (pth != null) {
	        Policy policy = pth.getPolicyInfo();
	        
	        if (policy != null) {
				// KNOX Standard user and SDCard encrypted
				AccountTableHelper athAccount = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
				if (athAccount != null) {
					Account account = athAccount.getAccount();
					// Independent of the main check below: asks for storage card encryption when
					// the license code is "0", external storage is unencrypted and the policy
					// requires it.
					if (account != null && account.getKnoxStandardLicenseCode().equals("0") && !emmPolicyAdmin.isExternalStorageEncrypted() && policy.getRequireStorageCardEncryption()) {
						policyAdmin.promptForKnoxStandardSDEncryption();
					}
				}
				
	        	if (policyAdmin.isEncryptionValid(policy)) {
	        		refreshCurrentlyBrowsing(CURRENTLY_BROWSING);			
	        	} else {
	        		if (!_encryptionPromptedOnResume) {
	        			_encryptionPromptedOnResume = true;		
						CustomAlertDialogBuilder ladb = new CustomAlertDialogBuilder(getActivity());
	        			// Not cancelable, so the user must press OK, which starts the matching
	        			// encryption prompt.
	        			ladb.setMessage(getString(R.string.LABEL_FILE_SHARE_ENCRYPTION_PROMPT)).setCancelable(false)
	        			.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
	        		           public void onClick(DialogInterface dialog, int id) {
	        		        	   
	        		        	   AccountTableHelper athAccount = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
	        		        	   if (athAccount != null) {
	        		        		   Account account = athAccount.getAccount();
	        		        		   // License code "0" with unencrypted internal storage gets
	        		        		   // the device prompt; every other case gets the general one.
	        		        		   if (account != null && account.getKnoxStandardLicenseCode().equals("0") && !emmPolicyAdmin.isInternalStorageEncrypted()) {
	        		        			   // KNOX Standard user and internal storage is not encrypted.
	        		        			   policyAdmin.promptForKnoxStandardDeviceEncryption();
	        		        		   } else {
	        		        			   policyAdmin.promptForEncryption();
	        		        		   }
	        		        		}
            	        	   }
	        		        });
					
						ladb.create().show();
	        		}
	        	}
        	} else {
        		// There is something wrong with service
  	        	_serviceInstance.getLogUtilities().logString(TAG, "MobileApps policy null");
	        }
        } else {
        	// There is something wrong with service
        	_serviceInstance.getLogUtilities().logString(TAG, "MobileApps pth null");
        }
	}
	
	/**
	 * Called when the fragment will start interacting with the user.
	 * 
	 * <p>Dismisses any refresh dialog and, unless a password change is pending,
	 * runs the encryption check.
	 * 
	 */
	@Override
	public void onResume() {
		
		// A dialog left over from before the pause is dismissed before a new request may show one.
		if (_refreshProgress != null) {
			_refreshProgress.dismiss();
		}
		
		AccountTableHelper athAccount = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (athAccount != null) {
			Account account = athAccount.getAccount();
			// While a password change is pending, neither the encryption check nor the listing
			// request runs.
			if (account != null && !account.promptForChangePwd()) {
				encryptionCheckForRequestingAppListSync();
			}
		}
		
		super.onResume();
	}
	
	/**
	 * Dismiss the refresh progress dialog.
	 */
	public void dismissRefreshProgressDialog() {
		if (_refreshProgress != null) {
			_refreshProgress.dismiss();
		}
	}
	
	/**
	 * Clears the list of files and updates UI.
	 */
	private void clearListView() {
        // Emptying the stored listing and _root means a later message 5 shows an empty list until
        // a new listing arrives.
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(SERVER, "");
        editor.commit();
        
		_root = null;
		_listView = (ListView)_view.findViewById(R.id.file_share_list);
		_listView.setAdapter(null);		
		_home.setText("Home");
		_home.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Refreshes the currently browsed listing.
	 * 
	 * @param tab the browse mode; only CURRENTLY_BROWSING triggers a request
	 */
	private void refreshCurrentlyBrowsing(int tab) {
		if (tab == CURRENTLY_BROWSING) {
			requestFolderListSync();
		}
	}
	
	/**
	 * Stores the received file listing and asks the handler to update
	 * the files displayed to the user.
	 * 
	 * @param app the file listing XML
	 * @param browseType the currently selected browse type
	 */
	public void setFilesAndUpdateUI(String app, int browseType) {
		// Only BROWSE_SERVER listings are stored and displayed; other browse types are dropped.
		SharedPreferences.Editor editor = _preferences.edit();

		if (browseType == BROWSE_SERVER) {
			editor.putString(SERVER, app);
			editor.commit();
			// The listing is committed before posting, since the handler reads it from preferences
			// rather than from the message.
			Message m = new Message();
			m.what = CURRENTLY_BROWSING;
			_localHandler.sendMessage(m);
		}
	}
	
	/**
	 * Updates the list of files and folders being displayed.
	 * 
	 * Sets a {@link CustomFileAdapter} on the ListView; selecting a folder opens it,
	 * selecting a file requests its download.
	 * 
	 * @param files - The current set of files and folders
	 */
	public void refreshUI(ArrayList<FileSystemItem> files) {
		_listView = (ListView)_view.findViewById(R.id.file_share_list);
		_listView.setAdapter(null);
		// A new adapter and click listener are installed for every level shown.
		CustomFileAdapter adapter = new CustomFileAdapter(getActivity(), files);
		_listView.setAdapter(adapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				FileSystemItem item = (FileSystemItem)parent.getAdapter().getItem(position);
					// 2 = folder, 1 = file
					if (item.getType() == FileSystemItem.FOLDER_TYPE) {
						
						if (FileShareActivity.this._currentItem != null) {
							// The root level (null) is never pushed, so popping past the first
							// folder returns to _root.
							FileShareActivity.this._stack.push(FileShareActivity.this._currentItem);
						}
						FileShareActivity.this._currentItem = item;
						_home.setText(item.getName());
						_home.setVisibility(View.VISIBLE);
						refreshUI(item.getSubFolders());
					}
					else if (item.getType() == FileSystemItem.FILE_TYPE) {
						// Items of any other type do nothing when clicked.
						requestFileSync(item);
					}
			}
	    });
	}
	
	
	/**
	 * Requests the folder list from the server if the device is online.
	 */
	private void requestFolderListSync() {
		if (_serviceInstance != null)
		{
			if (MDMConnection.isOnline(getActivity())) {
				showRefreshProgressDialog();
				_serviceInstance.getSyncHandler().requestFolderListSync();
			} else {
				DisplayUtilities.makeText(getActivity().getApplicationContext(), getString(R.string.ERROR_NO_CONNECTION), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Asks for a save location if external storage is mounted.
	 */
	private void requestFileSync(FileSystemItem item) {
		String state = Environment.getExternalStorageState();
		
		// Downloads need mounted external storage; with no service instance the click is silently
		// ignored.
		if (Environment.MEDIA_MOUNTED.equals(state)) {			
			if (_serviceInstance != null)
			{
					promptForLocation(item);
			}
		}
		else {
			DisplayUtilities.makeText(getActivity().getApplicationContext(), getString(R.string.FILE_SHARE_ACTIVITY_NO_SDCARD), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Ask where to store the file in the device.
	 * 
	 * @param item the file item to be downloaded
	 */
	private void promptForLocation(final FileSystemItem item) {		
		List<String> storageDirectories = StorageCardUtilities.getStorageDirectories();
		
		// pos in the click handler indexes this same array, so the chosen entry is passed as the
		// target directory.
		final String[] directories = storageDirectories.toArray(new String[storageDirectories.size()]);
		
		final CustomAlertDialogBuilder adb = new CustomAlertDialogBuilder(getActivity());
		adb.setTitle(getString(R.string.LABEL_SAVE_TO));
		adb.setItems(directories, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {
				// Id and size are passed as strings.
				_serviceInstance.getSyncHandler().requestFileSync(
											Integer.toString(item.getId()), 
											item.getName(), 
											Long.toString(item.getSize()),
											directories[pos]);
			}
		});
		adb.create().show();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	/**
	 * Row view built in code for one item: an icon and a bold name, then a type label and, for
	 * files only, a size.
	 */
	private static class CustomFileAdapterView extends LinearLayout {

		public CustomFileAdapterView(Context context, FileSystemItem item) {
			super(context);
			// The row's view id is the item's id.
			this.setId(item.getId());
			this.setOrientation(HORIZONTAL);
			// Set padding
			this.setPadding(0, 6, 0, 6);
			
			//Layout
			LinearLayout.LayoutParams rowLayout =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rowLayout.setMargins(6, 0, 6, 0);
			
			//icon
			ImageView icon = new ImageView(context);
			// Types other than 1 and 2 get an empty icon but are still labelled as a file below.
			if (item.getType() == FileSystemItem.FILE_TYPE) {
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_file));
			}
			else if (item.getType() == FileSystemItem.FOLDER_TYPE) {
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_folder));
			}
			this.addView(icon, rowLayout);
			//end icon
			
			//layout for description
			LinearLayout.LayoutParams descriptionLayout = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(VERTICAL);
			container.setGravity(Gravity.CENTER_VERTICAL);
			
			//First line is title
			TextView title = new TextView(context);
			title.setTextSize(16);
			
			title.setTextColor(Color.BLACK);
			
			title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			title.setText(item.getName());
			container.addView(title);
			
			//Type/size layout
			LinearLayout date = new LinearLayout(context);
			date.setOrientation(HORIZONTAL);
			date.setGravity(Gravity.BOTTOM);
			
			TextView type = new TextView(context);
			type.setTextSize(12);
			type.setTextColor(Color.BLACK);
			
			type.setText((item.getType() == FileSystemItem.FOLDER_TYPE) ? 
					context.getResources().getString(R.string.LABEL_FOLDER) : 
					context.getResources().getString(R.string.LABEL_FILE));
			type.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			type.setPadding(0, 0, 10, 0);

			date.addView(type);
			
			if (item.getType() == FileSystemItem.FILE_TYPE) {
				//Size
				TextView size = new TextView(context);
				size.setTextSize(12);
				size.setTextColor(Color.BLACK);
				
				type.setGravity(Gravity.BOTTOM | Gravity.LEFT);		
				// Size is getSize() divided by 1024.0 and printed unrounded, e.g. 1536 shows "1.5
				// kb". This depends on getInstance() being non-null.
				size.setText(String.format("%s: %s kb", _fileshareFragment.getString(R.string.FILE_SHARE_SIZE), String.valueOf(item.getSize() / 1024.0)) );
				date.addView(size);
			}
			
			container.addView(date, descriptionLayout);
			
			this.addView(container, descriptionLayout);
		}
	}
	
	
	/**
	 * Adapter to display the file system items.
	 * 
	 *
	 */
	private class CustomFileAdapter extends BaseAdapter {
		/** Global context that is passed from the parent activity. */
		private Context context;
		
		private ArrayList<FileSystemItem> fileSystem;
		
		/**
		 * Constructor that gets the current context and the {@link ArrayList}
		 * of file system items to display.
		 * 
		 * @param context the current context to display the {@link CustomFileAdapterView}s.
		 * @param fileSystem the items to display; null is treated as empty.
		 */
		public CustomFileAdapter(Context context, ArrayList<FileSystemItem> fileSystem) {
			// Holds the caller's list, not a copy. Null becomes an empty list so getCount()
			// returns 0.
			this.context = context;
			if (fileSystem != null) {
				this.fileSystem = fileSystem;
			}
			else {
				this.fileSystem = new ArrayList<FileSystemItem>();
			}
		}
		
		/**
		 * How many items are in the file list.
		 */
		@Override
		public int getCount() {
			return this.fileSystem.size();
		}
	
		/**
		 * Get the data item associated with the specified position in the
		 * data set.
		 */
		@Override
		public Object getItem(int position) {
			return this.fileSystem.get(position);
		}
	
		/**
		 * When an item in the list is selected return its ID.
		 */
		@Override
		public long getItemId(int position) {
			// The row position is used as the id; the item's own id is set on the row view
			// instead.
			return position;
		}
	
		/**
		 * Get a View that displays the data at the specified position in the
		 * data set. In this case, each item is displayed
		 * in its own {@link CustomFileAdapterView}.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//get this file system item
			FileSystemItem item = this.fileSystem.get(position);
			//view that will show to user
			CustomFileAdapterView view = new CustomFileAdapterView(this.context, item);
			// A new row is built on every call; convertView is never reused.
			return view;
		}	
	}
}
