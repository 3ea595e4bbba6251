/*
 * Turns a PolicySync reply from the MDM server into changes to the stored Policy record and then
 * acts on that record on the device. parse has the base class decode the WBXML into _document,
 * loads the current Policy from the PolicyTable and walks the children of the PolicySync root.
 * Each known child either sets a Policy field or raises a command flag on this instance.
 * applyPolicySettings then reads those flags and fields: it saves device ownership, starts,
 * restarts or stops location tracking, and runs at most one device command, or applies the whole
 * device policy when no command was given. Finally the Policy is written back. Two static fields,
 * the SD-wipe flag and the Knox licence, outlive the instance so other code can read them after
 * parsing ends.
 */
package net.rendador.notifymdm.protocol.parsers;

import android.os.Bundle;
import android.os.Message;

import com.mdm.android.aidl.TDMDMService;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.protocol.composers.PolicySyncComposer;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.protocol.td.TDCommandComposer;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the state of one parse. The command flags are only ever set to true and never cleared, so
 * they carry over if parse runs again on the same instance.
 */
public class PolicySyncParser extends BaseParser
{
	/** The name of this class. For logging purposes.*/
	private static final String TAG = "PolicySyncParser";
	
	/**
	 * The latest Id, Type and Version read inside a Configuration element. They keep -1, "" and -1
	 * until one is read, and keep their previous values between entries.
	 */
	private int _id = -1;
	private String _type = "";
	private int _version = -1;
	
	/**
	 * Parallel arrays filled by parseElementConfigurations, one slot per entry at the same index.
	 * They stay null when the reply has no Configurations element.
	 */
	private int[] _configureId = null;
	private String[] _configureType = null;
	private int[] _configureVersion = null;
	
	private MDMDBHelper _dbHelper = null;
	private LogUtilities _logUtilities = null;
	
	/**
	 * Loaded from the database in parse, changed in place by the element handlers and
	 * applyPolicySettings, then saved back by parse.
	 */
	private Policy _policy = null;
	
	/**
	 * Raised only by the presence of the matching element. applyPolicySettings acts on the first
	 * raised flag in its own priority order, not in document order.
	 */
	private boolean _flagClearDevice = false;
	private boolean _flagFullWIpe = false;
	private boolean _flagClearCards = false;
	private boolean _flagLockNow = false;
	private boolean _flagRemoveAccount = false;
	private boolean _flagSuspendDevice = false;
	/**
	 * Set by a SuspendDevice value of 0, while _flagSuspendDevice is set by a value of 1.
	 */
	private boolean _flagLeftSuspended = false;
	/**
	 * Static, so it survives this parser. It changes only when a ClearDevice command runs, which
	 * copies _wipeSDRequested into it, or through setFlagSWWipeSDEnabled.
	 */
	private static boolean _flagSWWipeSDEnabled = false;
	private boolean _wipeSDRequested = false;
	/**
	 * Static holder for the last KnoxPremiumLicense string. It is replaced on every reply that
	 * carries the element and cleared by removePremiumLicense.
	 */
	private static String _knoxPremiumLicense = null;
	/**
	 * Raw DeviceOwnership value. It stays 0 when the element is absent, and applyPolicySettings
	 * accepts only 1 or 2.
	 */
	private int _ownershipValue = 0;
	/**
	 * Snapshots of the stored location settings, taken just before the handlers overwrite them. If
	 * the element is absent they stay 0 and false, and applyPolicySettings compares against those
	 * defaults.
	 */
	private int _oldDevLocAccuracy = 0;
	private boolean _oldDevLocEnabled = false;

	/**
	 * Caches the database helper and logger from the service so the handlers and the follow-up
	 * sender can reach them.
	 */
	protected PolicySyncParser(Version protocolVersion, NotifyMDMService serviceInstance)
	{
		super(protocolVersion, serviceInstance);
		_dbHelper = _serviceInstance.getMDMDBHelper();
		_logUtilities = _serviceInstance.getLogUtilities();
		
	}
	
