package net.rendador.notifymdm.protocol.parsers;

import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.MDMArrayUtilities;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.MDMPages;
import net.rendador.notifymdm.protocol.WBXMLConstants;
import net.rendador.notifymdm.protocol.WBXMLPage;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Represents the custom WBXML parser. It parses a byte array and creates a W3C dom representation.
 */

public class WBXMLParser implements WBXMLConstants
{	
    // string constants
    private static final String TAG = "WBXMLParser";
    
    // private fields
    
    // The output document
    private Document _document;
    
    // Reference to the Payload that holds the WBXML data
    private byte[] _data;
    
    // The current page that we are in
    private WBXMLPage _currentPage;
    
    // The character set encoding
    private String _encoding;
        
    // Decoder fields
    private int _currentIndex;
    
    // Protocol version
    private Version _protocolVersion;
    
    // Instance of the notification service
    private NotifyMDMService _serviceInstance;
    
    // Skip a tag 
    private boolean _skip;
    
    // Encoding strings
    private static String ENC_ISO_8859_1 = "ISO-8859-1";
    private static String ENC_US_ASCII = "US-ASCII";
    private static String ENC_UTF_8 = "UTF-8";
    private static String ENC_UTF_16BE = "UTF-16BE";
    
    //-------------------------------------------------------------------------
    // Fields and constants
    //-------------------------------------------------------------------------

    // Bitmasks
    private static final int CONTENTS_MASK = 64;
    
    /**
     * Bit 7 of a multi-byte integer byte means another byte follows; the low seven bits carry the
     * value.
     */
    private static final int INT_CONT_MASK = 128;
    
    /**
     * The low six bits of a tag byte are the tag index in the current page. Bit 6 (CONTENTS_MASK)
     * marks a tag whose content runs up to an END token (1).
     */
    private static final int TAG_BITS = 63;
    
    // Charsets
    private static final int CHARSET_US_ASCII = 3;
    private static final int CHARSET_UTF_16BE = 1013;
    
    // Index of the charset in the data
    public static final int INDEX_CHARSET = 2;
    
    // Tokens
    private static final int STR_END = 0;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    
    public WBXMLParser (Version protocolVersion, NotifyMDMService serviceInstance) throws InvalidPageException
    {
        _document = null;
        _data = null;
        _currentPage = null;
        _encoding = null;
        _currentIndex = 0;
        _protocolVersion = null;
        _serviceInstance = null;
        _skip = false;
    	_protocolVersion = protocolVersion;
    	_serviceInstance = serviceInstance;
    	// The constructor's InvalidPageException comes from this lookup. Parsing starts on page 0.
    	_currentPage = MDMPages.getPageByNumber ( 0, _protocolVersion);
    	// This is the default when the document's charset number is not one of the four handled in
    	// setCharSetEncoding.
    	_encoding = ENC_UTF_8;
    }
    
