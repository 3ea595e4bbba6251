/*
 * Applies workspace policy through the Knox container SDK: premium licence activation, container
 * creation and removal, password, restriction and email rules inside the container, Exchange
 * accounts, and container app install, uninstall and listing. applyDevicePolicy is the entry
 * point; it chooses among those steps from the account's premium licence error code, standard
 * licence code and stored container id. Most container calls first go through
 * refreshContainerManager, which needs refreshAccount to succeed and then loads a manager for the
 * stored container id into the shared _ecm field. Creation, removal, install and uninstall are
 * asynchronous: their outcome arrives through callbacks, and handleContainerActionBroadcast turns
 * the later container broadcasts into a container id for its caller.
 */
package net.rendador.notifymdm.lib.security;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.TransactionTooLargeException;

import com.sec.enterprise.knox.ContainerApplicationPolicy;
import com.sec.enterprise.knox.ContainerPasswordPolicy;
import com.sec.enterprise.knox.ContainerRestrictionPolicy;
import com.sec.enterprise.knox.EnterpriseContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseContainerObject;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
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
 * Class used to perform Samsung Knox Workspace operations.
 */
public class KnoxWorkspacePolicyAdminSdk1_0_1 extends KnoxWorkspacePolicyAdmin
{
  private final static String TAG = "KnoxWorkspacePolicyAdminSdk1_0_1";
  
  private KnoxEnterpriseLicenseManager _kelm = null;
  private EnterpriseKnoxManager _ekm = null;
  /**
   * Overwritten by every refreshContainerManager call, with null when loading fails, so methods
   * read it only after that call has returned true.
   */
  private EnterpriseContainerManager _ecm = null;
  
  /**
   * The licence and Knox managers are fetched once here; the container manager is not, because it
   * depends on a container id that exists only after a container has been created.
   */
  public KnoxWorkspacePolicyAdminSdk1_0_1(NotifyMDMService serviceInstance)
  {
    super(serviceInstance);
    
    _kelm = KnoxEnterpriseLicenseManager.getInstance(_context);
    _ekm = EnterpriseKnoxManager.getInstance();
  }

  /**
   * Picks one action per call. With a licence error, a standard code of "0" and container creation
   * on, it activates the premium licence if the parser holds one. With no licence error it creates
   * the container (id 0 or below), applies policy (id 5, say) or removes the container (creation
   * off, id above 0). With a licence error and creation off, it drops the stored premium licence.
   * A licence error with creation on and a standard code other than "0" does nothing.
   */
  @Override
  public void applyDevicePolicy(Policy policy, Vector<String> containerForbiddenStrings, Vector<String> blackListedApps, Vector<String> whiteListedApps)
  {
    if (refreshAccount())
    {
      if (_account.getKnoxPremiumLicenseErrorCode() != 0 && _account.getKnoxStandardLicenseCode().equals("0") && policy.getKnoxPremiumCreateContainer())
      {
        // No licence has arrived from the parser yet, so activation is skipped and retried on the
        // next policy sync.
        if (PolicySyncParser.getKnoxPremiumLicense() != null)
          activateWorkspaceLicense(PolicySyncParser.getKnoxPremiumLicense());
      }
      else if (_account.getKnoxPremiumLicenseErrorCode() == 0)
      {
        if (policy.getKnoxPremiumCreateContainer())
        {
          // A new container gets no policy in this call; it is applied only on a later call that
          // finds a positive stored id.
          if(_account.getKnoxPremiumContainerId() <= 0)
          {
            createContainer();
          }
          else
          {
            applyContainerPolicy(policy, containerForbiddenStrings, blackListedApps, whiteListedApps);
          }
        }
        else
        {
          if(_account.getKnoxPremiumContainerId() > 0)
          {
            removeContainer();
          }
        }
      }
      else
      {
        // Knox premium license error and do not create container, so remove the license
        if(!policy.getKnoxPremiumCreateContainer())
        {
          PolicySyncParser.removePremiumLicense();
        }
      }
    }
  }

