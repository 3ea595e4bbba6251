package net.rendador.notifymdm.lib.security;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.BasePasswordPolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.TransactionTooLargeException;

import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.container.ContainerConfigurationPolicy;
import com.sec.enterprise.knox.container.KnoxConfigurationType;
import com.sec.enterprise.knox.container.KnoxContainerManager;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.db.appStats.AppStats;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.requiredApps.RequiredApps;
import net.rendador.notifymdm.lib.AppInstallerAndUninstaller;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.parsers.PolicySyncParser;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * The KnoxWorkspacePolicyAdminSdk2_0 class is responsible for all communication with the SDK for Knox versions 2.0 and higher
 */
public class KnoxWorkspacePolicyAdminSdk2_0 extends KnoxWorkspacePolicyAdmin
{
	private static final String TAG 								= "KnoxWorkspacePolicyAdminSdk2_0";
	
	/** Instance of Enterprise KNOX License Manager */
	private KnoxEnterpriseLicenseManager _kelm 						= null;
	
	/** Instance of Enterprise KNOX EnterpriseKnoxManager */
	private EnterpriseKnoxManager _ekm 								= null;
	
	/** Instance of Knox Container Manager */
	private KnoxContainerManager _kcm 								= null;
	
	/**
	 * KnoxWorkspacePolicyAdminSdk2_0 constructor
	 * 
	 * @param serviceInstance
	 *            the current instance of the NotifyMDMService
	 */
	public KnoxWorkspacePolicyAdminSdk2_0(NotifyMDMService serviceInstance)
	{
		super(serviceInstance);
		_kelm = KnoxEnterpriseLicenseManager.getInstance(this._serviceInstance.getApplicationContext());
		_ekm = EnterpriseKnoxManager.getInstance();
	}
	
	/**
	 * Method applies the policy Knox workspace elements to the device through
	 * the Enterprise Knox SDK.
	 * 
	 * @param policy
	 *            The policy that holds all the knox workspace elements that necessary to apply.
	 * 
	 * @param containerForbiddenStrings
	 *            Vector of forbidden character sequences that can be entered as a login password.
	 * 
	 * @param forbiddenApps
	 *            list of forbidden app packages to apply to the container
	 * 
	 * @param whiteListedApps
	 *            list of whitelisted app packages to apply to the container
	 */
	@Override
	public void applyDevicePolicy(Policy policy, Vector<String> containerForbiddenStrings, Vector<String> forbiddenApps, Vector<String> whiteListedApps)
	{
		if ( refreshAccount() ) {
			// A missing premium license is activated only when the policy wants a container and
			// the standard license code is "0". The container itself is created on a later call,
			// once the license error code reads 0.
			if ( this._account.getKnoxPremiumLicenseErrorCode() != 0 && this._account.getKnoxStandardLicenseCode().equals("0") && policy.getKnoxPremiumCreateContainer() )
			{
				//If there is currently no workspace license on the device, activate it if there is one.
				if( PolicySyncParser.getKnoxPremiumLicense() != null )
				{
					activateWorkspaceLicense(PolicySyncParser.getKnoxPremiumLicense());
				}
			}
			else if ( this._account.getKnoxPremiumLicenseErrorCode() == 0 )
			{
				if( policy.getKnoxPremiumCreateContainer() )
				{
					// With no stored container ID, this call only starts creation. No container
					// settings are applied until a later call finds an ID greater than 0 on the
					// account.
					if( this._account.getKnoxPremiumContainerId() <= 0 )
					{
						createContainer();
					}
					else
					{
						applyContainerPolicy(policy, containerForbiddenStrings, forbiddenApps, whiteListedApps);
					}
				}
				//otherwise remove the container
				else if( this._account.getKnoxPremiumContainerId() > 0 )
				{
					removeContainer();
				}
			}
			//current license is invalid - remove license
			else if( !policy.getKnoxPremiumCreateContainer() )
			{
				PolicySyncParser.removePremiumLicense();
			}
		}
	}

	/**
	 * Method is responsible for activating the workspace license through the Enterprise Knox SDK.
	 * 
	 * @param licenseCode
	 *            the workspace license code to activate on the device
	 */
	@Override
	public void activateWorkspaceLicense(String licenseCode)
	{
		this._kelm.activateLicense(licenseCode, this._context.getPackageName());
	}
	
	
	/**
	 * Method is responsible for deactivating the workspace license through the Enterprise Knox SDK.
	 * 
	 * @param licenseCode
	 *            the workspace license code to deactivate on the device
	 */
	@Override
	public void deactivateWorkspaceLicense(String licenseCode)
	{
		this._kelm.deActivateLicense(licenseCode, this._context.getPackageName());
	}
	
