/*
 * Gathers a snapshot of device state into a DOM tree under a DeviceStatistics element and turns it
 * into WBXML bytes that compose returns. The state covers battery, storage, telephony, network,
 * locale, root checks, app data usage, Knox inventory, TD sync and work-profile details.
 * getInstance decides whether a composer is built at all. The constructor captures license values,
 * the Knox admin objects and TD policy state. compose then stores the telephony, Wi-Fi and
 * device-policy services in fields that the element helpers read, so those helpers depend on
 * compose running first. createElementDeviceStatistics fixes the element order and picks the
 * optional groups, and some helpers write fields (SD card presence and sizes, memory totals, IMSI)
 * that later helpers read.
 */
package net.rendador.notifymdm.protocol.composers;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.mdm.android.aidl.TDMDMService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.db.gcm.GoogleCloudMessaging;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.DataUsage;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.StorageCardUtilities;
import net.rendador.notifymdm.lib.TimeFormat;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxWorkspacePolicyAdmin;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.td.TDGetPoliciesResponseContainer;
import net.rendador.notifymdm.services.FCMService;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;

/**
 * Each instance holds the DOM document and the values gathered for one report. Fields filled by
 * one helper are read by later ones, so the call order inside createElementDeviceStatistics
 * matters when adding or moving elements.
 */
public class DeviceStatisticsComposer extends BaseComposer
{
    private static final String TAG                      = "DeviceStatisticsComposer";
    
    /**
     * Comparison value for createElementOSVersion: when the current OS version equals it, ignoring
     * case, an empty OSVersion element replaces the value. The empty default never matches a
     * non-empty version, so the full value is sent unless a caller sets this field.
     */
    public String                 _osVersion                 = "";
    public String                 _phoneNumber               = "";
    /**
     * Same comparison rule as _osVersion, applied to the OSLanguage element here and to
     * ClientLanguage through _clientLanguage.
     */
    public String                 _osLanguage                = "";
    public String                 _clientLanguage            = "";
    public String                 _imsiNumber                = "";
    /**
     * Both stay null until getMemoryInfo(true) runs from getSDCardStatus; after that they hold
     * byte counts as decimal strings.
     */
    public String                 _totalSDCardMemory         = null;    
    public String                 _availableSDCardMemory     = null;
    public String                 _appNameAndDataList        = "";
    /**
     * -1 means not yet measured; getMemoryInfo(false) overwrites both with byte totals for the
     * data directory.
     */
    public long                   _totalSystemMemory         = -1L;
    public long                   _availableSystemMemory     = -1L;
    
    /**
     * True only when the account's standard license code is the string "0". Together with
     * hasEMM2DeviceInventory it unlocks the extended inventory group.
     */
    private boolean             _isLicenseActivated        = false;
    /**
     * Premium elements are sent only when this status is non-null and non-empty and the error code
     * is not -1.
     */
    private String              _KnoxPremiumLicenseStatus  = "";
    private long                _KnoxPremiumLicenseErrorCode = -1L;

    /**
     * Stays -1 unless the manufacturer check in the constructor fills it; -1 suppresses the
     * ExchangeAccountContainerId element.
     */
    private long                _exchangeAccountContainerId = -1L;
    private boolean             _isSDCardPresent           = false;
    /**
     * These stay null until compose fetches them, and every helper that dereferences them relies
     * on that. _devicePolicyManager also stays null below SDK 11.
     */
    private TelephonyManager    _tm                        = null;
    private WifiManager         _wifiManager               = null;
    /**
     * Set only in the constructor's manufacturer branch and left null on other devices.
     */
    private KnoxEMMPolicyAdmin  _emmPolicyAdmin            = null;
    private DevicePolicyManager _devicePolicyManager       = null;
    /**
     * May be null; in that case no app data usage list is built.
     */
    private Policy              _policy                    = null;
    private KnoxWorkspacePolicyAdmin _workspacePolicyAdmin = null;

    /**
     * TD service singleton and the policy container it returned; the container stays null when the
     * service is absent.
     */
    private TDMDMService               _touchdownMDMService     = null;
    private TDGetPoliciesResponseContainer     _touchdownPolicies = null;
        
    /**
     * A process-wide flag, so Looper.prepare runs at most once here; preparing a thread that
     * already has a looper throws.
     */
    private static boolean looperPrepared = false;

    protected DeviceStatisticsComposer(NotifyMDMService serviceInstance, Policy policy)
    {
        super(serviceInstance);

        if(_account != null)
        {
            // Any license code other than "0" leaves the standard license marked inactive.
            _isLicenseActivated = (_account.getKnoxStandardLicenseCode().equals("0")) ? true : false;
            _KnoxPremiumLicenseStatus = _account.getKnoxPremiumLicenseStatus();
            _KnoxPremiumLicenseErrorCode = _account.getKnoxPremiumLicenseErrorCode();
        }

        _policy = policy;

        // A case-sensitive substring match on Build.MANUFACTURER. On other devices the Knox admin
        // fields stay null and the container id stays -1.
        if (Build.MANUFACTURER.contains("samsung"))
        {
            _exchangeAccountContainerId = _serviceInstance.getKnoxWorkspacePolicyAdmin().getExchangeAccountId();

            _emmPolicyAdmin = _serviceInstance.getKnoxEMMPolicyAdmin();
            _workspacePolicyAdmin = _serviceInstance.getKnoxWorkspacePolicyAdmin();
        }

        // TDHasASAccount is queried once here, so every later TD check in this instance sees the
        // state from construction time.
        _touchdownMDMService = TDMDMService.getInstance();

        if (_touchdownMDMService!= null)
        {
            _touchdownPolicies = _touchdownMDMService.TDHasASAccount();
        }
    }

