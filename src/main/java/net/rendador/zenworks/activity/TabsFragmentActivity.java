/*
 * Hosts the main tabbed screen: a TabHost shows three top-level tabs (status, file share and
 * apps), and onTabChanged swaps each tab's fragment into a single container. Mobile apps,
 * blacklist and whitelist have no tab of their own; they are reached by switching to their tag,
 * share the apps tab's index, and the back key returns from them to apps. _lastTab decides which
 * fragment doHandleStateChange forwards sync notifications to. The current tab tag is saved with
 * the instance state, and doCreate restores it after initialiseTabHost builds the tabs.
 */
package net.rendador.zenworks.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;

import net.rendador.zenworks.R;
import net.rendador.zenworks.lib.SuspendUtilties;
import net.rendador.zenworks.lib.security.PolicyAdmin;
import net.rendador.zenworks.listeners.SyncNotificationListener;
import net.rendador.zenworks.services.ZENworksService;

@SuppressWarnings("deprecation")
public class TabsFragmentActivity extends BaseActivity implements TabHost.OnTabChangeListener, SyncNotificationListener {
	/**
	 * These tags serve as fragment manager tags and as TabInfo keys; onKeyDown compares
	 * _lastTab._tag with them by reference, which matches because every TabInfo is built from
	 * these constants.
	 */
	public final static String TAB_TAG_STATUS = "Status";
	public final static String TAB_TAG_FILESHARE = "fileShare";
	public final static String TAB_TAG_APPS = "apps";
	public final static String TAB_TAG_MOBILE_APPS = "mobileApps";
	public final static String TAB_TAG_BLACKLIST = "blacklist";
	public final static String TAB_TAG_WHITELIST = "whitelist";
	
	private TabHost _tabHost = null;
	/**
	 * All six TabInfo entries by tag, including the three that have no tab widget.
	 */
	private HashMap<String, TabInfo> _mapTabInfo = new HashMap<String, TabInfo>();
	/**
	 * The TabInfo whose fragment is attached now; it is null until the first onTabChanged.
	 */
	private TabInfo _lastTab = null;
	
	/**
	 * Kept from onCreate so that doCreate can build the tabs and restore the saved tab.
	 */
	private Bundle _savedInstanceState = null;

	/**
	 * Widget positions of the top-level tabs, used for highlighting on older releases.
	 */
	private final int STATUS_INDEX = 0;
	private final int FILE_SHARE_INDEX = 1;
	private final int MOBILE_APPS_INDEX = 2;

	public static final int RESULT_ACCOUNT_DELETED = 2;
	public static final int RESULT_SERVICE_UNAVAILABLE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_savedInstanceState = savedInstanceState;
		
		setContentView(R.layout.tabs_layout);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (_tabHost != null) {
			outState.putString("tab", _tabHost.getCurrentTabTag());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		
		// Check whether launched by touchdown
		if (extras != null)
		{
			// Only the value "touchdown" sends code 10, with optTouchdown 2, to the sync handler.
			String value = extras.getString("TD");
			if ( (value != null) && (value.equals("touchdown")) )
			{
				// Launched by TD, notify the sync handler
				Message msg = new Message();
				msg.what = 10;
				
				Bundle TDMSgData = new Bundle();
				TDMSgData.putInt("optTouchdown", 2);
				msg.setData(TDMSgData);
				
				_serviceInstance.getSyncHandler().sendSyncNotification(msg);
				
			}
			
			// Remove the string or else everytime the app is brought back, the TD code will be run
			// and sync will keep coming up
			intent.removeExtra("TD");
			// Storing the trimmed intent back is what keeps the removed extra from returning on
			// the next resume.
			this.setIntent(intent);
		}
		
	}
	
	public ZENworksService getZENworksService()
	{
		ZENworksService ret = null;
		ret = _serviceInstance;
		
		return ret;
	}
	
	/**
	 *  Initialize create tab host
	 */
	