	/**
	 * Method is responsible for creating the workspace through the Enterprise Knox SDK.
	 */
	@Override
	public void createContainer()
	{
		if (createConfigurationType()) {
			try {
				// The name must match the configuration type made in createConfigurationType(). A
				// positive return only means creation started; the result arrives later through
				// the creation status broadcast.
				int ret = KnoxContainerManager.createContainer("BasicConfiguration");
				if (ret > 0) {
					this._logUtilities.logString(TAG, "Container creation initialized.");
				} else {
					this._logUtilities.logString(TAG, "Container creation failed. Error code: " + ret);
					// If creation fails, the Exchange account is added outside the container when
					// none exists (ID below 0).
					if ( this._knoxEMMPolicyAdmin.getExchangeAccountId() < 0 ) {
						this._knoxEMMPolicyAdmin.addNewExchangeAccount();
					}
				}
			} catch (SecurityException e) {
				this._logUtilities.logException(e, TAG, "KnoxPremiumCreateContainer()");
			}
		}
	}
	
	/**
	 * Method is responsible for removing the workspace through the Enterprise Knox SDK.
	 */
	@Override
	public void removeContainer()
	{
		if (refreshAccount()) {
			try {
				// This is captured before removal is requested, because the removed broadcast
				// needs to know whether the container held an Exchange account. It is captured
				// here since that account cannot be looked up once the container is gone.
				this._containerExchangeAccountIdBeforeRemoval = getExchangeAccountId();
				int result = KnoxContainerManager.removeContainer( (int)this._account.getKnoxPremiumContainerId() );
				// 0 only means removal started. Completion arrives through the removed broadcast,
				// which is handled in handleContainerActionBroadcast().
				if ( result == 0 ) {
					this._logUtilities.logString(TAG, "Container removal initiated.");
				} else {
					this._logUtilities.logString(TAG, "Container removal failed. Error code: " + result);
				}
			} catch (SecurityException e) {
				this._logUtilities.logException(e, TAG, "removeContainer()");
			}
		}
	}
	
	/**
	 * Method is responsible for handling Broadcast messages that are intended for the container.
	 * 
	 * @param broadcast
	 *            the container broadcast message String
	 * @param intent
	 *            the bundle sent from the broadcast message
	 * @return ret
	 *            the container ID (or error code) from a creation status broadcast, 0 if the container was removed, or -1 for any other broadcast
	 */
	@Override
	public int handleContainerActionBroadcast(String broadcast, Bundle intent) 
	{
		int ret = -1;

		if( broadcast.equals( "com.samsung.knox.container.creation.status" ) ) 
		{  
			//workspace creation status
			ret = intent.getInt("code", 0 );
			if ( ret > 0 ) {
				this._logUtilities.logString(TAG, "Container creation successful. Container ID: " + ret);
			} else {
				//creation failed, re-add the exchange account if it is missing
				if( this._knoxEMMPolicyAdmin.getExchangeAccountId() < 0 )
				{
					this._knoxEMMPolicyAdmin.addNewExchangeAccount();
				}
				this._logUtilities.logString(TAG, "Container creation failed. Error code: " + ret);
			}
		} 
		else 
		if( broadcast.equals( "com.samsung.knox.container.removed" ) ) 
		{
			//workspace was successfully removed
			//If the workspace had an exchange account, prompt for ActiveSync registration again
			if( this._containerExchangeAccountIdBeforeRemoval > 0 &&
					this._serviceInstance.getSyncHandler().getSyncHandlerState() != 5)
			{
			   	this._serviceInstance.getSyncHandler().startActiveSyncRegistrationPrompt();
			   	this._containerExchangeAccountIdBeforeRemoval = -1;
			}
			ret = 0;
			// After the container is gone, the premium license is deactivated if one is held.
			if ( PolicySyncParser.getKnoxPremiumLicense() != null )
			{
				deactivateWorkspaceLicense(PolicySyncParser.getKnoxPremiumLicense());
			}
			this._serviceInstance.getLogUtilities().logString(TAG, "Container removed.");
		}
		return ret;
	}

