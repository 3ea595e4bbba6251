package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.MDMTags;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * BaseParser.java : This class implements all the common functions used by the
 * other parser classes.
 */

abstract class BaseParser extends MDMTags
{
    /**
     * Only exactly 1 maps to true. Values such as 0, 2 and -1 all map to false.
     */
    private static final int INT_BOOLEAN_TRUE = 1;
    protected byte[] _wbXmlData = null;
    protected Document _document = null;
    protected Version _protocolVersion = null;
    protected NotifyMDMService _serviceInstance = null;

    /**
     * Subclasses' getInstance methods build parsers through this constructor with the same version
     * and service.
     */
    public BaseParser(Version protocolVersion, NotifyMDMService serviceInstance)
    {
        _protocolVersion = protocolVersion;
        _serviceInstance = serviceInstance;
    }

    /**
     * The parse function converts WBXML data to XML data in the form of a W3C
     * Document, which subclasses then parse into their own fields.
     * 
     * @param wbXmlData
     *            : The WBXML data to convert.
     */
    public void parse(byte[] wbXmlData) throws ParserException,
        InvalidTagException, InvalidPageException
    {
        // A new WBXMLParser is created on each call. _wbXmlData and _document are replaced, not
        // merged.
        WBXMLParser parser = new WBXMLParser(_protocolVersion, _serviceInstance);
        this._wbXmlData = wbXmlData;

        // call the WBXML/XML conversion routine
        _document = parser.parse(_wbXmlData);
    }

    /**
     * getBooleanObjectValue(Node node) :
     * 
     * Gets the integer value and converts to a Boolean Object type
     * 
     * @param node
     *            : The Node to get the converted value from
     * @return : The Boolean Object value of the node value.
     * @throws UnexpectedNodeTypeException
     *             : if the integer value, which is needed to generate the
     *             Boolean cannot be gotten.
     */
    protected Boolean getBooleanObjectValue(Node node)
        throws UnexpectedNodeTypeException
    {
        Boolean retVal;
        // An empty node makes getIntegerValue throw. A node whose first child has no text value
        // gives -1, which maps to FALSE.
        Integer value = getIntegerValue(node);

        if (value != null)
        {
            if (value.intValue() == INT_BOOLEAN_TRUE)
            {
                retVal = Boolean.TRUE;
            }
            else
            {
                retVal = Boolean.FALSE;
            }
        }
        else
        {
            throw new UnexpectedNodeTypeException(node);
        }
        return retVal;
    }

    /**
     * getBooleanValue(Node node) :
     * 
     * Gets the integer value and converts to a Boolean type
     * 
     * @param node
     *            : The Node from which to get the converted value
     * @return : The Boolean value of the node value.
     * @throws UnexpectedNodeTypeException
     *             : if the int value, which is needed to generate the Boolean
     *             cannot be gotten.
     */
    protected boolean getBooleanValue(Node node)
        throws UnexpectedNodeTypeException
    {
        // An empty node gives -1, so it maps to false instead of throwing. Non-numeric text
        // throws.
        int value = getIntValue(node);
        return value == INT_BOOLEAN_TRUE;
    }

    /**
     * getStringValue() : Parses out the string value of a node.
     * 
     * @param node
     *            :The node to get the value from
     * @return :The String value of the node.
     */
    protected String getStringValue(Node node)
    {
        String retVal;
        // Reads only the first child. An empty element gives "", but a first child that is an
        // element gives null.
        if (node.hasChildNodes())
        {
            retVal = node.getFirstChild().getNodeValue();
        }
        else
        {
            retVal = "";
        }
        return retVal;
    }

    /**
     * Gets a Integer Object value from a node
     */
    protected Integer getIntegerValue(Node node)
        throws UnexpectedNodeTypeException
    {
        Integer retVal;
        try
        {
            String value = getStringValue(node);

            // "" is not null, so an empty node reaches parseInt and throws. getIntValue returns -1
            // for the same node.
            if (value != null)
            {
                retVal = new Integer(Integer.parseInt(value));
            }
            else
            {
                retVal = new Integer(-1);
            }
        }
        catch (NumberFormatException e)
        {
            throw new UnexpectedNodeTypeException(node);
        }
        return retVal;
    }

    /**
     * Gets an int value from a node
     */
    protected int getIntValue(Node node) throws UnexpectedNodeTypeException
    {
        int retVal = -1;
        try
        {
            String value = getStringValue(node);
            // Null and "" both leave the -1 sentinel, so a literal "-1" cannot be told apart from
            // a missing value. Surrounding whitespace, as in " 5", makes parseInt throw.
            if (!MDMStringUtilities.isNullOrEmpty(value))
            {
                retVal = Integer.parseInt(value);
            }
        }
        catch (NumberFormatException e)
        {
            throw new UnexpectedNodeTypeException(node);
        }
        return retVal;
    }

    /**
     * Gets a long value from a node. It is the responsibility of the caller to
     * make sure that this function got called with the intended Node
     */
    protected long getLongValue(Node node) throws UnexpectedNodeTypeException
    {
        // Same rules as getIntValue. Digits beyond the long range, such as "9223372036854775808",
        // throw.
        long retVal = -1;
        try
        {
            String value = getStringValue(node);
            if (!MDMStringUtilities.isNullOrEmpty(value))
            {
                retVal = Long.parseLong(value);
            }
        }
        catch (NumberFormatException e)
        {
            throw new UnexpectedNodeTypeException(node);
        }
        return retVal;
    }
}