    /**
     * Entry point of the custom MDM parser. It will parse the DOM according to the data provided as argument 
     * Sequence of BYTES reaching to this point will be in the following format:
     * 1. The version of WBXML implementation on the client										- Byte
	 * 2. The public Id																				- Byte
	 * 3. Charset 																					- mb_u_int32
	 * 4. StrTblLen 																				- Byte
	 * 5. Data for document																			- Byte[]
	 * Therefore we must parse at least:
	 * 			i  ) The charset 
	 * 			ii ) The global token representing the root tag
	 * After these steps we call doParse(Element)!
     * 
     * @param data the byte array to parse.
     * @returns The documented built from the parsing.
     * @throws ParserException This parser throws an exception is there is a problem in the parsing of the document. 
     * @throws InvalidTagException The parser has found an element is illegal position.
     */
    public Document parse (byte[] data) throws ParserException, InvalidTagException
    {
    	DocumentBuilderFactory documentBuilderFactory = null;
    	DocumentBuilder documentBuilder = null;
    	Element rootElement = null;
    	String tagName = null;
    	boolean hasContent;
    	int index;
    	
    	// check whether the data is valid
    	if ( MDMArrayUtilities.isNullOrEmpty ( data) )
    	{
    		throw new ParserException ( "Error: Invalid data");
    	}
    	
    	// Create internally a DOM document
    	documentBuilderFactory = DocumentBuilderFactory.newInstance();
    	if ( documentBuilderFactory != null)
    	{
			try
			{
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
				if ( documentBuilder != null)
				{
					_document = documentBuilder.newDocument();
					// 1. Charset encoding follows the version and public id bytes
					_currentIndex = 2;
					_data = data;
					// This leaves _currentIndex on the string table length byte. An unrecognised
					// charset keeps the current _encoding.
					setCharSetEncoding();
					// 2. Skip the string table length; the index then points to the
					// first global token. Get the flags!
					_currentIndex++;
					// With a one-byte charset, data of four bytes or fewer has no root token.
					if ( _currentIndex >= this._data.length)
					{
						throw new ParserException ( "Error: Invalid data");
					}
					// 0 is the switch page token
					if ( this._data[_currentIndex] == 0)
					{
						// This leaves the index on the page number. The increment below then moves
						// it to the root tag.
						switchTable();
						_currentIndex++;
						if ( _currentIndex >= this._data.length)
						{
							throw new ParserException ( "Error: Invalid data");
						}
					}
					// 3. check the hasContent bit	
					hasContent = ((this._data[_currentIndex] & CONTENTS_MASK) == CONTENTS_MASK) ? true : false;
					// The root tag is looked up on the page that may just have been switched to.
					// An unknown index here throws InvalidTagException to the caller; nested tags
					// are only logged and skipped.
					index = this._data[_currentIndex] & TAG_BITS;
					tagName = this._currentPage.getTagByIndex ( index);
					// We have the first tag!
					rootElement = _document.createElement ( tagName);
					// Parse all other elements until we come to the end token!
					// 4. If we have content...
					if ( hasContent)
					{
						// point to next element
						_currentIndex++;
						// This returns with the index on the root's END token.
						doParse ( rootElement);
					}
					_document.appendChild ( rootElement);
				}
			}
			catch (ParserConfigurationException exc)
			{
				throw new ParserException ( MDMStringUtilities.concatenate ( "Parsing error\n", exc.toString()));
			}
    	}
    	return _document;
    }
    
    /**
     * Reads the mb_u_int32 charset at _currentIndex and leaves the index on the byte after it. If
     * the data ends first, the bits read so far are used.
     */
    private void setCharSetEncoding()
    {
    	// the character set is a multi-byte integer, 7 bits per byte
		boolean done = true;
		int charset = 0;
		int b7 = ~ INT_CONT_MASK;

		do 
		{
			if ( _currentIndex >= _data.length)
			{
				break;
			}
			byte v = _data[_currentIndex];
		    if ((v & INT_CONT_MASK) == INT_CONT_MASK)
		    {
		    	done = false;
		    }
		    else
		    {
		    	done = true;
		    }
		    _currentIndex++;
		    // Example: charset 1013 arrives as 0x87 0x75, giving (7 << 7) | 0x75 = 896 + 117.
		    charset <<= 7;
		    v &= b7;
		    charset |= v;
		} while (!done);
		// Now set the proper encoding!
		// 4 is ISO-8859-1
		if ( charset == 4)
		{
			_encoding = ENC_ISO_8859_1;
		}
		else if ( charset == CHARSET_US_ASCII)
		{
			_encoding = ENC_US_ASCII;
		}
		// 106 is UTF-8
		else if ( charset == 106)
		{
			_encoding = ENC_UTF_8;
		}
		else if ( charset == CHARSET_UTF_16BE)
		{
			_encoding = ENC_UTF_16BE;
		}
    }
     
    //-------------------------------------------------------------------------
    // Private methods
    //-------------------------------------------------------------------------
    
