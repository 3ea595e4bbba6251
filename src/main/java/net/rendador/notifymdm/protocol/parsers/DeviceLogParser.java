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
 * DeviceLogParser.java : Parses the DeviceLog data.
 */
public class DeviceLogParser extends BaseParser
{
    /**
     * Tag passed to the log utilities.
     */
    private final static String TAG = "DeviceLogParser";

    /**
     * Stays -1 until a numeric Status is read. parse does not reset it between packets.
     */
    private int _status = -1;

    public DeviceLogParser(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        super(protocolVersion, serviceInstance);
    }

    /**
     * Returns null for any version other than PROTOCOL_VERSION_ONE. Callers must check the result.
     */
    public static DeviceLogParser getInstance(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        DeviceLogParser retVal = null;

        if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
        {
            retVal = new DeviceLogParser(protocolVersion, serviceInstance);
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
        // Fills _document before the root element is read.
        super.parse(wbXmlData);
        parseElementDeviceLog(_document.getDocumentElement());
        _serviceInstance.getLogUtilities().logString(TAG,
            "parse() parsed DeviceLog command.");
    }

    /**
     * Parses the DeviceLog node and its Status child element
     * 
     * @param DeviceLogNode
     *            : The DeviceLog node from the XML
     */
    protected void parseElementDeviceLog(Node DeviceLogNode)
    {
        // The root must be named DeviceLog and have children. Otherwise nothing changes.
        if ((DeviceLogNode.getNodeName().equals("DeviceLog"))
            && (DeviceLogNode.hasChildNodes()))
        {
            NodeList DeviceLogNodeList = DeviceLogNode.getChildNodes();
            int size = DeviceLogNodeList.getLength();

            for (int i = 0; i < size; i++)
            {
                Node childNode = DeviceLogNodeList.item(i);
                // Empty Status elements are skipped. With several Status elements, the last one
                // wins.
                if ((childNode.hasChildNodes())
                    && (childNode.getNodeName().equals("Status")))
                {
                    parseElementStatus(childNode);
                }
            }
        }
    }

    /**
     * Parses the given status node and extracts the status value.
     * 
     * @param statusNode
     *            : The node containing the status of the DeviceLog command
     *            response
     */
    protected void parseElementStatus(Node statusNode)
    {
        try
        {
            // A non-numeric Status is logged and ignored, and the previous status stays.
            setStatus(getIntValue(statusNode));
        }
        catch (UnexpectedNodeTypeException e)
        {
            _serviceInstance.getLogUtilities().logException(e,
                "DeviceStatisticsParser.parseElementResponseStatus(Node statusNode)");
        }
    }

    /**
     * Gets the status of the DeviceLog Command.
     */
    public int getStatus()
    {
        return _status;
    }

    /**
     * Sets the status of the DeviceLog Command.
     * 
     * @param status
     *            : The status of the DeviceLog Command
     */
    public void setStatus(int status)
    {
        // Also written directly by callers. parse only overwrites it when a numeric Status is
        // found.
        _status = status;
    }
}
