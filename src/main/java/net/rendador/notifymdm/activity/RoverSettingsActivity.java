/*
 * Lets the user push an enrollment configuration to the access or docs package. On creation it
 * hides both buttons, shows a progress dialog and asks the sync handler for a license refresh. The
 * matching sync notification calls setButtons, which reveals only the buttons whose enrollment the
 * policy allows and whose package is installed. Pressing a button records its target in _state and
 * requests the payload. When the payload notification arrives, checkRoverEnrollment reads the
 * policy again and enrollRover broadcasts the decoded configuration to the target package, or a
 * dialog explains the refusal. _state and the single progress dialog reference are shared across
 * all these steps.
 */
package net.rendador.notifymdm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.CheckPackageNameUtilities;

public class RoverSettingsActivity extends BaseActivity
{
  //
  ///////////////////////////////////////////////////////////////////////////////
  //
  private static final String               TAG                       = "RoverSettingsActivity";

  //
  ///////////////////////////////////////////////////////////////////////////////
  //
  private String                            _state                    = "";
  /**
   * Holds the last progress dialog created and is kept after dismissal, so
   * showRefreshProgressDialog can use isShowing to decide whether a new one is needed.
   */
  private ProgressDialog                    _refreshProgress          = null;
  /**
   * Both buttons start disabled and hidden, and only setButtons turns them on, so their enabled
   * state records which targets passed the policy and package checks.
   */
  private Button                            _access                   = null;
  private Button                            _docs                     = null;
  /**
   * Shown only when the license refresh leaves both buttons disabled, so the user sees why there
   * is nothing to press.
   */
  private TextView                          _textView                 = null;

  //
  ///////////////////////////////////////////////////////////////////////////////
  //
  @Override
  protected void doCreate()
  {
    setContentView(R.layout.rover_settings_screen);
    _textView = (TextView) findViewById(R.id.notifyscmPermission);
    _textView.setVisibility(View.GONE);

    // -----------------------------------
    // access button
    // -----------------------------------
    _access = (Button) findViewById(R.id.accessEnrollButton);
    _access.setOnClickListener(new View.OnClickListener()
    {

      // -----------------------------------
      // -----------------------------------
      @Override
      public void onClick(View view)
      {
        // _state must be set before the request goes out, because the payload notification arrives
        // later and checkRoverEnrollment, enrollRover and both dialogs pick the target from it.
        _state = "access";
        // This dialog is dismissed by handleSyncNotification when the payload or empty-payload
        // notification arrives.
        showRefreshProgressDialog();
        // request the rover payload
        _serviceInstance.getSyncHandler().requestRoverSync(2);
      }
    });

    // -----------------------------------
    // docs button
    // -----------------------------------
    _docs = (Button) findViewById(R.id.docsEnrollButton);
    _docs.setOnClickListener(new View.OnClickListener()
    {

      // -----------------------------------
      // -----------------------------------
      @Override
      public void onClick(View view)
      {
        // Same flow as the access button; only the target recorded in _state differs.
        _state = "docs";
        showRefreshProgressDialog();
        // request the rover payload
        _serviceInstance.getSyncHandler().requestRoverSync(2);
      }
    });

    // Both buttons are hidden before the license request is sent, so nothing can be pressed until
    // the refresh result has been checked against the policy. The progress dialog is shown before
    // the request so the notification has a dialog to dismiss.
    initialAllButtons(_access, _docs);

    // show progress dialog
    showRefreshProgressDialog();

    // requests the rover licenses status
    _serviceInstance.getSyncHandler().requestRoverSync(3);
  }