	@SuppressWarnings("deprecation")
	private void initialiseTabHost(Bundle args) {
		_tabHost = (TabHost)findViewById(android.R.id.tabhost);
		_tabHost.setup();

		TabInfo tabInfo = null;
		
		TabHost host = _tabHost; 
		TabHost.TabSpec spec = _tabHost.newTabSpec(TAB_TAG_STATUS).setIndicator(getString(R.string.STATUS_SCREEN_TITLE));  
		tabInfo = new TabInfo(TAB_TAG_STATUS, StatusActivity.class,	args, STATUS_INDEX);  
		TabsFragmentActivity.addTab(this, host, spec, tabInfo);  
		_mapTabInfo.put(tabInfo._tag, tabInfo); 

		host = _tabHost; 
		spec = _tabHost.newTabSpec(TAB_TAG_FILESHARE).setIndicator(getString(R.string.FILE_SHARE_TITLE));  
		tabInfo = new TabInfo(TAB_TAG_FILESHARE, FileShareActivity.class, args, FILE_SHARE_INDEX);  
		TabsFragmentActivity.addTab(this, host, spec, tabInfo);  
		_mapTabInfo.put(tabInfo._tag, tabInfo); 

		host = _tabHost; 
		spec = _tabHost.newTabSpec(TAB_TAG_APPS).setIndicator(getString(R.string.APPS_MAIN_TITLE));  
		tabInfo = new TabInfo(TAB_TAG_APPS, AppsActivity.class, args, MOBILE_APPS_INDEX);  
		TabsFragmentActivity.addTab(this, host, spec, tabInfo);  
		
		_mapTabInfo.put(tabInfo._tag, tabInfo);
		
		// This is not a "top level" tab, so make it something else...
		tabInfo = new TabInfo(TAB_TAG_MOBILE_APPS, MobileAppsActivity.class, args, MOBILE_APPS_INDEX);
		// MOBILE_APPS_INDEX keeps the apps tab highlighted on older releases while these fragments
		// show.
		_mapTabInfo.put(tabInfo._tag, tabInfo);
		
		// This is not a "top level" tab, so make it something else...
		tabInfo = new TabInfo(TAB_TAG_BLACKLIST, BlacklistActivity.class, args, MOBILE_APPS_INDEX);
		_mapTabInfo.put(tabInfo._tag, tabInfo);
		
		// This is not a "top level" tab, so make it something else...
		tabInfo = new TabInfo(TAB_TAG_WHITELIST, WhiteListActivity.class, args, MOBILE_APPS_INDEX);
		_mapTabInfo.put(tabInfo._tag, tabInfo);
		
		// Status is shown by a direct call; the listener is registered afterwards, so later
		// selections reach onTabChanged through the host.
		onTabChanged(TAB_TAG_STATUS);
		_tabHost.setOnTabChangedListener(this);
	}

	/**
	 * @param activity
	 * @param tabHost
	 * @param tabSpec
	 * @param tabInfo
	 */
	private static void addTab(TabsFragmentActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// Attach a Tab view factory to the spec
		tabSpec.setContent(activity.new TabFactory(activity));
		String tag = tabSpec.getTag();

		// Check to see if we already have a fragment for this tab, probably
		// from a previously saved state.  If so, deactivate it,
		// because our initial state is that a tab isn't shown.
		tabInfo._fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// Only a fragment that the manager restored and that is still attached gets detached.
		// executePendingTransactions finishes the detach before the tab is added, and the fragment
		// stays in tabInfo so onTabChanged reattaches it instead of adding a second one.
		if (tabInfo._fragment != null && !tabInfo._fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.detach(tabInfo._fragment);
			ft.commit();
			activity.getSupportFragmentManager().executePendingTransactions();
		}

		tabHost.addTab(tabSpec);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		boolean callSuper = true;
		
		// Only the first back press counts; on the mobile apps, blacklist or whitelist fragment it
		// returns to apps and consumes the key, and every other case goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && 
			(event.getRepeatCount() == 0))
		{	
			// Go back to the apps tab
			if ( (_lastTab._tag == TAB_TAG_MOBILE_APPS) || 
				 (_lastTab._tag == TAB_TAG_BLACKLIST) ||
				 (_lastTab._tag == TAB_TAG_WHITELIST) )
			{
				onTabChanged(TAB_TAG_APPS);
				ret = true;
				callSuper = false;
			}
		}
		
		if (callSuper)
			ret = super.onKeyDown(keyCode, event);
		
