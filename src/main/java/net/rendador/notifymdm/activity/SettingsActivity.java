/*
 * Shows the settings preference screen and wires its entries so that clicking one opens a
 * sub-settings activity for a result. doCreate loads the preference XML first, takes the context
 * from the service, builds one reusable toast and then attaches the click listeners. The touchdown
 * entry is removed instead of wired when notify-mail mode is on, when no TD package is found, or
 * when the server does not support TD. Only a result from the account screen triggers an immediate
 * sync. The options menu offers an About screen.
 */
package net.rendador.notifymdm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.DisplayUtilities;
import net.rendador.notifymdm.protocol.td.TDUtilities;

@SuppressWarnings("deprecation")
public class SettingsActivity extends BasePreferenceActivity
{
    /**
     * These request codes only need to differ from one another within this activity.
     * doActivityResult checks only REQUEST_ACCOUNT_SETTINGS, so results for the other codes are
     * ignored.
     */
    private static final int REQUEST_ACCOUNT_SETTINGS = 10;
    private static final int REQUEST_LOG_SETTINGS = 11;
    // touch down requests.
    private static final int REQUEST_TOUCHDOWN_SETTINGS = 12;

    private static final int REQUEST_VPN_SETTINGS = 15;

    private Context _context = null;
    private Toast _toast = null;

    /**
     * The toast is created here but shown later by the log screen listener. That delay is why
     * lint's ShowToast check is suppressed.
     */
    @SuppressLint("ShowToast")
	@Override
	protected void doCreate()
	{
		// This call must come first, because each helper below looks up its preference by key in
		// the hierarchy it loads.
		addPreferencesFromResource(R.xml.settings_screen);
		
		// Get context.

		_context = _serviceInstance.getServiceContext();

        // Without a context no toast is made, and the log listener then skips its help text.
        if(_context != null)
        {
            // A single toast is built with empty text and reused; DisplayUtilities.setText
            // replaces its message on each click.
            _toast = DisplayUtilities.makeText(_context, "", Toast.LENGTH_LONG);
        }

        // Set up the settings screens.


        accountScreen();

        logSettingScreen();

		// This helper may remove its entry from category_Settings rather than attach a listener,
		// depending on the account and package checks.
		touchdownSettingScreen();

        vpnSettingsScreen();
	}

    @Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
    protected void doCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_screen_menu, menu);
    }
    
    /**
     * Every item returns true, including ids other than About, so every selection counts as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menuItemAbout:
            {
                // Request code 0 matches none of the codes doActivityResult checks, so the About
                // result is ignored.
                startActivityForResult(new Intent(this, AboutActivity.class), 0);
            }
        }
        
        return(true);
    }

    @Override
    protected void doActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Was this from the account settings request?
        if(requestCode == REQUEST_ACCOUNT_SETTINGS)
        {
            // The account screen's result code is compared with REQUEST_LOG_SETTINGS, which is 11.
            // Any other result from that screen, including a cancel, does nothing.
            if(resultCode == REQUEST_LOG_SETTINGS)
            {
                // Make sure the service is not null.
                if(_serviceInstance != null)
                {
                    // Kick off a sync so we process the policy now.
                    _serviceInstance.getSyncHandler().requestSyncNow(true);
                }
            }
        }
    }

	private void accountScreen()
	{
		PreferenceScreen accountSettingsScreen = ((PreferenceScreen) getPreferenceScreen().findPreference("AccountSettingsScreen"));

        accountSettingsScreen.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent myIntent = new Intent(_context, SettingsAccountActivity.class);

				startActivityForResult(myIntent, REQUEST_ACCOUNT_SETTINGS);

				// Returning false reports the click as unhandled, so the preference's default
				// click handling still runs after the activity is started.
				return false;
			}
		});
	}

    private void logSettingScreen()
    {
        PreferenceScreen touchdownSettingsScreen = ((PreferenceScreen) getPreferenceScreen().findPreference("LogSettingsScreen"));

        touchdownSettingsScreen.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent myIntent = new Intent(_context, SettingsLogActivity.class);

                startActivityForResult(myIntent, REQUEST_LOG_SETTINGS);

                // The help toast is shown right after the log screen is launched, so its text
                // appears over that screen.
                if(_toast != null)
                {
                    DisplayUtilities.setText(_toast, getString(R.string.LOG_SCREEN_HELP_TEXT_LOG_SETTING));
                    _toast.show();
                }

                return false;
            }
        });
    }

    private void vpnSettingsScreen()
    {
        PreferenceScreen vpnSettingsScreen = ((PreferenceScreen) getPreferenceScreen().findPreference("VPNSettingsScreen"));

        vpnSettingsScreen.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent myIntent = new Intent(_context, SettingsVPNActivity.class);

                startActivityForResult(myIntent, REQUEST_VPN_SETTINGS);

                return false;
            }
        });
    }

	private void touchdownSettingScreen()
	{
		// The flag defaults to true, so when the account table helper is missing, only the
		// notify-mail flag and the package check decide.
		boolean allowEmail = true;
		AccountTableHelper accountTableHelper = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		
		if(accountTableHelper != null)
		{
			Account account = accountTableHelper.getAccount();
			
			// The server's TD support, as stored on the account, decides whether the entry is
			// offered.
			allowEmail = account.getServerSupportsTD();
		}
		
		// This key must match the key used in R.xml.settings_screen, spelling included, or the
		// lookup returns null.
		PreferenceScreen touchdownSettingsScreen = ((PreferenceScreen) getPreferenceScreen().findPreference("TouochdownSettingsScreen"));
		
		// The entry is removed if any of three conditions holds: _notifyMail is set, TDUtilities
		// finds no TD package name, or the server lacks TD support. For example, with the package
		// present and server support, but _notifyMail true, the entry is still removed.
		if(_notifyMail || TDUtilities.getTDPackageName(this) == null || !allowEmail)
		{
		    // The entry is removed through category_Settings, so it has to be a direct child of
		    // that category for the removal to take effect.
		    PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("category_Settings");
		    
		    preferenceCategory.removePreference(touchdownSettingsScreen);
		}
		else
		{
			touchdownSettingsScreen.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					Intent myIntent = new Intent(_context, SettingsTouchdownActivity.class);
			        
			        startActivityForResult(myIntent, REQUEST_TOUCHDOWN_SETTINGS);
			        
					return false;
				}
			});
		}
	}

    /**
     * No state changes are shown here; every entry opens its own activity, so this hook stays
     * empty.
     */
    @Override
    protected void doHandleStateChange(Message uiMessage)
    {
    }
    
}
