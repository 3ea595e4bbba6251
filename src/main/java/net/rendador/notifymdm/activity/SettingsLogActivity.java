/*
 * Shows the logging preference screen and keeps its logging checkbox in step with the logging flag
 * stored in the policy table. On creation the checkbox is set from the stored policy. Clicking it
 * updates the live logging state through the log utilities and writes the flag back to the policy.
 * The menu offers an about screen and a logcat dump.
 */
package net.rendador.notifymdm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;

public class SettingsLogActivity extends BasePreferenceActivity
{
  private static final String TAG = "SettingsLogActivity";

  @Override
  protected void doCreate()
  {
    addPreferencesFromResource(R.xml.log_settings_screen);

    logLogging();
  }

  @Override
  protected void doHandleStateChange(Message msg)
  {
  }

  @Override
  protected void doActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  @Override
  protected void doCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    // The action-bar menu resource is used from API 11, the level that introduced the action bar.
    if (Build.VERSION.SDK_INT >= 11)
    {
      // For API 11 or higher, use the action bar
      inflater.inflate(R.menu.log_settings_screen_menu_action_bar, menu);
    }
    else
    {
      // For API below 11, use a traditional menu
      inflater.inflate(R.menu.log_settings_screen_menu, menu);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.menuItemAbout:
        Intent i = new Intent(this, ZENAbtActivity.class);
        startActivityForResult(i, 0);
        break;

      case R.id.menuItemSendLog:
      {
        if (_serviceInstance != null)
        {
          // Skipped without feedback when no service instance is available.
          _serviceInstance.getLogUtilities().dumpLogcat();
        }
        break;
      }

      default:
        // Don't do anything
        break;
    }

    // Every item, handled or not, is reported as consumed.
    return true;
  }

  private void logLogging()
  {
    // Without a service instance the checkbox keeps its XML default and gets no listener, so
    // toggling it changes nothing stored.
    if (_serviceInstance != null)
    {
      CheckBoxPreference logging = (CheckBoxPreference) this.getPreferenceScreen().findPreference("log_settings_logging");

      // Set the actual logging preference based on the Policy
      final PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
      if (pth != null)
      {
        Policy policy = pth.getPolicyInfo();
        if (policy != null)
        {
          // Only set when both the helper and the policy exist; otherwise the XML default remains.
          logging.setChecked(policy.isLoggingEnabled());
        }
      }

      logging.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
          if (pth != null)
          {
            // A CheckBoxPreference toggles itself before the click listener runs, so isChecked
            // gives the new value.
            boolean loggingEnabled = ((CheckBoxPreference) preference).isChecked();
            // The live logger is changed first. The policy is written only if it can be read, so a
            // null policy leaves the stored flag unchanged even though logging changed.
            _serviceInstance.getLogUtilities().setLoggingEnabled(loggingEnabled);
            Policy policy = pth.getPolicyInfo();
            if (policy != null)
            {
              policy.setLoggingEnabled(loggingEnabled);
              pth.setPolicy(policy);
            }
          }
          else
          {
            _serviceInstance.getLogUtilities().logString(TAG, "Unable to modify log settings: Account table unavailable.");
          }
          return true;
        }
      });
    }
  }
}