  /**
   * The licence is passed to the manager unchecked; applyDevicePolicy filters out a null licence
   * before calling, and nothing is returned or logged here.
   */
  @Override
  public void activateWorkspaceLicense(String premiumLicense)
  {
    // Activate the Knox license
    _kelm.activateLicense(premiumLicense);
  }

  @Override
  public void deactivateWorkspaceLicense(String premiumLicense)
  {
    // Nothing to do in this version
  }

  /**
   * Asks the SDK to create a container and returns at once. A true result only means the request
   * was accepted. The callback reports progress: every status other than 1001 is logged as a
   * failure, and a 1016 status also rolls back the Exchange setup and removes every container this
   * admin owns.
   */
  @Override
  public void createContainer()
  {
    try
    {
      // Cleared before each attempt so that the flag reflects only a refusal reported for this
      // attempt.
      _serviceInstance.getSyncHandler()._containerCreationInterrupted = false;
      boolean result = EnterpriseContainerManager.createContainer(new EnterpriseContainerCallback() {
        @Override
        public void updateStatus(int status, Bundle bundle)
        {
          // Container creation was refused: clean up the pending account and own containers.
          if(status == 1016)
          {
            _knoxEMMPolicyAdmin.removePendingExchangeAccount();
            // Add normal ActiveSync account back if missing.
            if(_knoxEMMPolicyAdmin.getExchangeAccountId() < 0)
            {
              _knoxEMMPolicyAdmin.addNewExchangeAccount();
            }
            // The result can be null, in which case no removal is attempted.
            EnterpriseContainerObject[] containers = EnterpriseContainerManager.getOwnContainers();
            if(containers != null)
            {
              for (int i = 0; i < containers.length; i++)
              {
                int containerid= containers[i].getContainerId();
                // Each removal is its own asynchronous request with its own callback, so several
                // failures can be logged independently.
                EnterpriseContainerManager.removeContainer(containerid,
                    new EnterpriseContainerCallback() {
                  @Override
                  public void updateStatus(int status, Bundle bundle)
                  {
                    if(status != 1003)
                    {
                      _logUtilities.logString(TAG, "Container removal failed.");
                    }
                  }
                });
              }
            }
            // Set once the removal requests have been issued, not once they complete.
            _serviceInstance.getSyncHandler()._containerCreationInterrupted = true;
          }
          
          // Not an else branch, so a 1016 status is logged as a failure as well as rolled back.
          if(status != 1001)
          {
            _logUtilities.logString(TAG, "Container creation failed.");
          }
        }
      });
      
      if(result)
      {
        _logUtilities.logString(TAG, "Container creation initialized.");
      }
    }
    catch(SecurityException e)
    {
      _logUtilities.logException(e, TAG, "createContainer()");
    }
  }
  
  @Override
  public void removeContainer()
  {
    // Does nothing unless refreshAccount succeeds. The Exchange account id is saved before removal
    // so that the uninstall broadcast can tell whether the user had mail in the container.
    if(refreshAccount())
    {
      try
      {
        // Stays -1 when the container manager cannot be loaded or the lookup throws, which later
        // suppresses the registration prompt.
        _containerExchangeAccountIdBeforeRemoval = getExchangeAccountId();
        // The stored container id is a long and is narrowed to int for the SDK call.
        boolean result = EnterpriseContainerManager.removeContainer((int)_account.getKnoxPremiumContainerId(),
          new EnterpriseContainerCallback() {
        
            @Override
            public void updateStatus(int status, Bundle bundle)
            {
              if(status != 1003)
              {
                _logUtilities.logString(TAG, "Container removal failed.");
              }
            }
          });
        
        if(result)
        {
          _logUtilities.logString(TAG, "Container removal initiated.");
        }
      }
      catch(SecurityException e)
      {
        _logUtilities.logException(e, TAG, "removeContainer()");
      }
      catch(IllegalArgumentException e)
      {
        _logUtilities.logException(e, TAG, "removeContainer()");
      }
    }
  }
  
