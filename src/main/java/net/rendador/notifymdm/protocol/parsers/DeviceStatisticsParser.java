/*
 * Turns a WBXML DeviceStatistics reply into state and stored settings. parse first has BaseParser
 * build the DOM, then walks the direct children of the root element and sends Status, ManagedApps,
 * GoogleCloudMessaging and DeviceSAKey to their handlers. Status lands in _status, and each
 * ManagedApps element is appended to _managedApps. The sender ID is written to the GCM table and
 * may trigger sync or registration calls, and DeviceSAKey is written into the stored account. Call
 * parse before getStatus or getManagedApps.
 */
package net.rendador.notifymdm.protocol.parsers;

import java.util.Vector;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessaging;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.db.installApps.InstallApps;
import net.rendador.notifymdm.lib.GCMUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DeviceStatisticsParser.java : Parses the DeviceStatistics data.
 */
public class DeviceStatisticsParser extends BaseParser
{
    private final static String TAG = "DeviceStatisticsParser";
    /**
     * RegID value written to the GCM record when the server switches GCM off.
     */
    private static final String REGID_DISABLED = "0";
    /**
     * A SenderID with exactly this text switches GCM off in parseElementGCM.
     */
    private static final String GCM_DISABLED = "-1";
    /**
     * Filled by parseElementApp and never cleared, so calling parse twice on one instance appends
     * to the earlier results.
     */
    private Vector<InstallApps> _managedApps;
    /**
     * Looked up once in the constructor; parseElementGCM skips all GCM handling when it is null.
     */
    private GoogleCloudMessagingTableHelper _gcmTableHelper;
    /**
     * Stays -1 until a Status element parses; an unparsable Status is only logged and leaves the
     * previous value.
     */
    private int _status = -1;

    /**
     * 
     * Constructor. This constructor creates a DeviceStatisticsParser with the
     * WBXMLParser class.
     * 
     * @param protocolVersion
     *            : The version of the protocol being used. @param
     *            serviceInstance : The main NotifyMDMService instance
     */
    protected DeviceStatisticsParser(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        super(protocolVersion, serviceInstance);
        _managedApps = new Vector<InstallApps>();
        // Runs after super has set _serviceInstance, which this lookup needs.
        _gcmTableHelper = (GoogleCloudMessagingTableHelper) _serviceInstance.getMDMDBHelper()
            .getTableHelper("GoogleCloudMessagingTable");
    }

