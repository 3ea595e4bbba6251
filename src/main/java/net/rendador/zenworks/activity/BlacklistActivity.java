/*
 * Shows the locally stored blacklists as an expandable list: each group is a blacklist name, and
 * its children are a section label for each match type present, followed by that type's entries
 * indented with two tabs. getData fills two static parallel lists (titles and child rows), and the
 * inner adapter reads them directly rather than through getGroup or getChild. The adapter sizes
 * its expand-state array from the group count, so getData must run before the adapter is built and
 * again before notifyDataSetChanged. Choosing Refresh in the menu, or resuming the fragment, asks
 * the service's sync handler for a blacklist sync and shows a progress dialog. handleMessage
 * closes that dialog and reloads the list when the sync result arrives.
 */
package net.rendador.zenworks.activity;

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

import net.rendador.zenworks.R;
import net.rendador.zenworks.connection.MDMConnection;
import net.rendador.zenworks.db.account.Account;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.db.blacklist.Blacklist;
import net.rendador.zenworks.db.blacklist.BlacklistTableHelper;
import net.rendador.zenworks.services.ZENworksService;

public class BlacklistActivity extends Fragment implements DialogInterface.OnDismissListener
{
	private final static String TAG = "BlacklistActivity";

	/**
	 * Group titles, one per blacklist. Index i here always pairs with index i in _blacklistItems,
	 * and both lists are static, so they are shared by every instance of this fragment.
	 */
	private static ArrayList<String> _blacklists = new ArrayList<String>();
	
	/**
	 * Child rows per group, each element an ArrayList<String>. The element type is Object, so the
	 * adapter casts on each read.
	 */
	private static ArrayList<Object> _blacklistItems = new ArrayList<Object>();
	
	/**
	 * Static and public; onDestroyView clears it only when it still belongs to this instance's
	 * view, and refreshUI returns early when it is null.
	 */
	public static ExpandableListView _listView = null;
	
	/**
	 * Null until the first refresh; after that the reference is kept even once the dialog is
	 * dismissed.
	 */
	private ProgressDialog	_refreshProgress = null;

