/*
 * Fragment listing the app-management entries (an apps browser, the blacklist and the whitelist)
 * and sending taps to the matching view in whichever host activity holds it. The list drops the
 * browser entry when the policy admin is profile or device owner and the stored policy is bound to
 * an Android for Work domain. Opening the browser first checks whether the account's server
 * supports a web view. If that is not recorded, it shows a progress dialog and asks the sync
 * handler. The reply arrives in handleMessage with what 35 and decides between the native view and
 * the web view.
 */
package net.rendador.notifymdm.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.DeviceUtilties;
import net.rendador.notifymdm.lib.SuspendUtilties;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.services.NotifyMDMService;

public class AppsActivity extends Fragment implements DialogInterface.OnDismissListener
{	
	
	public static final String TAG = "AppsActivity";
	private View _view = null;
	/**
	 * _listView and _list are static, so all instances share them. onDestroyView clears _listView
	 * only if it still points into this fragment's view.
	 */
	public static ListView _listView;
	private CustomProgressDialog _WebViewCompatibilityProgress = null;
	private static String[] _list;
	public MobileAppsFragmentDisplayActivity _fragActivity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		_view = inflater.inflate(R.layout.apps_main_screen, container, false);
		setHasOptionsMenu(true);

		_listView = (ListView)_view.findViewById(R.id.apps_main_list);

		// Defaults to the three-entry list. It also stays 1 when no policy row exists.
		int appsOffset = 1;