    /**
     * 
     * Gets an implementation of DeviceStatisticsParser that corresponds to the
     * given protocol version.
     * 
     * @param protocolVersion
     *            : The version of the protocol being used. @param
     *            serviceInstance : The main NotifyMDMService instance @return A
     *            BaseParser corresponding to the given protocol version, null
     *            if the protocol version is not valid.
     */
    public static DeviceStatisticsParser getInstance(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        DeviceStatisticsParser retVal = null;

        // Only PROTOCOL_VERSION_ONE yields a parser; any other version returns null, so callers
        // must check for null.
        if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
        {
            retVal = new DeviceStatisticsParser(protocolVersion, serviceInstance);
        }

        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rendador.zenworks.protocol.parsers.BaseParser#parse(byte[])
     */
    public void parse(byte[] wbXmlData) throws ParserException,
        InvalidTagException, InvalidPageException
    {
        // Fills _document, which must exist before the root element is read on the next line.
        super.parse(wbXmlData);
        parseElementDeviceStatistics(_document.getDocumentElement());
        _serviceInstance.getLogUtilities().logString(TAG,
            "parse() parsed DeviceStatics command.");
    }

    /**
     * Returns the field itself, so callers see later additions and their changes reach this
     * parser.
     */
    public Vector<InstallApps> getManagedApps()
    {
        return _managedApps;
    }

    /**
     * 
     * parseElementDeviceStatistics(Node deviceStatisticsNode) : Parses the
     * DeviceStatistics XML node.
     * 
     * @param deviceStatisticsNode
     *            the XML node to parse.
     */
    protected void parseElementDeviceStatistics(Node deviceStatisticsNode)
    {
        // A root with any other name, or with no children, is ignored and status stays -1.
        if ((deviceStatisticsNode.getNodeName().equals("DeviceStatistics"))
            && (deviceStatisticsNode.hasChildNodes()))
        {
            NodeList deviceStatisticsNodeList = deviceStatisticsNode.getChildNodes();
            int size = deviceStatisticsNodeList.getLength();

            for (int i = 0; i < size; i++)
            {
                Node childNode = deviceStatisticsNodeList.item(i);
                // Children without child nodes are skipped, so an empty <Status/> or a bare text
                // node never reaches a handler.
                if (childNode.hasChildNodes())
                {
                    String childNodeName = childNode.getNodeName();
                    // Unknown names fall through every branch and are ignored; repeated elements
                    // are handled in document order, so a later Status overwrites an earlier one.
                    if (childNodeName.equals("Status"))
                    {
                        parseElementStatus(childNode);
                    }
                    else
                    {
                        if (childNodeName.equals("ManagedApps"))
                        {
                            parseElementApp(childNode);
                        }
                        else
                        {
                            if (childNodeName.equals("GoogleCloudMessaging"))
                            {
                                parseElementGCM(childNode);
                            }
                            else
                            {
                                if (childNodeName.equals("DeviceSAKey"))
                                {
                                    parseElementDeviceSAKey(childNode);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void parseElementGCM(Node gcmNode)
    {
        if (gcmNode.hasChildNodes())
        {
            NodeList gcmNodeList = gcmNode.getChildNodes();
            int size = gcmNodeList.getLength();

            for (int i = 0; i < size; i++)
            {
                Node childNode = gcmNodeList.item(i);

                // SenderID is matched even when empty; its text is then "", which is not the
                // disable value, so it takes the registration branch.
                if (childNode.getNodeName().equals("SenderID"))
                {
                    if (_gcmTableHelper != null)
                    {
                        GoogleCloudMessaging gcm = _gcmTableHelper.getGoogleCloudMessaging();
                        // Captured before setSenderID, so the comparisons below use the previously
                        // stored ID, not the new one.
                        String senderID = gcm.getSenderID();
                        // A null stored sender ID skips the whole update, and the new ID is not
                        // saved.
                        if (senderID != null)
                        {
                            // Saved before branching, so the new sender ID persists in both
                            // branches.
                            gcm.setSenderID(getStringValue(childNode));
                            _gcmTableHelper.setGoogleCloudMessaging(gcm);
                            if (getStringValue(childNode).equals(GCM_DISABLED))
                            {
                                /*
                                 * GCM is disabled: re-enable the sync schedule
                                 * and clear the RegID.
                                 */
                                _serviceInstance.getSyncHandler().requestEnableSyncSchedule();
                                // Example: stored "123", received "-1" gives an enabled sync
                                // schedule, RegID "0" and an immediate sync; a second "-1" later
                                // matches the stored value and gives no immediate sync.
                                gcm.setRegID(REGID_DISABLED);
                                _gcmTableHelper.setGoogleCloudMessaging(gcm);
                                if (!senderID.equals(getStringValue(childNode)))
                                {
                                    /*
                                     * The sender ID changed, request an
                                     * immediate sync.
                                     */
                                    _serviceInstance.getSyncHandler()
                                        .requestSyncNow(true);
                                }
                            }
                            else
                            {
                                /*
                                 * Registration is pending or the sender ID
                                 * changed: register if Google Play Services is
                                 * available.
                                 */
                                if (gcm.getRegistrationNeeded() == 1
                                    || !senderID.equals(getStringValue(childNode)))
                                {
                                    // Set the registration flag for GCM
                                    gcm.setRegistrationNeeded(1);
                                    // The flag is saved before trying to register, so if Play
                                    // Services is missing it stays 1, and the next parse enters
                                    // this branch again even if the sender ID is unchanged.
                                    _gcmTableHelper.setGoogleCloudMessaging(gcm);
                                    if (GCMUtilities.checkGooglePlayServices(_serviceInstance.getServiceContext()))
                                    {
                                        GCMUtilities.registerGCM(_serviceInstance);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Parses a ManagedApps node into an InstallApps entry
    private void parseElementApp(Node appNode)
    {
        // Builds one InstallApps per ManagedApps element and appends it even when neither a name
        // nor a package name was found.
        if (appNode.hasChildNodes())
        {
            NodeList fileListStartNodeList = appNode.getChildNodes();
            int size = fileListStartNodeList.getLength();

            InstallApps managedApps = new InstallApps();
            for (int i = 0; i < size; i++)
            {
                Node childNode = fileListStartNodeList.item(i);
                if (childNode.hasChildNodes())
                {
                    String childNodeName = childNode.getNodeName();
                    if (childNodeName.equals("ManagedAppName"))
                    {
                        managedApps.setName(getStringValue(childNode));
                    }
                    else if (childNodeName.equals("ManagedPackageName"))
                    {
                        managedApps.setPackageName(getStringValue(childNode));
                    }

                    // Runs once per child that has content, whatever its name, so the flag is set
                    // whenever at least one child has content.
                    managedApps.setRemoveWithMDM(1);
                }
            }

            _managedApps.add(managedApps);

        }
    }

    /**
     * 
     * parseElementStatus(Node statusNode) : Parse the status element, which is
     * mandatory
     * 
     * @param statusNode
     *            : The status node from the XML
     */
    protected void parseElementStatus(Node statusNode)
    {
        try
        {
            // getIntValue gives -1 for empty text; non-numeric text throws and is caught below.
            setStatus(getIntValue(statusNode));
        }
        catch (UnexpectedNodeTypeException e)
        {
            // A failure is only logged; parsing of the remaining children goes on.
            _serviceInstance.getLogUtilities().logException(e,
                "DeviceStatisticsParser.parseElementResponseStatus(Node statusNode)");
        }
    }

    /**
     * Parse the DeviceSAKey element and store it in the account
     * 
     * @param deviceSAKeyNode
     *            : The DeviceSAKey node from the XML
     */
    protected void parseElementDeviceSAKey(Node deviceSAKeyNode)
    {
        try
        {
            // Parsed first, so a non-numeric value throws before the account is read and leaves
            // the account untouched.
            int deviceSAKey = getIntValue(deviceSAKeyNode);

            AccountTableHelper ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper()
                .getTableHelper("AccountTable");
            // Reads the stored account, changes one field and writes it back.
            Account account = ath.getAccount();
            account.setDeviceSAKey(deviceSAKey);
            ath.setAccount(account);
        }
        catch (UnexpectedNodeTypeException e)
        {
            _serviceInstance.getLogUtilities().logException(e,
                "DeviceStatisticsParser.parseElementResponseDeviceSAKey(Node deviceSAKeynode)");
        }
    }

    /**
     * Gets the status of the DeviceStatistics Command.
     */
    public int getStatus()
    {
        return _status;
    }

    /**
     * Sets the status of the DeviceStatistics Command.
     * 
     * @param status
     *            : The status of the DeviceStatistics Command
     */
    public void setStatus(int status)
    {
        // Public, so callers can overwrite the parsed status.
        _status = status;
    }

}