	/**
	 * Returns null for any protocol version other than PROTOCOL_VERSION_ONE, so callers must check
	 * the result before calling parse.
	 */
	public static PolicySyncParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance)
	{
		PolicySyncParser retVal = null;
		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
			retVal = new PolicySyncParser(protocolVersion, serviceInstance);
		
		return retVal;
	}

	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException
	{
		// Fills _document, which the walk below reads. Its parser exceptions pass straight to the
		// caller before any policy is touched.
		super.parse(wbXmlData);
		// If the table helper or the stored policy is missing, nothing is parsed, applied or
		// saved, and no error is raised.
		PolicyTableHelper pth = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
		if (pth != null)
		{
			_policy = pth.getPolicyInfo();
			if (_policy != null)
			{
				// The order matters. Parsing sets the flags and fields, applying reads them and
				// sets the suspend fields, and setPolicy comes last so those fields are saved too.
				parseElementPolicySyncCommands(_document.getDocumentElement());
				applyPolicySettings();
				pth.setPolicy(_policy);
			}
		}

	}
	
	private void parseElementPolicySyncCommands(Node policySyncCommandsNode)
	{
		// The root must be named PolicySync and have children. Otherwise the loop is skipped, the
		// policy is still applied and saved unchanged, and success is still logged.
		if (policySyncCommandsNode.getNodeName().equals("PolicySync") && policySyncCommandsNode.hasChildNodes())
		{
			NodeList policySyncCommandsNodeList = policySyncCommandsNode.getChildNodes();
			int size = policySyncCommandsNodeList.getLength();
			int i;
			// Names must match exactly and unknown ones are ignored. A repeated setter element
			// overwrites the earlier value, while a repeated flag element has no further effect.
			for (i = 0; i < size; i++)
			{
				Node childNode = policySyncCommandsNodeList.item(i);
				String childNodeName = childNode.getNodeName();
				// Only the element name is checked for these commands; their content is never
				// read.
				if (childNodeName.equals("ClearDevice"))
					_flagClearDevice = true;
				else if (childNodeName.equals("FullWipe"))
					_flagFullWIpe = true;
				else if (childNodeName.equals("ClearCards"))
					_flagClearCards = true;
				else if (childNodeName.equals("LockDevice"))
					_flagLockNow = true;
				else if (childNodeName.equals("RemoveMDMAccount"))
					_flagRemoveAccount = true;
				else if(childNodeName.equals("AndroidClearDeviceWipeSDEnabled"))
					parseSWWipeSDEnabled(childNode);
				else if (childNodeName.equals("SuspendDevice"))
					parseElementSuspend(childNode);
				else if (childNodeName.equals("PolicyKey"))
					parseElementPolicyKey(childNode);
				else if (childNodeName.equals("MaxChallengeTimeout"))
					parseElementChanllengeTimeout(childNode);
				else if (childNodeName.equals("DuressNotification"))
					parseElementDuressNotification(childNode);
				else if (childNodeName.equals("PasswordEcho"))
					parseElementPasswordEcho(childNode);
				else if (childNodeName.equals("AudibleAlertOnLock"))
					parseElementAudibleAlertOnLock(childNode);
				else if (childNodeName.equals("LockMessage"))
					parseElementLockMessage(childNode);
				else if (childNodeName.equals("EmergencyCallsWhenLocked"))
					parseElementEmergencyCallsWhenLocked(childNode);
				else if (childNodeName.equals("PoliceNumber"))
					parseElementPoliceNumber(childNode);
				else if (childNodeName.equals("FireNumber"))
					parseElementFireNumber(childNode);
				else if (childNodeName.equals("AmbulanceNumber"))
					parseElementAmbulanceNumber(childNode);
				else if (childNodeName.equals("OtherNumber"))
					parseElementOtherNumber(childNode);
				else if (childNodeName.equals("DevicePasswordEnabled"))
					parseElementDevicePasswordEnabled(childNode);
				else if (childNodeName.equals("MaxDevicePasswordFailedAttempts"))
					parseElementMaxDevicePasswordFailedAttempts(childNode);
				else if (childNodeName.equals("MaxDevicePasswordLength"))
					parseElementMinDevicePasswordLength(childNode);
				else if (childNodeName.equals("AlphanumericDevicePasswordRequired"))
					parseElementAlphanumericDevicePasswordRequired(childNode);
				else if (childNodeName.equals("AllowSimpleDevicePassword"))
					parseElementAllowSimpleDevicePassword(childNode);
				else if (childNodeName.equals("MinDevicePasswordComplexCharacters"))
					parseElementMinDevicePasswordComplexCharacters(childNode);
				else if (childNodeName.equals("MaxInactivityTimeDeviceLock"))
					parseElementMaxInactivityTimeDeviceLock(childNode);
				else if (childNodeName.equals("Configurations"))
					parseElementConfigurations(childNode);
				else if (childNodeName.equals("TrackPhoneCalls"))
					parseElementRecordPhoneLogs(childNode);
				else if (childNodeName.equals("TrackTextMessages"))
					parseElementRecordTextLogs(childNode);
				else if (childNodeName.equals("TrackDeviceLocation"))
					parseElementRecordDeviceLocation(childNode);
				else if (childNodeName.equals("DeviceOwnership"))
					parseElementDeviceOwnership(childNode);
				else if (childNodeName.equals("SendFileList"))
					parseElementSendFileList(childNode);
				else if (childNodeName.equals("SendFileListFrequency"))
					parseElementSendFileListFrequency(childNode);
				else if (childNodeName.equals("DeviceLocationAccuracy"))
					parseElementDeviceLocationAccuracy(childNode);
				else if (childNodeName.equals("DeviceLocationSource"))
					parseElementDeviceLocationSource(childNode);
				else if (childNodeName.equals("DistanceFilter"))
					parseElementDistanceFilter(childNode);
				else if (childNodeName.equals("AllowCamera"))
					parseElementAllowCamera(childNode);
				else if (childNodeName.equals("DevicePasswordExpiration"))
					parseElementPasswordExpiration(childNode);
				else if (childNodeName.equals("SendAppList"))
					parseElementSendAppList(childNode);
				else if (childNodeName.equals("RequireDeviceEncryption"))
					parseElementRequireDeviceEncryption(childNode);
				else if (childNodeName.equals("IsPasswordComplex"))
					parseElementRequireComplexPassword(childNode);
				else if (childNodeName.equals("IsPasswordAlphabetic"))
					parseElementRequireAlphabeticPassword(childNode);
				else if (childNodeName.equals("IsPasswordNumeric"))
					parseElementRequireNumericPassword(childNode);
				else if (childNodeName.equals("IsPasswordBiometricWeak"))
					parseElementRequireBiometricWeakPassword(childNode);
				else if (childNodeName.equals("KnoxPremiumLicense"))
					_knoxPremiumLicense = getStringValue(childNode);
				else if (childNodeName.equals("ProvisionManagedProfile"))
					_policy.setProvisionManagedProfile(parseFlag(childNode));
				else if (childNodeName.equals("AndroidForWorkDomainBound"))
					_policy.setAndroidForWorkDomainBound(parseFlag(childNode));
				else if (childNodeName.equals("WipeOnProfileRemoval"))
					_policy.setWipeOnProfileRemoval(parseFlag(childNode));
				else if (childNodeName.equals("DisableAFWProfile"))
					_policy.setDisableAFWProfile(parseFlag(childNode));
				else if (childNodeName.equals("DeviceOwnerAppUrl"))
					_policy.setDeviceOwnerAppUrl(getStringValue(childNode));
				else if (childNodeName.equals("DeviceOwnerAppChecksum"))
					_policy.setDeviceOwnerAppChecksum(getStringValue(childNode));
			}
		}
		
		// Logged on every call, including when the root was not PolicySync and nothing was read.
		_logUtilities.logString(TAG, "PolicySync response parsing completed successfully");
	}

	/**
	 * A work-profile flag: 1 is true, any other number false; a value that is no number is logged
	 * and read as false.
	 */
	private boolean parseFlag(Node node)
	{
		try
		{
			return getBooleanValue(node);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseFlag");
			return false;
		}
	}

	/**
	 * Like most handlers below, it catches UnexpectedNodeTypeException and logs it, so a bad value
	 * keeps the old policy value and parsing goes on with the next element.
	 */
	private void parseElementRequireDeviceEncryption( Node node )
	{
		try
		{
			_policy.setDeviceEncryptionEnabled(getBooleanValue(node));
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementRequireDeviceEncryption");
		}
	}

	private void parseElementSendAppList(Node node)
	{
		try
		{
			// Only exactly 1 enables it. For example, 2 or 0 both store false.
			_policy.setSendAppList(getIntValue(node) == 1);
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementSendAppList");
		}
	}

	/**
	 * A value of 0 marks the device as left suspended and 1 as suspended; other numbers change
	 * nothing. If the element is repeated with 0 and then 1, both flags end up set.
	 */
	private void parseElementSuspend(Node node)
	{
		try
		{
			int suspendType = getIntValue(node);
			switch( suspendType )
			{
				case 0:
					_flagLeftSuspended = true;
					break;
				case 1:
					_flagSuspendDevice = true;
					break;
			}
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementAllowCamera");
		}
	}

	/**
	 * Only a value of 1 records the request. A later 0 does not undo an earlier 1.
	 */
	private void parseSWWipeSDEnabled(Node node)
	{
		try
		{
			int sWWipeSDEnabled = getIntValue(node);
			switch( sWWipeSDEnabled )
			{
				case 1:
					_wipeSDRequested = true;
					break;
			}
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseSWWipeSDEnabled");
		}
	}

	private void parseElementPasswordExpiration(Node childNode)
	{
		try
		{
			int passExp = getIntValue(childNode);
			// Negative values are clamped. For example, -5 is stored as 0, while 0 and positive
			// values pass unchanged.
			if( passExp < 0 )
			{
				passExp = 0;
			}
			_policy.setDevicePasswordExpiration(passExp);
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementDeviceLocationSource(Node childNode)");
		}
	}

	private void parseElementAllowCamera(Node node) 
	{
		try
		{
			_policy.setAllowCamera(getIntValue(node) == 1);
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementAllowCamera");
		}
	}

	private void parseElementDeviceLocationSource(Node childNode)
	{
		try
		{
			_policy.setLocationSource(getIntValue(childNode));
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementDeviceLocationSource(Node childNode)");
		}
	}

	private void parseElementDistanceFilter(Node childNode)
	{
		try
		{
			_policy.setDistanceFilter(getIntValue(childNode));
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementDistanceFilter(Node childNode)");
		}
	}

	private void parseElementSendFileListFrequency(Node childNode)
	{
		try
		{
			_policy.setSendFileListFrequency(getIntValue(childNode));
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementSendFileListFrequency(Node childNode)");
		}
	}

	private void parseElementSendFileList(Node childNode)
	{
		try
		{
			_policy.setSendFileList(getBooleanValue(childNode));
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementSendFileList(Node childNode)");
		}
	}

	/**
	 * The raw value is stored here and only mapped and saved in applyPolicySettings.
	 */
	private void parseElementDeviceOwnership(Node childNode)
	{
		try
		{
			_ownershipValue = getIntValue(childNode);
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementDeviceOwnership(Node childNode)");
		}
	}

	private void parseElementRecordDeviceLocation(Node childNode)
	{
		try
		{
			// The old value is read before the setter runs, so applyPolicySettings can tell
			// whether tracking was just turned on or off.
			_oldDevLocEnabled = _policy.getRecordDeviceLocation();
			_policy.setRecordDeviceLocation(getIntValue(childNode) == 1);
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementRecordDeviceLocation(Node childNode)");
		}
	}

	private void parseElementDeviceLocationAccuracy(Node childNode)
	{
		try
		{
			// The previous accuracy is kept so a change can trigger a listener restart later.
			_oldDevLocAccuracy = _policy.getDeviceLocationAccuracy();
			_policy.setDeviceLocationAccuracy(getIntValue(childNode));
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementDeviceLocationAccuracy(Node childNode)");
		}
	}

	private void parseElementRecordPhoneLogs(Node childNode)
	{
		try
		{
			_policy.setRecordPhoneLog(getIntValue(childNode) == 1);
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementRecordPhoneLogs(Node childNode)");
		}
	}

	private void parseElementRecordTextLogs(Node childNode)
	{
		try
		{
			_policy.setRecordTextLog(getIntValue(childNode) == 1);
		}
		catch(UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementRecordTextLogs(Node childNode)");
		}
	}

	/**
	 * String elements have no catch block, because the string read declares no checked exception.
	 */
	private void parseElementPolicyKey(Node policyKeyNode)
	{
		_policy.setPolicyKey(getStringValue(policyKeyNode));
	}
	
	private void parseElementChanllengeTimeout (Node chanllengeTimeoutNode)
	{
		try 
		{
			_policy.setChallengeTimeout(getIntValue(chanllengeTimeoutNode));
		} 
		catch (UnexpectedNodeTypeException e) 
		{
			_logUtilities.logException(e, TAG, " parseElementChanllengeTimeout(Node statusNode)");
		}
	}

	private void parseElementDuressNotification(Node duressNotificationNode)
	{
		_policy.setDuressRecipient(getStringValue(duressNotificationNode));
	}

	private void parseElementPasswordEcho (Node passwordEchoNode)
	{
		try 
		{
			_policy.setPasswordEcho(getIntValue(passwordEchoNode));
		} 
		catch (UnexpectedNodeTypeException e) 
		{
			_logUtilities.logException(e, TAG, " parseElementPasswordEcho(Node statusNode)");
		}
	}

	private void parseElementAudibleAlertOnLock (Node audibleAlertOnLockNode)
	{
		try 
		{
			_policy.setAudibleAlertsEnabled(getIntValue(audibleAlertOnLockNode) == 1);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementAudibleAlertOnLock(Node statusNode)");
		}
	}

	private void parseElementLockMessage(Node lockMessageNode)
	{
		_policy.setLockMessage(getStringValue(lockMessageNode));
	}

	private void parseElementEmergencyCallsWhenLocked(Node emergencyCallsWhenLockedNode)
	{
		try 
		{
			// The Integer is unboxed and compared with 1, so any other number disables emergency
			// calling.
			_policy.setEmergencyCallingEnabled(getIntegerValue(emergencyCallsWhenLockedNode).intValue() == 1);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementEmergencyCallsWhenLocked(Node statusNode)");
		}
	}

	private void parseElementPoliceNumber(Node policeNumberNode)
	{
		_policy.setPoliceNumber(getStringValue(policeNumberNode));
	}

	private void parseElementFireNumber(Node fireNumberNode)
	{
		_policy.setFireNumber(getStringValue(fireNumberNode));
	}

	private void parseElementAmbulanceNumber(Node ambulanceNumberNode)
	{
		_policy.setAmbulanceNumber(getStringValue(ambulanceNumberNode));
	}

	private void parseElementOtherNumber(Node otherNumberNode)
	{
		_policy.setOtherNumber(getStringValue(otherNumberNode));
	}

	private void parseElementDevicePasswordEnabled (Node childNode)
	{
		try 
		{
			_policy.setDevicePasswordEnable((getIntegerValue(childNode).intValue()) == 1);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementDevicePasswordEnabled(Node childNode)");
		}
	}

	private void parseElementMaxDevicePasswordFailedAttempts (Node childNode)
	{
		try 
		{
			int maxFail = 0;
			// An empty element stores 0 rather than keeping the old limit.
			if (childNode.hasChildNodes())
				maxFail = getIntegerValue(childNode);
			_policy.setMaxDevicePasswordFailedAttempts(maxFail);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementMaxDevicePasswordFailedAttempts(Node childNode)");
		}
	}

	private void parseElementMinDevicePasswordLength (Node childNode)
	{
		try 
		{
			_policy.setMinDevicePasswordLength(getIntegerValue(childNode));
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementMinDevicePasswordLength(Node childNode)");
		}
	}

	private void parseElementAlphanumericDevicePasswordRequired (Node childNode)
	{
		try 
		{
			_policy.setAlphanumberDevicePasswordRequired((getIntegerValue(childNode).intValue()) == 1);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementAlphanumericDevicePasswordRequired(Node childNode)");
		}
	}

	private void parseElementAllowSimpleDevicePassword (Node childNode)
	{
		try 
		{
			_policy.setAllowSimpleDeivcePassword((getIntegerValue(childNode).intValue()) == 1);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementAllowSimpleDevicePassword(Node childNode)");
		}
	}

	private void parseElementMinDevicePasswordComplexCharacters (Node childNode)
	{
		try 
		{
			_policy.setMinDevicePasswordComplexCharacters(getIntegerValue(childNode));
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementMinDevicePasswordComplexCharacters(Node childNode)");
		}
	}

	private void parseElementMaxInactivityTimeDeviceLock (Node childNode)
	{
		try 
		{
			// An empty element stores 0, the same as an explicit 0.
			int maxLength = 0;
			// the policy value is in seconds, stored in milliseconds
			if (childNode.hasChildNodes())
				maxLength = getIntegerValue(childNode).intValue() * 1000;
			_policy.setMaxInactivityTimeDeviceLock(maxLength);
		}
		catch (UnexpectedNodeTypeException e)
		{
			_logUtilities.logException(e, TAG, " parseElementMinDevicePasswordLength(Node childNode)");
		}
	}
	
	private void parseElementConfigurations(Node configurationsNode)
	{
		// j counts filled slots. Slots at j and beyond keep their array defaults of 0 and null.
		int j = 0;
		if (configurationsNode.hasChildNodes()) {
			NodeList configurationsNodeList = configurationsNode.getChildNodes();
			int size = configurationsNodeList.getLength();
			// one slot per child node is enough for every configuration entry
			_configureId = new int[size];
			_configureType = new String[size];
			_configureVersion = new int[size];
			int i;
			for (i = 0; i < size; i++) {
				Node childNode = configurationsNodeList.item(i);
				// Any child that has children takes a slot, but only one named Configuration
				// refreshes _id, _type and _version first. An entry without an Id reuses the
				// previous entry's id.
				if (childNode.hasChildNodes()) {
					if (childNode.getNodeName().equals("Configuration"))
						parseElementConfiguration(childNode);
					_configureId[j] = _id;
					_configureType[j] = _type;
					_configureVersion[j] = _version;
					j++;
				}
			}
		}
	}
	
	private void parseElementConfiguration(Node configurationNode)
	{
		// Only the Id, Type and Version children are read, and empty ones are skipped, so the
		// earlier values stay.
		if (configurationNode.hasChildNodes()) {
			NodeList configurationNodeList = configurationNode.getChildNodes();
			int size = configurationNodeList.getLength();
			int i;
			for (i = 0; i < size; i++) {
				Node childNode = configurationNodeList.item(i);
				if (childNode.hasChildNodes()) {
					String childNodeName = childNode.getNodeName();
					if (childNodeName.equals("Id"))
						parseElementId(childNode);
					else if (childNodeName.equals("Type"))
						parseElementType(childNode);
					else if (childNodeName.equals("Version"))
						parseElementVersion(childNode);
				}
			}
		}
	}
	
	private void parseElementId (Node idNode)
	{
		try 
		{
			_id = getIntValue(idNode);
		} 
		catch (UnexpectedNodeTypeException e) 
		{
			_logUtilities.logException(e, TAG, " parseElementId(Node idNode)");
		}
	}
	
	private void parseElementType (Node typeNode)
	{
		_type = getStringValue(typeNode);
	}
	
	private void parseElementVersion (Node versionNode)
	{
		try 
		{
			_version = getIntValue(versionNode);
		} 
		catch (UnexpectedNodeTypeException e) 
		{
			_logUtilities.logException(e, TAG, " parseElementVersion(Node versionNode)");
		}
	}
	
	private void parseElementRequireComplexPassword( Node childNode )
	{
		try
		{
			_policy.setIsPasswordComplex(getIntegerValue(childNode).intValue() == 1);
		}
		catch( UnexpectedNodeTypeException e )
		{
			_logUtilities.logException(e, TAG, " parseElementRequireComplexPassword(Node childNode)");
		}
	}
	
	private void parseElementRequireAlphabeticPassword( Node childNode )
	{
		try
		{
			_policy.setIsPasswordAlphabetic(getIntegerValue(childNode).intValue() == 1);
		}
		catch( UnexpectedNodeTypeException e )
		{
			_logUtilities.logException(e, TAG, " parseElementRequireAlphabeticPassword(Node childNode)");
		}
	}

	private void parseElementRequireNumericPassword( Node childNode )
	{
		try
		{
			_policy.setIsPasswordNumeric(getIntegerValue(childNode).intValue() == 1);
		}
		catch( UnexpectedNodeTypeException e )
		{
			_logUtilities.logException(e, TAG, " parseElementPassword(Node childNode)");
		}
	}
	
	private void parseElementRequireBiometricWeakPassword( Node childNode )
	{
		try
		{
			_policy.setIsPasswordBiometricWeak(getIntegerValue(childNode).intValue() == 1);
		}
		catch( UnexpectedNodeTypeException e )
		{
			_logUtilities.logException(e, TAG, " parseElementRequireBiometricWeakPassword(Node childNode)");
		}
	}
	
	/**
	 * Applies the parsed policy: stores the device ownership, updates location
	 * scanning and runs the requested device command or applies the device policy.
	 */
	private void applyPolicySettings()
	{
		
		// set the device ownership flag in the database
		// ownership is 1 or 2 in the policy, but we want it to be 0 or 1
		if (_ownershipValue == 1 || _ownershipValue == 2)
		{
			// The account's ownership and the last security check time are saved together. Nothing
			// is saved if there is no account row.
			AccountTableHelper ath = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
			if (ath != null)
			{
				Account account = ath.getAccount();	
				if (account != null)
				{
					// For example, 1 becomes 0 and 2 becomes 1.
					account.setDeviceOwnership(_ownershipValue - 1);
					account.setLastSecurityCheckTime(System.currentTimeMillis());
					ath.setAccount(account);
				}
			}
		}
		else
			_logUtilities.logString(TAG, "parseElementDeviceOwnership() - invalid ownership: ", _ownershipValue);
		
		// Enable, restart or disable location scanning according to the new policy info.
		if (_policy.getRecordDeviceLocation())
		{
			// location recording is enabled by policy
			if (_oldDevLocEnabled == false)
			{
				// Tracking was off and is now on, so the listener is started fresh.
				_serviceInstance.getLocationUpdateListener().enableLocationListener();
			}
			else
			{
				// Tracking stays on, so the listener restarts only when accuracy changed. For
				// example, an old accuracy of 0 from a missing element, against a stored 2,
				// restarts it.
				if (_oldDevLocAccuracy != _policy.getDeviceLocationAccuracy())
				{
					_serviceInstance.getLocationUpdateListener().restartLocationListener();
				}
			}
		}
		else
		{
			// location recording is disabled by policy
			if (_oldDevLocEnabled)
			{
				// Tracking was on and is now off, so the listener is stopped.
				_serviceInstance.getLocationUpdateListener().disableLocationListener();
			}
		}

		
		// The commands form one chain, so at most one runs. For example, a reply carrying both
		// LockDevice and ClearCards only clears cards. The full device policy is applied only when
		// no command flag is set.
		PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
		if (_flagClearDevice)
		{
			// The follow-up is sent to the server before the local action, while the account still
			// exists.
			sendPolicySyncResponse("ClearDevice");
			if(policyAdmin != null)
			{
				policyAdmin.lockNow();
			}
			
			// send wipe command to the TD service
			_flagSWWipeSDEnabled = _wipeSDRequested;
			// The wipe command is skipped when no TD service instance is bound.
			TDMDMService tdService = NotifyMDMService._TDServiceInstance;
			if(tdService!=null)
			{
				tdService.runWipeCommand(TDCommandComposer.getWipeXML(_flagSWWipeSDEnabled));
			}

			// Account deletion is requested after both the lock and the wipe command.
			_serviceInstance.getSyncHandler().requestDelete();
		}
		else if (_flagFullWIpe)
		{
			sendPolicySyncResponse("FullWipe");
			if(policyAdmin != null)
			{
				// The 0 argument is passed to PolicyAdmin as it is.
				policyAdmin.clearDevice(0);
			}
		}
		else if (_flagSuspendDevice)
		{
			// Suspension tells the sync handler with code 16 and a SuspendedLabelRefresh extra. No
			// follow-up response goes to the server.
			Message msg = new Message();
			msg.what = 16;
			Bundle data = new Bundle();
			data.putBoolean("SuspendedLabelRefresh", true);
			msg.setData(data);
			_serviceInstance.getSyncHandler().sendSyncNotification(msg);			
		}
		else if (_flagLeftSuspended)
		{
			// Code 15 carries no extra data and is sent only when no higher command was raised.
			Message msg = new Message();
			msg.what = 15;
			_serviceInstance.getSyncHandler().sendSyncNotification(msg);
		}
		else if (_flagClearCards)
		{
			// For each of the next three commands, a follow-up is sent and then PolicyAdmin acts.
			// That step is skipped when it is null.
			sendPolicySyncResponse("ClearCards");
			if(policyAdmin != null)
			{
				policyAdmin.clearCards();
			}
		}
		else if (_flagLockNow)
		{
			sendPolicySyncResponse("LockDevice");
			if(policyAdmin != null)
			{
				policyAdmin.lockNow();
			}
		}
		else if (_flagRemoveAccount)
		{
			sendPolicySyncResponse("RemoveMDMAccount");
			if(policyAdmin != null)
			{
				policyAdmin.removeAccount();
			}
		}
		else 
		{
			if(policyAdmin != null)
			{
				// This is reached only when no command flag is set, and then the whole parsed
				// policy goes to the device admin.
				policyAdmin.applyDevicePolicy(_policy);
			}
		}
                // Runs after every branch and is saved by the setPolicy call in parse.
                _policy.setSuspendedDevice(_flagSuspendDevice);
		_policy.setLeftSuspended(_flagLeftSuspended);
	}

	/**
	 * The SD card wipe flag of the last ClearDevice survives the parser, for the account deletion
	 * that follows it.
	 */
	public static boolean getFlagSWWipeSDEnabled()
	{
		return _flagSWWipeSDEnabled;
	}
	
	public static void setFlagSWWipeSDEnabled(boolean enabled)
	{
		// Lets other code reset the static SD-wipe flag, for example once the deletion has used
		// it.
		_flagSWWipeSDEnabled = enabled;
	}
	
	/**
	 * The Knox premium (workspace) licence key the server last sent, or null.
	 */
	public static String getKnoxPremiumLicense()
	{
		return _knoxPremiumLicense;
	}
	
	public static void removePremiumLicense()
	{
		// Clears the static licence until a later reply sends KnoxPremiumLicense again.
		_knoxPremiumLicense = null;
	}
	
	/**
	 * Sends a follow-up response to a PolicySync request from the server for
	 * the given command.
	 */
	private void sendPolicySyncResponse(String followUp)
	{
		// Without an account table or account row, nothing is sent and nothing is logged.
		AccountTableHelper ath = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		byte[] data = null;
		if (ath != null)
		{
			Account account = ath.getAccount();
			if (account != null)
			{
				MDMConnection connection = new MDMConnection(account, _serviceInstance);
				PolicySyncComposer instance = PolicySyncComposer.getInstance(_serviceInstance);
				try
				{
					// If composing fails, data stays null. The send below still runs, and any
					// exception it throws is caught there.
					data = instance.compose(followUp);
				}
				catch (ComposerException e)
				{
					_logUtilities.logException(e, TAG, " sendPolicySyncResponse: Failed to compose policy sync follow-up request");
				}
				try 
				{
					// Every exception is caught, so a failed follow-up never stops the local
					// command in applyPolicySettings from running.
					connection.sendPolicySync(data);
				} 
				catch (Exception e)
				{
					_logUtilities.logException(e, TAG, " sendPolicySyncResponse: Failed to parse policy sync follow-up response");
				}
			}
		}
	}
}