    /**
     * Returns null when an account exists whose protocol version is not PROTOCOL_VERSION_ONE, so
     * callers must check the result. With no account a composer is always built; _account is read
     * from a static context, so it is shared and not per instance.
     */
    public static DeviceStatisticsComposer getInstance(NotifyMDMService serviceInstance, Policy policy)
    {
        if(_account != null)
        {
            if(_account.getProtocolVersion().equals(Version.PROTOCOL_VERSION_ONE))
            {
                return new DeviceStatisticsComposer(serviceInstance, policy);
            }
            else
            {
                return null;
            }
        }
        
        return new DeviceStatisticsComposer(serviceInstance, policy);
    }
    
    @Override
    public byte[] compose() throws ComposerException
    {
        try
        {         
            _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            
            _tm = (TelephonyManager) this._serviceInstance.getServiceContext().getSystemService(Context.TELEPHONY_SERVICE);
            _wifiManager = (WifiManager) this._serviceInstance.getServiceContext().getSystemService(Context.WIFI_SERVICE);
            
            // Below SDK 11 the device policy manager stays null and DeviceEncrypted is reported as
            // false.
            if (Build.VERSION.SDK_INT >= 11)
                _devicePolicyManager = (DevicePolicyManager) this._serviceInstance.getServiceContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

            // Must follow the service lookups above, because the element helpers dereference _tm
            // and _wifiManager.
            createElementDeviceStatistics();
            _serviceInstance.getLogUtilities().logString(TAG, " compose");
        }
        catch (final ParserConfigurationException pce)
        {
            // Only a fixed message reaches the caller; the parser configuration exception itself
            // is not attached.
            throw new ComposerException("Unable to create a document builder");
        }
        
        try
        {
            this.wbXMLEncodeDocument();
        }
        catch (final InvalidPageException invalidPageException)
        {
            // Page errors get fixed text, while tag errors below pass their own message through.
            throw new ComposerException( "Invalid page encountered during wbXML conversion." );
        }
        catch (final InvalidTagException invalidTagException)
        {
            throw new ComposerException( invalidTagException.getMessage() );
        }
        
        return _wbxmlData;
    }
    
    /**
     * Appends an MDM-Switch-Page marker carrying the value 36. createElementDeviceStatistics
     * places it before groups of elements, so one report can hold it more than once.
     */
    private void createElementMDMSwitchPageDeviceStatistics(Element root)
    {
        createAndAppendChild(_document, root, "MDM-Switch-Page", 36);
    }

    private void createElementDeviceOSVersion(Element root)
    {
        String KnoxOSVersion =  _emmPolicyAdmin.getDeviceOSVersion();
        createAndAppendChildNoEmpty(_document, root, "KnoxOSVersion", KnoxOSVersion);
    }

    private void createElementDeviceOS(Element root)
    {
        String KnoxOS =  _emmPolicyAdmin.getDeviceOS();
        createAndAppendChildNoEmpty(_document, root, "KnoxOS", KnoxOS);
    }

    /**
     * getNetworkOperator returns the numeric operator code, whereas the NetworkType element
     * carries the operator's display name.
     */
    private void createElementCurrentNetworkName(Element root)
    {
        String currentNetwork =  _tm.getNetworkOperator();
        createAndAppendChildNoEmpty(_document, root, "CurrentCarrierNetwork", currentNetwork);
    }
    
    @Override
    public void wbXMLEncodeDocument() throws InvalidPageException, InvalidTagException, ComposerException
    {
        WBXMLComposer wbxmlComposer = new WBXMLComposer(_account.getProtocolVersion());
        _wbxmlData = wbxmlComposer.compose(3, _document.getDocumentElement());
    }    
    
