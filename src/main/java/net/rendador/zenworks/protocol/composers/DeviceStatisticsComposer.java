package net.rendador.zenworks.protocol.composers;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.zenworks.R;
import net.rendador.zenworks.db.gcm.GoogleCloudMessaging;
import net.rendador.zenworks.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.lib.DataUsage;
import net.rendador.zenworks.lib.MDMStringUtilities;
import net.rendador.zenworks.lib.StorageCardUtilities;
import net.rendador.zenworks.lib.TimeFormat;
import net.rendador.zenworks.lib.Version;
import net.rendador.zenworks.protocol.exceptions.ComposerException;
import net.rendador.zenworks.protocol.exceptions.InvalidPageException;
import net.rendador.zenworks.protocol.exceptions.InvalidTagException;
import net.rendador.zenworks.services.ZENworksService;

import org.w3c.dom.Element;

/**
 * This class is responsible for converting a device statistics request
 * to a WBXML format requested by the server.
 */
public class DeviceStatisticsComposer extends BaseComposer {

  /**
   * Log tag for this composer's log lines.
   */
  private static final String TAG = "DeviceStatisticsComposer";

  /**
   * When the current OS version, OS language or client language equals the matching field
   * (ignoring case), an empty element is sent instead of the value. The fields start as "", so a
   * non-empty current value is sent in full the first time.
   */
  public String _osVersion = "";
  public String _phoneNumber = "";
  public String _osLanguage = "";
  public String _clientLanguage = "";
  /**
   * Overwritten by createElementIMSINumber on every compose, even with null.
   */
  public String _imsiNumber = "";
  /**
   * The SD fields stay null until getMemoryInfo(true) runs, and then hold decimal byte counts as
   * strings.
   */
  public String _totalSDCardMemory = null;  //stored in bytes
  public String _availableSDCardMemory = null; //stored in bytes
  public String _appNameAndDataList = "";
  /**
   * -1 until getMemoryInfo(false) runs. FreeMemory and MemoryCapacity each call it again before
   * reading.
   */
  public long _totalSystemMemory = -1; //stored in bytes
  public long _availableSystemMemory = -1; //stored in bytes

  private boolean _isSDCardPresent = false;
  private TelephonyManager _tm = null;

  /**
   * A protected constructor that serves no great purpose but would allow for the class
   * to be sub-classed.
   * @param serviceInstance
   */
  protected DeviceStatisticsComposer(ZENworksService serviceInstance, Policy policy) {
    super(serviceInstance);
  }