  /**
   * Returns the new container id for a setup-success broadcast (0 if the bundle has no
   * "containerid"), 0 for an uninstall broadcast, and -1 for setup failure or any other action.
   * For example, a success bundle holding 7 returns 7, and an uninstall returns 0 whatever the
   * bundle holds.
   */
  @Override
  public int handleContainerActionBroadcast(String action, Bundle bundle)
  {
    int containerID = -1;
    
    if (action.equals("enterprise.container.setup.success"))
    {
      containerID = bundle.getInt("containerid", 0);
      _logUtilities.logString(TAG, "Container creation successful. Container ID: " + containerID);
    }
    else if (action.equals("enterprise.container.uninstalled"))
    {
      // The prompt appears only when an Exchange account existed in the container before removal
      // and the sync handler is not in state 5; resetting the saved id stops a repeated broadcast
      // from prompting twice. In state 5 the saved id is kept.
      if (_containerExchangeAccountIdBeforeRemoval > 0 && _serviceInstance.getSyncHandler().getSyncHandlerState() != 5)
      {
        _serviceInstance.getSyncHandler().startActiveSyncRegistrationPrompt();
        _containerExchangeAccountIdBeforeRemoval = -1;
      }
      
      containerID = 0;
      _serviceInstance.getLogUtilities().logString(TAG, "Container removed.");
    }
    else if (action.equals("enterprise.container.setup.failure"))
    {
      // If adding exchange account failed in the container, add standard exchange account.
      if(_knoxEMMPolicyAdmin.getExchangeAccountId() < 0)
      {
        _knoxEMMPolicyAdmin.addNewExchangeAccount();
      }
    }

    return containerID;
  }