    /**
     * Appends children in a fixed order and attaches the finished DeviceStatistics element to the
     * document only at the end.
     */
    protected void createElementDeviceStatistics()
    {
        Element deviceStatistics = _document.createElement("DeviceStatistics");
        createElementBatteryLevel(deviceStatistics);
        createElementBatteryStatus(deviceStatistics);
        createElementClientVersion(deviceStatistics);
        createElementFreeMemory(deviceStatistics);
        createElementNetworkName(deviceStatistics);
        createElementPhoneNumber(deviceStatistics);
        createElementRoamingStatus(deviceStatistics);
        createElementSignalLevel(deviceStatistics);
        createElementOSLanguage(deviceStatistics);
        createElementClientLanguage(deviceStatistics);
        createElementMemoryCapacity(deviceStatistics);
        createElementDeviceEncrypted(deviceStatistics);
        // Sets _isSDCardPresent and, when a card is found, fills the SD size strings that the
        // three helpers below read.
        createElementSDcardStatus(deviceStatistics);

        if (_isSDCardPresent == true)
        {
            createElementSDCardFreeMemory(deviceStatistics);
            createElementSDCardMemory(deviceStatistics);
            createElementSDCardEncrypted(deviceStatistics);
        }

        createElementPhablet(deviceStatistics);
        createElementUptime(deviceStatistics);
        createElementDownloadMobileBytes(deviceStatistics);
        createElementDownloadTotalBytes(deviceStatistics);
        createElementUploadMobileBytes(deviceStatistics);
        createElementUploadTotalBytes(deviceStatistics);
        createElementGMTOffset(deviceStatistics);
        createElementTimeZoneName(deviceStatistics);
        createElementIMSINumber(deviceStatistics);
        createElementOSVersion(deviceStatistics);
        createElementSerialNumber(deviceStatistics);

        // The app list is built only when a policy exists, getSendManagedApps returns -1 and
        // getSendAppList is true.
        if (_policy != null)
        {
            // An application list has been requested.
            if ((_policy.getSendManagedApps() == -1) && _policy.getSendAppList()) 
            {
                createElementAppDataUsage(deviceStatistics);
            }
        }

        createElementDisabledDeviceAdministrators(deviceStatistics);

        createElementGoogleCloudMessaging(deviceStatistics);
        createElementWiFiMac(deviceStatistics);
        createElementDeviceName(deviceStatistics);


        // There are three exclusive cases. An active standard license with EMM2 inventory adds the
        // full Knox inventory; otherwise a usable premium status adds only the premium pair;
        // otherwise OSVersion and SerialNumber are appended again after those added above.
        // Short-circuiting means _emmPolicyAdmin is read only when the license is active.
        if (_isLicenseActivated == true && _emmPolicyAdmin.hasEMM2DeviceInventory == true)
        {
            createElementDeviceMaker(deviceStatistics);
            createElementModelName(deviceStatistics);
            createElementBluetoothMAC(deviceStatistics);
            createElementModemFirmwareVersion(deviceStatistics);
            createElementOSVersionName(deviceStatistics);
            createElementKnoxStandardOSVersion(deviceStatistics);
            createElementKnoxStandardSerialNumber(deviceStatistics);
            createElementMDMSwitchPageDeviceStatistics(deviceStatistics);
            createElementCurrentNetworkName(deviceStatistics);
            createElementDeviceOS(deviceStatistics);
            createElementDeviceOSVersion(deviceStatistics);
            createElementKnoxStandardDeviceModel(deviceStatistics);
            createElementKnoxStandardDeviceType(deviceStatistics);

            // A usable premium status means non-null, non-empty and an error code other than -1.
            if (_KnoxPremiumLicenseStatus != null && _KnoxPremiumLicenseStatus.length() > 0
                    && _KnoxPremiumLicenseErrorCode != -1L)
            {
              createElementKnoxPremiumLicenseStatus(deviceStatistics);
              createElementKnoxPremiumLicenseErrorCode(deviceStatistics);
            }
        }
        else if (_KnoxPremiumLicenseStatus != null && _KnoxPremiumLicenseStatus.length() > 0
                && _KnoxPremiumLicenseErrorCode != -1L)
        {
            createElementMDMSwitchPageDeviceStatistics(deviceStatistics);
            createElementKnoxPremiumLicenseStatus(deviceStatistics);
            createElementKnoxPremiumLicenseErrorCode(deviceStatistics);
        }
        else
        {
            createElementOSVersion(deviceStatistics);
            createElementSerialNumber(deviceStatistics);
        }

        // A further switch marker comes before the build number, container id and TD elements.
        createElementMDMSwitchPageDeviceStatistics(deviceStatistics);
        createElementOSBuildNumber(deviceStatistics);
        createElementExchangeAccountContainerId(deviceStatistics);

        // Should either have EMM only Active Sync Device Id, or the
        // Workspace Active Sync Device Id, or the Active Sync Device Id
        createElementTouchdownFirstSync(deviceStatistics);

        // At most one ActiveSyncDeviceId is added. The TD id comes first, when its account check
        // is not 3 and its id is non-empty. Next is the workspace id, for a premium container id
        // above 0 with a usable premium status. Last is the EMM2 id.
        if (_touchdownPolicies != null && _touchdownPolicies.checkTDAccount(_account) !=
                3 && !"".equals(_touchdownPolicies.getDeviceId()))
        {
            createElementTouchdownDeviceId(deviceStatistics);
        } else if (_account.getKnoxPremiumContainerId() > 0 && _KnoxPremiumLicenseStatus != null
                && _KnoxPremiumLicenseStatus.length() > 0 && _KnoxPremiumLicenseErrorCode != -1L)
        {
            createElementWorkspaceActiveSyncDeviceId(deviceStatistics);
        } else if (_isLicenseActivated == true && _emmPolicyAdmin.hasEMM2DeviceInventory == true)
        {
            createElementEMMActiveSyncDeviceId(deviceStatistics);
        }

        createElementAndroidWorkInfo(deviceStatistics);

        _serviceInstance.getLogUtilities().logString(TAG, deviceStatistics.toString());
        // Appended last so the document element is complete before wbXMLEncodeDocument reads it
        // through getDocumentElement.
        _document.appendChild(deviceStatistics);
    }

    private void createElementKnoxStandardDeviceType(Element root)
    {
        String DeviceType =  _emmPolicyAdmin.getDevicePlatform();
        createAndAppendChildNoEmpty(_document, root, "DeviceType", DeviceType);
    }

    private void createElementKnoxStandardDeviceModel(Element root)
    {
        String DeviceModel =  _emmPolicyAdmin.getModelNumber();
        createAndAppendChildNoEmpty(_document, root, "DeviceModel", DeviceModel);
    }

    private void createElementKnoxStandardSerialNumber(Element root)
    {
        String SerialNumber =  _emmPolicyAdmin.getSerialNumber();
        createAndAppendChildNoEmpty(_document, root, "SerialNumber", SerialNumber);
    }

    private void createElementKnoxStandardOSVersion(Element root)
    {
        String OSVersion =  _emmPolicyAdmin.getPlatformVersion();
        createAndAppendChildNoEmpty(_document, root, "OSVersion", OSVersion);
    }

    private void createElementKnoxPremiumLicenseStatus(Element root)
    {
        createAndAppendChildNoEmpty(_document, root, "KnoxPremiumLicenseStatus", _KnoxPremiumLicenseStatus);
    }

    private void createElementKnoxPremiumLicenseErrorCode(Element root)
    {
        // Only non-negative codes are sent; -1 and any other negative value are dropped.
        if (_KnoxPremiumLicenseErrorCode >= 0)
        {
            createAndAppendChildNoEmpty(_document, root, "KnoxPremiumLicenseErrorCode", String.valueOf(_KnoxPremiumLicenseErrorCode));
        }
    }