		PolicyTableHelper pHelper = (PolicyTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("PolicyTable");
		Policy policy = null;
		if(pHelper != null){
			policy = pHelper.getPolicyInfo();
		}
		if(policy != null){
			PolicyAdmin policyAdmin = NotifyMDMService.getInstance().getPolicyAdmin();
			// Example: a profile owner with a domain-bound policy gets offset 0 and the list
			// [blacklist, whitelist]. Every other combination keeps the file-share entry first.
			if((policyAdmin.IsProfileOwner() || policyAdmin.IsDeviceOwner()) && policy.getAndroidForWorkDomainBound() == true){
				appsOffset = 0;
			}
			else{
				appsOffset = 1;
			}
		}

		if(appsOffset != 0){
			_list = new String[]{getString(R.string.FILE_SHARE_APP_BROWSER), getString(R.string.BLACKLIST_TITLE), getString(R.string.WHITELIST_TITLE)};
		}
		else{
			_list = new String[]{getString(R.string.BLACKLIST_TITLE), getString(R.string.WHITELIST_TITLE)};
		}

		CustomListAdapter listadapter;
		listadapter = new CustomListAdapter(getActivity(), _list, NotifyMDMService.getInstance());
		_listView.setAdapter(listadapter);

		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The adapter returns the position itself as the item, so this cast yields the
				// same index.
				position = (Integer)parent.getAdapter().getItem(position);
				// Shifts positions in the two-entry list by one so both list shapes share one
				// switch. Position 0 (blacklist) becomes case 1 and position 1 (whitelist) becomes
				// case 2.
				if(_list.length == 2){
					position++;
				}
				switch(position)
				{
				case 0:
					AccountTableHelper aHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");
					if(aHelper != null)
					{
						Account account = aHelper.getAccount();
						if(account != null)
						{
							// When web-view support is not recorded, the server is asked first;
							// navigation then happens in handleMessage.
							if(!account.getServerSupportsAppsWebView())
							{
								requestSAMLCompatibility(account);
							}
							else
							{
								FragmentActivity activity = getActivity();
								// The fragment can sit in either host. Any activity that is not
								// MobileAppsFragmentDisplayActivity is cast to
								// TabsFragmentActivity and given a tab key.
								if(activity instanceof MobileAppsFragmentDisplayActivity)
									((MobileAppsFragmentDisplayActivity)activity).showAppsWebView();
								else
									((TabsFragmentActivity)getActivity()).onTabChanged("mobileAppsWebView");
							}
						}
					}
					break;

				case 1:
					FragmentActivity activity = getActivity();
					if(activity instanceof MobileAppsFragmentDisplayActivity)
						((MobileAppsFragmentDisplayActivity)activity).showBlacklistView();
					else
						((TabsFragmentActivity)getActivity()).onTabChanged("blacklist");
					break;

				case 2:
					activity = getActivity();
					if(activity instanceof MobileAppsFragmentDisplayActivity)
						((MobileAppsFragmentDisplayActivity)activity).showWhitelistView();
					else
						((TabsFragmentActivity)getActivity()).onTabChanged("whitelist");
					break;
				}
			}
		});

		return _view;
	}

	public void handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		// Rebuilding the adapter reruns isEnabled and getView, so the first entry's greyed state
		// follows the current suspend status.
		if(bundle.containsKey("SuspendedLabelRefresh"))
		{
			_listView = (ListView)_view.findViewById(R.id.apps_main_list);
			_listView.setAdapter(null);
			CustomListAdapter listadapter;
			listadapter = new CustomListAdapter(getActivity(), _list, NotifyMDMService.getInstance());
			_listView.setAdapter(listadapter);
		}
		// SAML compatibility response
		if (msg.what == 35) 
		{
			dismissWebViewCompatibilityProgress();
			AccountTableHelper aHelper = (AccountTableHelper)NotifyMDMService.getInstance().getMDMDBHelper().getTableHelper("AccountTable");
			if(aHelper != null)
			{
				// The reply carries the updated account as ContentValues. It is saved before a
				// view is chosen, so later taps on case 0 see the new capability.
				Account account = new Account((ContentValues)bundle.getParcelable("SAMLCompatibilityAccount"), NotifyMDMService.getInstance());
				aHelper.setAccount(account);
				// A server that still lacks web-view support gets the native apps view.
				if (!account.getServerSupportsAppsWebView()) 
				{
					FragmentActivity activity = getActivity();
					if(activity instanceof MobileAppsFragmentDisplayActivity)
						((MobileAppsFragmentDisplayActivity)activity).showAppsView();
					else
						((TabsFragmentActivity)getActivity()).onTabChanged("mobileApps");
				}
				else
				{
					FragmentActivity activity = getActivity(); 
					if(activity instanceof MobileAppsFragmentDisplayActivity)
						((MobileAppsFragmentDisplayActivity)activity).showAppsWebView();
					else
						((TabsFragmentActivity)getActivity()).onTabChanged("mobileAppsWebView");
				}
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The comparison keeps the static field from being cleared when another instance has since
		// replaced it.
		if (_view != null && _listView == _view.findViewById(R.id.apps_main_list))
			_listView = null;
	}

	public void dismissWebViewCompatibilityProgress() 
	{
		if (_WebViewCompatibilityProgress != null) 
		{
			_WebViewCompatibilityProgress.dismiss();
		}
	}

	private void requestSAMLCompatibility(Account account) 
	{
		// Reuses a dialog that is already showing, so repeated taps do not stack progress dialogs.
		if(_WebViewCompatibilityProgress == null || !_WebViewCompatibilityProgress.isShowing())
		{
			_WebViewCompatibilityProgress = CustomProgressDialog.show(getActivity(), "", getString(R.string.PLEASE_WAIT), true);
		}

		NotifyMDMService.getInstance().getSyncHandler().requestSAMLCompatibility(account);
	}

	@Override
	public void onDismiss(DialogInterface dialog) 
	{

	}

	private class CustomListAdapter extends BaseAdapter 
	{
		private Context mContext;
		private String[] mData;
		private NotifyMDMService mServiceInstance = null;

		public CustomListAdapter(Context context, String[] data, NotifyMDMService service) 
		{
			mContext = context;
			mData = data;
			mServiceInstance = service;
		}

		public int getCount() 
		{
			return mData.length;
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public boolean isEnabled (int position)
		{
			// Only the file-share entry, present when the list has three entries, can be disabled.
			// It is off while the device should be suspended or the personal DPC is disabled.
			if(position == 0 && mData.length != 2)
			{
				if(SuspendUtilties.shouldSuspend(mServiceInstance) || DeviceUtilties.getPersonalDPCDisabled(mServiceInstance))
				{
					return false;
				}
			}

			return true;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				// A new row is inflated only when no view is handed in for reuse.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.apps_main_screen_row, null);
			}

			TextView textView = (TextView)convertView.findViewById(R.id.AppsItemName);
			textView.setText(mData[position]);
			// Applies the same check as isEnabled, greying the text and icon so the disabled entry
			// looks disabled.
			if (position == 0 && mData.length != 2) 
			{
				TextView icon = (TextView)convertView.findViewById(R.id.AppsItemIcon);
				if(SuspendUtilties.shouldSuspend(mServiceInstance) || DeviceUtilties.getPersonalDPCDisabled(mServiceInstance))
				{
					textView.setTextColor(Color.GRAY);
					icon.setTextColor(Color.GRAY);
				}
				else
				{
					textView.setTextColor(Color.BLACK);
					icon.setTextColor(Color.BLACK);
				}
            }
            return convertView;
        }
    }
}
