/*
 * Lets the user browse a server file share as a folder tree and download a chosen file into one of
 * several storage folders. A refresh comes from the refresh menu, or from onResume when the
 * account is not prompting for a password change. It first checks the encryption policy and, if
 * encryption is valid, shows a progress dialog and asks the service's sync handler for the folder
 * list. The listing XML arrives through setFilesAndUpdateUI, which stores it in private
 * preferences and posts to _localHandler. That handler parses the XML into _root and redraws the
 * list. Tapping a folder pushes the previously shown folder onto _stack, and the home button pops
 * back up toward the root.
 */
package net.rendador.zenworks.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

import net.rendador.zenworks.R;
import net.rendador.zenworks.connection.MDMConnection;
import net.rendador.zenworks.db.account.Account;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.db.policy.PolicyTableHelper;
import net.rendador.zenworks.lib.security.PolicyAdmin;
import net.rendador.zenworks.protocol.parsers.FileSystemXMLParser;
import net.rendador.zenworks.protocol.parsers.FileSystemXMLParser.FileSystemItem;
import net.rendador.zenworks.services.ZENworksService;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class FileShareActivity extends Fragment implements DialogInterface.OnDismissListener{

	// Set in onCreateView and null until then; getInstance returns it, and CustomFileAdapterView
	// uses it to read a string resource, so rows can only be built after a view has been created.
	private static Fragment _fileshareFragment = null;
	public static final int BROWSE_SERVER = 2;
	// BROWSE_SERVER is the only browse mode, so every refresh requests the server folder listing.
	private static final int CURRENTLY_BROWSING = BROWSE_SERVER;
	// Looked up again from the layout in clearListView and refreshUI before each use.
	public static ListView _listView =  null;
	public static final String SERVER = "server";
	public static final String TAG = "FileShareActivity";
	// Top-level items of the last non-empty listing that was parsed. It is null until then and
	// after clearListView, and the home button falls back to it when the stack is empty.
	private ArrayList<FileSystemItem> _root = null;
	private SharedPreferences _preferences = null;
	// Holds the ancestors of the shown folder but never the root; a null _currentItem means the
	// root list is shown.
	private Stack<FileSystemItem> _stack;
	private FileSystemItem _currentItem;
	private Button _home;
	private ZENworksService _serviceInstance = null;
	private View _view = null;
	// Lets the encryption prompt appear only once until the refresh menu resets this flag.
	private boolean _encryptionPromptedOnResume = false;
	private TextView _title = null;
	private ProgressDialog _refreshProgress = null;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
				
		View view = inflater.inflate(R.layout.file_share, container, false);
		_view = view;
		
		setHasOptionsMenu(true);
		
		// Each new view clears the stored listing, so the handler never parses XML from an earlier
		// session.
		_preferences = this.getActivity().getSharedPreferences (SERVER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(SERVER, "");
		editor.commit();
		
		_stack = new Stack<FileSystemItem>();
		_fileshareFragment = this;
		
		_listView = (ListView) _view.findViewById(R.id.file_share_list);
		_listView.setAdapter(null);
		
		_title = (TextView) (view.findViewById(R.id.fileShareTitleLabel));
		_title.setText(String.format("%s - %s", getString(R.string.FILE_SHARE_TITLE),
					   getString(R.string.FILE_SHARE_SERVER)));
		
		_serviceInstance = ((TabsFragmentActivity)getActivity()).getZENworksService();
		
		_home = (Button) view.findViewById(R.id.file_share_home_button);
		_home.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		      
		    	  // Example: from the root, tapping A and then B leaves the stack as [A] with B
		    	  // current. Home pops A and shows A's subfolders with the label "A". Pressing
		    	  // home again finds the stack empty, clears _currentItem and shows the root with
		    	  // the button hidden.
		    	  FileSystemItem item;		    	  
		    	  try {
		    		  item = _stack.pop();
		    	  } catch (EmptyStackException ex) {
		    		  item = null;
		    		  _currentItem = item;
		    	  }
		    	  
					if (item != null){ 
						_currentItem = item;
						refreshUI(item.getSubFolders());
						_home.setText(item.getName());
						_home.setVisibility(View.VISIBLE);
					}else{
						// When no listing has been loaded yet, pressing home with an empty stack
						// only resets _currentItem.
						if (_root != null){
							_home.setText("Home");	
							_home.setVisibility(View.INVISIBLE);
							refreshUI(_root);
						}
					}
		      }
		});

		_home.setVisibility(View.INVISIBLE);
		
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Honeycomb and later get the action-bar menu resource; older versions get the plain
		// options menu.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			inflater.inflate(R.menu.file_share_menu_action_bar, menu);
		} else {
            inflater.inflate(R.menu.file_share_menu, menu);
		}		
	}
	
	// Returns true for every item, including unknown ones, so the selection is always consumed.
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
        case R.id.menuItemFileShareRefresh:
        	
        	// Clears the list and the stored XML, and re-arms the encryption prompt so the check
        	// can show its dialog again.
        	clearListView();
			_encryptionPromptedOnResume = false;
			encryptionCheckForRequestingAppListSync();
        	
            break;
            
        default:
            break;
        }

        return true;
    }	
	
	// Code 5 redraws from _root. If _root is null, the adapter receives an empty list and the list
	// shows nothing.
	public void handleMessage(Message msg) {
		
		if (msg.what == 5) {
			
			dismissRefreshProgressDialog();
			refreshUI(_root);
			
		} else if (msg.what == 3) {
			
			// Dismiss the progress dialog when the sync reports itself busy.
			if (msg.getData().containsKey("SyncFlagBusy")) {
				dismissRefreshProgressDialog();
			}
			
		} else if (msg.what == 30) {
			
			// Code 30 reruns the encryption check, which may start a folder-list request.
			encryptionCheckForRequestingAppListSync();
		}
	}
	
	public static Fragment getInstance() {
		return _fileshareFragment;
	}
	
	// A new dialog is shown only when none exists or the previous one has closed, so dialogs never
	// stack up.
	public void showRefreshProgressDialog() {
		
		if( _refreshProgress == null ) {
			_refreshProgress = ProgressDialog.show(this.getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_REFRESHING), true);
		} else if ( !_refreshProgress.isShowing() ) {
			_refreshProgress = ProgressDialog.show(this.getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_REFRESHING), true);
		}
	}
	
	// Needs the policy table helper and a stored policy. If either is missing, the method only
	// logs, and neither a refresh nor a prompt happens.
	private void encryptionCheckForRequestingAppListSync() {
		
		final PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
		
		PolicyTableHelper pth = (PolicyTableHelper)
				   _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		
		if (pth != null) {
			
			Policy policy = pth.getPolicyInfo();
			if (policy != null) {
				
				// If policy enforces encryption, only proceed if encryption is actually enabled.
				if (policyAdmin.isEncryptionValid(policy)) {
					
					// Encryption is enabled, proceed.
					refreshCurrentlyBrowsing(CURRENTLY_BROWSING);
						
				} else {
				 
					// Without this guard, every resume with invalid encryption would open another
					// dialog.
					if (!_encryptionPromptedOnResume) {
						
						_encryptionPromptedOnResume = true;
						 
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						 
						builder.setMessage(getString(R.string.LABEL_FILE_SHARE_ENCRYPTION_PROMPT))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.DIALOG_OK),
						   new DialogInterface.OnClickListener() {
					
							public void onClick(DialogInterface dialog,int id) {
								// The dialog cannot be cancelled, so OK is the only way out, and
								// it hands off to the policy admin's encryption prompt.
								policyAdmin.promptForEncryption();
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();
					}
						 
				}
				
			} else {
				_serviceInstance.getLogUtilities().logString(TAG, "MobileApps policy null");
			}
		
		} else {
			_serviceInstance.getLogUtilities().logString(TAG, "MobileApps pth null");
		}

	}
	
	
	@Override
	public void onResume() {
		
		// Closes a progress dialog left over from before the pause, before the check below may
		// open a new one.
		if (_refreshProgress != null) {
			_refreshProgress.dismiss();
		}
		
		AccountTableHelper ath = (AccountTableHelper)
								  _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (ath != null) {
			Account account = ath.getAccount();
			// A null account skips the check entirely, so no refresh happens on resume.
			if (account != null && !account.promptForChangePwd()) {
				
				// If we're not prompting to change a password, perform an encryption check.
				encryptionCheckForRequestingAppListSync();
			}
		}
		
		super.onResume();
	}
	
	public void dismissRefreshProgressDialog() {
		
		if (_refreshProgress != null) {
			_refreshProgress.dismiss();
		}
	}
	
	// Resets both the stored XML and the in-memory navigation, so a later home press with no
	// listing does nothing.
	private void clearListView() {
		
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(SERVER, "");
		editor.commit();
		
		_root = null;
		_stack.clear();
		_currentItem = null;
		_listView =  (ListView) _view.findViewById(R.id.file_share_list);
		_listView.setAdapter(null);
		_home.setText("Home");	
		_home.setVisibility(View.INVISIBLE);
	}
	
	private void refreshCurrentlyBrowsing(int currentlyBrowsing) {
		
		switch (currentlyBrowsing) {
		
			case BROWSE_SERVER:
				requestFolderListSync();
				break;

			default:
				break;
		}
	}
	
	// Bound to the looper of the thread that constructs the fragment; its messages come from
	// setFilesAndUpdateUI.
	public Handler _localHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			
				case BROWSE_SERVER:
					
					// An empty parse result leaves the current list, stack and _root untouched.
					ArrayList<FileSystemItem> fileSystem = FileSystemXMLParser.parseXML(_preferences.getString(SERVER, ""));
					
					if(!fileSystem.isEmpty()) {
						_root = new ArrayList<FileSystemXMLParser.FileSystemItem>();
						_root.addAll(fileSystem);
						_stack.clear();
						_currentItem = null;
						_home.setText("Home");
						_home.setVisibility(View.INVISIBLE);
						refreshUI(fileSystem);
					}
					break;
	
				default:
					break;
			}
			
		}
	};

	// Any browseType other than BROWSE_SERVER is ignored. commit() writes the preferences before
	// the message is posted, so the handler reads the new XML.
	public void setFilesAndUpdateUI(String fileSystem, int browseType) {
		
		SharedPreferences.Editor editor = _preferences.edit();
		
		switch (browseType) {
			
			case BROWSE_SERVER:
				editor.putString(SERVER, fileSystem);
				editor.commit();
				
				Message msg = new Message();
				msg.what = BROWSE_SERVER;
				
				_localHandler.sendMessage(msg);
			
				break;
				
			default:
				break;
		}
		
	}
	
	// A new adapter and click listener are installed on every call. Passing a null list shows an
	// empty list, because the adapter replaces null with an empty one.
	public void refreshUI(ArrayList<FileSystemItem> fileSystem) {
		
		_listView =  (ListView) _view.findViewById(R.id.file_share_list);
		_listView.setAdapter(null);
		CustomFileAdapter lvAdapter = new CustomFileAdapter(this.getActivity(), fileSystem);
		_listView.setAdapter(lvAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) {
				
				// Type 2 drills into the folder and type 1 starts a download; any other type is
				// ignored.
				FileSystemItem item = (FileSystemItem)arg0.getAdapter().getItem(arg2);
				
				// Type 2 is a folder, type 1 a file.
				if (item.getType() == 2) {
					
					// Only a non-null current folder is pushed, which keeps the root off the
					// stack.
					if (_currentItem != null)
						_stack.push(_currentItem);
					
					//Keep track of current item.
					_currentItem = item;
					_home.setText(item.getName());
					_home.setVisibility(View.VISIBLE);
					refreshUI(item.getSubFolders());
					
				} else if (item.getType() == 1) {
					requestFileSync(item);
				}
						
			}
		});
	}
	
	// When offline, only a toast appears and no progress dialog is shown; a null service does
	// nothing.
	private void requestFolderListSync() {
		
		if (_serviceInstance != null) {
			
			if(MDMConnection.isOnline(getActivity())) {
				
				showRefreshProgressDialog();
				_serviceInstance.getSyncHandler().requestFolderListSync();
					
			} else {
				Context context = getActivity().getApplicationContext();
		        CharSequence text = getString(R.string.ERROR_NO_CONNECTION);
		        int duration = Toast.LENGTH_LONG;
		        Toast toast = Toast.makeText(context, text, duration);
		        toast.show(); 
			}
		}
	}
	
	// Downloads need mounted external storage; otherwise a toast is shown and no prompt appears.
	private void requestFileSync(FileSystemItem item) {
		
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			
			if (_serviceInstance != null) {
				promptForLocation(item);
			}
		}else {
			Context context = getActivity().getApplicationContext();
	        CharSequence text = getString(R.string.FILE_SHARE_ACTIVITY_NO_SDCARD);
	        int duration = Toast.LENGTH_LONG;
	        Toast toast = Toast.makeText(context, text, duration);
	        toast.show(); 
		}
	}
	
	private void promptForLocation(final FileSystemItem item) {
		
		// The index of the chosen entry is what gets sent, so the order matters: picking
		// "Pictures/" sends "6".
		final CharSequence[] directories = {"Download/", "Music/", "Podcasts/", "Ringtones/", 
				"Alarms/", "Notifications/", "Pictures/", "Movies/"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Save to...");
		builder.setItems(directories, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int directory) {
		        // Every argument, including the size and the directory index, is passed as a
		        // decimal string.
		        _serviceInstance.getSyncHandler().requestFileSync(Integer.toString(item.getId()), item.getName(), Long.toString(item.getSize()), Integer.toString(directory));
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	// The extension is the text after the last dot: "/x/report.pdf" gives "pdf". With no dot,
	// lastIndexOf returns -1, the index becomes 0, and the whole path is used as the extension.
	// Nothing happens if the file does not exist.
	private void loadFile(String fileLocation) {
		
		int extIndex = fileLocation.lastIndexOf(".")+1;
		String fileExt = fileLocation.substring(extIndex);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);

		File file = new File(fileLocation);
		if (file.exists()) {
			Uri path = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, mimeType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				// If no installed app handles the MIME type, a toast is shown instead.
				startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(this.getActivity(), getString(R.string.LABEL_NO_APP_VIEW), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	// Builds each row in code: a file or folder icon, the bold name, a "Folder"/"File" label and,
	// for files only, the size.
	private static class CustomFileAdapterView extends LinearLayout {

		public CustomFileAdapterView(Context context, FileSystemItem item) {
		    super(context);

		    // The row's view id is the item's id.
		    setId(item.getId());
		    setOrientation(HORIZONTAL);
		    this.setPadding(0, 6, 0, 6);
		    // LOGO
		    
		    LayoutParams Params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    Params.setMargins(6, 0, 6, 0);
		    
		    ImageView ivLogo = new ImageView(context);
		    
		    if (item.getType() == 1) {
		    	ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_file));
		    } else if (item.getType() == 2) {
		    	ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_folder));
		    }
		    
		    addView(ivLogo,Params);

		    LayoutParams Params1 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		    LinearLayout PanelV = new LinearLayout(context);
		    PanelV.setOrientation(VERTICAL);
		    PanelV.setGravity(Gravity.CENTER_VERTICAL);
		    TextView textName = new TextView(context);
		    textName.setTextSize(16);
		    textName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		    textName.setText(item.getName());
			
		    PanelV.addView(textName);
		    
		    LinearLayout PanelVI = new LinearLayout(context);
		    PanelVI.setOrientation(HORIZONTAL);
		    PanelVI.setGravity(Gravity.BOTTOM);
		    
		    TextView textAddress = new TextView(context);
		    textAddress.setTextSize(12);
		    textAddress.setText(item.getType() == 2 ? "Folder" : "File");
		    textAddress.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		    textAddress.setPadding(0, 0, 10, 0);
		    
		    PanelVI.addView(textAddress);
		    
		    if (item.getType() == 1) {
		    	
			    TextView textSize = new TextView(context);
			    textSize.setTextSize(12);
			    textAddress.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			    // Bytes are divided by 1024.0 without rounding: 2048 shows "2.0 kb" and 1500 shows
			    // "1.46484375 kb".
			    textSize.setText(String.format("%s: %s kb", _fileshareFragment.getString(R.string.FILE_SHARE_SIZE), String.valueOf(item.getSize()/1024.0)));
			    
			    PanelVI.addView(textSize);
			    
		    }
		    PanelV.addView(PanelVI, Params1);
		    
		    addView(PanelV, Params1);
		    
		}

	}
	
	// Serves FileSystemItem rows by position. A null list becomes an empty one, so getCount is
	// never called on null.
	private class CustomFileAdapter extends BaseAdapter{

		private Context context;
	    private ArrayList<FileSystemItem> fileSystem;

	    public CustomFileAdapter(Context context, ArrayList<FileSystemItem> fileSystem) {
	    	this.context = context;

	    	if(fileSystem != null)
	    		this.fileSystem = fileSystem;
	    	else
	    		this.fileSystem = new ArrayList<FileSystemItem>();
	    }

	    @Override
	    public int getCount() {

	        return fileSystem.size();
	    }

	    @Override
	    public Object getItem(int position) {

	        return fileSystem.get(position);
	    }

	    @Override
	    public long getItemId(int position) {

	        return position;
	    }

	    /**
	     * convertView is never reused; a new row view is built on every call.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	FileSystemItem item = (FileSystemItem)fileSystem.get(position);
	    	CustomFileAdapterView v = new CustomFileAdapterView(context, item);
	        return v;
	    }

	}
	
	
}
