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
 * FileListParser.java : Parses the FileList data.
 */
public class FileListParser extends BaseParser
{
    private final static String TAG = "FileListParser";

    /**
     * Stays -1 until a numeric Status is read. parse does not reset it between packets.
     */
    private int _status = -1;

    /**
     * 
     * Constructor. This constructor creates a FileListParser with the
     * WBXMLParser class.
     * 
     * @param protocolVersion
     *            : The version of the protocol being used. @param
     *            serviceInstance : The main NotifyMDMService instance
     */
    protected FileListParser(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        super(protocolVersion, serviceInstance);
    }

    /**
     * 
     * Gets an implementation of FileListParser that corresponds to the
     * given protocol version.
     * 
     * @param protocolVersion
     *            : The version of the protocol being used. @param
     *            serviceInstance : The main NotifyMDMService instance @return A
     *            BaseParser corresponding to the given protocol version, null
     *            if the protocol version is not valid.
     */
    public static FileListParser getInstance(Version protocolVersion,
        NotifyMDMService serviceInstance)
    {
        // Returns null for any version other than PROTOCOL_VERSION_ONE. Callers must check the
        // result.
        FileListParser retVal = null;

        if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
        {
            retVal = new FileListParser(protocolVersion, serviceInstance);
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
        parseElementFileList(_document.getDocumentElement());
        _serviceInstance.getLogUtilities().logString(TAG,
            "parse() parsed FileList command.");
    }

    /**
     * 
     * parseElementFileList(Node fileListStartNode) : Parses the FileList XML
     * node.
     * 
     * @param fileListStartNode
     *            the XML node to parse.
     */
    protected void parseElementFileList(Node fileListStartNode)
    {
        // The root must be named FileList and have children. Otherwise _status is left as it was.
        if ((fileListStartNode.getNodeName().equals("FileList"))
            && (fileListStartNode.hasChildNodes()))
        {
            NodeList fileListStartNodeList = fileListStartNode.getChildNodes();
            int size = fileListStartNodeList.getLength();

            for (int i = 0; i < size; i++)
            {
                Node childNode = fileListStartNodeList.item(i);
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
            // A non-numeric Status is logged and not rethrown, so the previous status stays.
            setStatus(getIntValue(statusNode));
        }
        catch (UnexpectedNodeTypeException e)
        {
            _serviceInstance.getLogUtilities().logException(e,
                "parseElementResponseStatus(Node statusNode)");
        }
    }

    /**
     * Sets the status of the FileList Command.
     * 
     * @param status
     *            : The status of the FileList Command
     */
    public void setStatus(int status)
    {
        // Callers may also set this directly. parse only overwrites it when a numeric Status is
        // found.
        _status = status;
    }

    /**
     * Gets the status of the FileList Command.
     */
    public int getStatus()
    {
        return _status;
    }
}
