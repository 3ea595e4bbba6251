/*
 * Knox API level 11 policy support, building on the level 7 class. The public applyDevicePolicy
 * makes sure an enterprise device manager is available, fetches the Knox policy objects, hands
 * them to the protected overload, replaces the application allow and block lists, and finally
 * forces a password change if the current password is insufficient. The protected overrides run
 * the level 7 logic first and then add their own step: developer mode from the policy when
 * applying, and allowing developer mode and NFC state changes again when removing.
 */
package net.rendador.notifymdm.lib.security.knox;

import com.samsung.android.knox.EnterpriseKnoxManager;
import com.samsung.android.knox.accounts.EmailPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.browser.BrowserPolicy;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.keystore.CertificatePolicy;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdminLvl11 extends KnoxEMMPolicyAdminLvl7
{
    private static final String TAG = "KnoxEMMPolicyAdminLvl11";

	public KnoxEMMPolicyAdminLvl11(NotifyMDMService serviceInstance)
	{
		super(serviceInstance);
	}
	
	@Override
	public void applyDevicePolicy( Policy devicePolicy, Vector<String> packageList, Vector<String> blackList, Vector<String> whiteList )
	{
		// The device manager is refreshed only when missing, and the whole policy is skipped
		// without logging when the refresh fails.
		if( _edm == null && !refreshDeviceManager() )
		{
			return;
		}
	    try
    	{
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();            	
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			EmailPolicy emailPolicy = _edm.getEmailPolicy();
			BrowserPolicy browserPolicy = _edm.getBrowserPolicy();
        	// The certificate policy comes from EnterpriseKnoxManager with the application
        	// context, not from _edm like the other policies.
        	CertificatePolicy certificatePolicy = 
					EnterpriseKnoxManager.getInstance(
							_serviceInstance.getApplicationContext()).getCertificatePolicy();
        	NfcPolicy nfcPolicy = _edm.getNfcPolicy();
        	
        	// This call resolves to the protected override below, so the level 7 settings run
        	// first and developer mode is set after them.
        	applyDevicePolicy(
        			devicePolicy, 
        			packageList, 
        			applicationPolicy, 
        			roamingPolicy, 
        			passwordPolicy, 
        			restrictionPolicy, 
        			emailPolicy,    				
        			certificatePolicy,
        			browserPolicy,
        			nfcPolicy );
        	
        	applyWhiteListBlackList(
        			applicationPolicy, blackList, whiteList );
    	
			// Runs last; any SecurityException above jumps to the catch, so the password change is
			// then not enforced.
			if (!_devicePolicyManager.isActivePasswordSufficient()
					&& devicePolicy.getDevicePasswordEnable())
			{
		    	passwordPolicy.enforcePwdChange();
			}
		} 
        catch (SecurityException e) 
	    {
	    	_logUtilities.logException(e, TAG, "applyDevicePolicy()");
	    }
	}    
        
	 @Override
	 public void removeDevicePolicy()
	 {
	    try
		{
			// Only the policies the removal needs are fetched; email, roaming, browser and
			// certificate policies are left alone.
			ApplicationPolicy applicationPolicy = _edm
					.getApplicationPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm
					.getRestrictionPolicy();
			DeviceSecurityPolicy deviceSecurityPolicy = _edm
					.getDeviceSecurityPolicy();
			NfcPolicy nfcPolicy = _edm.getNfcPolicy();

			removeDevicePolicy(applicationPolicy, passwordPolicy,
					restrictionPolicy, deviceSecurityPolicy, nfcPolicy);
		} 
		catch (SecurityException e)
		{
        	_logUtilities.logException(e, TAG, "removeDevicePolicy()");
		}
	 }    	

	@Override
	protected void applyDevicePolicy(
			Policy devicePolicy, Vector<String> packageList,
			ApplicationPolicy applicationPolicy,
			RoamingPolicy roamingPolicy,
			PasswordPolicy passwordPolicy,
			RestrictionPolicy restrictionPolicy,
			EmailPolicy emailPolicy,
			CertificatePolicy certificatePolicy,
			BrowserPolicy browserPolicy, NfcPolicy nfcPolicy)
			throws SecurityException
	{
		super.applyDevicePolicy(
			devicePolicy, packageList,
			applicationPolicy,
			roamingPolicy,
			passwordPolicy,
			restrictionPolicy,
			emailPolicy,
			certificatePolicy,
			browserPolicy, 
			nfcPolicy);

    	// The one setting this level adds when applying, written after all inherited settings.
    	restrictionPolicy.allowDeveloperMode(devicePolicy.getKnoxEMMAllowDeveloperMode());
	}
	
	@Override
	protected void removeDevicePolicy(
			ApplicationPolicy applicationPolicy,
			PasswordPolicy passwordPolicy,
			RestrictionPolicy restrictionPolicy,
			DeviceSecurityPolicy deviceSecurityPolicy, NfcPolicy nfcPolicy)
			throws SecurityException
	{
		super.removeDevicePolicy(
				applicationPolicy, passwordPolicy,
				restrictionPolicy,
				deviceSecurityPolicy, nfcPolicy);

    	// Developer mode is written only when it is currently disallowed, while NFC state changes
    	// are allowed again unconditionally.
    	if ( !restrictionPolicy.isDeveloperModeAllowed() )
    		restrictionPolicy.allowDeveloperMode( true );

    	nfcPolicy.allowNFCStateChange( true );
	}	
	
    @Override
    protected void applyWhiteListBlackList(
    		ApplicationPolicy applicationPolicy,
    		Vector<String> blackList, 
    		Vector<String> whiteList) throws SecurityException
    {
    	// Clearing first makes each call replace the lists rather than add to them, and empty
    	// vectors leave them cleared. Both vectors must be non-null: iterating a null one throws
    	// NullPointerException, which the caller's SecurityException catch does not handle.
    	applicationPolicy.clearAppPackageNameFromList();
		
		for (String packageID : whiteList)
			applicationPolicy.addAppPackageNameToWhiteList(packageID, true);
		
		for (String packageID : blackList)
			applicationPolicy.addAppPackageNameToBlackList(packageID);    		
    }
}