	/**
	 * Method applies the policy Knox workspace elements to the workspace through
	 * the Enterprise Knox SDK.
	 * 
	 * @param policy
	 *            The policy that holds all the knox workspace elements that necessary to apply.
	 * 
	 * @param containerForbiddenStrings
	 *            Vector of forbidden character sequences that can be entered as a login password.
	 */
	@Override
	public void applyContainerPolicy(Policy policy, Vector<String> containerForbiddenStrings, Vector<String> forbiddenApps, Vector<String> whiteListedApps)
	{
		if (refreshContainerManager()) {
			try {
				PasswordPolicy passwordPolicy = _kcm.getPasswordPolicy();
				BasePasswordPolicy basePasswordPolicy = _kcm.getBasePasswordPolicy();
				RestrictionPolicy restrictionPolicy = _kcm.getRestrictionPolicy();
				ContainerConfigurationPolicy containerConfigurationPolicy = _kcm.getContainerConfigurationPolicy();
				EmailPolicy emailPolicy = _kcm.getEmailPolicy();
				ApplicationPolicy applicationPolicy = _kcm.getApplicationPolicy();

				restrictionPolicy.allowShareList( policy.getKnoxPremiumAllowShareList() );
				containerConfigurationPolicy.setUseSecureKeypad( policy.getKnoxPremiumUseSecureKeyboard() );
				restrictionPolicy.setCameraState( policy.getKnoxPremiumAllowCamera() );
				// 0 maps to PASSWORD_QUALITY_SOMETHING and 1 to ALPHANUMERIC. Above 1 means
				// COMPLEX plus that many complex characters, e.g. 3 gives COMPLEX with 3 complex
				// chars. A negative value leaves the quality unchanged.
				if ( policy.getKnoxPremiumMinComplexChars() == 0 ) {
					basePasswordPolicy.setPasswordQuality( this._adminName, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING );
				}
				else if( policy.getKnoxPremiumMinComplexChars() == 1 ) {
					basePasswordPolicy.setPasswordQuality( this._adminName, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC );
				}
				else if( policy.getKnoxPremiumMinComplexChars() > 1 ) {
					basePasswordPolicy.setPasswordQuality( this._adminName, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX );
					passwordPolicy.setMinPasswordComplexChars( this._adminName, (int)(policy.getKnoxPremiumMinComplexChars()) );
				}            

				basePasswordPolicy.setPasswordMinimumLength( this._adminName, (int)(policy.getKnoxPremiumMinimumPasswordLength()) );            
				passwordPolicy.setMaximumCharacterSequenceLength( (int)(policy.getKnoxPremiumMaxCharSequence()) );
				passwordPolicy.setMaximumCharacterOccurrences( (int)(policy.getKnoxPremiumMaxOccurencesOfChar()) );
				passwordPolicy.setMinimumCharacterChangeLength( (int)(policy.getKnoxPremiumMinCharChangeLength()) );
				passwordPolicy.setMaximumNumericSequenceLength( (int)(policy.getKnoxPremiumMaxNumericSequence()) );           
				// A null or empty list leaves the container's current forbidden strings as they
				// are, rather than clearing them.
				if ( containerForbiddenStrings != null && containerForbiddenStrings.size() > 0) {
					passwordPolicy.setForbiddenStrings(containerForbiddenStrings);
				}
				passwordPolicy.setPasswordVisibilityEnabled(policy.getKnoxPremiumEnablePasswordVisibility());            
				passwordPolicy.setScreenLockPatternVisibilityEnabled(policy.getKnoxPremiumEnableScreenLockPattern() );
				// An empty pattern clears all password restrictions instead of setting a pattern.
				// Keep this call ahead of the lines below so that their settings are not removed
				// by it.
				if (! policy.getKnoxPremiumRequirePasswordPattern().equals("") )
					passwordPolicy.setRequiredPasswordPattern( policy.getKnoxPremiumRequirePasswordPattern() );
				else
					passwordPolicy.deleteAllRestrictions();

				passwordPolicy.setPasswordChangeTimeout( (int)policy.getKnoxPremiumMaxPasswordChangeTimeout() );
				passwordPolicy.setMaximumFailedPasswordsForDeviceDisable( policy.getKnoxPremiumMaxAttempts() );
				passwordPolicy.setPasswordExpires(this._adminName, (int)(policy.getKnoxPremiumDevicePasswordExpiration()));
				passwordPolicy.setPasswordHistory(this._adminName, (int)(policy.getKnoxPremiumDevicePasswordHistory()));

				// Force a password change if the active password does not satisfy the policy
				if(!basePasswordPolicy.isActivePasswordSufficient())
				{
					passwordPolicy.enforcePwdChange();
				}

				emailPolicy.allowAccountAddition(policy.getKnoxPremiumEmailAllowAccAddition());
				// The list is cleared first so that apps dropped from the policy lose their
				// earlier whitelist or blacklist entry.
				applicationPolicy.clearAppPackageNameFromList();

				if( whiteListedApps != null ) {
					for( String appPkg : whiteListedApps ) {
						applicationPolicy.addAppPackageNameToWhiteList(appPkg, true);
					}
				}

				if( forbiddenApps != null )
				{			
					for( String appPkg : forbiddenApps )
					{
						applicationPolicy.addAppPackageNameToBlackList( appPkg );
					}
				}
			} catch (SecurityException e) {
				this._logUtilities.logException(e, TAG, "applyContainerPolicy()");
			} catch (Exception e) {
				this._logUtilities.logException(e, TAG, "applyContainerPolicy()");
			}
		}
	}
	
