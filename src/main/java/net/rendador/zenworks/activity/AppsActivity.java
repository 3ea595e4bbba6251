package net.rendador.zenworks.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.rendador.zenworks.R;
import net.rendador.zenworks.lib.SuspendUtilties;
import net.rendador.zenworks.services.ZENworksService;

public class AppsActivity extends Fragment implements DialogInterface.OnDismissListener
{
	public static final String TAG = "AppsActivity";
	/**
	 * This field is static, so it holds the list of the fragment that last built or refreshed it,
	 * until that fragment's view is destroyed.
	 */
	public static ListView _listView = null;
	/**
	 * Row order matters. Indexes 0 to 2 map to tabs in onItemClick, and only row 0 can be
	 * suspended.
	 */
	private static final String LIST[] = new String[]{ "Managed Apps", "Blacklists", "Whitelists" };
	private View _view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.apps_main_screen, container, false);
		
		this._view = view;
		
		setHasOptionsMenu(true);

		_listView = (ListView) _view.findViewById(R.id.apps_main_list);
    	// The hosting activity must be a TabsFragmentActivity, or this cast throws
    	// ClassCastException.
    	CustomListAdapter lvAdapter = new CustomListAdapter(getActivity(), LIST, ((TabsFragmentActivity)getActivity()).getZENworksService());
        _listView.setAdapter(lvAdapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// getItem returns the position itself, so this is the row index, not the label.
				int tabName = (Integer) parent.getAdapter().getItem(pos);
				
				// Indexes outside 0 to 2 are ignored.
				switch( tabName )
				{
					case 0:
						((TabsFragmentActivity)getActivity()).onTabChanged("mobileApps");
						break;
						
					case 1:
						((TabsFragmentActivity)getActivity()).onTabChanged("blacklist");
						break;
						
					case 2:
						((TabsFragmentActivity)getActivity()).onTabChanged("whitelist");
						break;
				}
			}
		});
        
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if( _view != null && _listView == _view.findViewById(R.id.apps_main_list) )
			_listView = null;
	}

	private class CustomListAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private String[] mData = null;
		private ZENworksService mServiceInstance = null;
		
		public CustomListAdapter(final Context pContext, String[] data, final ZENworksService serviceInstance)
		{
			this.mContext = pContext;
			this.mData = data;
			this.mServiceInstance = serviceInstance;
		}
		
		@Override
		public int getCount() { return this.mData.length; }

		@Override
		public Object getItem( final int position) { return position; }

		@Override
		public long getItemId( final int position) { return position; }
		
		@Override
		public boolean isEnabled(int position)
		{
			// A disabled row gets no item clicks, so Managed Apps cannot be opened while
			// suspended. getView greys out the same row.
			if( position == 0 && SuspendUtilties.shouldSuspend( this.mServiceInstance ) )
				return false;
			else return true;
		}
		
		@Override
		public View getView( final int position, final View convertView, final ViewGroup parent)
		{
            View vi=convertView;
			// A new row is inflated only when no recycled view is supplied.
			if(convertView==null)
		        vi = LayoutInflater.from(mContext).inflate(R.layout.apps_main_screen_row, null);
			TextView text = (TextView) vi.findViewById(R.id.AppsItemName);
			
			text.setText(mData[position]);
			
			// the managed apps row is greyed out while suspended
			if( position==0 )
			{
				TextView rightArrow = (TextView) vi.findViewById(R.id.AppsItemIcon);
				if( SuspendUtilties.shouldSuspend( this.mServiceInstance ) )
				{
					text.setTextColor(Color.GRAY);
					rightArrow.setTextColor(Color.GRAY);
				}
				else
				{
					text.setTextColor(Color.BLACK);
					rightArrow.setTextColor(Color.BLACK);
				}
			}
			
			return vi;
		}
	}

	/*
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss( DialogInterface dialog )
	{
	}
	/**
	 * A SuspendedLabelRefresh message rebuilds the adapter so that isEnabled and the row colours
	 * follow the current suspend state. It needs onCreateView to have set _view first.
	 */
	public void handleMessage( final Message msg )
    {
        if( msg.getData().containsKey( "SuspendedLabelRefresh" ) )
    	{
    		_listView = (ListView) _view.findViewById(R.id.apps_main_list);
    		_listView.setAdapter( null );
    		CustomListAdapter lvAdapter = new CustomListAdapter(getActivity(), LIST, ((TabsFragmentActivity)getActivity()).getZENworksService());
    		_listView.setAdapter(lvAdapter);
    	}
    }
}
