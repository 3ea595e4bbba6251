package net.rendador.notifymdm.protocol.td;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mdm.android.aidl.TDMDMService;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.lib.CheckPackageNameUtilities;

/**
 * Utilities for TouchDown and NotifyMail interaction
 */
public class TDUtilities {
	
	/**
	 * Returns the NotifyMail package name if it is installed, otherwise the package name
	 * of the first installed TouchDown variant whose version is above 6.4, else null
	 * 
	 * @param context			Context for package manager
	 * @return	The NotifyMail or a TouchDown package name, or null if none qualifies
	 */
	public static String getTDPackageName(Context context) {
		PackageInfo packageInfo = null;
		String retr = null;

		boolean has_mail = CheckPackageNameUtilities.checkPackageName(
				context.getPackageManager(), "com.nitrodesk.rovnotify.nitroid");

		// NotifyMail wins outright and skips the version check below.
		if (has_mail) {
			retr = "com.nitrodesk.rovnotify.nitroid";
		}
		else { 
			// Check the TouchDown variants in order of preference
			try {
				// The first installed variant wins; each later lookup runs only while none was
				// found. NameNotFoundException only means that package is absent.
				packageInfo = context.getPackageManager().getPackageInfo("com.nitrodesk.honey.nitroid", 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
	
			if (packageInfo == null) {
				try {
					packageInfo = context.getPackageManager().getPackageInfo("com.nitrodesk.notify.nitroid", 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
	
			if (packageInfo == null) {
				try {
					packageInfo = context.getPackageManager().getPackageInfo("com.nitrodesk.droid20.nitroid", 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
	
			if (packageInfo == null) {
				try {
					packageInfo = context.getPackageManager().getPackageInfo("com.nitrodesk.mi.nitroid", 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}

			// Now check if main TouchDown is present
			if (packageInfo == null) {
				try {
					packageInfo = context.getPackageManager().getPackageInfo("com.nitrodesk.nitroid", 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}

			// Check the version
			if (packageInfo != null) {
				String versionName = packageInfo.versionName;
				// Reads one digit on each side of the first separator. "6.5.1" gives major 6 and
				// minor 5 and is accepted; "6.4" is not. versionName needs at least three
				// characters, or substring throws.
				String majorString = versionName.substring(0, 1);
				String minorString = versionName.substring(2, 3);
				int major = 0;
				int minor = 0;
				try {
					 major = Integer.parseInt(majorString);
					 minor = Integer.parseInt(minorString);
				} catch (NumberFormatException e) {
					// A version that does not parse is accepted as is.
					retr = packageInfo.packageName;
				}
				
				if (major > 6 || minor > 4) {
					retr = packageInfo.packageName;
				}
			}
		}
		
		return retr;
	}		

	/**
	 * True when the mail app is bound and its ActiveSync account is the one of this account
	 * (user, email, domain and server equal).
	 */
	public static boolean isTDConfigedByMDM(Account account) {
		TDMDMService tdService = TDMDMService.getInstance();
		if (tdService == null || account == null) {
			return false;
		}
		TDGetPoliciesResponseContainer container = tdService.TDHasASAccount();
		return container != null && container.checkTDAccount(account) == TDGetPoliciesResponseContainer.ACCOUNT_EQUAL;
	}
}
