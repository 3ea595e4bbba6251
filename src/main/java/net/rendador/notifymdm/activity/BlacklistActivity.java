/*
 * Shows the locally stored blacklists as an expandable list, with one group per blacklist and one
 * child row per rule, and lets the user ask the background service for a fresh blacklist sync.
 * getData copies the database contents into two static, index-aligned lists that the inner adapter
 * reads, and refreshUI rebuilds them and tells the adapter to redraw. A sync can be requested from
 * the refresh menu item, from onResume, or by a message of code 30. Each request shows a progress
 * dialog that handleMessage removes when the service reports back. Both lists and _listView are
 * static, so every instance of this fragment shares them.
 */
package net.rendador.notifymdm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.blacklist.Blacklist;
import net.rendador.notifymdm.db.blacklist.BlacklistTableHelper;
import net.rendador.notifymdm.lib.DisplayUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class BlacklistActivity extends Fragment implements DialogInterface.OnDismissListener{
	private static final String TAG = "BlacklistActivity";
	/**
	 * Group titles, one per blacklist; position i here matches position i in _blacklistItems.
	 */
	private static ArrayList<String> _blacklists = new ArrayList<String>();
	/**
	 * Child rows per group, each entry an ArrayList<String> of header labels and tab-indented rule
	 * texts; it is typed as Object, so the adapter casts each entry back.
	 */
	private static ArrayList<Object> _blacklistItems = new ArrayList<Object>();
	/**
	 * Current refresh dialog; the reference is kept after dismissal so showRefreshProgressDialog
	 * can check whether it is still showing.
	 */
	private CustomProgressDialog _refreshProgress = null;
	private NotifyMDMService _serviceInstance = null;
	
	/**
	 * Static so refreshUI can reach the list; onDestroyView clears it only when it still belongs
	 * to this fragment's view.
	 */
	public static ExpandableListView _listView;
	private View _view = null;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.blacklist, container, false);
        setHasOptionsMenu(true);
        _listView = (ExpandableListView)_view.findViewById(R.id.explist);
        _listView.setDividerHeight(2);
        
        // The default indicator is removed because getGroupView draws its own up or down arrow
        // from groupStatus.
        _listView.setGroupIndicator(null);
        _listView.setClickable(true);
        _serviceInstance = NotifyMDMService.getInstance();
        
        // Data must be loaded before the adapter is built, since the adapter's constructor sizes
        // groupStatus from _blacklists.
        getData();
        
        CustomExpandableListAdapter adapter = new CustomExpandableListAdapter(getActivity(), _listView);
        _listView.setAdapter(adapter);
        
        return _view;
    }
	
	public void getData()
	{
		// Both lists are cleared together so their indices stay aligned; if getBlacklists returns
		// null, both stay empty.
		_blacklists.clear();
		_blacklistItems.clear();		
		
		BlacklistTableHelper tableHelper = (BlacklistTableHelper)_serviceInstance.getMDMDBHelper().
		getTableHelper("BlacklistTable");
		Blacklist[] blacklists = tableHelper.getBlacklists();
		
		if (blacklists != null)
		{
			for (int i = 0; i < blacklists.length; i++)
			{
				// Child rows for this group; the list stays empty when the blacklist has no rules
				// of any type, which gives the group zero children.
				ArrayList<String> tempChild =new ArrayList<String>();
				_blacklists.add(blacklists[i].getItem());
				
				// Types 1 and 2 hold text rules read with getItem, and types 3 and 4 hold app-id
				// rules read with getAppID. Each non-empty type adds its header label, then its
				// entries indented by two tab characters. For example, two type-1 items a and b
				// give the contain label, then a, then b.
				Blacklist[] containItems = tableHelper.getBlacklistItemsByListIDType(blacklists[i].getListId(), 1);		
				if (containItems != null && containItems.length > 0)
				{
					tempChild.add(getString(R.string.LABEL_STRING_CONTAIN));
					for (int j = 0; j< containItems.length; j++)
					{
						tempChild.add("\t\t" + containItems[j].getItem());
					}
				}
				
				Blacklist[] extactMatchesItems = tableHelper.getBlacklistItemsByListIDType(blacklists[i].getListId(), 2);		
				if (extactMatchesItems != null && extactMatchesItems.length > 0)
				{
					tempChild.add(getString(R.string.LABEL_STRING_EXACT_MATCH));
					for (int j = 0; j< extactMatchesItems.length; j++)
					{
						tempChild.add("\t\t" + extactMatchesItems[j].getItem());
					}
				}
				Blacklist[] appIdcontainItems = tableHelper.getBlacklistItemsByListIDType(blacklists[i].getListId(), 3);		
				if (appIdcontainItems != null && appIdcontainItems.length > 0)
				{
					tempChild.add(getString(R.string.LABEL_APPID_STRING_CONTAIN));
					for (int j = 0; j< appIdcontainItems.length; j++)
					{
						tempChild.add("\t\t" + appIdcontainItems[j].getAppID());
					}
				}
				
				Blacklist[] appIdextactMatchesItems = tableHelper.getBlacklistItemsByListIDType(blacklists[i]
				                                                                                          .getListId(), 4);		
				if (appIdextactMatchesItems != null && appIdextactMatchesItems.length > 0)
				{
					tempChild.add(getString(R.string.LABEL_APPID_STRING_EXACT_MATCH));
					for (int j = 0; j< appIdextactMatchesItems.length; j++)
					{
						tempChild.add("\t\t" + appIdextactMatchesItems[j].getAppID());
					}
				}
				// One entry is added per blacklist even when it is empty, so _blacklistItems keeps
				// one entry for each title.
				_blacklistItems.add(tempChild);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{		
		// Honeycomb and later get the action-bar variant of the menu; the help menu is added in
		// both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			inflater.inflate(R.menu.blacklist_menu_action_bar, menu);
		}
		else
			inflater.inflate(R.menu.blacklist_menu, menu);
		
		inflater.inflate(R.menu.blacklist_help_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		CustomAlertDialogBuilder builder;
		// Returns true for every item, so the event counts as handled even for ids not matched
		// below.
		switch (item.getItemId()) {
			case R.id.menuItemBlacklistHelp:
				
				builder = new CustomAlertDialogBuilder(getActivity());
				builder.setMessage(getString(R.string.BLACKLIST_MAIN_LABEL))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.DIALOG_OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				builder.create().show();
				break;
			case R.id.menuItemBlacklistRefresh:
				requestBlackistSync();
				break;
		}
		return true;
		
	}
	
	public void showRefreshProgressDialog()
	{
		// A new dialog is created only when none exists or the previous one is no longer showing,
		// so repeated requests do not stack dialogs.
		if (_refreshProgress == null)
		{
			_refreshProgress = CustomProgressDialog.show(getActivity(), "", 
					getString(R.string.BLACKLIST_ACTIVITY_REFRESHING), true);
		}
		else
		{
			if (!_refreshProgress.isShowing())
				_refreshProgress = CustomProgressDialog.show(getActivity(), "", 
						getString(R.string.BLACKLIST_ACTIVITY_REFRESHING), true);
		}
	}
	
	private void requestBlackistSync() {
		// Nothing happens when the service instance is missing; when offline, a toast is shown and
		// no sync is requested.
		if (_serviceInstance != null) {
			if (MDMConnection.isOnline(getActivity())) {
				// The dialog is shown before the request so that handleMessage can dismiss it when
				// the service replies.
				showRefreshProgressDialog();
				_serviceInstance.getSyncHandler().requestBlacklistSync();
			} else {
				DisplayUtilities.makeText(
						getActivity().getApplicationContext(),
						getString(R.string.ERROR_NO_CONNECTION),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void dismissRefreshProgressDialog()
	{
		// Dismissing keeps the reference, so showRefreshProgressDialog later sees it as not
		// showing and creates a new dialog.
		if (_refreshProgress != null)
		{
			_refreshProgress.dismiss();
		}		
	}
	
	public void handleMessage(Message msg)
	{
		// 25: background sync completed
		if (msg.what == 25)
		{
			// The dialog is dismissed on any completion report, but the list is rebuilt only when
			// the bundle carries Blacklist set to true.
			dismissRefreshProgressDialog();
			Bundle msgData = msg.getData();
			if (msgData.containsKey("Blacklist"))
			{
				// refresh ui
				if (msgData.getBoolean("Blacklist"))
				{
					refreshUI();
				}
			}
		}
		// 30: refresh button clicked
		else if (msg.what == 30) {
			requestBlackistSync();
		}
		// 3: remove dialog
		else if (msg.what == 3) {
			Bundle msgData = msg.getData();
			// Only the presence of SyncFlagBusy matters; its value is not read.
			if (msgData.containsKey("SyncFlagBusy"))
			{
				dismissRefreshProgressDialog();
			}
		}
		else
		{
			// Any other message code is only logged.
			_serviceInstance.getLogUtilities().logString(TAG, "Unknown message: " + msg);
		}
	}
	
	public void refreshUI()
	{
		// Data is reloaded even when the view is gone, because the static lists outlive it.
		getData();
		
		if (_listView == null)
			return;
		CustomExpandableListAdapter adapter = (CustomExpandableListAdapter)_listView.getExpandableListAdapter();		
		// The adapter's override resets the expand state before redrawing.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume()
	{
		// Any dialog still held from an earlier request is closed before this resume may start
		// another sync.
		if (_refreshProgress != null)
		{
			_refreshProgress.dismiss();
		}
		
		AccountTableHelper tableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper()
		.getTableHelper("AccountTable");

		if (tableHelper != null)
		{
			Account account = tableHelper.getAccount();
			// A sync starts on each resume unless there is no account or the account must first
			// change its password.
			if (account != null && !account.promptForChangePwd())
				requestBlackistSync();
		}
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		// The identity check leaves _listView alone when it already points at a list from another
		// instance of this fragment.
		if (_view != null && _listView == _view.findViewById(R.id.explist))
			_listView = null;
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Called when a dialog that uses this fragment as its dismiss listener closes; it cancels
		// the sync handler's download.
		_serviceInstance.getSyncHandler().cancelDownload();		
	}
	
	private class CustomExpandableListAdapter extends BaseExpandableListAdapter{
        private Context mContext;
        private ExpandableListView mExpandableListView;
        public ArrayList<String> tempChild;
        /**
         * One flag per group, 0 for collapsed and 1 for expanded, used only to pick the arrow
         * icon; the array is sized from _blacklists at construction.
         */
        private int[] groupStatus;
      
        public CustomExpandableListAdapter(Context context, ExpandableListView expandView) {
            mContext = context;
            mExpandableListView = expandView;
            groupStatus = new int[_blacklists.size()];
            setListEvent();
        }
        
        private void setListEvent() {
            mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    groupStatus[groupPosition] = 1;
                }
            });
            
            mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                   if(groupPosition < groupStatus.length)
                        groupStatus[groupPosition] = 0;
                }
            });
            
        }
        
        @Override
        public void notifyDataSetChanged(){
        	// A fresh all-zero array matches the new group count, and collapsing the groups brings
        	// the list's real state in line with it before the redraw.
        	groupStatus = new int[_blacklists.size()];
        	int groupCount = mExpandableListView.getCount();
            for(int i=0; i<groupCount; i++){
            	mExpandableListView.collapseGroup(i);
            }
        	super.notifyDataSetChanged();
        }
        
        class GroupHolder {
            ImageView img;
            TextView title;
        }
        
        class ChildHolder {
            TextView title;
        }
 
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ChildHolder holder;
            // The group's child list is looked up on every call, since getData may have replaced
            // it.
            tempChild = (ArrayList<String>) _blacklistItems.get(groupPosition);
            if(convertView==null) {
                // View holder pattern: the row's TextView is found once and stored in the tag, so
                // recycled views skip findViewById.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.blacklist_item, null);
                holder = new ChildHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.title.setText(tempChild.get(childPosition));
            return convertView;
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // This count matches the strings built in getData, header labels included.
            return ((ArrayList<String>)_blacklistItems.get(groupPosition)).size();
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
        
        @Override
        public int getGroupCount() {
            return _blacklists.size();
        }
 
        @Override
        public boolean hasStableIds() {
            return false;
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            GroupHolder holder;
            if(convertView==null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.blacklist_list, null);
                holder = new GroupHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.tag_img);
                holder.title = (TextView) convertView.findViewById(R.id.group_title);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            
            // Collapsed groups show the down arrow and expanded ones the up arrow.
            if(groupStatus[groupPosition] == 0){
                holder.img.setImageResource(R.drawable.ic_btn_down);
            } else{
                holder.img.setImageResource(R.drawable.ic_btn_up);
            }
            holder.title.setText(_blacklists.get(groupPosition));
            return convertView;
        }
 
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }
 
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }
    }
}
