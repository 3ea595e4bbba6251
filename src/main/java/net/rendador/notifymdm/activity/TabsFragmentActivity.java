/*
 * Hosts a tab bar with three visible tabs (status, file share, apps), whose content is support
 * fragments placed in one container. Four more pages (mobile apps, its web view, blacklist,
 * whitelist) live only in the tag map, share the apps tab index, and are reached through
 * onTabChanged; back from any of them returns to apps. onTabChanged detaches the previous fragment
 * and attaches or creates the new one. It only allows pages that the personal DPC and suspend
 * checks permit, and falls back to status otherwise. doCreate runs after the service is bound: it
 * builds the tabs, restores the saved tab and handles a launch extra. Service messages reach
 * doHandleStateChange, which passes each code to the fragment for it only if that fragment is the
 * current tab. The class also starts SAML web enrollment and acts on its result.
 */
package net.rendador.notifymdm.activity;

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

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfo;
import net.rendador.notifymdm.lib.DeviceUtilties;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.SuspendUtilties;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.listeners.SyncNotificationListener;
import net.rendador.notifymdm.services.NotifyMDMService;

public class TabsFragmentActivity  extends BaseActivity 
					               implements TabHost.OnTabChangeListener, SyncNotificationListener {
	public static final String TAB_TAG_STATUS = "Status";
	public static final String TAB_TAG_FILESHARE = "fileShare";
	public static final String TAB_TAG_APPS = "apps";
	public static final String TAB_TAG_MOBILE_APPS = "mobileApps";
	public static final String TAB_TAG_MOBILE_APPS_WEB_VIEW = "mobileAppsWebView";
	public static final String TAB_TAG_BLACKLIST = "blacklist";
	public static final String TAB_TAG_WHITELIST = "whitelist";
	public static final String TAB_TAG_DATAUSAGE = "DataUsage";
	
	public static final int RESULT_ACCOUNT_DELETED = 2;
	public static final int RESULT_SERVICE_UNAVAILABLE = 3;

	/**
	 * Child positions in the tab widget, used to colour tab titles; every extra page uses
	 * MOBILE_APPS_INDEX, so the apps title stays highlighted for them.
	 */
	private final int STATUS_INDEX = 0;
	private final int FILE_SHARE_INDEX = 1;
	private final int MOBILE_APPS_INDEX = 2;
	private final int DATA_USAGE_INDEX = 3;

	private TabHost _tabHost = null;
	/**
	 * After initialiseTabHost it holds seven entries keyed by tag. Each TabInfo keeps its fragment
	 * once created, so later switches attach it again instead of creating a new one.
	 */
	private HashMap<String, TabInfo> _mapTabInfo = new HashMap<String, TabInfo>();
	/**
	 * Null until the first onTabChanged; onKeyDown and doHandleStateChange route on its tag.
	 */
	private TabInfo _lastTab = null;
	/**
	 * Kept because the tab host is built later, in doCreate, which needs the saved tag.
	 */
	private Bundle _savedInstanceState = null;
	
	protected void onCreate(Bundle SavedInstanceState) {
		super.onCreate(SavedInstanceState);
		_savedInstanceState = SavedInstanceState;

		setContentView(R.layout.tabs_layout);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// doCreate reads the tag back to select the same tab again.
		if (_tabHost != null) {
			outState.putString("tab", _tabHost.getCurrentTabTag());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}
		
	public NotifyMDMService getNotifyMDMService() {
		return _serviceInstance;
	}

	@SuppressWarnings("deprecation")
	private void initialiseTabHost(Bundle args) {
		// setup() is needed before tabs can be added to a TabHost found with findViewById.
		_tabHost = (TabHost)findViewById(android.R.id.tabhost);
		_tabHost.setup();
		TabInfo tabInfo = null;

		TabHost.TabSpec tspec1  = _tabHost.newTabSpec(TAB_TAG_STATUS).setIndicator(this.getString(R.string.STATUS_SCREEN_TITLE));
		tabInfo = new TabInfo(TAB_TAG_STATUS, StatusActivity.class, args, STATUS_INDEX);
		addTab(this, _tabHost, tspec1, tabInfo); 		
		// The map entry is what onTabChanged looks up; the tab spec only gives the widget.
		this._mapTabInfo.put(tabInfo._tag, tabInfo);

		TabHost.TabSpec tspec2  = _tabHost.newTabSpec(TAB_TAG_FILESHARE).setIndicator(this.getString(R.string.FILE_SHARE_TITLE));
		tabInfo = new TabInfo(TAB_TAG_FILESHARE, FileShareActivity.class, args, FILE_SHARE_INDEX);
		addTab(this, _tabHost, tspec2, tabInfo); 		
		this._mapTabInfo.put(tabInfo._tag, tabInfo);
		
		TabHost.TabSpec tspec3  = _tabHost.newTabSpec(TAB_TAG_APPS).setIndicator(this.getString(R.string.APPS_MAIN_TITLE));
		tabInfo = new TabInfo(TAB_TAG_APPS, AppsActivity.class, args, MOBILE_APPS_INDEX);
		addTab(this, _tabHost, tspec3, tabInfo); 		
		this._mapTabInfo.put(tabInfo._tag, tabInfo);
		
		// These pages are put only in the map, not in the tab host, so they have no tab of their
		// own.
		_mapTabInfo.put(TAB_TAG_MOBILE_APPS, new TabInfo(TAB_TAG_MOBILE_APPS, MobileAppsActivity.class, args, MOBILE_APPS_INDEX));
		_mapTabInfo.put(TAB_TAG_MOBILE_APPS_WEB_VIEW, new TabInfo(TAB_TAG_MOBILE_APPS_WEB_VIEW, MobileAppsViewActivity.class, args, MOBILE_APPS_INDEX));
		_mapTabInfo.put(TAB_TAG_BLACKLIST, new TabInfo(TAB_TAG_BLACKLIST, BlacklistActivity.class, args, MOBILE_APPS_INDEX));
		_mapTabInfo.put(TAB_TAG_WHITELIST, new TabInfo(TAB_TAG_WHITELIST, WhiteListActivity.class, args, MOBILE_APPS_INDEX));

		// Stops the tab host from reacting to touch-mode changes in its view tree.
		_tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(_tabHost);
		// Every title starts white; onTabChanged colours the selected one only on API levels below
		// 11.
		for (int i = 0; i < _tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);	 
			tv.setTextColor(Color.parseColor("#FFFFFF"));
		}

		// Called directly, before the listener is set, so the status fragment is attached at
		// startup.
		onTabChanged(TAB_TAG_STATUS);
		_tabHost.setOnTabChangedListener(this);
	}

	class TabFactory implements TabHost.TabContentFactory {
		/**
		 * Each tab's own content is an empty zero-size view; the visible content is the fragment
		 * in R.id.realtabcontent.
		 */
		private final Context mContext;
		public TabFactory(Context context) {
			mContext = context;
		}

		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	class TabInfo {
		public String _tag;
		public Class<?> _class;
		public Bundle _args;
		/**
		 * Null until onTabChanged creates it or addTab finds one kept by the fragment manager.
		 */
		public Fragment _fragment;
		public int _index;
		
		TabInfo(String tag, Class<?> clazz, Bundle args, int index) {
			_tag = tag;
			_class = clazz;
			_args = args;
			_index = index;
		}
	}

	/**
	 * A fragment with this tag may survive from an earlier instance of the screen. It is detached
	 * before the tab is added so that only the selected tab's fragment is shown.
	 * executePendingTransactions applies the detach at once.
	 */
	private static void addTab(TabsFragmentActivity activity,
			                   TabHost tabHost,
			                   TabHost.TabSpec tabSpec,
			                   TabInfo tabInfo) {
		tabSpec.setContent(activity.new TabFactory(activity));
		String tag = tabSpec.getTag();
		tabInfo._fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (tabInfo._fragment != null && !tabInfo._fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.detach(tabInfo._fragment);
			ft.commitAllowingStateLoss();
			activity.getSupportFragmentManager().executePendingTransactions();
		}
        
		tabHost.addTab(tabSpec);  
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		int count = event.getRepeatCount();
		// Only the first back press is handled, not repeats; from an extra page it goes to apps
		// and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && count == 0)	{
			if (_lastTab._tag == TAB_TAG_MOBILE_APPS || _lastTab._tag == TAB_TAG_MOBILE_APPS_WEB_VIEW
					|| _lastTab._tag == TAB_TAG_BLACKLIST || _lastTab._tag == TAB_TAG_WHITELIST ) {
				ret = true;
				onTabChanged(TAB_TAG_APPS);
			} else ret = super.onKeyDown(keyCode, event);
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void onTabChanged(String tabId) {
		// The condition groups as (not DPC-disabled and (not suspended or
		// apps/blacklist/whitelist)) or status. So status always passes. For example, while
		// suspended, asking for file share falls to the else branch and selects status.
		if (!DeviceUtilties.getPersonalDPCDisabled(_serviceInstance) &&
            (!SuspendUtilties.shouldSuspend(_serviceInstance) || 
             tabId.equals(TAB_TAG_APPS) ||
             tabId.equals(TAB_TAG_BLACKLIST) || 
             tabId.equals(TAB_TAG_WHITELIST)) || 
             tabId.equals(TAB_TAG_STATUS)) {
            TabInfo newTab = this._mapTabInfo.get(tabId);
            // A null newTab means the tag is not in the map; the old fragment is still detached
            // and _lastTab becomes null.
            if (_lastTab != newTab) {
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                if (_lastTab != null && _lastTab._fragment != null) {
                    ft.detach(_lastTab._fragment);
                }
                if (newTab != null) {
                    if (newTab._fragment == null) {
                        // The fragment is added under its tag so that addTab and
                        // doHandleStateChange can find it with findFragmentByTag.
                        newTab._fragment = Fragment.instantiate(this, newTab._class.getName(), newTab._args);
                        ft.add(R.id.realtabcontent, newTab._fragment, newTab._tag);					
                    } else {
                        ft.attach(newTab._fragment);
                    }
                }
                _lastTab = newTab;
                ft.commitAllowingStateLoss();
                // The switch is applied at once, so a message handled right after finds the new
                // fragment.
                this.getSupportFragmentManager().executePendingTransactions();
            }
 
            // Highlights the selected title in black; the extra pages have index 2, so the apps
            // title is highlighted.
            if (Build.VERSION.SDK_INT  < 11) {
                for (int i = 0; i < _tabHost.getTabWidget().getChildCount(); i++) {
                    if (_lastTab._index == i) {
                        TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);	 
                        tv.setTextColor(Color.parseColor("#000000"));							
                    }
                    else {
                        TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);	 
                        tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
            }
        } else
            _tabHost.setCurrentTabByTag(TAB_TAG_STATUS);
    }

	@Override
	protected void doCreate() {
		// Building the tabs first attaches status; restoring the saved tag then switches through
		// the listener.
		this.initialiseTabHost(_savedInstanceState);
		if (_savedInstanceState != null) {
			this._tabHost.setCurrentTabByTag(_savedInstanceState.getString("tab"));
		}		

		// Launched by the mail app: handled here, once the service is bound (onResume runs first).
		Intent intent = getIntent();
		
		Bundle extras = intent.getExtras();
		
		if (extras != null) {
			// Only the value "touchdown" under "TD" sends message code 10 with optTouchdown 2 to
			// the sync handler.
			String touchdown = extras.getString("TD");
			
			if (touchdown != null && touchdown.equals("touchdown")) {
				Message msg = new Message();
				msg.what = 10; 

				Bundle bundle = new Bundle();
				bundle.putInt("optTouchdown", 2);
				msg.setData(bundle);

				_serviceInstance.getSyncHandler().sendSyncNotification(msg);								
			}

			// The extra is removed and the intent stored back, so the screen created again from it
			// does not send the notification again.
			intent.removeExtra("TD");
			
			setIntent(intent);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {
		// Request RESULT_SAML_LOGIN comes from showWebEnrollment and showAutoWebEnrollment. Each flag is cleared,
		// so its action runs once, and the enrolled case is checked first.
		if (requestCode == SAMLActivity.RESULT_SAML_LOGIN && _isEnrolled) {
			_isEnrolled = false;
			// The stored account is sent for registration again once the SAML login reports it
			// enrolled.
			AccountTableHelper accountTableHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper()
					.getTableHelper("AccountTable");

			if (accountTableHelper!= null) {
				Account account = accountTableHelper.getAccount();
				_serviceInstance.getSyncHandler().requestRegistration(account, true);
			}
		}
		else if (requestCode == SAMLActivity.RESULT_SAML_LOGIN && _isInvalidServerAddress) {
			_isInvalidServerAddress = false;
			// An invalid server address after the SAML login opens the web error screen instead.
			Intent errorIntent = new Intent(_serviceInstance.getApplicationContext(), WebErrorActivity.class);
			startActivityForResult(errorIntent, 0);
		}									
	}

	@Override
	protected void doHandleStateChange(Message msg) {
		try {
			// While the personal DPC is disabled, every message is ignored.
			if(DeviceUtilties.getPersonalDPCDisabled(_serviceInstance)) {
				return;
			}
			
			// Each branch forwards a code only when the fragment for it is the current tab;
			// otherwise the message is dropped.
			if (msg.what == 3 || 
				msg.what == 16) {
				if (_lastTab != null && _lastTab._tag.equals(TAB_TAG_STATUS)) {
					StatusActivity activity = (StatusActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_STATUS);
					activity.handleMessage(msg);
				}
			} else if (msg.what == 5 || 
				       msg.what == 6) {
				if (_lastTab != null && _lastTab._tag.equals(TAB_TAG_FILESHARE)) {
					FileShareActivity activity = (FileShareActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_FILESHARE);
					activity.handleMessage(msg);
				}
			} else if (msg.what == 30) {
				// Code 30 goes to whichever of five pages is current; any other tab ignores it.
				if (_lastTab == null) return;

				if (_lastTab._tag.equals(TAB_TAG_FILESHARE)) {
					FileShareActivity activity = (FileShareActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_FILESHARE);
					activity.handleMessage(msg);
				} else if (_lastTab._tag.equals(TAB_TAG_MOBILE_APPS)) {					
					MobileAppsActivity activity = (MobileAppsActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS);
					activity.handleMessage(msg);
				} else if(_lastTab._tag.equals(TAB_TAG_MOBILE_APPS_WEB_VIEW)) {
					MobileAppsViewActivity activity = (MobileAppsViewActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS_WEB_VIEW);
					activity.handleMessage(msg);
				} else if(_lastTab._tag.equals(TAB_TAG_BLACKLIST)) {
					BlacklistActivity activity = (BlacklistActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_BLACKLIST);
					activity.handleMessage(msg);
				} else if(_lastTab._tag.equals(TAB_TAG_WHITELIST)) {
					WhiteListActivity activity = (WhiteListActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_WHITELIST);
					activity.handleMessage(msg);
				}
			} else if (msg.what == 7 || 
				       msg.what == 8) {
				if (_lastTab == null)
					return;
				
				if (_lastTab._tag.equals(TAB_TAG_MOBILE_APPS)) {
					MobileAppsActivity activity = (MobileAppsActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS);
					activity.handleMessage(msg);
				} else if (_lastTab._tag.equals(TAB_TAG_MOBILE_APPS_WEB_VIEW)) {
					MobileAppsViewActivity activity = (MobileAppsViewActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS_WEB_VIEW);
					activity.handleMessage(msg);
				}
			} else if (msg.what == 25) {
				if (_lastTab != null && _lastTab._tag.equals(TAB_TAG_BLACKLIST)) {
					BlacklistActivity activity = (BlacklistActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_BLACKLIST);
					activity.handleMessage(msg);
				}
			} else if (msg.what == 27) {
				if (_lastTab != null && _lastTab._tag.equals(TAB_TAG_WHITELIST)) {
					WhiteListActivity activity = (WhiteListActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_WHITELIST);
					activity.handleMessage(msg);
				}
			} else if (msg.what == 13) {
				Bundle bundle = msg.getData();

				// Code 13 with a LoadPolicy entry asks for device admin rights, but only when they
				// are not already active.
				if (bundle.containsKey("LoadPolicy")) {
					PolicyAdmin pa = _serviceInstance.getPolicyAdmin();
					if (pa != null && !pa.isAdminActive()) {
						_serviceInstance.getPolicyAdmin().addActiveAdmin();
					}
				}
			} else if (msg.what == 35) {
				if (_lastTab == null) return;

				// Code 35 is passed to either the apps or the mobile apps fragment; only the one
				// that is current receives it.
				if (_lastTab._tag.equals(TAB_TAG_APPS)) {
					AppsActivity activity = (AppsActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_APPS);
					activity.handleMessage(msg);
				}
				
				if (_lastTab._tag.equals(TAB_TAG_MOBILE_APPS)) {
					MobileAppsActivity activity = (MobileAppsActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS);
					activity.handleMessage(msg);
				}
			} else if (msg.what == 32) {
				if (_lastTab == null)
					return;
				
				if(_lastTab._tag.equals(TAB_TAG_MOBILE_APPS_WEB_VIEW)) {
					MobileAppsViewActivity activity = (MobileAppsViewActivity)getSupportFragmentManager().findFragmentByTag(TAB_TAG_MOBILE_APPS_WEB_VIEW);
					activity.handleMessage(msg);
				}
			}
		} catch (Exception exc) {
			// Any exception from routing, such as a fragment not found, is logged and not
			// rethrown.
			_serviceInstance.getLogUtilities().logException(exc, "TabsFrag", "doHandleStateChange");			    				   
		}		
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void doCreateOptionsMenu(Menu menu) {}
	
	/**
	 * Uses the account's stored server address; the SAML result comes back to doActivityResult
	 * under RESULT_SAML_LOGIN.
	 */
	public void showWebEnrollment(Account account, SharedUserInfo userInfo) {
		Intent serverWebIntent = new Intent(_serviceInstance.getApplicationContext(), SAMLActivity.class);
		serverWebIntent.putExtra("ServerAddress", account.getServerAddress());
		serverWebIntent.putExtra("UseSSL", account.getUseSSL());
		if (!MDMStringUtilities.isNullOrEmpty(userInfo.getSharedUID()))
			serverWebIntent.putExtra("SharedUID", userInfo.getSharedUID());		
		startActivityForResult(serverWebIntent, SAMLActivity.RESULT_SAML_LOGIN);		
	}
	
	/**
	 * Uses the server address and login fields from the shared user info instead of the account.
	 * Ownership is sent as the stored value plus one, so 0 becomes "1".
	 */
	public void showAutoWebEnrollment(Account account, SharedUserInfo userInfo) {
		Intent serverWebIntent = new Intent(_serviceInstance.getApplicationContext(), SAMLActivity.class);
		serverWebIntent.putExtra("ServerAddress", userInfo.getServerAddress());
		serverWebIntent.putExtra("UseSSL", userInfo.getUseSSL());
		serverWebIntent.putExtra("AutoEnroll", true);
		serverWebIntent.putExtra("Username", userInfo.getUsername());
		serverWebIntent.putExtra("Domain", userInfo.getDomain());
		serverWebIntent.putExtra("Owndership", String.valueOf(account.getDeviceOwnership()+1));
		// SharedUID is added only when it is non-empty, in both enrollment paths.
		if (!MDMStringUtilities.isNullOrEmpty(userInfo.getSharedUID()))
			serverWebIntent.putExtra("SharedUID", userInfo.getSharedUID());	
		
		startActivityForResult(serverWebIntent, SAMLActivity.RESULT_SAML_LOGIN);	
	}
}
