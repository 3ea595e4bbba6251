package net.rendador.notifymdm.lib;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Opens the system screen that adds a Google account, so the user signs in the corporate Google
 * account of an Android for Work profile. Runs off the main thread because the account manager
 * call waits for its result.
 */
public class GoogleAccountSignIn extends AsyncTask<Void, Void, Void> 
{
	private static final String TAG = "GoogleAccountSignIn";
	
	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	@Override
	protected Void doInBackground(Void... params)
	{
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null)
			return null;
		
		try
		{
			Context context = serviceInstance.getServiceContext();
			// Without an activity the account manager returns the sign-in screen's intent instead
			// of starting it.
			AccountManagerFuture<Bundle> future = AccountManager.get(context).addAccount(
					GOOGLE_ACCOUNT_TYPE, null, null, null, null, null, null);
			Bundle result = future.getResult();
			Intent signInIntent = (result != null) ? (Intent)result.getParcelable(AccountManager.KEY_INTENT) : null;
			if (signInIntent != null)
			{
				signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(signInIntent);
			}
		}
		catch (Exception e)
		{
			serviceInstance.getLogUtilities().logException(e, TAG, "Google account sign-in failed");
		}
		return null;
	}
}
