/*
 * Turns a WBXML-encoded policy sync message into device settings. The base parser decodes the
 * bytes, and then the children of the root element are read one by one and sent to three places.
 * Keyed policy strings and a few typed flags go into the public TDPolicyContainer. The policy key
 * goes into the stored Policy record. Certificate and e-mail details go into the stored Account
 * record. Both records are loaded from their table helpers before the walk and written back after
 * it, so elements missing from the message leave stored values as they were; parse must run before
 * _policies or getStatus hold message data.
 */
package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.protocol.td.TDPolicyContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fields carry state through a parse, so the results of one call stay in _policies and _status
 * afterwards. A second parse on the same instance puts into the same container rather than a fresh
 * one.
 */
public class TouchdownPolicyParser extends BaseParser
{
	/**
	 * Log tag passed to the service's log utilities for the success line in parse and for the
	 * exceptions caught while walking elements.
	 */
	private static final String TAG = "TouchdownPolicyParser";
	
	/**
	 * Factory keyed on protocol version. Only PROTOCOL_VERSION_ONE yields a parser; any other
	 * version returns null, so callers must check the result before calling parse. A null
	 * protocolVersion throws on the equals call.
	 */
	public static TouchdownPolicyParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) 
	{
		TouchdownPolicyParser retVal = null;
		
		// Exact equality with the one supported version; no range or fallback is applied.
		if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) 
		{
			retVal = new TouchdownPolicyParser(protocolVersion, serviceInstance);
		}
		
		// Stays null when the version check fails, since nothing else assigns it.
		return retVal;
	}
	
	// ===========================================================
	// Fields
	// ===========================================================
	public TDPolicyContainer _policies = null;
	
	/**
	 * Stored policy record, loaded in parse and written back at its end. In the walk only the
	 * TouchDownPolicyKey element changes it.
	 */
	private Policy _policy = null;
	/**
	 * Stored account record, loaded in parse when the account table helper is present. The
	 * AllowAnyCert, RegistrationClientCert, RegistrationEmail and certPassword elements write into
	 * it.
	 */
	private Account _account = null;

	/**
	 * Database access taken from the service in the constructor. parse looks up the policy and
	 * account table helpers through it by table name.
	 */
	private MDMDBHelper _dbHelper = null;

	/**
	 * Status code from the message's Status element. It stays -1 until a Status element is read as
	 * an integer.
	 */
	private int _status = -1;
	
	// ===========================================================
	// Methods
	// ===========================================================
	protected TouchdownPolicyParser(Version protocolVersion, NotifyMDMService serviceInstance) 
	{
		super(protocolVersion, serviceInstance);
		
		// Created once per parser so the container exists before parse puts any keys. It is never
		// reset between calls.
		_policies = new TDPolicyContainer();
		
		// Reads the helper through the base class's service reference, so the base constructor
		// above must already have run.
		_dbHelper = _serviceInstance.getMDMDBHelper();
	}

	/**
	 * Works in a fixed order: base decoding, loading Policy and Account, seeding the
	 * PhoneBookCopyFields default, walking the root element, saving both records, then logging. An
	 * exception from the base parse propagates before any record is read or written.
	 */
	@Override
	public void parse(byte[] wbXmlData)
		throws ParserException, InvalidTagException, InvalidPageException 
	{
		// First parse the basic elements.
		super.parse(wbXmlData);
		
		// Table helpers are looked up by name and cast to their concrete types. The walk below
		// calls _policy directly in the TouchDownPolicyKey branch, so the loaded policy must be
		// non-null when that element appears.
		PolicyTableHelper pth = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
		
		// Loaded before the walk so elements only overwrite the fields they name; everything else
		// is saved back with its stored value.
		_policy = pth.getPolicyInfo();
		
		// Same lookup-by-name pattern as the policy helper, here for the account table.
		AccountTableHelper ath = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		
		// The account is only read when the helper exists. Otherwise _account keeps its previous
		// value, which is null on a fresh parser.
		if(ath != null) 
		{
			_account = ath.getAccount();
		}
		
		// Initialize to Empty string.
		_policies.put("PhoneBookCopyFields", "");
		
		// Make sure the root element is what we expect.
		parseElementTouchdownPolicy(_document.getDocumentElement());
		
		// Update the DB entries.
		pth.setPolicy(_policy);
		// Writes the account back after the walk, so the certificate, e-mail and AllowAnyCert
		// values taken from the message are saved together with the policy.
		ath.setAccount(_account);

		// Logged after both records are saved, so this line appears only when decoding, walking
		// and both writes return without throwing.
		_serviceInstance.getLogUtilities().logString(TAG, "parse() parsed TouchdownPolicy command.");
	}
	
	// =============================================
	// Root Elements
	// =============================================
	protected void parseElementTouchdownPolicy(Node touchdownPolicyNode) 
	{
		// A root with any other name is ignored entirely. Nothing is copied, and parse still saves
		// the unchanged Policy and Account.
		if(touchdownPolicyNode.getNodeName().equals("TouchDownPolicySync"))
		{
			// A root without children produces no container keys beyond the PhoneBookCopyFields
			// default seeded in parse.
			if(touchdownPolicyNode.hasChildNodes())
			{
				NodeList touchdownPolicyNodeList = touchdownPolicyNode.getChildNodes();
				
				// The child count is read once, and the list is not modified during the loop.
				int size = touchdownPolicyNodeList.getLength();
				
				for(int i = 0;i < size;i++)
				{
					// Children are handled in document order. If a name repeats, the later
					// occurrence overwrites the earlier value under the same key or field.
					Node childNode = touchdownPolicyNodeList.item(i);
					
					// Children with no child nodes of their own are skipped, for example an empty
					// element or the whitespace text between elements. An empty tag therefore
					// cannot clear a stored value or a container key.
					if(childNode.hasChildNodes())
					{
						// Matching below uses exact, case-sensitive string equality on this name,
						// so certPassword must arrive in lower camel case while the other names
						// start upper case.
						String childNodeName = childNode.getNodeName();
						
						// First if chain: status, policy key, command flags, account fields and
						// most keyed policy strings. At most one branch of this chain runs per
						// child.
						if(childNodeName.equals("Status"))
						{
							parseElementStatus(childNode);
						}
						else if(childNodeName.equals("TouchDownPolicyKey"))
						{
							// The key is the one value from the message that goes into the stored
							// Policy record rather than the container.
							_policy.setTouchdownKey(getStringValue(childNode));
						}
						else if(childNodeName.equals("ForceRegister"))
						{
							try
							{
								// Boolean and integer elements are parsed through the base
								// helpers. On UnexpectedNodeTypeException the field keeps its
								// earlier value, and the walk continues with the next child.
								_policies._forceRegister = getBooleanValue(childNode);
							}
							catch(UnexpectedNodeTypeException e)
							{
								_serviceInstance.getLogUtilities().logException(e, TAG, "AutoRegister");
							}
						}
						else if(childNodeName.equals("AllowAnyCert"))
						{
							// Account setters receive the raw string from the element; no
							// conversion or validation happens in this parser.
							_account.setAllowAnyCert(getStringValue(childNode));
						}
						else if(childNodeName.equals("Wipe"))
						{
							try
							{
								// Same pattern as ForceRegister: a value that cannot be read as a
								// boolean is logged and _wipe keeps its previous value.
								_policies._wipe = getBooleanValue(childNode);
							}
							catch(UnexpectedNodeTypeException e)
							{
								_serviceInstance.getLogUtilities().logException(e, TAG, "Wipe");
							}
						}
						else if(childNodeName.equals("GetLogs"))
						{
							try
							{
								_policies._getLogs = getBooleanValue(childNode);
							}
							catch(UnexpectedNodeTypeException e)
							{
								_serviceInstance.getLogUtilities().logException(e, TAG, "GetLogs");
							}
						}
						else if(childNodeName.equals("CommandType"))
						{
							try
							{
								// CommandType is the only element read as an integer into a
								// container field; the keyed entries are all strings.
								_policies._type = getIntValue(childNode);
							}
							catch(UnexpectedNodeTypeException e)
							{
								_serviceInstance.getLogUtilities().logException(e, TAG, "CommandType");
							}
						}
						else if(childNodeName.equals("GetPolicies"))
						{
							try
							{
								_policies._getPolicies = getBooleanValue(childNode);
							}
							catch(UnexpectedNodeTypeException e)
							{
								_serviceInstance.getLogUtilities().logException(e, TAG, "GetPolicies");
							}
						}
						else if(childNodeName.equals("RegistrationClientCert"))
						{
							// Stored on the account rather than in the container, so it reaches
							// the database through setAccount in parse.
							_account.setClientCert(getStringValue(childNode));
						}
						else if(childNodeName.equals("RegistrationEmail"))
						{
							_account.setEmailAddress(getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableCalendarWidget"))
						{
							// Most policy elements are copied verbatim under a container key equal
							// to the element name. Adding a new one therefore needs a branch whose
							// test string and key match.
							_policies.put("DisableCalendarWidget", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableChangeSignature"))
						{
							_policies.put("DisableChangeSignature", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableCleanup"))
						{
							_policies.put("DisableCleanup", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableCopyToPhoneBook"))
						{
							_policies.put("DisableCopyToPhoneBook", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableDatabaseBackup"))
						{
							_policies.put("DisableDatabaseBackup", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableEasyPINRecovery"))
						{
							_policies.put("DisableEasyPINRecovery", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableEmailWidget"))
						{
							_policies.put("DisableEmailWidget", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableExportTo3rdPartyWidgets"))
						{
							_policies.put("DisableExportTo3rdPartyWidgets", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableReconfiguration"))
						{
							_policies.put("DisableReconfiguration", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableSettingsBackup"))
						{
							_policies.put("DisableSettingsBackup", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableSpeechNotification"))
						{
							_policies.put("DisableSpeechNotification", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableTaskWidget"))
						{
							_policies.put("DisableTaskWidget", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableUniversalWidget"))
						{
							_policies.put("DisableUniversalWidget", getStringValue(childNode));
						}
						else if(childNodeName.equals("FailedPINDelay"))
						{
							// Values that look numeric, such as this delay, are still stored as
							// strings; the container receives no parsed number here.
							_policies.put("FailedPINDelay", getStringValue(childNode));
						}
						else if(childNodeName.equals("HideCalendarInfoOnNotificationBar"))
						{
							_policies.put("HideCalendarInfoOnNotificationBar", getStringValue(childNode));
						}
						else if(childNodeName.equals("HideEmailInfoOnNotificationBar"))
						{
							_policies.put("HideEmailInfoOnNotificationBar", getStringValue(childNode));
						}
						else if(childNodeName.equals("HideTaskInfoOnNotificationBar"))
						{
							_policies.put("HideTaskInfoOnNotificationBar", getStringValue(childNode));
						}
						else if(childNodeName.equals("HideWidgetDataWhenLocked"))
						{
							_policies.put("HideWidgetDataWhenLocked", getStringValue(childNode));
						}
						else if(childNodeName.equals("LockOnSleep"))
						{
							_policies.put("LockOnSleep", getStringValue(childNode));
						}
						else if(childNodeName.equals("MinPINChangeInterval"))
						{
							_policies.put("MinPINChangeInterval", getStringValue(childNode));
						}
						else if(childNodeName.equals("PhoneBookCopyFields"))
						{
							// Overwrites the empty-string default seeded in parse whenever this
							// element has content.
							_policies.put("PhoneBookCopyFields", getStringValue(childNode));
						}
						else if(childNodeName.equals("ResetPolicies"))
						{
							_policies.put("ResetPolicies", getStringValue(childNode));
						}
						else if(childNodeName.equals("SetSignature"))
						{
							_policies.put("SetSignature", getStringValue(childNode));
						}
						else if(childNodeName.equals("SetSuppressions"))
						{
							// The value gets 400 appended as its last entry. An empty string
							// becomes 400, and for example 12,30 becomes 12,30,400.
							String supressions = getStringValue(childNode);
								
							// A null value skips the append and is stored as null under
							// SetSuppressions.
							if(supressions != null)
							{
								if(supressions.equals(""))
								{
									supressions = "400";
								}
								else
								{
									supressions += ",400";
								}
							}
								
							// Stored after the adjustment, so the container never holds the
							// unmodified non-null text for this key.
							_policies.put("SetSuppressions", supressions);
						}
						else if(childNodeName.equals("SuppressNewMailPopup"))
						{
							_policies.put("SuppressNewMailPopup", getStringValue(childNode));
						}
						else if(childNodeName.equals("SuppressReminderPopup"))
						{
							_policies.put("SuppressReminderPopup", getStringValue(childNode));
						}
						else if(childNodeName.equals("SuppressApplicationPIN"))
						{
							_policies.put("SuppressApplicationPIN", getStringValue(childNode));
						}
						else if(childNodeName.equals("certPassword"))
						{
							// Lower-case element name, stored on the account rather than in the
							// container.
							_account.setClientCertPassword(getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableCopyPaste"))
						{
							_policies.put("DisableCopyPaste", getStringValue(childNode));
						}
						
						else if(childNodeName.equals("AllowHTMLEmail"))
						{
							_policies.put("AllowHTMLEmail", getStringValue(childNode));
						}
						else if(childNodeName.equals("AllowSimpleDevicePassword"))
						{
							_policies.put("AllowSimpleDevicePassword", getStringValue(childNode));
						}
						else if(childNodeName.equals("AllowSMIMEEncryptionAlgorithmNegotiation"))
						{
							_policies.put("AllowSMIMEEncryptionAlgorithmNegotiation", getStringValue(childNode));
						}
						else if(childNodeName.equals("AllowSMIMESoftCerts"))
						{
							_policies.put("AllowSMIMESoftCerts", getStringValue(childNode));
						}
						else if(childNodeName.equals("AllowStorageCard"))
						{
							_policies.put("AllowStorageCard", getStringValue(childNode));
						}
						else if(childNodeName.equals("AlphaNumericDevicePasswordRequired"))
						{
							_policies.put("AlphaNumericDevicePasswordRequired", getStringValue(childNode));
						}
						else if(childNodeName.equals("AttachmentsEnabled"))
						{
							_policies.put("AttachmentsEnabled", getStringValue(childNode));
						}
						else if(childNodeName.equals("DeviceEncryptionEnabled"))
						{
							_policies.put("DeviceEncryptionEnabled", getStringValue(childNode));
						}
						else if(childNodeName.equals("DevicePasswordEnabled"))
						{
							_policies.put("DevicePasswordEnabled", getStringValue(childNode));
						}
						else if(childNodeName.equals("DevicePasswordExpirationDays"))
						{
							_policies.put("DevicePasswordExpirationDays", getStringValue(childNode));
						}
						else if(childNodeName.equals("DevicePasswordHistoryCount"))
						{
							_policies.put("DevicePasswordHistoryCount", getStringValue(childNode));
						}
						else if(childNodeName.equals("MaxAttachmentSize"))
						{
							_policies.put("MaxAttachmentSize", getStringValue(childNode));
						}
						else if(childNodeName.equals("MaxCalendarAgeFilter"))
						{
							_policies.put("MaxCalendarAgeFilter", getStringValue(childNode));
						}
						else if(childNodeName.equals("MaxDevicePasswordFailedAttempts"))
						{
							_policies.put("MaxDevicePasswordFailedAttempts", getStringValue(childNode));
						}
						else if(childNodeName.equals("MaxEmailAgeFilter"))
						{
							_policies.put("MaxEmailAgeFilter", getStringValue(childNode));
						}
						else if(childNodeName.equals("MaxEmailBodyTruncationSize"))
						{
							_policies.put("MaxEmailBodyTruncationSize", getStringValue(childNode));
						}
						else if(childNodeName.equals("MaxEmailHTMLBodyTruncationSize"))
						{
							_policies.put("MaxEmailHTMLBodyTruncationSize", getStringValue(childNode));
						}
						else if(childNodeName.equals("MaxInactivityTimeDeviceLock"))
						{
							_policies.put("MaxInactivityTimeDeviceLock", getStringValue(childNode));
						}
						else if(childNodeName.equals("MinDevicePasswordComplexCharacters"))
						{
							_policies.put("MinDevicePasswordComplexCharacters", getStringValue(childNode));
						}
						else if(childNodeName.equals("MinDevicePasswordLength"))
						{
							_policies.put("MinDevicePasswordLength", getStringValue(childNode));
						}
						else if(childNodeName.equals("RequireManualSyncWhenRoaming"))
						{
							_policies.put("RequireManualSyncWhenRoaming", getStringValue(childNode));
						}
						else if(childNodeName.equals("RequireEncryptionSMIMEAlgorithm"))
						{
							_policies.put("RequireEncryptionSMIMEAlgorithm", getStringValue(childNode));
						}
						else if(childNodeName.equals("RequireEncryptedSMIMEMessages"))
						{
							_policies.put("RequireEncryptedSMIMEMessages", getStringValue(childNode));
						}
						else if(childNodeName.equals("RequireSignedSMIMEAlgorithm"))
						{
							_policies.put("RequireSignedSMIMEAlgorithm", getStringValue(childNode));
						}
						else if(childNodeName.equals("RequireSignedSMIMEMessages"))
						{
							_policies.put("RequireSignedSMIMEMessages", getStringValue(childNode));
						}
						else if(childNodeName.equals("RequireStorageCardEncryption"))
						{
							_policies.put("RequireStorageCardEncryption", getStringValue(childNode));
						}
						
						// A separate if chain, not an else branch of the one above. Every child
						// name that reaches this point is also tested against these names, and
						// each branch again copies the string value under a key equal to the
						// element name.
						if(childNodeName.equals("PushEnabled"))
						{
							_policies.put("PushEnabled", getStringValue(childNode));
						}
						else if(childNodeName.equals("PollingFrequency"))
						{
							_policies.put("PollingFrequency", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailSyncHistory"))
						{
							_policies.put("EmailSyncHistory", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarSyncHistory"))
						{
							_policies.put("CalendarSyncHistory", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailBodyStyle"))
						{
							_policies.put("EmailBodyStyle", getStringValue(childNode));
						}
						else if(childNodeName.equals("KillCode"))
						{
							_policies.put("KillCode", getStringValue(childNode));
						}
						else if(childNodeName.equals("AlwaysSignOutBound"))
						{
							_policies.put("AlwaysSignOutBound", getStringValue(childNode));
						}
						else if(childNodeName.equals("NotifySuccessfulPolling"))
						{
							_policies.put("NotifySuccessfulPolling", getStringValue(childNode));
						}
						else if(childNodeName.equals("NotifyFailedPolling"))
						{
							_policies.put("NotifyFailedPolling", getStringValue(childNode));
						}
						else if(childNodeName.equals("NotifyPasswordFailure"))
						{
							_policies.put("NotifyPasswordFailure", getStringValue(childNode));
						}
						else if(childNodeName.equals("NotifyNewEmail"))
						{
							_policies.put("NotifyNewEmail", getStringValue(childNode));
						}
						else if(childNodeName.equals("NotifyAppointments"))
						{
							_policies.put("NotifyAppointments", getStringValue(childNode));
						}
						else if(childNodeName.equals("EnableHTMLEmail"))
						{
							_policies.put("EnableHTMLEmail", getStringValue(childNode));
						}
						else if(childNodeName.equals("NoDeleteOnServer"))
						{
							_policies.put("NoDeleteOnServer", getStringValue(childNode));
						}
						else if(childNodeName.equals("NoMarkReadOnServer"))
						{
							_policies.put("NoMarkReadOnServer", getStringValue(childNode));
						}
						else if(childNodeName.equals("UpdateContactChangesToPhone"))
						{
							_policies.put("UpdateContactChangesToPhone", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableSmartReplies"))
						{
							_policies.put("DisableSmartReplies", getStringValue(childNode));
						}
						else if(childNodeName.equals("AlwaysBCCSelf"))
						{
							_policies.put("AlwaysBCCSelf", getStringValue(childNode));
						}
						else if(childNodeName.equals("ManualSyncWhenRoaming"))
						{
							_policies.put("ManualSyncWhenRoaming", getStringValue(childNode));
						}
						else if(childNodeName.equals("IncludePhoneContactsInPickList"))
						{
							_policies.put("IncludePhoneContactsInPickList", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailTextViewSize"))
						{
							_policies.put("EmailTextViewSize", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailDownloadSize"))
						{
							_policies.put("EmailDownloadSize", getStringValue(childNode));
						}
						else if(childNodeName.equals("CopyToPhoneNameFormat"))
						{
							_policies.put("CopyToPhoneNameFormat", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailHighlightSender"))
						{
							_policies.put("EmailHighlightSender", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailFetchEmbeddedImages"))
						{
							_policies.put("EmailFetchEmbeddedImages", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailMoveToAny"))
						{
							_policies.put("EmailMoveToAny", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailConfirmDeletes"))
						{
							_policies.put("EmailConfirmDeletes", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailAfterDeleteGoto"))
						{
							_policies.put("EmailAfterDeleteGoto", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailConfirmMove"))
						{
							_policies.put("EmailConfirmMove", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailConfirmJunk"))
						{
							_policies.put("EmailConfirmJunk", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarTasksInAgenda"))
						{
							_policies.put("CalendarTasksInAgenda", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarDefaultReminder"))
						{
							_policies.put("CalendarDefaultReminder", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarDefaultPrivacy"))
						{
							_policies.put("CalendarDefaultPrivacy", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarDefaultStatus"))
						{
							_policies.put("CalendarDefaultStatus", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarZoom"))
						{
							_policies.put("CalendarZoom", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarWorkStart"))
						{
							_policies.put("CalendarWorkStart", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarWorkEnd"))
						{
							_policies.put("CalendarWorkEnd", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarFirstWeekday"))
						{
							_policies.put("CalendarFirstWeekday", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarLastWeekday"))
						{
							_policies.put("CalendarLastWeekday", getStringValue(childNode));
						}
						else if(childNodeName.equals("SetPlainTextSignature"))
						{
							_policies.put("SetPlainTextSignature", getStringValue(childNode));
						}
						else if(childNodeName.equals("ForcedSMIMEPinTimeout"))
						{
							_policies.put("ForcedSMIMEPinTimeout", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisablePrinting"))
						{
							_policies.put("DisablePrinting", getStringValue(childNode));
						}
						else if(childNodeName.equals("ShowEmailsOnStartup"))
						{
							_policies.put("ShowEmailsOnStartup", getStringValue(childNode));
						}
						else if(childNodeName.equals("NormalizePhoneNumbers"))
						{
							_policies.put("NormalizePhoneNumbers", getStringValue(childNode));
						}
						else if(childNodeName.equals("ExcludeAttachmentsFromGallery"))
						{
							_policies.put("ExcludeAttachmentsFromGallery", getStringValue(childNode));
						}
						else if(childNodeName.equals("CleanSDCardOnRemoteWipe"))
						{
							_policies.put("CleanSDCardOnRemoteWipe", getStringValue(childNode));
						}
						else if(childNodeName.equals("FilteredTasksOnHomeScreenAndWidgets"))
						{
							_policies.put("FilteredTasksOnHomeScreenAndWidgets", getStringValue(childNode));
						}
						else if(childNodeName.equals("HonorBackgroundDataSetting"))
						{
							_policies.put("HonorBackgroundDataSetting", getStringValue(childNode));
						}
						else if(childNodeName.equals("CompactPINScreen"))
						{
							_policies.put("CompactPINScreen", getStringValue(childNode));
						}
						else if(childNodeName.equals("ThemeName"))
						{
							_policies.put("ThemeName", getStringValue(childNode));
						}
						else if(childNodeName.equals("PollAtOffPeak"))
						{
							_policies.put("PollAtOffPeak", getStringValue(childNode));
						}
						else if(childNodeName.equals("OffPeakPollInterval"))
						{
							_policies.put("OffPeakPollInterval", getStringValue(childNode));
						}
						else if(childNodeName.equals("AppointmentRemindersAtNonPeakTime"))
						{
							_policies.put("AppointmentRemindersAtNonPeakTime", getStringValue(childNode));
						}
						else if(childNodeName.equals("PollAtOffPeak"))
						{
							_policies.put("PollAtOffPeak", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailAlertsAtNonPeakTime"))
						{
							_policies.put("EmailAlertsAtNonPeakTime", getStringValue(childNode));
						}
						else if(childNodeName.equals("ReminderRepeat"))
						{
							_policies.put("ReminderRepeat", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailMultiSelectors"))
						{
							_policies.put("EmailMultiSelectors", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailShowSummary"))
						{
							_policies.put("EmailShowSummary", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailSearchAsYouType"))
						{
							_policies.put("EmailSearchAsYouType", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailHighlightUnread"))
						{
							_policies.put("EmailHighlightUnread", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailPreviewAttachments"))
						{
							_policies.put("EmailPreviewAttachments", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailAlwaysExpandFolders"))
						{
							_policies.put("EmailAlwaysExpandFolders", getStringValue(childNode));
						}
						else if(childNodeName.equals("EmailToolbarMode"))
						{
							_policies.put("EmailToolbarMode", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarAllDayInWidget"))
						{
							_policies.put("CalendarAllDayInWidget", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarShowUpcomingOnly"))
						{
							_policies.put("CalendarShowUpcomingOnly", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarCustomWeekView"))
						{
							_policies.put("CalendarCustomWeekView", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarEnableResources"))
						{
							_policies.put("CalendarEnableResources", getStringValue(childNode));
						}
						else if(childNodeName.equals("CalendarOverdueTasksInAgenda"))
						{
							_policies.put("CalendarOverdueTasksInAgenda", getStringValue(childNode));
						}
						else if(childNodeName.equals("DeferServerUpdates"))
						{
							_policies.put("DeferServerUpdates", getStringValue(childNode));
						}
						else if(childNodeName.equals("DisableTabletMode"))
						{
							_policies.put("DisableTabletMode", getStringValue(childNode));
						}
						else if(childNodeName.equals("DeviceTypeString"))
						{
							_policies.put("DeviceTypeString", getStringValue(childNode));
						}
						else if(childNodeName.equals("RequireDeviceEncryption"))
						{
							_policies.put("RequireDeviceEncryption", getStringValue(childNode));
						}
						else if(childNodeName.equals("LicenseKey"))
						{
							// Last recognised name. A child whose name matches neither chain is
							// ignored without logging.
							_policies.put("LicenseKey", getStringValue(childNode));
						}
					}
				}
			}
		}
	}
	
	// =============================================
	// Other Elements
	// =============================================
	protected void parseElementStatus(Node statusNode)
	{
		// Reads the Status element as an integer into _status. A value that is not an integer is
		// logged and _status keeps what it held, which is -1 if nothing was set before.
		try 
		{
			// Goes through the public setter rather than assigning the field, so both paths store
			// status the same way.
			this.setStatus(this.getIntValue(statusNode));
		} 
		catch (UnexpectedNodeTypeException e) 
		{
			// Logged with a method-signature label instead of TAG, so these entries carry a
			// different identifier from the other element errors.
			_serviceInstance.getLogUtilities().logException(e, "TouchdownPolicyParser.parseElementStatus(Node statusNode)");
		}
	}
	
	// =============================================
	// Getters and Setters
	// =============================================
	public int getStatus()
	{
		// Returns -1 until a Status element has been read as an integer; it is meaningful only
		// after parse.
		return _status;
	}

	/**
	 * Public setter also used by parseElementStatus; the code is stored without any range check.
	 */
	public void setStatus(int status)
	{
		_status = status;
	}
}