	private ZENworksService _serviceInstance = null;
	private View	_view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.blacklist, container, false);
		_view = view;
		
		setHasOptionsMenu(true);

		_listView = (ExpandableListView) _view.findViewById(R.id.explist);
		_listView.setDividerHeight(2);
		_listView.setGroupIndicator(null);
		_listView.setClickable(true);
		
		// The cast requires the hosting activity to be a TabsFragmentActivity.
		_serviceInstance =((TabsFragmentActivity)getActivity()).getZENworksService();
		
		// Runs before the adapter is created, because the adapter's constructor sizes groupStatus
		// from _blacklists.
		getData();
		
		CustomExpandableListAdapter lvAdapter = new CustomExpandableListAdapter(
				getActivity(), _listView);
		_listView.setAdapter(lvAdapter);

		return view;
	}
	
	public void getData() 
	{
		// Both lists are cleared together so their indexes stay in step.
		_blacklists.clear();
		_blacklistItems.clear();
		
		BlacklistTableHelper blacklistth = (BlacklistTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("BlacklistTable");
		
		Blacklist blacks[] = blacklistth.getBlacklists();
		
		if(blacks != null)
		{
			for(int i=0; i<blacks.length; i++)
			{
				ArrayList<String> items = new ArrayList<String>();
				
				_blacklists.add(blacks[i].getItem());
				
				// Type 1: item contains the string
				Blacklist containItems[] = blacklistth.getBlacklistItemsByListIDType(blacks[i].getListId(), 1);
				
				if(containItems != null && containItems.length > 0)
				{
					items.add(getString(R.string.LABEL_STRING_CONTAIN));
					
					for(int j=0; j<containItems.length; j++)
					{
						items.add("\t" + "\t" + containItems[j].getItem());
					}
				}
				
				// Type 2: item matches the string exactly
				Blacklist exactItems[] = blacklistth.getBlacklistItemsByListIDType(blacks[i].getListId(), 2);
				
				if(exactItems != null && exactItems.length > 0)
				{
					items.add(getString(R.string.LABEL_STRING_EXACT_MATCH));
					
					for(int j=0; j<exactItems.length; j++)
					{
						items.add("\t" + "\t" + exactItems[j].getItem());
					}
				}
				
				// Type 3: app id contains the string
				containItems = blacklistth.getBlacklistItemsByListIDType(blacks[i].getListId(), 3);
				
				if(containItems != null && containItems.length > 0)
				{
					items.add(getString(R.string.LABEL_APPID_STRING_CONTAIN));
					
					for(int j=0; j<containItems.length; j++)
					{
						items.add("\t" + "\t" + containItems[j].getAppID());
					}
				}
				
				// Type 4: app id matches the string exactly
				exactItems = blacklistth.getBlacklistItemsByListIDType(blacks[i].getListId(), 4);
				
				if(exactItems != null && exactItems.length > 0)
				{
					items.add(getString(R.string.LABEL_APPID_STRING_EXACT_MATCH));
					
					for(int j=0; j<exactItems.length; j++)
					{
						items.add("\t" + "\t" + exactItems[j].getAppID());
					}
				}
				
				// Added even when empty, so a blacklist with no items still gives a group, just
				// with zero children, and the two lists keep the same length.
				_blacklistItems.add(items);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{		
		// From Honeycomb on, the action-bar variant of the menu is used; the help menu is appended
		// in both cases.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			inflater.inflate(R.menu.blacklist_menu_action_bar, menu);
		}
		else
		{
			inflater.inflate(R.menu.blacklist_menu, menu);
		}
		
		inflater.inflate(R.menu.blacklist_help_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{	    
	    switch (item.getItemId())
	    {
	    	case R.id.menuItemBlacklistHelp:
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    		builder.setMessage(getString(R.string.BLACKLIST_MAIN_LABEL))
	    		       .setCancelable(false)
	    		       .setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener()
	    		{
	    		           @Override
	    		           public void onClick(DialogInterface dialog, int id)
	    		           {
	    		        	   dialog.cancel();
	    		           }
	    		});
	    		
	    		AlertDialog alert = builder.create();				
	    		alert.show();

	    		break;
	    	case R.id.menuItemBlacklistRefresh:
    			requestBlackistSync();
	    		
	    		break;
	    		
	    	default:
	    		break;
	    }

	    // Returns true for every item, including ids this switch does not handle.
	    return true;
	}
	
	public void showRefreshProgressDialog()
	{
		// A new dialog is opened only when none exists or the previous one is no longer showing,
		// so repeated refreshes don't stack dialogs.
		if(_refreshProgress == null)
			_refreshProgress = ProgressDialog.show(getActivity(), "", getString(R.string.BLACKLIST_ACTIVITY_REFRESHING), true);
		else if(_refreshProgress != null && !_refreshProgress.isShowing()) 
			_refreshProgress = ProgressDialog.show(getActivity(), "", getString(R.string.BLACKLIST_ACTIVITY_REFRESHING), true);
	}

	/**
	 * Request a sync of the Blacklist data. Show a toast if
	 * there is no connection.
	 */
	private void requestBlackistSync()
	{
		if (_serviceInstance != null)
		{
			if (MDMConnection.isOnline(getActivity()))
			{
				showRefreshProgressDialog();
				// The result comes back through handleMessage as message 25 or 3, which closes the
				// dialog.
				_serviceInstance.getSyncHandler().requestBlacklistSync();
			}
			else
			{				
				Context context = getActivity().getApplicationContext();
				CharSequence text = getString(R.string.ERROR_NO_CONNECTION);
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		}
	}

	/**
	 * Dismiss the progress dialog when the download has finished.
	 */
	public void dismissRefreshProgressDialog()
	{
		// Only dismisses the dialog; the reference stays, and showRefreshProgressDialog opens a
		// new one later because this one is no longer showing.
		if (_refreshProgress != null)
			_refreshProgress.dismiss();
	}
	
	public void handleMessage(Message msg)
	{
		// 25: sync complete
		if (msg.what == 25)
		{
			dismissRefreshProgressDialog();
			
			final Bundle data = msg.getData();
			// The list is reloaded only when the bundle flags Blacklist as true; otherwise the
			// dialog just closes.
			if (data.containsKey("Blacklist") && data.getBoolean("Blacklist"))
			{
				// Refresh the blacklist
				refreshUI();
			}
		}
		// 30: compliance check requested
		else if(msg.what == 30)
		{
			requestBlackistSync();
		}
		// 3: blacklist notification
		else if(msg.what == 3)
		{
			final Bundle data = msg.getData();
			// When the sync is reported busy, the spinner is closed so it does not stay open
			// waiting for a result.
			if (data.containsKey("SyncFlagBusy"))
			{
				dismissRefreshProgressDialog();
			}
		}
		else
		{
			Log.v(TAG, "Unknown message: "+msg);
		}
	}
	
	public void refreshUI()
	{
		// The static lists are reloaded even when no view exists; only the adapter notification is
		// skipped.
		getData();
		if(_listView == null)
			return;
		CustomExpandableListAdapter lvAdapter = (CustomExpandableListAdapter) _listView.getExpandableListAdapter();
		// The adapter's override resets every group to collapsed before the list redraws.
		lvAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume()
	{
		// Closes any dialog left from before the pause, before a new sync may start.
		if(_refreshProgress != null)
			_refreshProgress.dismiss();
		
		AccountTableHelper ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if(ath != null)
		{
			Account account = ath.getAccount();
			
			// A sync starts only when an account exists and it is not flagged to prompt for a
			// password change.
			if(account != null && !account.promptForChangePwd())
				requestBlackistSync();
		}
		
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		// Clears the shared static field only if it still points at this view's list, so a list
		// owned by another instance is not dropped.
		if(_view != null && _listView == _view.findViewById(R.id.explist))
			_listView = null;
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Dismissing the dialog cancels the sync handler's current download.
		_serviceInstance.getSyncHandler().cancelDownload();
	}

	private class CustomExpandableListAdapter extends BaseExpandableListAdapter
   	{
		private Context mContext;
		private ExpandableListView mExpandableListView;
		/**
		 * 1 means expanded and 0 means collapsed; getGroupView uses it to choose the arrow icon.
		 * It is rebuilt, all zero, whenever the data changes.
		 */
		private int[] groupStatus;
	
		public CustomExpandableListAdapter(Context pContext, ExpandableListView pExpandableListView)
		{
			mContext = pContext;
			mExpandableListView = pExpandableListView;
			groupStatus = new int[_blacklists.size()];
			setListEvent();
		}
	
		private void setListEvent() 
		{
			mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
			{
				@Override
				public void onGroupExpand(int groupPosition)
				{
					groupStatus[groupPosition] = 1;
				}
			});
	
			mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
			{
				@Override
				public void onGroupCollapse(int groupPosition) 
				{
					// notifyDataSetChanged replaces the array before collapsing groups, so a
					// position can lie past its end when groups were removed.
					if(groupPosition < groupStatus.length)
						groupStatus[groupPosition] = 0;
				}
			});
		}	
		
		/**
		 * Holds the children of the group most recently drawn by getChildView.
		 */
		public ArrayList<String> tempChild;
		
		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{
			// getChild and getGroup return null; the views read the static lists by position
			// instead.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{
			return 0;
		}
		
		@Override
		public void notifyDataSetChanged() 
		{		 
			// A fresh array matching the new group count, with every group marked collapsed.
			groupStatus = new int[_blacklists.size()];
			// getCount counts visible rows, and every group contributes at least one row, so the
			// loop reaches every group index.
			final int numItems = mExpandableListView.getCount();
			for(int i=0; i<numItems; i++)
			{
				mExpandableListView.collapseGroup(i);
			}
			
			super.notifyDataSetChanged();
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ChildHolder childHolder;
			// groupPosition indexes _blacklistItems in step with _blacklists.
			tempChild = (ArrayList<String>) _blacklistItems.get(groupPosition);
			// Recycled rows reuse the holder stored in their tag, which avoids looking up the
			// views again.
			if (convertView == null) 
			{
				LayoutInflater infalInflater = LayoutInflater.from(mContext);
				convertView = infalInflater.inflate(R.layout.blacklist_item, null);

				childHolder = new ChildHolder();
				childHolder.title = (TextView) convertView.findViewById(R.id.item_title);
	
				convertView.setTag(childHolder);
			} 
			else 
			{
				childHolder = (ChildHolder) convertView.getTag();
			}
	
			childHolder.title.setText(tempChild.get(childPosition));
	
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) 
		{
			// The count includes the section-label rows as well as the entries.
			return ((ArrayList<String>) _blacklistItems.get(groupPosition)).size();
		}
		
		@Override
		public Object getGroup(int groupPosition) 
		{
			return null;
		}

		@Override
		public int getGroupCount() 
		{
			return _blacklists.size();
		}
		
		@Override
		public void onGroupCollapsed(int groupPosition) 
		{
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) 
		{
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) 
		{
			return 0;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			GroupHolder groupHolder;
			if (convertView == null) 
			{
				LayoutInflater infalInflater = LayoutInflater.from(mContext);
				convertView = infalInflater.inflate(R.layout.blacklist_list, null);
	
				groupHolder = new GroupHolder();
				groupHolder.img = (ImageView) convertView.findViewById(R.id.tag_img);
				groupHolder.title = (TextView) convertView.findViewById(R.id.group_title);
	
				convertView.setTag(groupHolder);
			} 
			else 
			{
				groupHolder = (GroupHolder) convertView.getTag();
			}
	
			// Shows a down arrow when the group is collapsed and an up arrow when it is expanded.
			if (groupStatus[groupPosition] == 0) 
			{
				groupHolder.img.setImageResource(R.drawable.ic_btn_down);
			} 
			else 
			{
				groupHolder.img.setImageResource(R.drawable.ic_btn_up);
			}
	
			groupHolder.title.setText(_blacklists.get(groupPosition));

			return convertView;
		}
	 
		@Override
		public boolean hasStableIds() 
		{
			// All ids are 0, so the ids are declared unstable.
			return false;
		}
	
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{
			// Child rows are for display only.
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
}