	/**
	 * Method is responsible for adding an email account to the container through
	 * the Enterprise Knox SDK.
	 * 
	 * @return the ID of the newly-added ExchangeAccount
	 */
	@Override
	public long addNewExchangeAccount()
	{
		long accId = -1;
		if (refreshContainerManager()) {
			String serverAddress = this._account.getKnoxASServerAddress();
			// The Knox-specific ActiveSync address wins. The general server address is used only
			// when the Knox one is null or empty. getExchangeAccountId(eap) applies the same rule
			// so that lookups find this account.
			if( MDMStringUtilities.isNullOrEmpty(serverAddress))
			{
				serverAddress =  this._account.getServerAddress();
			}	
			ExchangeAccountPolicy eap = _kcm.getExchangeAccountPolicy();
			// The certificate path is taken when either certificate data or a certificate password
			// is present. Otherwise a plain password account is added, and a null password is sent
			// as "".
			if (MDMStringUtilities.isNullOrEmpty(this._account.getCertificateData()) && 
					MDMStringUtilities.isNullOrEmpty(this._account.getCertificatePassword()) ) {
				String password = this._account.getPassword();
				if (password == null) {
					password = "";
				}
				accId = eap.addNewAccount( this._account.getEmailAddress(), this._account.getUsername(), 
						this._account.getDomain(), serverAddress, password );
			} else {
				// The email address serves as both the account name and the address, and the
				// username serves as the sender name.
				accId = addNewExchangeAccount( eap, this._account.getEmailAddress(), this._account.getEmailAddress(), this._account.getUsername(), 
						this._account.getDomain(), this._account.getUsername(), this._account.getProtocolVersion().toString(), serverAddress );
			}
		}
		return accId;
	}
	
	/**
	 * Method is responsible for adding an email account with a client certificate to the container through
	 * the Enterprise Knox SDK.
	 * 
	 * @param eap
	 *            the ExchangeAccountPolicy for this container
	 * @param accountName
	 *            the account name of the new email account
	 * @param emailAddress
	 *            the email address of the new email account
	 * @param username
	 *            the username of the new email account
	 * @param domain
	 *            the domain of the new email account
	 * @param senderName
	 *            the sender name of the new email account
	 * @param asVersion
	 *            the ActiveSync version that the new email account communicates with
	 * @param serverAddress
	 *            the ActiveSync server address of the new email account
	 * 
	 * @return the ID of the newly-added ExchangeAccount
	 */
	@Override
	public long addNewExchangeAccount(ExchangeAccountPolicy eap, String accountName, String emailAddress, String username, String domain, String senderName, String asVersion, String serverAddress)
	{
		String certPwd = this._account.getCertificatePassword();
		String base64EncodedCert = this._account.getCertificateData();
		byte[] certData = null;
		try {
			certData = Base64.decode(base64EncodedCert);
		} catch ( IOException e ) {
			this._logUtilities.logException(e, TAG, "Error in decoding certificate");
		}
		// The certificate bytes and their password are passed as the last two arguments. If Base64
		// decoding failed, certData is null and the account is still added.
		long accId = eap.addNewAccount( accountName, emailAddress, username, domain, 2,
				-2, false, senderName, asVersion, null,
				false, false, serverAddress, 
				true, false, 
				true, null, null, 
				0, 1440, 127, -2, 
				1, 0, 9, 
				6, true, 
				1, 
				1, certData, certPwd  	);
		return accId;
	}
	
