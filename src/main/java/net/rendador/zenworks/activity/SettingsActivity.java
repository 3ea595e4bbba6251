/*
 * Builds the main settings list and wires each entry to its sub-screen. Entries for account, log
 * and VPN settings are always wired. The notify-mail, touchdown and rover entries are wired only
 * when the stored policy, the account's server support flag and installed packages allow;
 * otherwise they are removed from the category_Settings group. _notifyMail is computed in doCreate
 * before the two mail-related entries are set up, and it makes them mutually exclusive.
 * Sub-screens are started for a result with distinct request codes, and only the account screen's
 * result leads to action, a sync request.
 */
package net.rendador.zenworks.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import net.rendador.zenworks.MDMApp;
import net.rendador.zenworks.R;
import net.rendador.zenworks.db.account.AccountTableHelper;
import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.db.policy.PolicyTableHelper;
import net.rendador.zenworks.lib.CheckPackageNameUtilities;
import net.rendador.zenworks.protocol.td.TDUtilities;

public class SettingsActivity extends BasePreferenceActivity
{
  // -----------------------------------
  // -----------------------------------
  private Context                           _context                 = null;
  /**
   * A single toast is built on the service context and reused, so each log-screen click only
   * resets its text.
   */
  private Toast                             _toast                   = null;
  /**
   * Request codes tell apart results from sub-screens; only REQUEST_ACCOUNT_SETTINGS is checked in
   * doActivityResult.
   */
  private static final int                  REQUEST_ACCOUNT_SETTINGS = 10;
  private static final int                  REQUEST_LOG_SETTINGS     = 11;
  private static final int                  REQUEST_TOUCHDOWN_SETTINGS = 12;
  private static final int                  REQUEST_ROVER_SETTINGS = 13;
  private static final int                  REQUEST_NOTIFYMAIL_SETTINGS = 14;
  private static final int                  REQUEST_VPN_SETTINGS = 15;
  
  /**
   * SuppressLint("ShowToast") silences the lint warning for makeText without show, because this
   * toast is shown later in the log click listener.
   */
  @SuppressLint("ShowToast")
  @Override
  protected void doCreate()
  {
    // -----------------------------------
    // -----------------------------------

    addPreferencesFromResource(R.xml.settings_screen);
    
    // A null context leaves _toast null, and the log listener then skips the help toast.
    _context = _serviceInstance.getServiceContext();
    if (_context != null)
    {
      _toast = Toast.makeText(_context, "", Toast.LENGTH_LONG); 
    }
    
    // Account Screen
    accountScreen();

    // Log Setting Screen
    logSettingScreen();

    // NotifyMail
    _notifyMail = net.rendador.zenworks.lib.CheckPackageNameUtilities.checkPackageName(getPackageManager(), "com.nitrodesk.rovnotify.nitroid");
    
    // Notify Mail Setting Screen
    notifyMailSettingScreen();

    // TouchDown Setting Screen
    touchdownSettingScreen();

    // Rover Setting Screen
    roverSettingsScreen();

    // VPN Setting Screen
    vpnSettingsScreen();
  }
  
  // -----------------------------------
  // -----------------------------------
  @Override
  protected void onStop()
  {
    super.onStop();
  }
  
  // -----------------------------------
  // -----------------------------------
  @Override
  protected void doHandleStateChange(Message msg)
  {
  }
  