  /**
   * Factory method which will return the correct DeviceStatisticsComposer instance to use.
   *
   * @param serviceInstance the service instance
   * @param policy the policy or null if not known
   * @return the correct version of the DeviceStatisticsComposer.
   */
  public static DeviceStatisticsComposer getInstance(ZENworksService serviceInstance, Policy policy) {
    // Stays null when an account exists but its protocol version is not PROTOCOL_VERSION_ONE, so
    // callers must check for null.
    DeviceStatisticsComposer retVal = null;
    if (_account != null) {
      Version protocolVersion = _account.getProtocolVersion();
      if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
        retVal = new DeviceStatisticsComposer(serviceInstance, policy);
      }
    } else {
      //If the version is not known, then just create a default.
      retVal = new DeviceStatisticsComposer(serviceInstance, policy);
    }
    return retVal;
  }

  /* (non-Javadoc)
   * @see net.rendador.zenworks.protocol.composers.BaseComposer#compose()
   */
  @Override
  public byte[] compose() throws ComposerException {
    try {
      // A new document on each call, so repeated compose calls do not stack elements from earlier
      // runs.
      _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      // Must be set before createElementDeviceStatistics, because the operator name, phone number,
      // roaming and IMSI elements read _tm.
      _tm = (TelephonyManager) _serviceInstance.getServiceContext().getSystemService("phone");
      createElementDeviceStatistics();
      // Only a parser configuration failure is turned into a ComposerException here. Other runtime
      // exceptions from the element methods pass through unchanged.
      _serviceInstance.getLogUtilities().logString(TAG, " compose");
    } catch (ParserConfigurationException e) {
      throw new ComposerException("Unable to create a document builder");
    }
    try {
      wbXMLEncodeDocument();
    } catch (InvalidPageException e) {
      throw new ComposerException("Invalid page encountered during wbXML conversion.");
    } catch (InvalidTagException e) {
      throw new ComposerException("Invalid tag encountered during wbXML conversion.");
    }
    return _wbxmlData;
  }

  /* (non-Javadoc)
   * @see net.rendador.zenworks.protocol.composers.BaseComposer#wbXMLEncodeDocument()
   */
  @Override
  protected void wbXMLEncodeDocument() throws InvalidPageException,InvalidTagException,ComposerException {
    WBXMLComposer wbxmlComposer = new WBXMLComposer(_account != null ? _account.getProtocolVersion() : Version.PROTOCOL_VERSION_ONE);
    _wbxmlData = wbxmlComposer.compose(3, _document.getDocumentElement());
  }

  /**
   * Method to create a top level DeviceStatistics element on the document.
   */
  protected void createElementDeviceStatistics() {
    Element deviceStatisticsElement = _document.createElement("DeviceStatistics");

    //Create each element of the device statistics
    createElementBatteryLevel(deviceStatisticsElement);
    createElementBatteryStatus(deviceStatisticsElement);
    createElementClientVersion(deviceStatisticsElement);
    createElementFreeMemory(deviceStatisticsElement);
    createElementNetworkName(deviceStatisticsElement);
    createElementOSVersion(deviceStatisticsElement);
    createElementPhoneNumber(deviceStatisticsElement);
    createElementRoamingStatus(deviceStatisticsElement);
    createElementSignalLevel(deviceStatisticsElement);
    createElementOSLanguage(deviceStatisticsElement);
    createElementClientLanguage(deviceStatisticsElement);
    createElementMemoryCapacity(deviceStatisticsElement);
    createElementDeviceEncrypted(deviceStatisticsElement);
    // Must run before the _isSDCardPresent check below. It sets that flag and, through
    // getSDCardStatus, fills the SD memory fields the next three calls read.
    createElementSDcardStatus(deviceStatisticsElement);
    // Without a card, the three SD elements are left out entirely rather than sent empty.
    if (_isSDCardPresent) {
      createElementSDCardFreeMemory(deviceStatisticsElement);
      createElementSDCardMemory(deviceStatisticsElement);
      createElementSDCardEncrypted(deviceStatisticsElement);
    }
    createElementJailbroken(deviceStatisticsElement);
    createElementUptime(deviceStatisticsElement);
    createElementDownloadMobileBytes(deviceStatisticsElement);
    createElementDownloadTotalBytes(deviceStatisticsElement);
    createElementUploadMobileBytes(deviceStatisticsElement);
    createElementUploadTotalBytes(deviceStatisticsElement);
    createElementGMTOffset(deviceStatisticsElement);
    createElementTimeZoneName(deviceStatisticsElement);
    createElementIMSINumber(deviceStatisticsElement);
    createElementAppDataUsage(deviceStatisticsElement);
    createElementDisabledDeviceAdministrators(deviceStatisticsElement);
    createElementGoogleCloudMessaging(deviceStatisticsElement);

    //Insert the device statistics element into the base
    //document element.
    _document.appendChild(deviceStatisticsElement);
  }

  /**
   * Method to get the SDCard status.
   * @return boolean True if the SDCard is present and accessible.
   */
  private boolean getSDCardStatus() {
    boolean retVal = false;
    String externalStorageState = Environment.getExternalStorageState();
    try{
    	// The card counts as present if external storage is mounted, or if either alternate card
    	// directory exists even when not mounted.
    	if ((externalStorageState.compareToIgnoreCase(Environment.MEDIA_MOUNTED)==0)||StorageCardUtilities.directoryExists(StorageCardUtilities.EXTERNAL_CARD_SDSD)||StorageCardUtilities.directoryExists("/emmc")) {
    		retVal = true;
    		// A side effect that fills _availableSDCardMemory and _totalSDCardMemory. If it
    		// throws, retVal is already true, so the card is reported present while those fields
    		// keep their earlier values.
    		getMemoryInfo(true);
    	}
    } catch (Exception e) {
    	_serviceInstance.getLogUtilities().logException(e, TAG);
    }
    return retVal;
  }

  /**
   * Method to get the OS Language in String format
   * @return String
   */
  protected String getOSLanguage() {
    Locale locale = Locale.getDefault();
    // The display name is always in English, whatever the device language, e.g. "English (United
    // States)" for en_US.
    return locale.getDisplayName(Locale.ENGLISH);
  }

  /**
   * Method to create a "BatteryLevel" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementBatteryLevel(Element deviceStatisticsElement) {
    int batteryLevel = _serviceInstance.getBatteryStateReceiver().getBatteryLevel();
    // Values outside 0..100, such as -1, produce no BatteryLevel element at all.
    if ((batteryLevel >= 0) && (batteryLevel <= 100)) {
      createAndAppendChild(_document, deviceStatisticsElement, "BatteryLevel", batteryLevel);
    }
  }

  /**
   * Method to create a "BatteryStatus" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementBatteryStatus(Element deviceStatisticsElement) {
    int batteryStatus = _serviceInstance.getBatteryStateReceiver().getBatteryStatus();
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "BatteryStatus", Integer.toString(batteryStatus));
  }

  /**
   * Method to create a "ClientVersion" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementClientVersion(Element deviceStatisticsElement) {
    String clientVersion;
    Resources res = _serviceInstance.getServiceContext().getResources();
    try {
      PackageManager manager = _serviceInstance.getPackageManager();
      PackageInfo info = manager.getPackageInfo(_serviceInstance.getPackageName(), 0);
      clientVersion = info.versionName;
    } catch (Exception e) {
      // Any failure reading the package version falls back to the VERSION string resource.
      clientVersion = res.getString(R.string.VERSION);
    }
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "ClientVersion", clientVersion);
  }

  /**
   * Method to create a "FreeMemory" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementFreeMemory(Element deviceStatisticsElement) {
    getMemoryInfo(false);
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "FreeMemory", Long.toString(_availableSystemMemory));
  }

  /**
   * Method to create a "NetworkType" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementNetworkName(Element deviceStatisticsElement) {
    // The element is named NetworkType but carries the operator name.
    String networkName = _tm.getNetworkOperatorName();
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "NetworkType", networkName);
  }

  /**
   * Method to create a "OSVersion" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementOSVersion(Element deviceStatisticsElement) {
    String osversion = Version.getOSVersionString();
    if (!MDMStringUtilities.isNullOrEmpty(osversion)) {
      if (osversion.equalsIgnoreCase(_osVersion)) {
        //Create an empty element.
        createAndAppendEmptyChild(_document, deviceStatisticsElement, "OSVersion");
      } else {
        createAndAppendChild(_document, deviceStatisticsElement, "OSVersion", osversion);
      }
    }
  }

  /**
   * Method to create a "PhoneNumber" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementPhoneNumber(Element deviceStatisticsElement) {
    String phoneNumber = _tm.getLine1Number();
    if (!MDMStringUtilities.isNullOrEmpty(phoneNumber)) {
      // A "+" is prefixed unless already present, e.g. "15551234567" is sent as "+15551234567". Null or
      // empty numbers send nothing.
      createAndAppendChild(_document, deviceStatisticsElement, "PhoneNumber", phoneNumber.startsWith("+") ? phoneNumber : "+".concat(phoneNumber));
    }
  }

  /**
   * Method to create a "Roaming" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementRoamingStatus(Element deviceStatisticsElement) {
    boolean roaming = _tm.isNetworkRoaming();
    createAndAppendChild(_document, deviceStatisticsElement, "Roaming", roaming);
  }

  /**
   * Method to create a "SDCardStatus" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementSDcardStatus(Element deviceStatisticsElement) {
    _isSDCardPresent = getSDCardStatus();
    createAndAppendChild(_document, deviceStatisticsElement, "SDCardStatus", _isSDCardPresent);
  }

  /**
   * Method to create a "SignalLevel" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementSignalLevel(Element deviceStatisticsElement) {
    int signalLevel = _serviceInstance.getSignalStrengthListener().getSignalStrength();
    // Negative strengths are left out. Zero is still sent.
    if (signalLevel > -1) {
      createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "SignalLevel", Integer.toString(signalLevel));
    }
  }

  /**
   * Method to create a "OSLanguage" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementOSLanguage(Element deviceStatisticsElement) {
    String osLanguage = getOSLanguage();
    if (!MDMStringUtilities.isNullOrEmpty(osLanguage)) {
      if (osLanguage.equalsIgnoreCase(_osLanguage)) {
        //Create an empty element.
        createAndAppendEmptyChild(_document, deviceStatisticsElement, "OSLanguage");
      } else {
        createAndAppendChild(_document, deviceStatisticsElement, "OSLanguage", osLanguage);
      }
    }
  }

  /**
   * Method to create a "ClientLanguage" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementClientLanguage(Element deviceStatisticsElement) {
    // ClientLanguage uses the same OS locale string as OSLanguage, compared against its own
    // _clientLanguage field.
    String clientLanguage = getOSLanguage();
    if (!MDMStringUtilities.isNullOrEmpty(clientLanguage)) {
      if (clientLanguage.equalsIgnoreCase(_clientLanguage)) {
        //Create an empty element.
        createAndAppendEmptyChild(_document, deviceStatisticsElement, "ClientLanguage");
      } else {
        createAndAppendChild(_document, deviceStatisticsElement, "ClientLanguage", clientLanguage);
      }
    }
  }

  /**
   * Method to create a "MemoryCapacity" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementMemoryCapacity(Element deviceStatisticsElement) {
    getMemoryInfo(false);
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "MemoryCapacity", Long.toString(_totalSystemMemory));
  }

  /**
   * Method to create a "SDCardFreeMemory" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementSDCardFreeMemory(Element deviceStatisticsElement) {
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "SDCardFreeMemory", _availableSDCardMemory);
  }

  /**
   * Method to create a "SDCardMemory" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementSDCardMemory(Element deviceStatisticsElement) {
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "SDCardMemory", _totalSDCardMemory);
  }

  /**
   * Method to create a "DeviceEncrypted" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementDeviceEncrypted(Element deviceStatisticsElement) {
    // Always false. Nothing is checked.
    boolean deviceEncypted = false;
    createAndAppendChild(_document, deviceStatisticsElement, "DeviceEncrypted", deviceEncypted);
  }

  /**
   * Method to create a "SDCardEncrypted" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementSDCardEncrypted(Element deviceStatisticsElement) {
    boolean sdcardEncypted = false;
    createAndAppendChild(_document, deviceStatisticsElement, "SDCardEncrypted", sdcardEncypted);
  }

  /**
   * Method to create a "Jailbroken" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  private void createElementJailbroken(Element deviceStatisticsElement) {
    boolean jailbroken = false;

    try {
      Process proc = Runtime.getRuntime().exec("su");
  
      // Any exec that returns without throwing counts as rooted. A failure is only logged, and no
      // element is sent unless the value is true.
      if (proc != null) {
        jailbroken = true;
        proc.destroy();
      }
    } catch (Exception e) {
      _serviceInstance.getLogUtilities().logString(TAG, " 8X11B");
    }

    if (jailbroken) {
      createAndAppendChild(_document, deviceStatisticsElement, "Jailbroken", jailbroken);
    }
  }

  /**
   * Method to create a "UpTime" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementUptime(Element deviceStatisticsElement) {
    // This is the boot instant, not a duration: current wall time minus time since boot. E.g. now
    // 1,000,000 ms with 400,000 ms elapsed gives 600,000.
    String uptime = TimeFormat.formatDate(System.currentTimeMillis() - SystemClock.elapsedRealtime(), true);
    createAndAppendChild(_document, deviceStatisticsElement, "UpTime", uptime);
  }

  /**
   * Method to create a "DownloadMobileBytes" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementDownloadMobileBytes(Element deviceStatisticsElement) {
    long downloadMobileBytes = DataUsage.getRXMobileBytes();
    // A zero counter sends no element. The same rule applies to the other three byte counters.
    if (downloadMobileBytes != 0) {
      createAndAppendChild(_document, deviceStatisticsElement, "DownloadMobileBytes", downloadMobileBytes);
    }
  }

  /**
   * Method to create a "DownloadTotalBytes" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementDownloadTotalBytes(Element deviceStatisticsElement) {
    long downloadTotalBytes = DataUsage.getRXTotalBytes();
    if (downloadTotalBytes != 0) {
      createAndAppendChild(_document, deviceStatisticsElement, "DownloadTotalBytes", downloadTotalBytes);
    }
  }

  /**
   * Method to create a "UploadMobileBytes" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementUploadMobileBytes(Element deviceStatisticsElement) {
    long uploadMobileBytes = DataUsage.getTXMobileBytes();
    if (uploadMobileBytes != 0) {
      createAndAppendChild(_document, deviceStatisticsElement, "UploadMobileBytes", uploadMobileBytes);
    }
  }

  /**
   * Method to create a "UpLoadTotalBytes" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  protected void createElementUploadTotalBytes(Element deviceStatisticsElement) {
    long uploadTotalBytes = DataUsage.getTXTotalBytes();
    if (uploadTotalBytes != 0) {
      // The tag is spelled UpLoadTotalBytes, unlike the three counters above.
      createAndAppendChild(_document, deviceStatisticsElement, "UpLoadTotalBytes", uploadTotalBytes);
    }
  }

  /**
   * Method to create a "GMTOffset" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  private void createElementGMTOffset(Element deviceStatisticsElement) {
    String tz = TimeFormat.getGMTOffset();
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "GMTOffset", tz);
  }

  /**
   * Method to create a "TimeZoneName" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  private void createElementTimeZoneName(Element deviceStatisticsElement) {
    String tz = TimeZone.getDefault().getDisplayName();
    createAndAppendChildNoEmpty(_document, deviceStatisticsElement, "TimeZoneName", tz);
  }

  /**
   * Method to create a "IMSI" element on the document.
   * @param deviceStatisticsElement the write to the base element.
   */
  private void createElementIMSINumber(Element deviceStatisticsElement) {

    _imsiNumber = _tm.getSubscriberId();
    if (!MDMStringUtilities.isNullOrEmpty(_imsiNumber)){
      // Null or empty subscriber IDs send nothing.
      createAndAppendChild(_document, deviceStatisticsElement, "IMSI", _imsiNumber);
    }
  }

  /**
   * Method to obtain the memory info.  This method will distinguish between
   * system memory and the SDCard memory by taking in a boolean.
   * @param SDCard boolean True if SDCard stats are wanted.
   */
  private void getMemoryInfo(boolean SDCard) {

    ArrayList<File> directories = new ArrayList<File>();

    if (SDCard) {
      // The primary external storage is always measured. The alternate card directories are added
      // to its totals, so the SD figures are sums over every directory found.
      directories.add(Environment.getExternalStorageDirectory());
      try {
        if (StorageCardUtilities.directoryExists(StorageCardUtilities.EXTERNAL_CARD_SDSD)) {
          directories.add(new File(StorageCardUtilities.EXTERNAL_CARD_SDSD));
        }
        if (StorageCardUtilities.directoryExists(StorageCardUtilities.EXTERNAL_CARD_EXTSD)) {
          directories.add(new File(StorageCardUtilities.EXTERNAL_CARD_EXTSD));
        }
        if (StorageCardUtilities.directoryExists("/emmc")) {
          directories.add(new File("/emmc"));
        }
      } catch (Exception e) {
        // A failing directory check is only logged. The directories already collected are still
        // measured.
        _serviceInstance.getLogUtilities().logException(e, TAG);
      }
    } else {
      //The system memory is represented by the data directory.
      directories.add(Environment.getDataDirectory());
    }

    long avail = 0;
    long total = 0;
    StatFs stats = null;
    long totalBlocks = 0;
    long availBlocks = 0;
    for (File directory: directories) {
      String path = directory.getAbsolutePath();
      // StatFs failures are not caught here. On the SD path getSDCardStatus catches them, but on
      // the system path they reach compose.
      stats = new StatFs(path);
      long blockSize = 1;
      // A block size of 0 is replaced by 1, so the product falls back to the raw block count.
      if (stats.getBlockSize() != 0) {
          blockSize = stats.getBlockSize();
      }

      totalBlocks = stats.getBlockCount();
      availBlocks = stats.getAvailableBlocks();
      // blockSize is a long, so the product is computed in 64 bits and does not overflow int above
      // 2 GiB. E.g. 1,000,000 free blocks of 4096 bytes gives 4,096,000,000.
      avail += (availBlocks * blockSize);
      total += (totalBlocks * blockSize);
    }

    //the data of the SD card is stored as String
    if (SDCard) {
        _availableSDCardMemory = String.valueOf(avail);
        _totalSDCardMemory = String.valueOf(total);
    } else {
      _availableSystemMemory = avail;
      _totalSystemMemory = total;
    }
  }

  /**
   * Method to create a "AppDataUsageInfo" element on the document.
   * @param deviceStatisticsElement
   */
  private void createElementAppDataUsage(Element deviceStatisticsElement) {
    PackageManager pm = ZENworksService.getInstance().getServiceContext().getPackageManager();
    List<ApplicationInfo> packages = pm.getInstalledApplications(0);
    // The DataUsageInfo container is always added, even when no applications are listed.
    Element appDataInfo = createAndAppendEmptyChild(_document, deviceStatisticsElement, "DataUsageInfo");
    for (ApplicationInfo appInfo : packages) {
      try {
        // Appended before the lookup below. If that lookup throws NameNotFoundException, this
        // AppDataUsageInfo stays in the document with no children.
        Element appDataStats = createAndAppendEmptyChild(_document, appDataInfo, "AppDataUsageInfo");
        PackageInfo packageInfo = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES);
        String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        // FLAG_SYSTEM is bit 0 (value 1), so comparing the masked value with 1 is the same as
        // testing for non-zero.
        boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
        createAndAppendChild(_document, appDataStats, "AppName", appName);
        createAndAppendChild(_document, appDataStats, "IsSystemApp", isSystemApp);

        long bytesSent = 0;
        long bytesReceived = 0;
        int uid = packageInfo.applicationInfo.uid;
        String versionName = packageInfo.versionName;
        String versionCode = String.valueOf(packageInfo.versionCode);
        String packageName = packageInfo.packageName;
        // Per-UID counters need API level 8. Below that, DataSent and DataReceived are sent as 0.
        if (Build.VERSION.SDK_INT >= 8) {
          // TrafficStats may return UNSUPPORTED (-1) for a UID, and that value is sent unchanged.
          bytesSent = TrafficStats.getUidTxBytes(uid);
          bytesReceived = TrafficStats.getUidRxBytes(uid);
        }
        String dataSent = String.valueOf(bytesSent);
        String dataReceived = String.valueOf(bytesReceived);

        createAndAppendChild(_document, appDataStats, "PackageName", packageName);
        createAndAppendChild(_document, appDataStats, "DataSent", dataSent);
        createAndAppendChild(_document, appDataStats, "DataReceived", dataReceived);
        createAndAppendChild(_document, appDataStats, "VersionName", versionName);
        createAndAppendChild(_document, appDataStats, "VersionCode", versionCode);
      } catch (PackageManager.NameNotFoundException e) {
        _serviceInstance.getLogUtilities().logException(e, TAG, " createElementAppDataUsage() ");
      }
    }
  }

  /**
   * Method to create "DisabledDeviceAdministrators" element on the document.
   * This method will add an item denoting whether the ZENworks administrator has access.
   * This item is added only if the device supports the polciy control.
   *
   * @param deviceStatisticsElement the parent device statistics base document element for this
   *                           call.
   */
  private void createElementDisabledDeviceAdministrators(Element deviceStatisticsElement) {
    //This particular parameter should only be added if the device supports the policy control.
    if (_serviceInstance.getPolicyAdmin() != null) {
      // The value is the inverse of isAdminActive: true means the device administrator is not
      // active.
      createAndAppendChild(_document, deviceStatisticsElement, "DisabledDeviceAdministrators", !_serviceInstance.getPolicyAdmin().isAdminActive());
    }
  }

  /**
   * Method to create the "GoogleCloudMessaging" element on the document.
   * @param deviceStatisticsElement element the write to the base element.
   */
  private void createElementGoogleCloudMessaging(Element deviceStatisticsElement) {
    GoogleCloudMessagingTableHelper gcmTableHelper = (GoogleCloudMessagingTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("GoogleCloudMessagingTable");
    // Without the table helper the GoogleCloudMessaging element is left out. With it, the element
    // is always added.
    if (gcmTableHelper != null) {
      GoogleCloudMessaging gcm = gcmTableHelper.getGoogleCloudMessaging();
      String RegID = gcm.getRegID();
      Element gcmElement = createAndAppendEmptyChild(_document, deviceStatisticsElement, "GoogleCloudMessaging");
      // A null ID or the literal "0" leaves GoogleCloudMessaging empty, with no RegID child.
      if (RegID != null && !RegID.equals("0")) {
        createAndAppendChild(_document, gcmElement, "RegID", RegID);
      }
    }
  }
}
