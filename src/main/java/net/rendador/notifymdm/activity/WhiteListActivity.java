/*
 * Shows the whitelists as an expandable list: each group is one whitelist, and its children are
 * that list's entries under a label for each match type. getData fills two static parallel lists
 * from the service's database, and the adapter reads them directly. refreshUI reruns getData and
 * resets the adapter. A refresh from the menu, from onResume or from message code 30 shows a
 * progress dialog and asks the service's sync handler for a whitelist sync; handleMessage closes
 * the dialog and reloads when the sync reports back.
 */
package net.rendador.notifymdm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.whitelist.Whitelist;
import net.rendador.notifymdm.db.whitelist.WhitelistTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

@SuppressWarnings("deprecation")
public class WhiteListActivity extends Fragment implements DialogInterface.OnDismissListener {
	private static final String TAG = "WhitelistActivity";
	/**
	 * Group titles, one per whitelist; index i here pairs with index i of _whitelistItems, and
	 * being static they are shared by every instance of this fragment.
	 */
	private static ArrayList<String> _whitelists = new ArrayList<String>();
	/**
	 * Each element is an ArrayList<String> of child rows built by getData; the adapter casts it
	 * back to that type.
	 */
	private static ArrayList<Object> _whitelistItems = new ArrayList<Object>();
	/**
	 * Static and public, so onDestroyView clears it only while it still belongs to this fragment's
	 * view, and refreshUI skips the adapter update while it is null.
	 */
	public static ExpandableListView _listView = null;
	private ProgressDialog	_refreshProgress = null;
	private NotifyMDMService _serviceInstance = null;
	private View _view = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view;
        view = inflater.inflate(R.layout.whitelist, container, false);
	
		_view = view;
		setHasOptionsMenu(true);
		
		_listView = (ExpandableListView) _view.findViewById(R.id.explist);
		_listView.setDividerHeight(2);
		_listView.setGroupIndicator(null);
		_listView.setClickable(true);
		// The service must be set before getData, which reads the database through it.
		_serviceInstance = ((TabsFragmentActivity) getActivity()).getNotifyMDMService();
		// getData has to fill _whitelists first, because the adapter constructor sizes its
		// expand-state array from it.
		getData();
		CustomExpandableListAdapter lvAdapter = new CustomExpandableListAdapter(getActivity(), _listView);
		_listView.setAdapter(lvAdapter);