  @Override
  public void applyContainerPolicy(Policy policy, Vector<String> containerForbiddenStrings, Vector<String> blackListedApps, Vector<String> whiteListedApps)
  {
    // Every setting below is written on each call; a SecurityException or IllegalArgumentException
    // stops the sequence, and the settings already written before it stay in force.
    if(refreshContainerManager())
    {
      try
      {
        ContainerPasswordPolicy containerPasswordPolicy = _ecm.getPasswordPolicy();
        ContainerRestrictionPolicy containerRestrictionPolicy = _ecm.getContainerRestrictionPolicy();
        EmailPolicy emailPolicy = _ecm.getEmailPolicy();
        
        // Maps the complex-character count onto a quality level: 0 gives SOMETHING with the count
        // reset to 0, 1 gives ALPHANUMERIC and leaves the count untouched, and any other value,
        // negatives included, gives COMPLEX with that count (3 gives COMPLEX and 3).
        if(policy.getKnoxPremiumMinComplexChars() == 0)
        {
          containerPasswordPolicy.setPasswordQuality(_adminName, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
          containerPasswordPolicy.setMinPasswordComplexChars(_adminName, 0);
        }
        else if(policy.getKnoxPremiumMinComplexChars() == 1)
        {
          containerPasswordPolicy.setPasswordQuality(_adminName, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
        }
        else
        {
          containerPasswordPolicy.setPasswordQuality(_adminName, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
          containerPasswordPolicy.setMinPasswordComplexChars(_adminName, (int) policy.getKnoxPremiumMinComplexChars());
        }
        
        containerRestrictionPolicy.allowShareList(policy.getKnoxPremiumAllowShareList());
        containerRestrictionPolicy.setUseSecureKeypad(policy.getKnoxPremiumUseSecureKeyboard());
        containerRestrictionPolicy.setCameraState(policy.getKnoxPremiumAllowCamera());
        
        containerPasswordPolicy.setPasswordMinimumLength(
          _adminName, (int) policy.getKnoxPremiumMinimumPasswordLength());
        containerPasswordPolicy.setMaximumCharacterSequenceLength(
          (int) policy.getKnoxPremiumMaxCharSequence());
        containerPasswordPolicy.setMaximumCharacterOccurrences(
          (int) policy.getKnoxPremiumMaxOccurencesOfChar());
        containerPasswordPolicy.setMinimumCharacterChangeLength(
          (int) policy.getKnoxPremiumMinCharChangeLength());
        containerPasswordPolicy.setMaximumNumericSequenceLength(
          (int) policy.getKnoxPremiumMaxNumericSequence());

        // An empty or null list leaves the container's current forbidden strings unchanged rather
        // than clearing them.
        if(containerForbiddenStrings != null && containerForbiddenStrings.size() > 0)
        {
          containerPasswordPolicy.setForbiddenStrings(containerForbiddenStrings);
        }
        containerPasswordPolicy.setPasswordVisibilityEnabled(policy.getKnoxPremiumEnablePasswordVisibility());
        
        containerPasswordPolicy.setMaximumFailedPasswordsForDeviceDisable(
          _adminName, policy.getKnoxPremiumMaxAttempts());
        containerPasswordPolicy.setPasswordExpires(
          _adminName, (int)policy.getKnoxPremiumDevicePasswordExpiration());
        containerPasswordPolicy.setPasswordHistory(
          _adminName, (int)policy.getKnoxPremiumDevicePasswordHistory());
        
        // Runs after all length, quality and history rules are set, so the check measures the
        // current password against the new rules and forces a change if it falls short.
        if(!containerPasswordPolicy.isActivePasswordSufficient())
        {
          containerPasswordPolicy.enforcePwdChange();
        }
        
        // Runs last, so an exception in the password or restriction steps leaves this setting
        // unchanged.
        emailPolicy.allowAccountAddition(policy.getKnoxPremiumEmailAllowAccAddition());
      }
      catch(SecurityException e)
      {
        _logUtilities.logException(e, TAG, "applyContainerPolicy()");
      }
      catch(IllegalArgumentException e)
      {
        _logUtilities.logException(e, TAG, "applyContainerPolicy()");
      }
    }
  }
  
  @Override
  public long addNewExchangeAccount()
  {
    // Returns -1 when the container manager cannot be loaded; otherwise it returns whatever id the
    // Exchange policy reports.
    long accId = -1;
    
    if(refreshContainerManager())
    {
      // A Knox-specific ActiveSync address takes priority; the account's general server address is
      // the fallback when it is null or empty.
      String serverAddress = _account.getKnoxASServerAddress();
      if(MDMStringUtilities.isNullOrEmpty(serverAddress))
      {
        serverAddress = _account.getServerAddress();
      }
      
      ExchangeAccountPolicy exchangeAccountPolicy = _ecm.getExchangeAccountPolicy();
      // Add new account using a regular username and password.
      if(MDMStringUtilities.isNullOrEmpty(_account.getCertificateData()) &&
        MDMStringUtilities.isNullOrEmpty(_account.getCertificatePassword()))
      {
        String password = _account.getPassword();
        // A missing password is sent as an empty string instead of null.
        if(password == null) password = "";
        accId = exchangeAccountPolicy.addNewAccount(_account.getEmailAddress(), _account.getUsername(),
          _account.getDomain(), serverAddress, password);
      }
      else
      {
        // Account using a certificate.
        accId = addNewExchangeAccount(exchangeAccountPolicy, _account.getEmailAddress(),
          _account.getEmailAddress(), _account.getUsername(), _account.getDomain(), 
          _account.getUsername(), _account.getProtocolVersion().toString(), serverAddress);
      }
    }
    
    return accId;
  }

  @Override
  public long addNewExchangeAccount(ExchangeAccountPolicy exchangeAccountPolicy, String displayName, String emailAddress, String username, String domain, String senderName, String asVersion, String serverAddress)
  {        
    // When the Base64 decode throws IOException, certData stays null and the account is still
    // added without certificate bytes.
    String certPwd = _account.getCertificatePassword();
    String base64EncodedCert = _account.getCertificateData();
    byte[] certData = null;
    try
    {
      certData = Base64.decode(base64EncodedCert);
    }
    catch (IOException e)
    {
      _logUtilities.logException(e, TAG, "Error in decoding Certificate");
    }
    
    // The literal arguments are fixed sync and security settings passed by position, so their
    // order must match the SDK method's parameter list exactly.
    long accId = exchangeAccountPolicy.addNewAccount(displayName, emailAddress, 
      username, domain, 2, 
      -2, false, senderName, asVersion, null,
      false, false, serverAddress, true,
      false, true, null,
      null, 0, 1440,
      127, -2, 1, 0,
      9, 6,
      true, 1, 1, certData,
      certPwd);
    
    return accId;
  }
  
  @Override
  public long getExchangeAccountId()
  {
    // Any exception, including one from refreshing the manager, is swallowed and leaves the -1
    // result.
    long accountId = -1;
    
    try
    {
      if(refreshContainerManager())
      {
        ExchangeAccountPolicy eap = _ecm.getExchangeAccountPolicy();
        accountId = getExchangeAccountId(eap);
      }
    }
    catch(Exception e)
    {
    }
    
    return accountId;
  }

  @Override
  public boolean setExchangeAccountSyncSettings(long accId)
  {
    boolean result = false;
    
    // Settings are changed only when the account found for the current domain, username and server
    // matches accId; otherwise false is returned with nothing written.
    if(refreshContainerManager())
    {
      ExchangeAccountPolicy eap = _ecm.getExchangeAccountPolicy();
      long accountId = getExchangeAccountId(eap);
      
      if(accountId == accId)
      {
        // All three setters run even if an earlier one fails, and the result is true only when
        // every one of them reports success.
        boolean ssl = eap.setSSL(_account.getUseSSL(), accId);
        boolean syncDays = eap.setPastDaysToSync(2, accId);
        boolean syncSchedules = eap.setSyncSchedules(-2,
          -2, 0, accId);
        
        if(ssl && syncDays && syncSchedules)
        {
          result = true;
        }
      }
    }
    
    return result;
  }

  @Override
  public void enableDeviceOnce()
  {
    // Unlocks the container and then writes back the current failed-password limit unchanged, so
    // the limit is kept as it was.
    if(refreshContainerManager())
    {
      try
      {
        _ecm.unlock();
        ContainerPasswordPolicy containerPasswordPolicy = _ecm.getPasswordPolicy();
        containerPasswordPolicy.setMaximumFailedPasswordsForDeviceDisable(
          _adminName, containerPasswordPolicy.getMaximumFailedPasswordsForDeviceDisable(_adminName));        
      }
      catch(SecurityException e)
      {
        _logUtilities.logException(e, TAG, "enableDeviceOnce()");
      }
      catch(IllegalArgumentException e)
      {
        _logUtilities.logException(e, TAG, "enableDeviceOnce()");
      }
    }
  }

  @Override
  public void resetMaxPasswordFailedAttemptsForDisableDevice(int attempts)
  {
    // Unlocks the container before setting the new failed-password limit on it.
    if(refreshContainerManager())
    {
      try
      {
        _ecm.unlock();
        ContainerPasswordPolicy containerPasswordPolicy = _ecm.getPasswordPolicy();
        containerPasswordPolicy.setMaximumFailedPasswordsForDeviceDisable(
          _adminName, attempts);        
      }
      catch(SecurityException e)
      {
        _logUtilities.logException(e, TAG, "resetMaxPasswordFailedAttemptsForDisableDevice()");
      }
      catch(IllegalArgumentException e)
      {
        _logUtilities.logException(e, TAG, "resetMaxPasswordFailedAttemptsForDisableDevice()");
      }
    }
  }
  
  /**
   * Method used by the app controller service to find out what premium apps
   * are installed in the container.
   *
   * @param currentGetAppList  List of current application to managed by NotifyMDM.
   * @param pm                 A PackageManager object used to retrieved package information.
   * @param installedAppsList  A Vector of AppStats object, representing all apps installed on the device and in the container.
   * @throws TransactionTooLargeException
   */
  @Override
  public void getAppsInstalledInContainer(Vector<AppContainer> currentGetAppList, PackageManager pm, Vector<AppStats> installedAppsList) throws TransactionTooLargeException
  {
    // Adds container apps to installedAppsList or tags matching entries with the container id.
    // With no managed-app list every container package is recorded; with one, only packages whose
    // prefixed name or label matches a managed app are. A package missing from the package manager
    // is logged and skipped.
    if(refreshContainerManager())
    {
      // Use the application policy to list the packages installed in the container.
      ContainerApplicationPolicy containerApplicationPolicy = _ecm.getContainerApplicationPolicy();
      String[] containerPackages = containerApplicationPolicy.getPackages();
      long containerId = _account.getKnoxPremiumContainerId();
      
      if(containerPackages != null)
      {
        for(String containerPackage : containerPackages)
        {
          try
          {
            // Container packages are looked up on the device under the "sec_container_1." prefix,
            // and the stored package name keeps that prefix.
            PackageInfo packageInfo = pm.getPackageInfo("sec_container_1." + containerPackage, PackageManager.GET_ACTIVITIES);
            AppStats appStats = new AppStats();
            appStats.setName(packageInfo.applicationInfo.loadLabel(pm).toString());
            appStats.setIsSystemApp((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 ? 1 : 0);
            appStats.setVersionName(packageInfo.versionName);
            appStats.setVersionCode(String.valueOf(packageInfo.versionCode));
            appStats.setPackageName("sec_container_1." + containerPackage);
            // Traffic counters are read only on API levels that provide per-uid TrafficStats.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
              appStats.setDataSent(TrafficStats.getUidTxBytes(packageInfo.applicationInfo.uid));
              appStats.setDataReceived(TrafficStats.getUidRxBytes(packageInfo.applicationInfo.uid));
            }
            
            // The lookup relies on AppStats equality and runs before the container id is set on
            // the new object.
            int index = installedAppsList.indexOf(appStats);
            appStats.setContainerId(containerId);
            if(currentGetAppList != null)
            {
              for(AppContainer appContainer : currentGetAppList)
              {
                if(appStats.getPackageName().equals(appContainer.packageName) || 
                  appStats.getName().equals(appContainer.name))
                {
                  // A new entry is appended; an existing entry only has its container id updated,
                  // keeping its other values.
                  if(index == -1)
                  {
                    installedAppsList.add(appStats);
                  }
                  else
                  {
                    installedAppsList.get(index).setContainerId(containerId);
                  }
                  // Stops at the first managed app that matches, so one package is added or tagged
                  // at most once.
                  break;
                }
              }
            }
            else
            {
              if(index == -1)
              {
                installedAppsList.add(appStats);
              }
              else
              {
                installedAppsList.get(index).setContainerId(containerId);
              }
            }
          }
          catch(PackageManager.NameNotFoundException e)
          {
            _logUtilities.logException(e, TAG, "getAppsInstalledInContainer() : Could not find Package");
          }
        }
      }
    }
  }
  
  /**
   * Install the app on the container. If unable to install the app on the
   * container, the app will be installed on the device instead. Method returns
   * false if the container manager could not be loaded.
   *
   * @param intent        The intent used when installing the app on the device instead.
   * @param file          The app to install in the container.
   * @param packageName   The package name of the app to install in the container.
   * @param version       The version name of the app to install in the container.
   *
   * @return true if app sent for installing in the container. This doesn't give
   * a guarantee whether it was actually installed in the container.
   */
  @Override
  public boolean installAppOnContainer(final Intent intent, final File file,
    final String packageName, final String version)
  {
    // Returns true whenever the container manager loads, even when a step below throws or nothing
    // is installed. An older installed version is uninstalled first; that request's callback
    // ignores its status.
    boolean result = false;
    if(refreshContainerManager())
    {
      try
      {
        ContainerApplicationPolicy containerApplicationPolicy = _ecm.getContainerApplicationPolicy();
        if(appNeedsUpgrade(packageName, version))
        {
          boolean isUninstalled = containerApplicationPolicy.uninstallPackage(
            packageName, new EnterpriseContainerCallback() {
            @Override
            public void updateStatus(int status, Bundle bundle) {}
          });

          if(isUninstalled)
          {
            _logUtilities.logString(TAG, "Container App needs Upgrade. So uninstalled the app on the container");
          }
          else
          {
            _logUtilities.logString(TAG, "App needs Upgrade. Error in uninstalling the app");
          }
        }

        // Container creation is still pending.
        if(_ecm.getStatus() == 93)
        {
          return true;
        }
        
        // With no positive container id nothing is installed, yet the method still returns true.
        if(_account.getKnoxPremiumContainerId() > 0)
        {
          containerApplicationPolicy.installPackage(file.getAbsolutePath(), 503, new EnterpriseContainerCallback() {
            @Override
            public void updateStatus(int status, Bundle bundle)
            {
              // Status 1007 is the only outcome that triggers the fallback install on the device;
              // other statuses are ignored.
              if(status == 1007)
              {
                _serviceInstance.getLogUtilities().logString(TAG, "Error installing on the app on container. Installing on the device");
                AppInstallerAndUninstaller.installAppOnDevice(intent, file, packageName, version);
              }
            }
          });
        }
      }
      catch(NullPointerException e)
      {
        _logUtilities.logException(e, TAG, "installAppOnContainer(): Container Creation is in progress. Wait for it to " +
            "complete before trying to install on the container");
      }
      catch(Exception e)
      {
        _logUtilities.logException(e, TAG, "installAppOnContainer()");
      }
      // Reached after either catch as well, so exceptions do not change the return value.
      result = true;
    }
    return result;
  }

  @Override
  public boolean unInstallAppOnContainer(final Intent intent, final String packageName)
  {
    boolean result = false;
    // Returns true once the uninstall request is made, whatever its outcome. On status 1009 the
    // app is removed from the device instead.
    if(refreshContainerManager())
    {
      ContainerApplicationPolicy containerApplicationPolicy = _ecm.getContainerApplicationPolicy();
      try
      {
      containerApplicationPolicy.uninstallPackage(packageName, new EnterpriseContainerCallback() {
        @Override
        public void updateStatus(int status, Bundle bundle)
        {
          if(status == 1009)
          {
            _serviceInstance.getLogUtilities().logString(TAG, "Uninstalling from the device");
            AccountTableHelper ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
            if(ath != null)
            {
              Account account = ath.getAccount();
              // With a standard licence code of "0" the EMM admin uninstalls silently; with any
              // other code, or no account, the caller's intent is launched with a package URI so
              // the user confirms the removal.
              if(account != null && account.getKnoxStandardLicenseCode().equals("0"))
              {
                _serviceInstance.getKnoxEMMPolicyAdmin().uninstallApplication(packageName, false);
              }
              else
              {
                String uri = "package:" + packageName;
                intent.setData(Uri.parse(uri));
                _serviceInstance.getServiceContext().startActivity(intent);
              }
            }
          }
        }
      });
      }
      catch(Exception e)
      {
        _logUtilities.logException(e, TAG, "Exception in uninstalling package on the container");
      }
      result = true;
    }
    return result;
  }

  @Override
  public boolean isAppInstalledOnContainer(RequiredApps requiredApp)
  {
    if(refreshContainerManager())
    {
      // Returns false when no container exists, the package list is null, or no package matches.
      if(_account.getKnoxPremiumContainerId() > 0)
      {
        ContainerApplicationPolicy containerApplicationPolicy = _ecm.getContainerApplicationPolicy();
        PackageManager packageManager = _serviceInstance.getServiceContext().getPackageManager();

        String[] containerPackages = containerApplicationPolicy.getPackages();
        if(containerPackages == null)
        {
          return false;
        }
        for(String containerPackage : containerPackages)
        {
          try
          {
            PackageInfo packageInfo = packageManager.getPackageInfo(containerPackage, PackageManager.GET_ACTIVITIES);
            // Matches on label or package name, ignoring case. A Google Play app counts as
            // installed at any version; other apps need a version name and compareVersionName on
            // it must return 0 or less.
            if(packageInfo.applicationInfo.loadLabel(packageManager).toString().equalsIgnoreCase(requiredApp.getName())
            || containerPackage.equalsIgnoreCase(requiredApp.getPackageName()))
            {
              if(requiredApp.getIsGooglePlay() == 1)
              {
                return true;
              }
              else if(packageInfo.versionName != null && requiredApp.compareVersionName(packageInfo.versionName) <= 0)
              {
                return true;
              }
            }
          }
          catch(Exception e)
          {
            _logUtilities.logException(e, TAG, "isAppInstalledOnContainer()");
          }
        }
      }
    }    
    return false;
  }
  
  /**
   * Refreshes the enterprise container manager, _ecm.
   *
   * @return If the container manager was successfully refreshed.
   */
  private boolean refreshContainerManager()
  {
    // Returns false when refreshAccount fails, the SDK returns no manager, or an Error is thrown.
    // NoSuchMethodError is caught before Error because it is the more specific type and gets its
    // own log message.
    if(refreshAccount())
    {
      try
      {
        // The manager is fetched again on every call, so it always follows the account's current
        // container id.
        _ecm = _ekm.getEnterpriseContainerManager((int)_account.getKnoxPremiumContainerId());
        if(_ecm != null)
        {
          return true;
        }
        else
        {
          _logUtilities.logString(TAG, "Unable to load Container Manager.");
        }
      }
      catch(NoSuchMethodError err)
      {
        _logUtilities.logError(err, TAG, "Error when evoking getEnterpriseContainerManager().");
      }
      catch(Error err)
      {
        _logUtilities.logError(err, TAG, "Error when loading Container Manager.");
      }
    }
    
    return false;
  }
  
  private long getExchangeAccountId(ExchangeAccountPolicy eap)
  {
    // Uses the same address fallback as addNewExchangeAccount, so lookups match accounts created
    // there; with an empty Knox address the general server address is used.
    String serverAddress = _account.getKnoxASServerAddress();
    if(MDMStringUtilities.isNullOrEmpty(serverAddress))
    {
      serverAddress = _account.getServerAddress();
    }

    return eap.getAccountId(_account.getDomain(),
      _account.getUsername(), serverAddress);
  }

  /**
   * Method returns true if the given version name is newer than the version
   * name of the installed package.
   *
   * @param packageName Package string of the app.
   * @param versionName Version name of the app to install.
   *
   * @return true if the installed app needs an upgrade.
   */
  private boolean appNeedsUpgrade(String packageName, String versionName)
  {
    // Compares the incoming version with the one installed on the device, looked up by the plain
    // package name. True only when compareVersionName returns a value above 0.
    try
    {
      PackageManager pm = _serviceInstance.getApplicationContext().getPackageManager();
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      if(compareVersionName(versionName, pi.versionName) > 0)
      {
        return true;
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // A package that is not installed yields false, so a first install skips the uninstall step.
      _logUtilities.logException(e, TAG, "appNeedsUpgrade(): Package " + packageName + " not found");
    }
    catch (Exception e)
    {
      _logUtilities.logException(e, TAG, "appNeedsUpgrade()");
    }
    return false;
  }
}
