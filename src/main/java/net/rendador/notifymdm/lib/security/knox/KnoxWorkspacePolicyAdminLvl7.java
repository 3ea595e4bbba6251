package net.rendador.notifymdm.lib.security.knox;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.TransactionTooLargeException;

import java.io.File;
import java.util.Vector;

import net.rendador.notifymdm.db.appStats.AppStats;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.requiredApps.RequiredApps;
import net.rendador.notifymdm.lib.security.KnoxWorkspacePolicyAdminSdk1_0_1;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 7 workspace admin: the Knox 1.0.1 container, handed on to
 * KnoxWorkspacePolicyAdminSdk1_0_1, which holds that logic.
 */
public class KnoxWorkspacePolicyAdminLvl7 extends KnoxWorkspacePolicyAdmin
{
	protected net.rendador.notifymdm.lib.security.KnoxWorkspacePolicyAdmin _workspaceAdmin = null;

	public KnoxWorkspacePolicyAdminLvl7( NotifyMDMService serviceInstance )
	{
		this( serviceInstance, new KnoxWorkspacePolicyAdminSdk1_0_1( serviceInstance ) );
	}

	protected KnoxWorkspacePolicyAdminLvl7( NotifyMDMService serviceInstance, net.rendador.notifymdm.lib.security.KnoxWorkspacePolicyAdmin workspaceAdmin )
	{
		super( serviceInstance );
		_workspaceAdmin = workspaceAdmin;
	}

	public long addNewExchangeAccount()
	{
		return _workspaceAdmin.addNewExchangeAccount();
	}

	public boolean setExchangeAccountSyncSettings( long containerId )
	{
		return _workspaceAdmin.setExchangeAccountSyncSettings( containerId );
	}

	public long getExchangeAccountId()
	{
		return _workspaceAdmin.getExchangeAccountId();
	}

	public void activateWorkspaceLicense( String licence )
	{
		_workspaceAdmin.activateWorkspaceLicense( licence );
	}

	public void deactivateWorkspaceLicense( String licence )
	{
		_workspaceAdmin.deactivateWorkspaceLicense( licence );
	}

	public void createContainer()
	{
		_workspaceAdmin.createContainer();
	}

	public void removeContainer()
	{
		_workspaceAdmin.removeContainer();
	}

	public void applyDevicePolicy( Policy policy, Vector<String> allowedAppsVector, Vector<String> allowedPackagesVector, Vector<String> notAllowedPackagesVector )
	{
		_workspaceAdmin.applyDevicePolicy( policy, allowedAppsVector, allowedPackagesVector, notAllowedPackagesVector );
	}

	public void applyContainerPolicy( Policy policy, Vector<String> allowedAppsVector, Vector<String> allowedPackagesVector, Vector<String> notAllowedPackagesVector )
	{
		_workspaceAdmin.applyContainerPolicy( policy, allowedAppsVector, allowedPackagesVector, notAllowedPackagesVector );
	}

	public void enableDeviceOnce()
	{
		_workspaceAdmin.enableDeviceOnce();
	}

	public void resetMaxPasswordFailedAttemptsForDisableDevice( int failedAttempts )
	{
		_workspaceAdmin.resetMaxPasswordFailedAttemptsForDisableDevice( failedAttempts );
	}

	public int handleContainerActionBroadcast( String containerStatus, Bundle bundleExtras )
	{
		return _workspaceAdmin.handleContainerActionBroadcast( containerStatus, bundleExtras );
	}

	public boolean installAppOnContainer( Intent installIntent, File appFile, String packageName, String version )
	{
		return _workspaceAdmin.installAppOnContainer( installIntent, appFile, packageName, version );
	}

	public boolean unInstallAppOnContainer( Intent unInstallIntent, String packageName )
	{
		return _workspaceAdmin.unInstallAppOnContainer( unInstallIntent, packageName );
	}

	public boolean isAppInstalledOnContainer( RequiredApps reqApp )
	{
		return _workspaceAdmin.isAppInstalledOnContainer( reqApp );
	}

	public void getAppsInstalledInContainer( Vector<AppContainer> apps, PackageManager pm, Vector<AppStats> appStatsVector ) throws TransactionTooLargeException
	{
		_workspaceAdmin.getAppsInstalledInContainer( apps, pm, appStatsVector );
	}

	public String getDeviceId()
	{
		return _workspaceAdmin.getDeviceId();
	}
}
