package net.rendador.notifymdm.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Menu;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;

/**
 * Sets up an Android for Work profile: hands the system the managed profile provisioning request
 * with this app's device admin as the profile owner. Once the profile is added, the service's
 * MANAGED_PROFILE_ADDED receiver takes this side of the app down.
 * Extra "ShowNotification" (the policy's AFW domain binding): when the user backs out of the
 * setup, a notification stays that opens the setup again.
 */
public class ManagedProfileManagerActivity extends BaseActivity
{
    // Constants for activity requests.
    public static final int REQUEST_PROVISION_MANAGED_PROFILE = 12;

    // Id of the "set up profile" notification.
    public static final int SETUP_PROFILE_NOTIFICATION_ID = 6;

    /**
     * True from the provisioning request until the user backs out of it; the service does not
     * start another setup meanwhile.
     */
    public static boolean _isProfileBeingProvisioned = false;

    private boolean _showNotification = false;

    @Override
    protected void doCreate()
    {
        // Make sure we are bound to a service instance.
        if(_serviceInstance == null)
        {
            finish();
            return;
        }

        _showNotification = getIntent().getBooleanExtra("ShowNotification", false);

        // A request already out is answered in doActivityResult.
        if(_isProfileBeingProvisioned)
        {
            return;
        }

        Intent intent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
                    BaseDeviceAdminUpdateReceiver.getComponentName(this));
        }
        else
        {
            intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, getPackageName());
        }

        if(intent.resolveActivity(getPackageManager()) != null)
        {
            _isProfileBeingProvisioned = true;
            startActivityForResult(intent, REQUEST_PROVISION_MANAGED_PROFILE);
        }
        else
        {
            // The device has nothing that can create the profile.
            CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
            builder.setMessage(R.string.AFW_APP_MISSING_MESSAGE)
                   .setCancelable(false)
                   .setPositiveButton(R.string.DIALOG_OK, new DialogInterface.OnClickListener()
                   {
                       public void onClick(DialogInterface dialog, int id)
                       {
                           finish();
                       }
                   });
            builder.create().show();
        }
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
    protected void doActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == REQUEST_PROVISION_MANAGED_PROFILE)
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(resultCode == RESULT_OK)
            {
                notificationManager.cancel(SETUP_PROFILE_NOTIFICATION_ID);
            }
            else
            {
                // The user backed out; the service may ask again.
                _isProfileBeingProvisioned = false;
                if(_showNotification)
                {
                    showSetupProfileNotification(notificationManager);
                }
            }
        }

        // Bail.
        finish();
    }

    private void showSetupProfileNotification(NotificationManager notificationManager)
    {
        Intent intent = new Intent(getApplicationContext(), ManagedProfileManagerActivity.class);
        intent.putExtra("ShowNotification", true);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notify");
        builder.setSmallIcon(R.drawable.work_icon_android);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle(getString(R.string.MANAGED_PROFILE_NAME));
        builder.setContentText(getString(R.string.LABEL_SETUP_PROFILE));
        builder.setContentIntent(contentIntent);

        notificationManager.notify(SETUP_PROFILE_NOTIFICATION_ID, builder.build());
    }
}