  // -----------------------------------
  // -----------------------------------
  @Override
  protected void doActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only the account screen's result is examined; results for the log, touchdown, rover,
    // notify-mail and VPN codes are ignored.
    if ( requestCode == REQUEST_ACCOUNT_SETTINGS )
    {
      // A sync is requested only when the account screen returns result code 11, the value of
      // REQUEST_LOG_SETTINGS, and a service instance exists.
      if ( resultCode == REQUEST_LOG_SETTINGS && _serviceInstance != null )
      {
        _serviceInstance.getSyncHandler().requestSyncNow( true );
      }
    }
  }
  
  // -----------------------------------
  // -----------------------------------
  @Override
  protected void doCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.settings_screen_menu, menu);    
  }
  
  // -----------------------------------
  // -----------------------------------
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Other items are ignored but still reported as consumed.
    if ( item.getItemId() == R.id.menuItemAbout )
    {
        Intent i = new Intent(this, ZENAbtActivity.class);
        startActivityForResult(i, 0);
    }
    
    return true;
  }

  // -----------------------------------
  // -----------------------------------
  private void accountScreen()
  {
    // The result of findPreference is cast and used without a null check, so the key must exist in
    // the settings_screen resource.
    PreferenceScreen accountScreen = (PreferenceScreen) this.getPreferenceScreen().findPreference("AccountSettingsScreen");
    accountScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        Intent i = new Intent(_context, SettingsAccountActivity.class);
        startActivityForResult(i, REQUEST_ACCOUNT_SETTINGS);
        // Returning false leaves the click to the preference's default handling after the
        // sub-screen has been started.
        return false;
      }
    });
  }
  
  // -----------------------------------
  // -----------------------------------
  private void logSettingScreen()
  {
    PreferenceScreen logScreen = (PreferenceScreen) this.getPreferenceScreen().findPreference("LogSettingsScreen");
    logScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        Intent i = new Intent(_context, SettingsLogActivity.class);
        startActivityForResult(i, REQUEST_LOG_SETTINGS);
        
        // The help text is toasted while the log settings open, but only when a toast could be
        // built in doCreate.
        if (_toast != null)
        {
          _toast.setText(getString(R.string.LOG_SCREEN_HELP_TEXT_LOG_SETTING));
          _toast.show();
        }
        return false;
      }
    });
  }
  
  // -----------------------------------
  // -----------------------------------
  private void notifyMailSettingScreen()
  {
    // If the account table is unavailable, server support is assumed true; if the policy is
    // unavailable, email enrollment is assumed off.
    boolean TDsupported = true;
    boolean allowedEmail = false;
    
    AccountTableHelper ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
    if ( ath != null )
    {
      TDsupported = ath.getAccount().getServerSupportsTD();
    }

    // gets policy information
    PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
    if ( pth != null )
    {
      Policy policy = pth.getPolicyInfo();
      if ( policy != null )
      {
        allowedEmail = policy.getAllowEmailEnrollment();
      }
    }
    
    PreferenceScreen tdScreen = (PreferenceScreen) this.getPreferenceScreen().findPreference("NotifyMailSettingsScreen");
    // All four conditions must hold: the app-level notify flag, email enrollment allowed,
    // _notifyMail and server support. Example: the policy allows email but _notifyMail is false,
    // so the entry is removed.
    if ( MDMApp.getInstance().getNotifyApp() && allowedEmail && _notifyMail && TDsupported )
    {
      // TouchDown setting is here.
      tdScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
          // Opens the same SettingsTouchdownActivity as the touchdown entry, but under its own
          // request code.
          Intent i = new Intent(_context, SettingsTouchdownActivity.class);
          startActivityForResult(i, REQUEST_NOTIFYMAIL_SETTINGS);
          return false;
        }
      });
    }
    else
    {
      // Removing the entry from its category hides it, so it must sit in category_Settings for
      // this to take effect.
      PreferenceCategory category = (PreferenceCategory) findPreference("category_Settings");  
      category.removePreference(tdScreen);  
    }    
  }

  // -----------------------------------
  // -----------------------------------
  private void touchdownSettingScreen()
  {
    // Server support is assumed when the account table is unavailable.
    boolean TDsupported = true;
    
    AccountTableHelper ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
    if ( ath != null )
    {
      TDsupported = ath.getAccount().getServerSupportsTD();
    }
    
    PreferenceScreen tdScreen = (PreferenceScreen) this.getPreferenceScreen().findPreference("TouochdownSettingsScreen");
    // Kept only when _notifyMail is false, so at most one of the two mail entries survives. A null
    // package name from TDUtilities also removes the entry.
    if ( !_notifyMail && TDUtilities.getTDPackageName(this) != null && TDsupported  )
    {
      // TouchDown setting is here.
      tdScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
          Intent i = new Intent(_context, SettingsTouchdownActivity.class);
          startActivityForResult(i, REQUEST_TOUCHDOWN_SETTINGS);
          return false;
        }
      });
    }
    else
    {
      PreferenceCategory category = (PreferenceCategory) findPreference("category_Settings");  
      category.removePreference(tdScreen);  
    }    
  }

  // -----------------------------------
  // -----------------------------------
  private void vpnSettingsScreen()
  {
    // Wired unconditionally; no policy or package check applies to the VPN entry.
    PreferenceScreen vpnScreen = (PreferenceScreen) this.getPreferenceScreen().findPreference("VPNSettingsScreen");
    vpnScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        Intent i = new Intent(_context, SettingsVPNActivity.class);
        startActivityForResult(i, REQUEST_VPN_SETTINGS);        
        return false;
      }
    });
  }

  // -----------------------------------
  // -----------------------------------
  private void roverSettingsScreen()
  {
    // Both flags stay false when the helper or policy is unavailable, which removes the entry.
    boolean allowAccess = false;
    boolean allowDocs = false;
    
    // gets policy information
    PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
    if ( pth != null )
    {
      Policy policy = pth.getPolicyInfo();
      if ( policy != null )
      {
        allowAccess = policy.getAllowAccessEnrollment();
        allowDocs = policy.getAllowDocsEnrollment();
      }
    }
    
    PreferenceScreen roverScreen = (PreferenceScreen) this.getPreferenceScreen().findPreference("NotifySCMSettingsScreen");
  
    boolean accessPresent = CheckPackageNameUtilities.checkPackageName(getPackageManager(), "net.rendador.access");
    boolean docsPresent = CheckPackageNameUtilities.checkPackageName(getPackageManager(), "net.rendador.docs");
    
    // The entry is kept when the app-level notify flag is set and at least one target is both
    // allowed by policy and installed. Example: access allowed but not installed, docs allowed and
    // installed, so the entry is wired.
    if ( MDMApp.getInstance().getNotifyApp() && ( ( allowAccess && accessPresent ) || ( allowDocs && docsPresent ) ) )
    {
      roverScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
          Intent i = new Intent(_context, RoverSettingsActivity.class);
          startActivityForResult(i, REQUEST_ROVER_SETTINGS);
          return false;
        }
      });
    }
    else
    {
      PreferenceCategory category = (PreferenceCategory) findPreference("category_Settings");  
      category.removePreference(roverScreen);  

    }    
  }

}
