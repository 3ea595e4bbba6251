package net.rendador.notifymdm.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;

import net.rendador.notifymdm.R;

public class PolicyAdminActivity extends BaseActivity
{
    // Constants for activity requests.
    public static final int REQUEST_ADD_DEVICE_ADMIN = 10;
    public static final int REQUEST_SET_NEW_PASSWORD = 11;

    // The intent used to launch the manage device admin activity.
    private Intent _adaIntent = null;

    @Override
    protected void doCreate()
    {
        // Make sure we are bound to a service instance.
        if(_serviceInstance != null)
        {
            // We're now in the policy admin view.
            _serviceInstance.setPolicyAdminVisible(true);

            Intent intent = getIntent();

            // Check to see if the request is to enable the administrator
            if(intent.hasExtra("AddDeviceAdmin"))
            {
                Bundle bundle = intent.getExtras();

                ComponentName component = (ComponentName)bundle.get("ComponentName");

                String explain = getString(R.string.DEVICE_ADMIN_EXPLANATION);

                // The first line is the action we use to start the intent / activity.
                _adaIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

                // Now add the device admin.
                _adaIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);

                // Specify an explanation message for the person enabling this, can be null.
                _adaIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explain);

                // Now call the intent.
                showDeviceAdminAddActivity();
            }
            else if(intent.hasExtra("SetNewPassword"))
            {
                // Don't prompt for apps.
                _serviceInstance.getSyncHandler()._showInstallAppsDialog = 0;
                _serviceInstance.getSyncHandler()._showUninstallAppsDialog = 0;

                // Pop the set new password dialog.
                Intent passwordIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);

                // Bring an existing instance to the front. No new task: a result asked of an
                // activity in another task comes back at once, as cancelled.
                passwordIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // Launch for result so we can tell the service the activity has closed.
                startActivityForResult(passwordIntent, REQUEST_SET_NEW_PASSWORD);
            }
            else
            {
                // Otherwise, there's nothing to do. bail
                finish();
            }
        }
        else
        {
            // Otherwise, nothing for us to do.
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        // Set to not active.
        if(_serviceInstance != null)
            _serviceInstance.setPolicyAdminVisible(false);

        // Base class.
        super.onDestroy();
    }

    @Override
    protected void doHandleStateChange(Message uiMessage)
    {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu)
    {
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Was this from the device add request?
        if(requestCode == REQUEST_ADD_DEVICE_ADMIN)
        {
            // Make sure the service is not null.
            if(_serviceInstance != null)
            {
                // No longer in this activity.
                _serviceInstance.setPolicyAdminVisible(false);

                _serviceInstance.getSyncHandler().requestEnableSync();

                // Kick off a sync so we process the policy now.
                _serviceInstance.getSyncHandler().scheduleSync(5000L);
            }
        }

        // Bail.
        finish();
    }

    private void showDeviceAdminAddActivity()
    {
        startActivityForResult(_adaIntent, REQUEST_ADD_DEVICE_ADMIN);
    }
}