    private void createElementOSVersionName(Element root)
    {
        String OSVersionName =  _emmPolicyAdmin.getPlatformVersionName();
        createAndAppendChildNoEmpty(_document, root, "OSVersionName", OSVersionName);
    }

    private void createElementModemFirmwareVersion(Element root)
    {
        String ModemFirmwareVersion =  _emmPolicyAdmin.getModemFirmware();
        createAndAppendChildNoEmpty(_document, root, "ModemFirmwareVersion", ModemFirmwareVersion);
    }

    private void createElementBluetoothMAC(Element root)
    {
        // Reads the default adapter's hardware address; this helper runs only in the licensed EMM2
        // inventory branch.
        BluetoothAdapter BACObj = BluetoothAdapter.getDefaultAdapter();
        String BACAddr = BACObj.getAddress();
        createAndAppendChildNoEmpty(_document, root, "BluetoothMAC", BACAddr);
    }

    private void createElementModelName(Element root)
    {
        String modelName =  _emmPolicyAdmin.getModelName();
        createAndAppendChildNoEmpty(_document, root, "DeviceModelName", modelName);
    }

    private void createElementDeviceMaker(Element root)
    {
        String deviceMaker = _emmPolicyAdmin.getDeviceMaker();
        createAndAppendChildNoEmpty(_document, root, "DeviceMaker", deviceMaker);
    }