	    return ret;
	}
	
	/**
	 * Manage the tab change
	 */
	@Override
	public void onTabChanged(String tag) {
		/**
		 * Create or attach/detach Tabs according to selection
		 */		
		if (SuspendUtilties.shouldSuspend(_serviceInstance) && 
				!tag.equals(TAB_TAG_APPS) && 
				!tag.equals(TAB_TAG_BLACKLIST) && 
				!tag.equals(TAB_TAG_WHITELIST) && 
				!tag.equals(TAB_TAG_STATUS))
		{
			// Suspended, do not allow tab changes
			_tabHost.setCurrentTabByTag(TabsFragmentActivity.TAB_TAG_STATUS);
		}
		else
		{
			// Reached when not suspended, or for one of the four tags allowed while suspended; in
			// suspended state any other tag sends the host back to status.
			TabInfo newTab = this._mapTabInfo.get(tag);
			if (_lastTab != newTab) {
				FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
				
				// Detaching keeps the old fragment and its state in the manager, so a later visit
				// attaches it again instead of rebuilding it.
				if (_lastTab != null && _lastTab._fragment != null) {
					ft.detach(_lastTab._fragment);
				}
				
				if (newTab != null) {
					// On the first visit the fragment is built by class name and added under its
					// tag, which is how doHandleStateChange finds it later.
					if (newTab._fragment == null) {
						newTab._fragment = Fragment.instantiate(this, newTab._class.getName(), newTab._args);
						ft.add(R.id.realtabcontent, newTab._fragment, newTab._tag);					
					} else {
						ft.attach(newTab._fragment);
					}
				}
				_lastTab = newTab;
				ft.commit();
				// Runs the transaction now so the fragment is in place before this method returns.
				this.getSupportFragmentManager().executePendingTransactions();
			}
			// Below API 11 the titles are colored by hand. Example: the whitelist fragment has
			// index 2, so tab 2 (apps) turns black and tabs 0 and 1 turn white.
			if (Build.VERSION.SDK_INT < 11) {
				for(int i= 0; i < _tabHost.getTabWidget().getChildCount(); i++)
				{
					TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
					
					// Selected tab in black, the others in white
					if(this._lastTab._index == i)
					{
						tv.setTextColor(Color.BLACK);
					}
					else
					{
						tv.setTextColor(Color.WHITE);
					}
				}
			}
		}
	}

	/**
	 *  Tab inner class
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;
		
		/**
		 * @param context
		 */
		public TabFactory(Context context) {
			mContext = context;
		}

		/**
		 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
		 */
		@Override
		public View createTabContent(String tag) {
			// A zero-size placeholder is enough, because the visible content is the fragment
			// placed in realtabcontent.
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Tab info inner class
	 */
	class TabInfo {
		/**
		 * Set when addTab finds a restored fragment or onTabChanged creates one, then reused.
		 */
		public Fragment _fragment;
		public String _tag;
		public Class<?> _class;
		public Bundle _args;
		public int _index;
		
		/**
		 * @param tag
		 * @param classTab
		 * @param args
		 * @param index
		 */
		TabInfo(String tag, Class<?> classTab, Bundle args, int index) {
			_tag = tag;
			_class = classTab;
			_args = args;
			_index = index;
		}
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu) {
	}

	@Override
	protected void doCreate() {
		// The tabs must exist before the saved tab can be selected; on a first launch the bundle
		// is null and status stays selected.
		initialiseTabHost(_savedInstanceState);
		if (_savedInstanceState != null) {
			_tabHost.setCurrentTabByTag(_savedInstanceState.getString("tab"));  // set the tab as per the saved state
		}
	}

	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void doHandleStateChange(Message msg) {
		// A message reaches a fragment only while its tag is the current _lastTab, and otherwise
		// is dropped. Code 30 goes to whichever list fragment is showing, 13 is handled here, and
		// 3 and 16 go to status.
		if (msg.what == 5 || msg.what == 6)
		{
			if (_lastTab._tag.equals(TAB_TAG_FILESHARE))
			{
				FileShareActivity fileSrActivity = (FileShareActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_FILESHARE); 
				fileSrActivity.handleMessage(msg);
			}
		}
		else if (msg.what == 7 || msg.what == 8)
		{
			if (_lastTab._tag.equals(TAB_TAG_MOBILE_APPS))
			{
				MobileAppsActivity mobileAppActivity = (MobileAppsActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS); 
				mobileAppActivity.handleMessage(msg);
			}
		}
		else if (msg.what == 25)
		{
			if (_lastTab._tag.equals(TAB_TAG_BLACKLIST))
			{
				BlacklistActivity blactlActivity = (BlacklistActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_BLACKLIST); 
				blactlActivity.handleMessage(msg);
			}
		}
		else if (msg.what == 27)
		{
			if (_lastTab._tag.equals(TAB_TAG_WHITELIST))
			{
				WhiteListActivity whtlstActivity = (WhiteListActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_WHITELIST); 
				whtlstActivity.handleMessage(msg);
			}
		}
		else if (msg.what == 30)
		{
			if (_lastTab._tag.equals(TAB_TAG_FILESHARE))
			{
				FileShareActivity fileSrActivity = (FileShareActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_FILESHARE); 
				fileSrActivity.handleMessage(msg);
			}
			else if (_lastTab._tag.equals(TAB_TAG_MOBILE_APPS))
			{
				MobileAppsActivity mobileAppsActivity = (MobileAppsActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS); 
				mobileAppsActivity.handleMessage(msg);
			}
			else if (_lastTab._tag.equals(TAB_TAG_BLACKLIST))
			{
				BlacklistActivity blacklistActivity = (BlacklistActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_BLACKLIST); 
				blacklistActivity.handleMessage(msg);
			}
			else if (_lastTab._tag.equals(TAB_TAG_WHITELIST))
			{
				WhiteListActivity whitelistActivity = (WhiteListActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_WHITELIST); 
				whitelistActivity.handleMessage(msg);
			}
		}
		else if (msg.what == 13)
		{
			Bundle data = msg.getData();
			if (data.containsKey("LoadPolicy"))
			{
				PolicyAdmin admin = _serviceInstance.getPolicyAdmin();
				// Adds the policy admin as active admin only when it reports that it is not
				// already active.
				if ( (admin != null) && (!admin.isAdminActive()) )
				{
					_serviceInstance.getPolicyAdmin().addActiveAdmin();
				}		
			}
		}
		else if ( (msg.what == 3) ||
				  (msg.what == 16) )
		{
			if (_lastTab != null && _lastTab._tag.equals(TAB_TAG_STATUS))
			{
				StatusActivity statusActivity = (StatusActivity) this.getSupportFragmentManager().findFragmentByTag(TAB_TAG_STATUS); 
				statusActivity.handleMessage(msg);
			}
		}
		
		
	}
}