	/**
	 * Method is responsible for returning the ID of the Exchange account associated with 
	 * this policy through the Enterprise Knox SDK.
	 * 
	 * @return current exchange account ID on the device
	 */
	@Override
	public long getExchangeAccountId()
	{
		long exchangeAccountId = -1;
		try {
			if (refreshContainerManager()) {
				ExchangeAccountPolicy eap = _kcm.getExchangeAccountPolicy();
				exchangeAccountId = getExchangeAccountId(eap);
			}
		} catch (Exception e) { ; }
		return exchangeAccountId;
	}
	
	/**
	 * Method is responsible for setting the email account sync settings through the Enterprise Knox SDK.
	 * 
	 * @param accId
	 *            the ID of the current exchange account that the policy is managing.
	 *            
	 * @return true if settings applied to OS
	 */
	@Override
	public boolean setExchangeAccountSyncSettings(long accId)
	{
		boolean result = false;
		if (refreshContainerManager()) {
			ExchangeAccountPolicy eap = _kcm.getExchangeAccountPolicy();
			long accountId = getExchangeAccountId(eap);
			// Settings are applied only when accId is the account matching the current domain,
			// username and server.
			if (accountId == accId) {
				boolean ssl = eap.setSSL( this._account.getUseSSL(), accId );
				boolean syncDays = eap.setPastDaysToSync(2, accId);
				boolean syncSchedules = eap.setSyncSchedules(-2, -2, 0, accId);
				// All three calls run even if one fails, and the result is true only when all
				// three succeeded.
				if( ssl && syncDays && syncSchedules ) { result = true; }
			}
		}
		return result;
	}
	
	/**
	 * Method is responsible for applying the setting to enable the device upon the next failed password attempt
	 * through the Enterprise Knox SDK.
	 */
	@Override
	public void enableDeviceOnce()
	{
		if (refreshContainerManager()) {
			try {
				_kcm.unlock();
				PasswordPolicy passwordPolicy = _kcm.getPasswordPolicy();
				// The current limit is read and written back unchanged, right after the container
				// is unlocked.
				int maxAttempts = passwordPolicy.getMaximumFailedPasswordsForDeviceDisable();
				passwordPolicy.setMaximumFailedPasswordsForDeviceDisable( maxAttempts );				
			} catch (SecurityException e) {
				this._logUtilities.logException(e, TAG, "enableDeviceOnce()");
			} catch (IllegalArgumentException e) {
				this._logUtilities.logException(e, TAG, "enableDeviceOnce()");
			}
		}
	}

	/**
	 * Method is responsible for resetting the max number of failed password attempts allowed before
	 * the device is disabled through the Enterprise Knox SDK.
	 * 
	 * @param maxFailedPasswordAttempts
	 *            the max number of failed password 
	 */
	@Override
	public void resetMaxPasswordFailedAttemptsForDisableDevice(int maxFailedPasswordAttempts)
	{
		if (refreshContainerManager()) {
			try {
				_kcm.unlock();
				PasswordPolicy passwordPolicy = _kcm.getPasswordPolicy();
				passwordPolicy.setMaximumFailedPasswordsForDeviceDisable( maxFailedPasswordAttempts );
			} catch (SecurityException e) {
				this._logUtilities.logException(e, TAG, "resetMaxPasswordFailedAttemptsForDisableDevice()");
			} catch (IllegalArgumentException e) {
				this._logUtilities.logException(e, TAG, "resetMaxPasswordFailedAttemptsForDisableDevice()");
			}
		}
	}

