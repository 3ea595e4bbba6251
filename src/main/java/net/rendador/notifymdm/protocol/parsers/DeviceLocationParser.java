package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DeviceLocationParser.java : Parses the DeviceLocation data.
 */
public class DeviceLocationParser extends BaseParser
{
    /**
     * Tag passed to the log utilities.
     */
    private final static String TAG = "DeviceLocationParser";

    /**
     * Stays -1 until a numeric Status is read. parse never resets it, so a later packet without
     * Status keeps the earlier value.
     */
    protected int _status = -1;

    /**
     * Constructor. This constructor creates a DeviceLocationParser with the
     * WBXMLParser class.
     * 
     * @param protocolVersion
     *            : The version of the protocol being used.
     * @param serviceInstance
     *            : The main NotifyMDMService instance
     */
    protected DeviceLocationParser(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        super(protocolVersion, serviceInstance);
    }

    /**
     * Gets an implementation of DeviceLocationParser that corresponds to the
     * given protocol version.
     * 
     * @param protocolVersion
     *            : The version of the protocol being used.
     * @param serviceInstance
     *            : The main NotifyMDMService instance
     * @return A BaseParser corresponding to the given protocol version, null if
     *         the protocol version is not valid.
     */
    public static DeviceLocationParser getInstance(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        // Any version other than PROTOCOL_VERSION_ONE yields null, so callers must check the
        // result. A null version throws NullPointerException.
        DeviceLocationParser retVal = null;

        if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
        {
            retVal = new DeviceLocationParser(protocolVersion, serviceInstance);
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
        // Must run first: it fills _document, which the next line reads.
        super.parse(wbXmlData);
        parseElementLocation(_document.getDocumentElement());
        _serviceInstance.getLogUtilities().logString(TAG,
            "parse() parsed DeviceLocation command.");
    }

    /**
     * Parses the DeviceLocation node and its Status child element
     * 
     * @param deviceLocationNode
     *            : The DeviceLocation node that contains the status field
     */
    protected void parseElementLocation(Node deviceLocationNode)
    {
        // A root with any other name, or an empty root, is ignored and _status is left unchanged.
        if ((deviceLocationNode.getNodeName().equals("DeviceLocation"))
            && (deviceLocationNode.hasChildNodes()))
        {
            NodeList deviceLocationNodeList = deviceLocationNode.getChildNodes();
            int size = deviceLocationNodeList.getLength();

            for (int i = 0; i < size; i++)
            {
                Node childNode = deviceLocationNodeList.item(i);
                // Empty Status elements are skipped. If several Status elements are present, the
                // last one wins.
                if ((childNode.hasChildNodes())
                    && (childNode.getNodeName().equals("Status")))
                {
                    parseElementStatus(childNode);
                }
            }
        }
    }

    protected void parseElementStatus(Node statusNode)
    {
        try
        {
            // Failures are logged and not rethrown, so _status keeps its previous value.
            _status = getIntValue(statusNode);
        }
        catch (UnexpectedNodeTypeException e)
        {
            _serviceInstance.getLogUtilities().logException(e,
                "DeviceLocationParser.parseElementResponseStatus(Node statusNode)");
        }
    }

    /**
     * Getter for the status of the parsed packet. This represents the entire
     * packet status, not the location task status.
     */
    public int getStatus()
    {
        // Returns -1 when no usable Status was parsed.
        return _status;
    }
}