    /**
     * Reports the Bluetooth adapter name as DeviceName. The element is skipped, with a log line,
     * when the adapter or its name cannot be obtained.
     */
    private void createElementDeviceName(Element root)
    {
        // The looper is prepared before the adapter is touched. Because the flag is static, only
        // the first thread in the process that gets here has a looper prepared by this code.
        if (!looperPrepared)
        {
            Looper.prepare();
            looperPrepared = true;
        }
        BluetoothAdapter bluetoothAdapter = null;

        try
        {
            // Getting the adapter may throw on some devices
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        catch (RuntimeException e)
        {
            _serviceInstance.getLogUtilities().logException(e, TAG, "createElementDeviceName RuntimeException");
        }

        if (bluetoothAdapter != null)
        {
            String bluetoothName = bluetoothAdapter.getName();

            if (bluetoothName != null)
            {
                createAndAppendChildNoEmpty(_document, root, "DeviceName", bluetoothName);
            }
            else
            {
                _serviceInstance.getLogUtilities().logString(TAG, "createElementDeviceName(): Error loading Bluetooth name.");
            }
        }
        else
        {
            _serviceInstance.getLogUtilities().logString(TAG, "createElementDeviceName(): Error loading Bluetooth adapter.");
        }
    }

    private void createElementWiFiMac(Element root)
    {
        WifiInfo wifiInfo = _wifiManager.getConnectionInfo();
        String macAddr = wifiInfo.getMacAddress();

        createAndAppendChildNoEmpty(_document, root, "WifiMAC", macAddr);
    }

    private void createElementSerialNumber(Element root)
    {
        String serialNum = null;

        // The SIM serial is preferred, and Build.SERIAL is used only when it is null, so an empty
        // SIM serial is kept as it is.
        serialNum = _tm.getSimSerialNumber();

        if (serialNum == null)
        {
            serialNum = Build.SERIAL;
        }

        if(serialNum != null)
        {
            createAndAppendChildNoEmpty(_document, root, "SerialNumber", serialNum);
        }
    }

	/**
	 * Returns true when the external storage state is mounted or an alternative card directory
	 * exists. An exception during the checks counts as no card. As a side effect it fills the SD
	 * size fields through getMemoryInfo(true).
	 */
	private boolean getSDCardStatus() 
    {
        String sdCardStatus = Environment.getExternalStorageState();
        boolean sdCardPresent = true;

        try
        {
            // If the state is "mounted", then it's obviously mounted.
            // Otherwise, there is a chance that the "sdcard" directory
            // exists but it is not mounted by the system.  If it does
            // not exist or it is not a directory, then it is definitely
            // not mounted.
            if (sdCardStatus.compareToIgnoreCase(Environment.MEDIA_MOUNTED) == 0 ||
                StorageCardUtilities.directoryExists(StorageCardUtilities.EXTERNAL_CARD_SDSD) ||
                StorageCardUtilities.directoryExists("/emmc"))
            {
                // A failure while reading the sizes still counts the card as present
                try
                {
                    getMemoryInfo(true);
                }
                catch(Exception e)
                {
                    _serviceInstance.getLogUtilities().logException(e, TAG);
                }
            }
            else
            {
                sdCardPresent = false;
            }
        }
        catch(Exception e)
        {
            _serviceInstance.getLogUtilities().logException(e, TAG);
            sdCardPresent = false;
        }

        return sdCardPresent;
    }

    // Handle OS Language.
    protected String getOSLanguage()
    {
        // Locale.ENGLISH gives the name in English whatever the device language; for example, a
        // default locale of en_US yields "English (United States)".
        String definedLanguage = Locale.getDefault().getDisplayName(Locale.ENGLISH);
        return definedLanguage;
    }    

    protected void createElementBatteryLevel(Element root)
    {
        int batteryLevel = this._serviceInstance.getBatteryStateReceiver().getBatteryLevel();

        // Levels outside 0 to 100 inclusive, such as -1, leave the element out.
        if(batteryLevel >= 0 &&  batteryLevel <= 100)
        {
            createAndAppendChild(_document, root, "BatteryLevel", batteryLevel);
        }
    }
    
    protected void createElementBatteryStatus(Element root)
    {
        // The status integer is sent as its decimal string without any range check.
        int batteryStatus = this._serviceInstance.getBatteryStateReceiver().getBatteryStatus();
    
        createAndAppendChildNoEmpty(_document, root, "BatteryStatus", Integer.toString(batteryStatus));
    }
    
    protected void createElementClientVersion(Element root)
    {
        this._serviceInstance.getServiceContext().getResources();
        
        // This fallback is sent when the package lookup below throws; otherwise the installed
        // versionName replaces it.
        String clientVersion = "3.2.5.4544";

        try {
            clientVersion = this._serviceInstance.getPackageManager().getPackageInfo(this._serviceInstance.getPackageName(), 0).versionName;
        } catch(Exception clientVersionException) { }
        createAndAppendChildNoEmpty(_document, root, "ClientVersion", clientVersion);
    }    

    protected void createElementFreeMemory(Element root)
    {
        // Determine the available memory
        getMemoryInfo(false);

        // Sends the bytes available on the data directory, as measured by the getMemoryInfo call
        // just above.
        createAndAppendChildNoEmpty(_document, root, "FreeMemory", Long.toString(_availableSystemMemory));
    }
    
    protected void createElementNetworkName(Element root)
    {
        // The operator's display name is sent under the NetworkType tag.
        String networkName = _tm.getNetworkOperatorName();
        createAndAppendChildNoEmpty(_document, root, "NetworkType", networkName);
    }    

    protected void createElementOSVersion(Element root)
    {
        // There are three outcomes: no element for a null or empty version, an empty element when
        // it matches _osVersion ignoring case, and the value otherwise.
        String osVersion = Version.getOSVersionString();
        
        if(!MDMStringUtilities.isNullOrEmpty(osVersion))
        {
            if(osVersion.equalsIgnoreCase(_osVersion))
            {
                createAndAppendEmptyChild(_document, root, "OSVersion");
            }
            else
            {
                createAndAppendChild(_document, root, "OSVersion", osVersion);    
            }
        }
    }
    
    protected void createElementOSBuildNumber(Element root)
    {
        // Appended without an empty check, unlike most string elements here.
        String osVersionString = Version.getOSBuildVersion();

        createAndAppendChild(_document, root, "DeviceOSBuildNumber", osVersionString);
    }

    protected void createElementPhoneNumber(Element root)
    {
        // A plus sign is prefixed, so a line number 4412345 is sent as "+4412345"; a null or empty
        // number leaves the element out.
        String phoneNumberString = _tm.getLine1Number();
        if(!MDMStringUtilities.isNullOrEmpty(phoneNumberString))
            createAndAppendChild(_document, root, "PhoneNumber", "+" + phoneNumberString);
    }
    
    protected void createElementRoamingStatus(Element root)
    {
        // Always appended, whether roaming is true or false.
        boolean roamingStatus = _tm.isNetworkRoaming();
        createAndAppendChild(_document, root, "Roaming", roamingStatus);
    }    
    
	protected void createElementSDcardStatus(Element root) 
	{
        // Must run before the SD size helpers, since createElementDeviceStatistics tests
        // _isSDCardPresent right after this call.
        _isSDCardPresent = getSDCardStatus();
		createAndAppendChild(_document, root, "SDCardStatus", _isSDCardPresent);
	}
    
    protected void createElementSignalLevel(Element root)
    {
        int signalStrength = this._serviceInstance.getSignalStrengthListener().getSignalStrength();
        
        // Zero is sent; only negative values are dropped.
        if(signalStrength > -1)
        {
            createAndAppendChildNoEmpty(_document, root, "SignalLevel", Integer.toString(signalStrength));
        }
    }
    
    protected void createElementOSLanguage(Element root)
    {
        String osLanguage = getOSLanguage();
        
        if(!MDMStringUtilities.isNullOrEmpty(osLanguage))
        {
            if(osLanguage.equalsIgnoreCase(_osLanguage))
            {
                createAndAppendEmptyChild(_document, root, "OSLanguage");
            }
            else
            {
                createAndAppendChild(_document, root, "OSLanguage", osLanguage);
            }
        }
    }
    
    protected void createElementClientLanguage(Element root)
    {
        // Uses the same OS language string as OSLanguage, but compares it against _clientLanguage.
        String osLanguage = getOSLanguage();
        
        if(!MDMStringUtilities.isNullOrEmpty(osLanguage))
        {
            if(osLanguage.equalsIgnoreCase(_clientLanguage))
            {
                createAndAppendEmptyChild(_document, root, "ClientLanguage");
            }
            else
            {
                createAndAppendChild(_document, root, "ClientLanguage" , osLanguage);
            }
        }
    }
    
    protected void createElementMemoryCapacity(Element root)
    {
        // Determine the total memory
        getMemoryInfo(false);

        // Measures again, so MemoryCapacity and FreeMemory can come from two separate readings of
        // the data directory.
        createAndAppendChildNoEmpty(_document, root, "MemoryCapacity", Long.toString(_totalSystemMemory));
    }

    protected void createElementSDCardFreeMemory(Element root)
    {
        createAndAppendChildNoEmpty(_document, root, "SDCardFreeMemory", _availableSDCardMemory);
    }

    protected void createElementSDCardMemory(Element root)
    {
        createAndAppendChildNoEmpty(_document, root, "SDCardMemory", _totalSDCardMemory);
    }

    protected void createElementDeviceEncrypted(Element root)
    {
        boolean storageEncryptStatus = false;
        // Only ENCRYPTION_STATUS_ACTIVE counts as encrypted; every other status reports false.
        if(_devicePolicyManager != null)
            storageEncryptStatus = (_devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE);
        createAndAppendChild(_document, root, "DeviceEncrypted", storageEncryptStatus);
    }

	protected void createElementSDCardEncrypted(Element root) 
	{
		// Always false; no check is made.
		createAndAppendChild(_document, root, "SDCardEncrypted", false);
	}    
    
    /**
     * Reports Phablet true when any of three root checks succeeds. When none does, no element is
     * added and a log line is written, so the receiver sees the element missing rather than false.
     */
    private void createElementPhablet(Element root) {
        boolean isValid = executeSU();
        // Check if the device is rooted.
        boolean isValidDevice = false;
        // executeSU has already run. The file checks run only when it reported false, and finding
        // Superuser.apk skips the binary search.
        if (isValid || checkSuperUserExists() || checkBinaryExists()) {
            isValidDevice = true;
        } else {
            isValidDevice = false;
        }
        if (isValidDevice) {
            createAndAppendChild(_document, root, "Phablet", isValidDevice);
        } else {
            _serviceInstance.getLogUtilities().logString(TAG, " 8X11B", " createElementPhablet() ");
        }
    }

    /**
     * A null name returns false, because new File(null) throws NullPointerException, which is
     * caught here.
     */
    public boolean fileExists(String fileName) {
        File file = null;
        boolean fileExists = false;
        try {
            file = new File(fileName);
            fileExists = file.exists();
        } catch (NullPointerException e) {
            _serviceInstance.getLogUtilities().logException(e, TAG, "fileExists()");
        }
        return fileExists;
    }

    public boolean findBinary(String binaryName) {
        // Probed in this order, so for "su" the first path tried is "/sbin/su"; the loop stops at
        // the first path that exists.
        String[] searchPaths = new String[] {
                "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/",
                "/data/local/" };

        boolean found = false;

        try {
            for (String path : searchPaths) {
                if (fileExists(path + binaryName)) {
                    found = true;
                    break;
                }
            }
        } catch (Exception e) {
            _serviceInstance.getLogUtilities().logException(e, TAG, "findBinary()");
        }

        return found;
    }

    /**
     * Check whether the "su" command can be started
     */
    public boolean executeSU() {
        boolean rooted = false;
        Process localProcess = null;
        try {
            localProcess = Runtime.getRuntime().exec("su");
            rooted = localProcess != null ? true : false;
            if (localProcess != null) {
                localProcess.destroy();
            }

        } catch (Exception e) {
            // Any exception, including an IOException when no su can be started, is read as not
            // rooted.
            _serviceInstance.getLogUtilities().logString(TAG, "executeSU() Failed - Not a rooted device");
        }
        return rooted;
    }

    /**
     * Check if "Superuser.apk" exists in the system/app of the Android File system
     */
    public boolean checkSuperUserExists() {
        boolean exists = false;
        try {
            // Probes one fixed path, returning false when the file is missing.
            exists = fileExists("/system/app/Superuser.apk");
        } catch (Exception e) {
            _serviceInstance.getLogUtilities().logException(e, TAG, "checkSuperUserExists()");
        }
        return exists;
    }

    /**
     * Search for the Binaries under certain directories of the Android file system
     */
    public boolean checkBinaryExists() {
        boolean rooted = false;
        try {
            rooted = findBinary("su");
        } catch (Exception e) {
            _serviceInstance.getLogUtilities().logException(e, TAG, "checkBinaryExists()");
        }
        return rooted;
    }

    protected void createElementUptime(Element root)
    {
        // Sends the boot instant, not a duration: wall-clock time minus milliseconds since boot.
        // For example, now at 1,000,000 ms and 400,000 ms since boot gives 600,000 ms passed to
        // formatDate.
        String uptimeString = TimeFormat.formatDate(System.currentTimeMillis() - SystemClock.elapsedRealtime(), true);

        createAndAppendChild(_document, root, "UpTime", uptimeString);
    }
    
    protected void createElementDownloadMobileBytes(Element root)
    {
        long downloadMobileValue = DataUsage.getRXMobileBytes();
        
        // A zero count leaves the element out; the other three byte helpers below follow the same
        // rule.
        if(downloadMobileValue != 0)
        {
            createAndAppendChild(_document, root, "DownloadMobileBytes", downloadMobileValue);
        }
    } 
  
    protected void createElementDownloadTotalBytes(Element root)
    {
        long totalDownloadedBytes = DataUsage.getRXTotalBytes();
        
        if(totalDownloadedBytes != 0)
        {
            createAndAppendChild(_document, root, "DownloadTotalBytes", totalDownloadedBytes);
        }
    } 
    
    protected void createElementUploadMobileBytes(Element root)
    {
        long uploadMobileBytes = DataUsage.getTXMobileBytes();
        
        if(uploadMobileBytes != 0)
        {
            createAndAppendChild(_document, root, "UploadMobileBytes", uploadMobileBytes);
        }
    } 
    
    protected void createElementUploadTotalBytes(Element root)
    {
        long uploadTotalBytes = DataUsage.getTXTotalBytes();
        
        if(uploadTotalBytes != 0)
        {
            // The tag is sent exactly as written, UpLoadTotalBytes, with a capital L.
            createAndAppendChild(_document, root, "UpLoadTotalBytes", uploadTotalBytes);
        }
    } 
    
    private void createElementGMTOffset(Element root)
    {
        String gmtOffset = TimeFormat.getGMTOffset();
        
        createAndAppendChildNoEmpty(_document, root, "GMTOffset", gmtOffset);
    }
    
    private void createElementTimeZoneName(Element root)
    {
        // This should obtain the Time Zone System-wide
        TimeZone timeZone = TimeZone.getDefault();
        // getDisplayName uses the default locale and the long style, so it yields a full zone name
        // rather than an ID such as Europe/Paris.
        String tzName = timeZone.getDisplayName();

        createAndAppendChildNoEmpty(_document, root, "TimeZoneName", tzName);
    }    
    
    private void createElementIMSINumber(Element root)
    {
		// Also stored in _imsiNumber, so the field keeps the last value read even when the element
		// is left out.
		_imsiNumber = _tm.getSubscriberId();

		if(!MDMStringUtilities.isNullOrEmpty(_imsiNumber))
		{
			createAndAppendChild(_document, root, "IMSI", _imsiNumber);
		}
    }

    // getMemoryInfo(boolean)
    //
    //    Calculates amount of available or total memory.
    //
    // Inputs:
    //    sdCard
    //
    // Outputs:
    //    None
    //
    private void getMemoryInfo(boolean sdCard)
    {
        // Create a new list that will contain various device storage paths
        // (physical, virtual, etc)
        ArrayList<File> storageLocations = new ArrayList<File>();

        // SD mode measures the external storage directory plus each alternative card path that
        // exists; internal mode measures only the data directory.
        if (sdCard) // Query the SD Card path
        {
            storageLocations.add(Environment.getExternalStorageDirectory());

            // A failure while probing the alternatives keeps the locations already added, so the
            // external directory is still measured.
            try
            {
                // Some devices expose the SD card at alternative locations
                if(StorageCardUtilities.directoryExists(StorageCardUtilities.EXTERNAL_CARD_SDSD))
                {
                    storageLocations.add(new File(StorageCardUtilities.EXTERNAL_CARD_SDSD));
                }
                if(StorageCardUtilities.directoryExists(StorageCardUtilities.EXTERNAL_CARD_EXTSD))
                {
                    storageLocations.add(new File(StorageCardUtilities.EXTERNAL_CARD_EXTSD));
                }
                if(StorageCardUtilities.directoryExists("/emmc"))
                {
                    storageLocations.add(new File("/emmc"));
                }
            }
            catch(Exception e)
            {
                _serviceInstance.getLogUtilities().logException(e, TAG);
            }
        }
        else
        {
            storageLocations.add(Environment.getDataDirectory());
        }

        // Calculate blocks
        long blockSize;
        // Both running totals are in bytes, summed over every location in the list.
        long blockCountCumulative = 0;
        long availableBlocksCumulative = 0;

        // Calculate storage information for each location
        for (File location : storageLocations)
        {
            String storagePath = location.getAbsolutePath();

            // Calculate the used and free memory
            StatFs stat = new StatFs(storagePath);

            // A zero block size is replaced by 1. For example, a block size of 4096 with 1000
            // blocks, 250 of them available, adds 4,096,000 total and 1,024,000 available bytes.
            if(stat.getBlockSize() != 0)
                blockSize = stat.getBlockSize();
            else
                blockSize = 1;

            long blockCount = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // blockSize is a long, so these products are computed in long arithmetic rather than
            // int.
            long availableBytes = availableBlocks * blockSize;

            // Increment from previous locations, in bytes
            blockCountCumulative += blockCount * blockSize;
            availableBlocksCumulative += availableBytes;
        }

        // Assign converted information values to the proper variables
        if (sdCard)
        {
            // SD results are stored as decimal strings, while internal results below stay as
            // longs.
            _availableSDCardMemory = String.valueOf(availableBlocksCumulative);
            _totalSDCardMemory = String.valueOf(blockCountCumulative);
        }
        else
        {
            // Internal storage is expected in byte form
            _availableSystemMemory = availableBlocksCumulative;
            _totalSystemMemory = blockCountCumulative;
        }
    }

    /**
     * Adds one AppDataUsageInfo per installed application under a single DataUsageInfo element.
     * Each holds the name, system flag, package, bytes sent and received, and version data.
     */
    private void createElementAppDataUsage(Element root)
    {
        PackageManager packageManager = NotifyMDMService.getInstance().getServiceContext().getPackageManager();
        List<ApplicationInfo> applist = packageManager.getInstalledApplications(0);

        Element dataUsageInfo = createAndAppendEmptyChild(_document, root, "DataUsageInfo");

        for (ApplicationInfo appInfo : applist)
        {
            try
            {
                PackageInfo packageInfo;
                // Created before the lookup, so a package that vanishes before getPackageInfo
                // leaves an empty AppDataUsageInfo behind.
                Element appDataUsageInfo = createAndAppendEmptyChild(_document, dataUsageInfo, "AppDataUsageInfo");
                String packageName = appInfo.packageName;
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();;
                int uid = packageInfo.applicationInfo.uid;

                boolean isSystemApp;
                // FLAG_SYSTEM is the bit value 1, so the masked result is either 0 or 1.
                isSystemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) ? true : false;

                String versionName = packageInfo.versionName;
                String versionCode = String.valueOf(packageInfo.versionCode);
                String packageName_xmltag = packageInfo.packageName;

                // Per-uid TrafficStats counters are only read on API level 8 and above
                String dataSentForApp = "";
                String dataRcvdForApp = "";
                long dataSentForAppLong = 0;
                long dataRcvdForAppLong = 0;
                // Counters are per uid, so packages sharing a uid report the same numbers;
                // TrafficStats returns UNSUPPORTED (-1) where a count is not available.
                if(android.os.Build.VERSION.SDK_INT >= 8)
                {
                    dataSentForAppLong = TrafficStats.getUidTxBytes(uid);
                    dataRcvdForAppLong = TrafficStats.getUidRxBytes(uid);
                }

                dataSentForApp = String.valueOf(dataSentForAppLong);
                dataRcvdForApp = String.valueOf(dataRcvdForAppLong);

                createAndAppendChild(_document, appDataUsageInfo, "AppName", appName);
                createAndAppendChild(_document, appDataUsageInfo, "IsSystemApp", isSystemApp);
                createAndAppendChild(_document, appDataUsageInfo, "PackageName", packageName_xmltag);
                createAndAppendChild(_document, appDataUsageInfo, "DataSent", dataSentForApp);
                createAndAppendChild(_document, appDataUsageInfo, "DataReceived", dataRcvdForApp);
                createAndAppendChild(_document, appDataUsageInfo, "VersionName", versionName);
                createAndAppendChild(_document, appDataUsageInfo, "VersionCode", versionCode);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                _serviceInstance.getLogUtilities().logException(e, TAG, " createElementAppDataUsage() ");
            }
        }
    }