	/**
	 * Method is responsible for checking to see if any applications installed in
	 * the container match any of the applications the MDM is currently managing.
	 * If it finds match, it adds the application to the vector.
	 * 
	 * @param matchingAppsList
	 *            vector that is the list of apps that match the ones the MDM is currently managing.
	 * @param pkgMgr
	 * 		  the packageManager for the container
	 * @param currentGetAppsList
	 * 		  vector that represents which applications the MDM is currently managing. 
	 */	
	@Override
	public void getAppsInstalledInContainer(Vector<AppContainer> currentGetAppsList, PackageManager pkgMgr, Vector<AppStats> matchingAppsList) throws TransactionTooLargeException{ 
		if( refreshContainerManager() ) {
			ApplicationPolicy applicationPolicy = _kcm.getApplicationPolicy();
			String[] containerPackageNames = applicationPolicy.getInstalledApplicationsIDList();
			if( containerPackageNames != null )
			{
				for( String packageName : containerPackageNames )
				{
					AppStats tmp = new AppStats();
					tmp.setName( applicationPolicy.getApplicationName(packageName) );
					tmp.setVersionName( applicationPolicy.getApplicationVersion(packageName) );
					tmp.setVersionCode( Integer.toString( applicationPolicy.getApplicationVersionCode(packageName) ) );
					tmp.setPackageName( packageName );
					tmp.setContainerId( this._account.getKnoxPremiumContainerId() );
                    try {
                    	PackageInfo packageInfo = pkgMgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
						// ApplicationInfo.FLAG_SYSTEM is bit 0, so comparing the masked value with
						// 1 tests that flag.
						tmp.setIsSystemApp( ( packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 1 ? 1 : 0);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
						{
							tmp.setDataSent( TrafficStats.getUidTxBytes( packageInfo.applicationInfo.uid ) );
							tmp.setDataReceived( TrafficStats.getUidRxBytes( packageInfo.applicationInfo.uid ) );
						}
					} catch (PackageManager.NameNotFoundException e) {
						// A package the PackageManager cannot resolve is still reported, just
						// without its system flag or traffic counts.
						this._logUtilities.logException(e, TAG, "getAppsInstalledInContainer() : Could not find Package");
					}
					// A null list means every container app is reported. Otherwise an app is
					// reported once, on its first match by package name or display name.
					if (currentGetAppsList != null) {
						for( AppContainer app : currentGetAppsList )
						{
							if( tmp.getPackageName().equals( app.packageName ) || tmp.getName().equals( app.name ) ) {
								matchingAppsList.add( tmp );
								break;
							} else {
								continue;
							}
						}
					} else {
						matchingAppsList.add(tmp);
					}
				}
			}
		}
	}

	/**
	 * Method is responsible for installing an Application package on the currently created workspace through the Enterprise Knox SDK.
	 * 
	 * @param installAppIntent
	 *            the Intent that was given to notifyMDM by the Application
	 *            
	 * @param file
	 *            the apk file that exists on the device/sdcard
	 *            
	 * @param packageName
	 *            the package name of the application that is being installed
	 *            
	 * @param newVersion
	 *            the version of the new application that is being installed in the container
	 *            
	 * @return installOnContainer true if the Application was installed/updated on the container
	 */
	@Override
	public boolean installAppOnContainer(Intent installAppIntent, File file, String packageName, String newVersion)
	{
		boolean installOnContainer = false;
		if( this.refreshContainerManager() ) {
		   try{
		       ApplicationPolicy applicationPolicy = _kcm.getApplicationPolicy();
		       boolean installPkg;
		       // If no upgrade is needed, or the version check failed, a fresh install is
		       // attempted and the home shortcut is recreated.
		       if( appNeedsUpgrade(packageName, newVersion) ) {
		    	  installPkg = applicationPolicy.updateApplication( file.getAbsolutePath() ) ;
		       } else {
		    	  installPkg = applicationPolicy.installApplication( file.getAbsolutePath(), false ) ;
		    	  //remove/re-add the icon
		    	  applicationPolicy.deleteHomeShortcut(packageName, null);
		    	  applicationPolicy.addHomeShortcut(packageName, null);
		       }
		       if ( installPkg ) {
		    	   this._logUtilities.logString(TAG, "Application successfully installed/updated on the container");
		    	   installOnContainer = true;
		       } else {
		    	   this._logUtilities.logString(TAG, "Error in installing/updating application on the container");
		    	   //attempt to install app on device
		    	   AppInstallerAndUninstaller.installAppOnDevice(installAppIntent, file, packageName, newVersion);
		       }
		   } catch(NullPointerException e) {
			   // The log treats a NullPointerException here as a sign that container creation has
			   // not finished.
			   this._logUtilities.logException(e, TAG, "installAppOnContainer(): Container Creation is in progress. Wait for it to complete before trying again to install on the container");
		   } catch (SecurityException e) { 
		       this._logUtilities.logException(e, TAG, "installAppOnContainer()");
		   } catch (IllegalArgumentException e) { 
			   this._logUtilities.logException(e, TAG, "installAppOnContainer()");
		   }
		}
		return installOnContainer;		     
	}
	
	/**
	 * Method is responsible for uninstalling an Application package on the currently created workspace through the Enterprise Knox SDK.
	 * 
	 * @param uninstallAppIntent
	 *            the Intent that was created by notifyMDM to request an app uninstall from the package manager
	 *            
	 * @param packageID
	 *            the ID of the package that is being uninstalled.
	 *            
	 * @return uninstalledFromContainer true if the package could successfully be uninstalled from the container
	 */
	@Override
	public boolean unInstallAppOnContainer(Intent uninstallAppIntent, String packageID)
	{
		boolean uninstalledFromContainer = false;
		if( this.refreshContainerManager() ) {
		   try{
			  //check that app exists on the container
		      ApplicationPolicy applicationPolicy = _kcm.getApplicationPolicy();
		      // An app not installed in the container is left alone and false is returned.
		      if ( applicationPolicy.isApplicationInstalled(packageID) )
		      {
                     this._serviceInstance.getLogUtilities().logString(TAG, "package found on container. Uninstalling..");
	
                     if ( applicationPolicy.uninstallApplication(packageID, false) ) 
                     {
                         this._logUtilities.logString(TAG, "Application successfully uninstalled from the container");
                         uninstalledFromContainer = true;
                     } 
                     else 
                     {
	                    // if the uninstall doesn't work, the app is removed from the device
		                if( this._account.getKnoxStandardLicenseCode().equals("0"))
		                {
		                    this._knoxEMMPolicyAdmin.uninstallApplication( packageID, false );
		                }
		                else
		                {
		                    String uri = "package:"+packageID;
							uninstallAppIntent.setData(Uri.parse(uri));
							this._serviceInstance.getServiceContext().startActivity(uninstallAppIntent);						                    
		                }												
                        this._logUtilities.logString(TAG, " Package " + packageID + " uninstalled" + " from the device");												
                    }
		       }
		   } catch (SecurityException e) { 
		       this._logUtilities.logException(e, TAG, "unInstallAppOnContainer()");
		   } catch (IllegalArgumentException e) { 
			   this._logUtilities.logException(e, TAG, "unInstallAppOnContainer()");
		   }
		}
		return uninstalledFromContainer;		     
	}
	
	/**
	 * Method returns true if the required application is installed inside the container through the Enterprise Knox SDK.
	 * 
	 * @param requiredApp
	 *            an application that is a required application for an app group policy
	 * 
	 * @return true if required app is installed on the device/container
	 */
	@Override
	public boolean isAppInstalledOnContainer(RequiredApps requiredApp)
	{
		// Without a stored container ID greater than 0, this always returns false.
		if ( refreshContainerManager() && this._account.getKnoxPremiumContainerId() > 0 ) {
			ApplicationPolicy applicationPolicy = _kcm.getApplicationPolicy();
			String[] packageNameList = applicationPolicy.getInstalledApplicationsIDList();
			for ( String packageName : packageNameList ) {
				try {
					String appName = applicationPolicy.getApplicationName( packageName );
					// Matching is case-insensitive on either the app name or the package name. An
					// exception on one package is logged and the loop goes on to the next.
					if( appName.equalsIgnoreCase( requiredApp.getName()) || packageName.equalsIgnoreCase( requiredApp.getPackageName()) ) {
						String appVersion = applicationPolicy.getApplicationVersion( packageName );
						// For a Google Play app any installed version counts. Otherwise the
						// installed version must make compareVersionName() return 0 or less.
						if ( requiredApp.getIsGooglePlay() == 1 ) {
							//The app version does not matter
							return true;
						}
						else if ( appVersion != null ) {
							if ( requiredApp.compareVersionName( appVersion ) <= 0 ) {
								return true;
							}
						}
					}
				} catch ( Exception e ) { 
					this._logUtilities.logException(e, TAG, "isAppInstalledOnContainer()");
				}
			}
		}
		return false;
	}
	
	/**
 	 * Method retrieves the container manager used to perform container specific operations
 	 * through the Enterprise Knox SDK.
 	 * 
 	 * @return true if the container manager successfully loaded
 	 */
	private boolean refreshContainerManager()
	{
		if (refreshAccount()) {
			try {
				// _kcm is fetched again on every call for the container ID now stored on the
				// account. Every container method depends on this call having set it.
				if(( this._kcm = _ekm.getKnoxContainerManager( _context, (int)this._account.getKnoxPremiumContainerId() ) ) != null ) {
					return true;
				} else {
					this._logUtilities.logString(TAG, "Unable to load Container Manager.");
				}
			} catch (NoSuchMethodError e){
				// Errors are caught as well as exceptions, so a Knox SDK on the device without
				// this method makes the refresh return false instead of crashing the service.
				this._logUtilities.logError(e, TAG, "Error when evoking getKnoxContainerManager().");
			} catch (Error e){
				this._logUtilities.logError(e, TAG, "Error when loading Container Manager.");
			}
		}
		return false;
	}

	/**
	 * Method to create the configuration type if it doesn't already exist.
	 * 
	 * @return true if a configuration type exists or was successfully created
	 */
	private boolean createConfigurationType() {
		boolean bReturn = false;
		boolean bFound = false;
		List<KnoxConfigurationType> cTypes = KnoxContainerManager.getConfigurationTypes();
		for ( int iCount=0; iCount < cTypes.size(); iCount++ ) {
			if ( cTypes.get( iCount ).getName().equals("BasicConfiguration") ) {
				bReturn = true;
				bFound = true;
			}
		}

		if ( !bFound ) {
			try {
				// The missing type is cloned from "knox-1.0" with a minimum length of 4 and
				// quality SOMETHING, then registered under the name that createContainer() uses.
				KnoxConfigurationType knoxConfiguration = KnoxContainerManager.getConfigurationTypeByName( "knox-1.0" );
				knoxConfiguration.setPasswordMinimumLength( 4 );
				knoxConfiguration.setPasswordQuality( DevicePolicyManager.PASSWORD_QUALITY_SOMETHING );
				KnoxConfigurationType knoxBasicConfiguration = knoxConfiguration.clone( "BasicConfiguration" );
				KnoxContainerManager.addConfigurationType( NotifyMDMService.getInstance().getApplicationContext(), knoxBasicConfiguration );
				bReturn = true;

			} catch (SecurityException e) {
				this._logUtilities.logException(e, TAG, "createConfigurationType()");
			}
		}
		// This is false only when registering the new type threw a SecurityException.
		return bReturn;
	}
	
	/**
	 * Method is responsible for returning the ID of the Exchange account associated with 
	 * this policy through the Enterprise Knox SDK.
	 * 
	 * @param eap
	 *            Instance of the ExchangeAccountPolicy for the current container through the Samsung Knox SDK
	 * 
	 * @return the ID of the exchange account that is currently managed by notifyMDM
	 */
	private long getExchangeAccountId(ExchangeAccountPolicy eap)
	{
		String serverAddress = this._account.getKnoxASServerAddress();
		if( MDMStringUtilities.isNullOrEmpty(serverAddress))
		{
			serverAddress =  this._account.getServerAddress();
		}			
		return eap.getAccountId( this._account.getDomain(), this._account.getUsername(), serverAddress);
	}
	
	/**
	 * Method compares the new version name of an application with the version
	 * currently installed on the container.
	 * 
	 * @param packageName the package name of the app
	 * @param newVersion the version the app needs to be upgraded to
	 * @return true if the app needs upgrade, false otherwise or on error
	 */
	private boolean appNeedsUpgrade( String packageName, String newVersion ) {
		if( refreshContainerManager() ) {
		   try{			   				   				   
			  ApplicationPolicy applicationPolicy = _kcm.getApplicationPolicy();
			  String current = applicationPolicy.getApplicationVersion(packageName);		       
		      // This is true only when newVersion compares greater than the installed version. Any
		      // exception yields false.
		      if ( compareVersionName( newVersion, current ) > 0 ) 
		      {
			       return true;
			  }			       
		   } catch (Exception e) {
			   this._logUtilities.logException(e, TAG, "appNeedsUpgrade()");
		   }
		}		
		return false;
	}
	
	/**
	 * Method is responsible for returning the device
	 * ID of the current device
	 * 
	 * @return deviceId
	 */
	@Override
	public String getDeviceId()
	{
		String deviceId = "";
		try {
			// _kcm is not refreshed here. If it was never loaded, the exception is swallowed and
			// "" is returned.
			deviceId = this._kcm.getExchangeAccountPolicy().getDeviceId();
		}catch (Exception e) { ; }
		return deviceId;
	}
}