    /**
     * Parses the children of the element until the end token (1) or the end of the data.
     * A switch page token (0) changes the current page, a string token (3) creates a text node
     * (or is skipped after an invalid tag), anything else is parsed as an element.
     */
    private void doParse ( Element element)
    {
    	// Every branch leaves the index on the last byte it consumed, and the increment at the
    	// bottom moves past it. Running off the end of the data closes the element as if END had
    	// been read.
    	while ( _currentIndex < this._data.length && _data[_currentIndex] != 1)
    	{
    		if ( _data[_currentIndex] == 0)
    		{
    			// This will advance the _currentIndex to the table index. 
    			switchTable();
    		}
    		else if ( _data[_currentIndex] == 3)
    		{
    			// _skip is set after an invalid tag with content. The first inline string under
    			// that tag is then dropped instead of being attached to the parent.
    			if ( _skip)
    			{
    				_skip = false;
    				skipTag();
    			}
    			else
    			{
    				parseTextNode ( element);
    			}
    		}
    		else
    		{
    			parseElement ( element);
    		}
    		// advance the index!
    		_currentIndex++;
    	}
    }
    
    // Creates the element for the tag at the current index and parses its content
    
    private void parseElement ( Element element)
    {
    	byte v;
    	int index;
    	String tagName;
    	boolean hasContent;
    	Element newElement = null;
    	
    	v = _data[_currentIndex];
		try
		{
			index = v & TAG_BITS;
			tagName = _currentPage.getTagByIndex ( index);
			// The tag is valid for the current page, so reset the skip
			_skip = false;
			if ( !MDMStringUtilities.isNullOrEmpty ( tagName))
			{
				hasContent = ((_data[_currentIndex] & CONTENTS_MASK) == CONTENTS_MASK) ? true : false;
				newElement = _document.createElement ( tagName);
				// If we have content will parse them too!
				if ( hasContent)
				{
					// Advance the index
					_currentIndex++;
					// Recurse!
					doParse ( newElement);
				}
				element.appendChild ( newElement);
			}
		}
		catch ( InvalidTagException exc)
		{
			_serviceInstance.getLogUtilities().logException ( exc, TAG, MDMStringUtilities.concatenate ( " parseElement()", ". The invalid tag will be skipped."));
			hasContent = ((_data[_currentIndex] & CONTENTS_MASK) == CONTENTS_MASK) ? true : false;
			// we will ignore the tag
			// If we have content will parse them too!
			if ( hasContent)
			{
				// The invalid tag makes no element, so its children are parsed into the parent
				// element.
				_skip = true;
				// Advance the index
				_currentIndex++;
				// Recurse!
				doParse ( element);
			}
		}
    }

    /**
     * Reads an inline string (token 3) up to the 0 terminator or the end of data, and leaves the
     * index on the terminator. For example, 03 'h' 'i' 00 gives the text "hi". With an unsupported
     * encoding the string is logged and dropped but still consumed.
     */
    private void parseTextNode ( Element element)
	{
    	int beginIndex;
    	byte[] buff;
    	String text;
    	Text newText;
    	
		try 
		{
			_currentIndex++;
			beginIndex = _currentIndex;
			while ( _currentIndex < _data.length && _data[_currentIndex] != STR_END)
			{
				_currentIndex++;
			}
			buff = new byte[ _currentIndex - beginIndex];
			System.arraycopy ( _data, beginIndex, buff, 0, _currentIndex - beginIndex);
			text = new String ( buff, _encoding);
			newText = _document.createTextNode ( text);
			element.appendChild ( newText);
		} 
		catch (UnsupportedEncodingException exc) 
		{
			_serviceInstance.getLogUtilities().logException ( exc, TAG, " parseTextNode");
		}
	}
    
    /**
     * Consumes an inline string the same way as parseTextNode, but creates no node.
     */
    private void skipTag()
    {
    	_currentIndex++;
		while ( _currentIndex < _data.length && _data[_currentIndex] != STR_END)
		{
			_currentIndex++;
		}
    }
      
    /**
     * Leaves the index on the page number. At the end of data, or when the page number is
     * rejected, the current page stays as it was.
     */
    private void switchTable()
	{
		// Go to the next index. We must be pointing at the table number
		_currentIndex++;
		if ( _currentIndex >= _data.length)
		{
			return;
		}
		try 
		{
			_currentPage = MDMPages.getPageByNumber ( _data[_currentIndex], _protocolVersion);
		} 
		catch (InvalidPageException exc)
		{
			_serviceInstance.getLogUtilities().logException ( exc, TAG, " switchTable");
		}
	}
}