  // -----------------------------------
  // -----------------------------------
  private void setButtons()
  {
    // Only ever enables buttons. Any exception, such as one from the package check or the policy
    // lookup, is logged and leaves the remaining buttons as initialAllButtons left them.
    try
    {
      // check whether docs/access package was installed.
      // net.rendador.access: Access
      // net.rendador.docs: Docs
      boolean accessInstalled = CheckPackageNameUtilities.checkPackageName(getPackageManager(), "net.rendador.access");
      boolean docsInstalled = CheckPackageNameUtilities.checkPackageName(getPackageManager(), "net.rendador.docs");

      // gets policy information
      PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
      // A null helper or policy throws here and is handled by the catch below, so both buttons
      // stay hidden.
      Policy policy = pth.getPolicyInfo();

      // enable each button whose enrollment is allowed and whose app is installed
      if (policy.getAllowAccessEnrollment() && accessInstalled)
      {
        // Example: the policy allows access but the access package is not installed, so this
        // branch is skipped and the button stays GONE.
        _access.setEnabled(true);
        _access.setVisibility(View.VISIBLE);
      }

      // Checked independently of the access button, so both, one or neither button may end up
      // visible.
      if (policy.getAllowDocsEnrollment() && docsInstalled)
      {
        _docs.setEnabled(true);
        _docs.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception e)
    {
      // The exception is logged rather than rethrown, so the caller still runs its both-disabled
      // check and shows the notice.
      _serviceInstance.getLogUtilities().logException(e, TAG, "setButtons()");
    }
  }

  // -----------------------------------
  // -----------------------------------
  private void initialAllButtons(Button access, Button docs)
  {
    // Buttons are both disabled and set to GONE, because the later both-disabled test reads
    // isEnabled and not visibility.
    access.setEnabled(false);
    access.setVisibility(View.GONE);
    docs.setEnabled(false);
    docs.setVisibility(View.GONE);
  }

  // -----------------------------------
  // -----------------------------------
  private void enrollRover(byte[] payload)
  {
    // Called from handleSyncNotification only after checkRoverEnrollment has passed. The
    // configuration is delivered as a broadcast, not as an activity start.
    try
    {
      String configuration = "";
      // A null payload, as in the empty-payload case, becomes an empty configuration string, so
      // the target always receives the extra.
      if (payload != null)
      {
        // UTF-8 is a charset every Java platform supports; the catch below exists only because
        // this constructor declares the checked exception.
        configuration = new String(payload, "UTF-8");
      }

      Intent siteInfoIntent = new Intent();
      siteInfoIntent.putExtra("configuration", configuration);

      // Action and package both come from _state, and setPackage limits delivery to that one
      // package.
      if (_state.equals("access"))
      {
        siteInfoIntent.setAction("net.rendador.access.configure"); // Access
        siteInfoIntent.setPackage("net.rendador.access");
      }
      else if (_state.equals("docs"))
      {
        siteInfoIntent.setAction("net.rendador.docs.configure"); // Docs
        siteInfoIntent.setPackage("net.rendador.docs");
      }

      // Broadcasts only when the target package has a receiver for the action. With no match, the
      // user gets an error dialog instead of a broadcast that no receiver would get.
      if (getPackageManager().queryBroadcastReceivers(siteInfoIntent, 0).size() > 0)
      {
        // By default, broadcasts from API 12 on skip packages that are stopped, for example never
        // launched or force-stopped. The flag only exists from that level, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= 12)
        {
          siteInfoIntent.addFlags(0x0000020); // Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        }
        sendBroadcast(siteInfoIntent);
      }
      else
      {
        // error dialog
        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            errorEnrollDialog();
          }

          // The message is chosen from _state; any value other than "access" shows the docs error
          // text.
          private void errorEnrollDialog()
          {
            AlertDialog.Builder builder = new AlertDialog.Builder(RoverSettingsActivity.this);
            if (_state.equals("access"))
            {
              builder.setMessage(getString(R.string.ENROLL_ACCESS_ERROR)).setCancelable(false).setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                  dialog.cancel();
                }
              });
            }
            else
            {
              builder.setMessage(getString(R.string.ENROLL_DOCS_ERROR)).setCancelable(false).setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                  dialog.cancel();
                }
              });
            }
            // Built and shown inside runOnUiThread, because dialogs must be created on the UI
            // thread.
            AlertDialog alert = builder.create();
            alert.show();
          }
        });
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // Only reached if UTF-8 decoding were unsupported; in that case nothing is sent and no
      // dialog appears.
      e.printStackTrace();
    }
  }

  // -----------------------------------
  // -----------------------------------
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.rover_settings_menu, menu);
    // Returning true makes the inflated menu show.
    return true;
  }

  // -----------------------------------
  // -----------------------------------
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.menuItemRoverAbout:
        Intent i = new Intent(this, ZENAbtActivity.class);
        // Request code 0 is not acted on, because doActivityResult is empty.
        startActivityForResult(i, 0);
        break;
      
      // -----------------------------------
      // item ID not found
      // -----------------------------------
      default:
        break;
    }
    // Every item, including unknown IDs, is reported as consumed.
    return true;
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
  }

  // -----------------------------------
  // -----------------------------------
  @Override
  public void handleSyncNotification(Message msg)
  {
    // rover sync notification
    if (msg.what == 14)
    {
      // Only notifications with what equal to 14 are handled here. Keys are tested in order, so a
      // bundle with several keys is handled by the first match only. A bundle with none of these
      // keys leaves the progress dialog showing.
      Bundle data = msg.getData();
      if (data.containsKey("RoverLicenseRefresh"))
      {
        // dismiss progress dialog
        dismissRefreshProgressDialog();

        // Button and text view changes are posted to the UI thread.
        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            setButtons();
            // Reads isEnabled because setButtons turns it on only for targets that pass both
            // checks; if setButtons threw, both stay disabled and the notice appears.
            if (!_access.isEnabled() && !_docs.isEnabled())
            {
              _textView.setVisibility(View.VISIBLE);
            }
          }
        });
      }
      else if (data.containsKey("RoverPayload"))
      {
        // dismiss progress dialog
        dismissRefreshProgressDialog();

        // The policy is read again here rather than trusting the button state; a refusal shows the
        // permission dialog on the UI thread.
        if (checkRoverEnrollment())
        {
          enrollRover(data.getByteArray("RoverPayload"));
        }
        else
        {
          runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              showAlertDiablog();
            }
          });
        }
      }
      else if (data.containsKey("RoverPayloadEmpty"))
      {
        // dismiss progress dialog
        dismissRefreshProgressDialog();

        // When enrollment is still allowed, the app is enrolled with an empty configuration.
        if (checkRoverEnrollment())
        {
          enrollRover(null);
        }
        else
        {
          runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              showAlertDiablog();
            }
          });
        }
      }
    }
    else
    {
      // Any other message type is left to the base class.
      super.handleSyncNotification(msg);
    }
  }

  // -----------------------------------
  // -----------------------------------
  private void showAlertDiablog()
  {
    // Callers run this on the UI thread. The permission text is chosen by _state, and any value
    // other than "access" gives the docs message. Because the dialog is not cancelable, only OK
    // closes it.
    AlertDialog.Builder builder = new AlertDialog.Builder(RoverSettingsActivity.this);
    if (_state.equals("access"))
    {
      builder.setMessage(getString(R.string.ENROLL_ACCESS_PERMISSION_MESSAGE)).setCancelable(false).setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
          dialog.cancel();
        }
      });
    }
    else
    {
      builder.setMessage(getString(R.string.ENROLL_DOCS_PERMISSION_MESSAGE)).setCancelable(false).setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
          dialog.cancel();
        }
      });
    }
    AlertDialog alert = builder.create();
    alert.show();
  }

  // -----------------------------------
  // -----------------------------------
  private boolean checkRoverEnrollment()
  {
    // Starts true and is cleared only by the policy flag for the target in _state; an empty or
    // unknown _state is checked against the docs flag. Example: _state "access" with access
    // enrollment disallowed returns false.
    boolean enrolled = true;

    // gets policy information
    PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
    Policy policy = pth.getPolicyInfo();

    if (_state.equals("access"))
    {
      if (!policy.getAllowAccessEnrollment())
      {
        enrolled = false;
      }
    }
    else
    {
      if (!policy.getAllowDocsEnrollment())
      {
        enrolled = false;
      }
    }
    return enrolled;
  }

  // -----------------------------------
  // -----------------------------------
  @Override
  protected void doCreateOptionsMenu(Menu menu)
  {
  }

  // -----------------------------------
  // -----------------------------------
  private void showRefreshProgressDialog()
  {
    // A new dialog is created only when none exists or the previous one is no longer showing, so a
    // button press while a dialog is already up does not stack a second one.
    if (_refreshProgress == null)
    {
      // Indeterminate, with an empty title.
      _refreshProgress = ProgressDialog.show(this, "", getString(R.string.NOTIFYSCM_SETTINGS_REFRESH), true);
    }
    else
    {
      if (!_refreshProgress.isShowing())
      {
        _refreshProgress = ProgressDialog.show(this, "", getString(R.string.NOTIFYSCM_SETTINGS_REFRESH), true);
      }
    }
  }

  // -----------------------------------
  // -----------------------------------
  private void dismissRefreshProgressDialog()
  {
    // The reference is kept after dismiss, so the next showRefreshProgressDialog sees isShowing
    // false and builds a new dialog. If no dialog was ever shown, this does nothing.
    if (_refreshProgress != null)
    {
      _refreshProgress.dismiss();
    }
  }
}