		return view;
	}
	 
    /**
     * Rebuilds both static lists from scratch, querying types 1 to 4 for each whitelist. Each type
     * with entries adds its label row and then its entries indented by two tabs: item text for
     * types 1 and 2, app IDs for types 3 and 4. Example: contains entries A and B plus app-id
     * exact entry C give five children: contain label, A, B, app-id exact label, C. A null result
     * leaves both lists empty. getString needs the fragment to be attached.
     */
    public void getData(){
    	_whitelists.clear();
    	_whitelistItems.clear();
    	WhitelistTableHelper whitelistth = (WhitelistTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("WhitelistTable");
        Whitelist[] whitelists = whitelistth.getWhitelists();
        if ( whitelists != null ){
        	for (int i=0; i<whitelists.length; i++){
        		ArrayList<String> items = new ArrayList<String>();
        		_whitelists.add(whitelists[i].getItem());
        		
        		// Item types: 1 contains, 2 exact match, 3 app id contains, 4 app id exact match
        		Whitelist [] containsItem = whitelistth.getWhitelistItemsByListIDType(whitelists[i].getListId(), 1);
        		if(containsItem != null && containsItem.length > 0)
        		{
        			items.add(getString(R.string.LABEL_STRING_CONTAIN));
        			for (int j=0; j<containsItem.length; j++){
        				items.add("\t\t" + containsItem[j].getItem());
        			}
        		}
        		Whitelist [] exactMatchItem = whitelistth.getWhitelistItemsByListIDType(whitelists[i].getListId(), 2);
        		if(exactMatchItem != null && exactMatchItem.length > 0)
        		{
        			items.add(getString(R.string.LABEL_STRING_EXACT_MATCH));
        			for (int j=0; j<exactMatchItem.length; j++){
        				items.add("\t\t" + exactMatchItem[j].getItem());
        			}
        		}
        		containsItem = whitelistth.getWhitelistItemsByListIDType(whitelists[i].getListId(), 3);
        		if(containsItem != null && containsItem.length > 0)
        		{
        			items.add(getString(R.string.LABEL_APPID_STRING_CONTAIN));
        			for (int j=0; j<containsItem.length; j++){
        				items.add("\t\t" + containsItem[j].getAppID());
        			}
        		}
        		exactMatchItem = whitelistth.getWhitelistItemsByListIDType(whitelists[i].getListId(), 4);
        		if(exactMatchItem != null && exactMatchItem.length > 0)
        		{
        			items.add(getString(R.string.LABEL_APPID_STRING_EXACT_MATCH));
        			for (int j=0; j<exactMatchItem.length; j++){
        				items.add("\t\t" + exactMatchItem[j].getAppID());
        			}
        		}
        		// Added even when empty, so the group and child lists keep the same length.
        		_whitelistItems.add(items);
        	}
        }
    }	
    	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	if(Build.VERSION.SDK_INT >= 11) {
    		// Inflate the menu; this adds items to the action bar if it is present.
    		inflater.inflate(R.menu.whitelist_menu_action_bar, menu);
    		
    	} else {
    		inflater.inflate(R.menu.whitelist_menu, menu);
    	}
    	// The help menu is appended whichever main menu was inflated.
    	inflater.inflate(R.menu.whitelist_help_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemWhitelistRefresh:
            	requestWhiteistSync();
                break;
                
			case R.id.menuItemWhitelistHelp: {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(getString(R.string.WHITELIST_MAIN_LABEL))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
                break;
        }
        // True for every item, so unmatched items are also reported as handled.
        return true;
    }
 
	/**
	 * Opens a new indeterminate dialog only when none exists or the last one is no longer showing,
	 * so repeated refreshes do not stack dialogs.
	 */
	public void showRefreshProgressDialog()
	{
		if (_refreshProgress == null)
		{
			_refreshProgress = ProgressDialog.show(getActivity(), "",
					getString(R.string.WHITELIST_ACTIVITY_REFRESHING), true);
		}
		else if (!_refreshProgress.isShowing())
		{
			_refreshProgress = ProgressDialog.show(getActivity(), "",
					getString(R.string.WHITELIST_ACTIVITY_REFRESHING), true);

		}
	}
	
	/**
	 * Does nothing without a service instance. When online, the dialog is shown before the sync
	 * request so that handleMessage has one to close; when offline, a long toast is shown and no
	 * request is sent.
	 */
	private void requestWhiteistSync()
	{
    	if(_serviceInstance != null)
    	{
			if (MDMConnection.isOnline(getActivity())) 
			{
				showRefreshProgressDialog();
				_serviceInstance.getSyncHandler().requestWhitelistSync();
			}
			else
			{
				// Cannot connect - return an error
				Context context = getActivity().getApplicationContext();
				CharSequence text = getString(R.string.ERROR_NO_CONNECTION);
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
    	}
	}
		
	/**
	 * Dismisses the dialog but keeps the reference; showRefreshProgressDialog then sees isShowing
	 * is false and creates a fresh dialog.
	 */
	public void dismissRefreshProgressDialog()
	{
		if (_refreshProgress != null)
			_refreshProgress.dismiss();
	}
	
	/**
	 * Code 27 closes the dialog and reloads only when the bundle holds Whitelist set to true; code
	 * 3 closes it when the SyncFlagBusy key is present, whatever its value; code 28 only closes
	 * it; code 30 starts a new sync.
	 */
	public void handleMessage(Message msg)
	{
		if(msg.what == 27)
		{
			this.dismissRefreshProgressDialog();
			
			Bundle result = msg.getData();

			if ( (result.containsKey("Whitelist")) &&
				 (result.getBoolean("Whitelist")) )
				refreshUI();
		}
		else if(msg.what == 3)
		{
			Bundle result = msg.getData();
			
			if (result.containsKey("SyncFlagBusy"))
				this.dismissRefreshProgressDialog();
		}
		else if (msg.what == 28)
		{
			this.dismissRefreshProgressDialog();
		}
		else if (msg.what == 30)
		{
			// Request refresh
			requestWhiteistSync();
		}
		else
		{
			Log.v(TAG, "Unknown message: " + msg);
		}
	}
	
	public void refreshUI()
	{
		// Reloads the data even when the view is gone, so the static lists are current for the
		// next view.
		getData();
		if (_listView == null)
			return;
		CustomExpandableListAdapter lvAdapter = (CustomExpandableListAdapter) _listView.getExpandableListAdapter();
		lvAdapter.notifyDataSetChanged();
	}
	
    @Override
    public void onResume() {
        // The activity is about to become visible. so dismiss any dialogs in case
        // a request has been completed and they weren't dismissed
        if (_refreshProgress != null)
            _refreshProgress.dismiss();
        
        // Each resume starts a sync, but only when an account exists and it does not ask for a
        // password change.
        AccountTableHelper ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
        
        if (ath != null)
        {
        	Account account = ath.getAccount();
           	if(account != null && !account.promptForChangePwd())
        	requestWhiteistSync();
        }        
        super.onResume();
    }

	@Override
	public void onDestroyView()
	{
		// A newer instance may already own the static reference; comparing it against this view's
		// list keeps that reference intact.
		if (_view != null && _listView == _view.findViewById(R.id.explist))
			_listView = null;
		super.onDestroyView();
	}
	

	/**
	 * Titles and children come straight from the static lists, so getGroup and getChild are not
	 * used and return null.
	 */
	private class CustomExpandableListAdapter extends BaseExpandableListAdapter
	{
		private Context mContext;
		private ExpandableListView mExpandableListView;
		/**
		 * One entry per group: 1 after an expand, 0 after a collapse or reset; getGroupView picks
		 * the arrow image from it.
		 */
		private  int[] groupStatus;
		public ArrayList<String> tempChild;
		public CustomExpandableListAdapter(Context pContext, ExpandableListView pExpandableListView)
		{
			mContext = pContext;
			mExpandableListView = pExpandableListView;
			groupStatus = new int[_whitelists.size()];
			setListEvent();
		}
		
		private void setListEvent()
		{
			mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int arg0) {
					groupStatus[arg0] = 1;
				}
			});
			mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				
				@Override
				public void onGroupCollapse(int arg0) {
					// notifyDataSetChanged collapses positions up to the view's item count, which
					// can exceed the newly sized array.
					if(arg0 < groupStatus.length)
					{
						groupStatus[arg0] = 0;
					}
				}
			});
		}
	
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * Resets every group to collapsed before redrawing, so the all-zero groupStatus matches
		 * the view. Example: a sync that shrinks five lists to three leaves an array of length 3,
		 * and the bounds check ignores collapse events for positions 3 and up.
		 */
		@Override
		public void notifyDataSetChanged() {
			groupStatus = new int[_whitelists.size()];
			int numItems = mExpandableListView.getCount();
			for(int i = 0; i < numItems; i++)
			{
				mExpandableListView.collapseGroup(i);
			}
			super.notifyDataSetChanged();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public  View getChildView(int groupPosition,int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
		{
			ChildHolder childHolder;
			tempChild = (ArrayList<String>) _whitelistItems.get(groupPosition);
			// Recycled rows reuse the holder stored in their tag instead of looking up the title
			// view again.
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.whitelist_item, null);
				childHolder = new ChildHolder();
				childHolder.title   = (TextView) convertView.findViewById(R.id.item_title);
				convertView.setTag(childHolder);
			}else 
			{
				
				childHolder = (ChildHolder) convertView.getTag();
			}
			
			childHolder.title.setText(tempChild.get(childPosition));
			return convertView;
		}


		@SuppressWarnings("unchecked")
		@Override
		public int getChildrenCount(int groupPosition) 
		{
			// Label rows count as children, so one type with two entries gives 3.
			return ((ArrayList<String>)_whitelistItems.get(groupPosition)).size();
		}


		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}


		@Override
		public int getGroupCount() {
			return _whitelists.size();
		}


		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}


		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}


		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}


		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
		{
			GroupHolder groupHolder;
			if (convertView == null)
			{
				convertView  = LayoutInflater.from(mContext).inflate(R.layout.whitelist_list, null);
				groupHolder = new GroupHolder();
				groupHolder.img = (ImageView) convertView.findViewById(R.id.tag_img);
				groupHolder.title   = (TextView) convertView.findViewById(R.id.group_title);
				convertView.setTag(groupHolder);
			}else 
			{
				
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// 0 shows the down arrow; any other value shows the up arrow.
			if ( groupStatus[groupPosition] == 0)
				groupHolder.img.setImageResource(R.drawable.ic_btn_down);
			else
				groupHolder.img.setImageResource(R.drawable.ic_btn_up);
			groupHolder.title.setText(_whitelists.get(groupPosition));
			return convertView;
		}


		@Override
		public boolean hasStableIds() {
			return false;
		}


		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class GroupHolder
		{
			ImageView img;
			TextView title;
		}
		
		class ChildHolder 
		{
			TextView title;
		}

	}

	/**
     * Called when the dialog is dismissed
     */
	@Override
	public void onDismiss(DialogInterface arg0) {
		// Cancels the sync handler's download whenever a dialog that reports to this listener is
		// dismissed.
		_serviceInstance.getSyncHandler().cancelDownload();
    }
}