    private void createElementDisabledDeviceAdministrators(Element root)
    {
        // Left out when there is no policy admin. The value is the negation of isAdminActive, so
        // true means the admin is not active.
        if (_serviceInstance.getPolicyAdmin() != null)
        {
            boolean isAdminActive = _serviceInstance.getPolicyAdmin().isAdminActive();
            createAndAppendChild(_document, root, "DisabledDeviceAdministrators", !isAdminActive);
        }
    }

    private void createElementGoogleCloudMessaging(Element root)
    {
        // A null helper leaves out the whole GoogleCloudMessaging element.
        GoogleCloudMessagingTableHelper googleCloudMessagingTableHelper = (GoogleCloudMessagingTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("GoogleCloudMessagingTable");

        if (googleCloudMessagingTableHelper != null)
        {
            GoogleCloudMessaging gcm = googleCloudMessagingTableHelper.getGoogleCloudMessaging();

            // A token held by FCMService takes precedence. It is written into the stored row and
            // saved before the ID is read, so the stored and reported IDs agree.
            if (FCMService._token != null)
            {
                gcm.setRegID(FCMService._token);
                googleCloudMessagingTableHelper.setGoogleCloudMessaging(gcm);
            }

            String regId = gcm.getRegID();
            Element gcmNode = createAndAppendEmptyChild(_document, root, "GoogleCloudMessaging");

            // The GoogleCloudMessaging element is always added here; RegID is left out when the ID
            // is null or the string "0".
            if (regId != null && !regId.equals("0"))
            {
                createAndAppendChild(_document, gcmNode, "RegID", regId);
            }
        }
    }

    protected void createElementExchangeAccountContainerId(Element root)
    {
        if (_exchangeAccountContainerId != -1L)
            createAndAppendChild(_document, root, "ExchangeAccountContainerId", _exchangeAccountContainerId);
    }

    protected void createElementTouchdownDeviceId(Element root)
    {
        // Reached only after createElementDeviceStatistics has checked that _touchdownPolicies is
        // non-null and its device id non-empty.
        String activeSyncDeviceId = _touchdownPolicies.getDeviceId();
        createAndAppendChild(_document, root, "ActiveSyncDeviceId", activeSyncDeviceId);
    }

    private void createElementEMMActiveSyncDeviceId(Element root)
    {
        String EMMActiveSyncDeviceId =  _emmPolicyAdmin.getDeviceId();
        createAndAppendChildNoEmpty(_document, root, "ActiveSyncDeviceId", EMMActiveSyncDeviceId);
    }

    private void createElementWorkspaceActiveSyncDeviceId(Element root)
    {
        String WorkspaceActiveSyncDeviceId =  _workspacePolicyAdmin.getDeviceId();
        createAndAppendChildNoEmpty(_document, root, "ActiveSyncDeviceId", WorkspaceActiveSyncDeviceId);
    }

    protected void createElementAndroidWorkInfo(Element root)
    {
        // True when a policy admin exists and the app is either profile owner or device owner.
        boolean isInWorkProfile = (_serviceInstance.getPolicyAdmin() != null && (_serviceInstance.getPolicyAdmin().IsProfileOwner() || _serviceInstance.getPolicyAdmin().IsDeviceOwner()));

        createAndAppendChild(_document, root, "WorkProfileCreated", isInWorkProfile);

        // The GSF ID and AFW account elements are sent only in that case, while
        // HasWorkProfileFeature below is always sent.
        if (isInWorkProfile)
        {
            createElementAndroidGSFId(root);
            createElementAFWAccountStatusChange(root);
            createElementAFWAccountStatus(root);
        }

        createElementHasWorkProfileFeature(root);
    }

    protected void createElementAndroidGSFId(Element root)
    {
        String GSFId = _serviceInstance.getAndroidIdObserver().getGsfAndroidId(_serviceInstance.getServiceContext());

        createAndAppendChildNoEmpty(_document, root, "AndroidGSFID", GSFId);
    }

    protected void createElementAFWAccountStatusChange(Element root)
    {
        // Sent only while an update is pending; this method does not clear the pending flag.
        if (_account.getAfwAccountStatusUpdatePending())
        {
            // 1 = signed in, 2 = signed out
            createAndAppendChild(_document, root, "AfwAccountStatusChange", _account.getAfwAccountSignedIn() ?
                    1 : 2);
        }
    }

    protected void createElementAFWAccountStatus(Element root)
    {
        createAndAppendChild(_document, root, "AndroidForWorkActivated", _account.getAfwAccountSignedIn());
    }

    protected void createElementHasWorkProfileFeature(Element root)
    {
        // True on SDK 14 and above; this is a version test, not a query of a device feature.
        boolean hasWorkProfileFeature = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        createAndAppendChild(_document, root, "HasWorkProfileFeature", hasWorkProfileFeature);
    }

    protected void createElementTouchdownFirstSync(Element root)
    {
        // TouchdownEnrolled is always appended. It is true only when the TD service exists, the
        // account records a first TD policy sync, and checkTDAccount does not return 3.
        boolean hasFirstSyncHappened = false;
        if (_touchdownMDMService != null)
        {
            hasFirstSyncHappened = (_account.getFirstTDPolicySyncHasHappened() && _touchdownPolicies.checkTDAccount(_account) != 3);
            createAndAppendChild(_document, root, "TouchdownEnrolled", hasFirstSyncHappened);
        }
        else
        {
            createAndAppendChild(_document, root, "TouchdownEnrolled", false);
        }
    }
}
