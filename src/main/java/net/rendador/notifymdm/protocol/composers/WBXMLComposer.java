/*
 * Serializes a DOM element tree into WBXML bytes: a four-byte header, an optional switch to the
 * starting code page, then each node in document order. Element names become tokens through the
 * current WBXMLPage from MDMPages. A pseudo-element named MDM-Switch-Page changes that page
 * mid-stream. The _page field carries the current page through the recursive handleNode calls.
 */
package net.rendador.notifymdm.protocol.composers;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.MDMPages;
import net.rendador.notifymdm.protocol.WBXMLConstants;
import net.rendador.notifymdm.protocol.WBXMLPage;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WBXMLComposer implements WBXMLConstants {
	private static final byte WBXML_VERSION = 0x03;
	private static final byte CHARSET_ENCODING = (byte) 0x6A;
	private static final byte PUBLIC_IDENTIFIER = (byte) 0x01;
	private static final byte END_OF_TEXT = 0x00;
	private static final byte STRING_TABLE_LENGTH = 0x00;
	private static final byte TAG_WITH_CONTENT = (byte) 0x40;
	private static final byte END_OF_ELEMENT = (byte) 0x01;
	private static final byte SWITCH_PAGE = 0x00;
	
	private static String ENCODING_TYPE = "UTF-8";
	private static String TAG = "WBXMLComposer";
	
	private Version _protocolVersion = null;
	private WBXMLPage _page = null;
	
	public WBXMLComposer(Version protocolVersion) {
		_protocolVersion = protocolVersion;
	}
	
	/**
	 * Compose wbXMl taking into consideration the number of SWITCH_PAGES.
	 * 
	 * @param pageIndex - This is the Index of the MDM page which starts the tag sequence. Pass 0 if not known.
	 * @param element - The root element of the xml document being encoded.
	 * @return The wbXML data array
	 * @throws InvalidPageException
	 * @throws InvalidTagException 
	 * @throws ComposerException 
	 */
	public byte[] compose(int pageIndex, Element element) 
		throws InvalidPageException, InvalidTagException, ComposerException {
		byte[] retVal = null;

		ByteArrayOutputStream bytes = null;
		try {
			bytes = new ByteArrayOutputStream();
			// The starting page is looked up even for index 0, because handleNode needs _page
			// before the first element token.
			_page = MDMPages.getPageByNumber(pageIndex, _protocolVersion);
			bytes.write(WBXML_VERSION);
			bytes.write(PUBLIC_IDENTIFIER);
			bytes.write(CHARSET_ENCODING);
			bytes.write(STRING_TABLE_LENGTH);
			
			// Page 0 is where decoding starts, so no switch is written for it; for 22 the bytes
			// after the header are 0x00 0x16. Only the low eight bits of the index are written.
			if(pageIndex != 0) {
				bytes.write(SWITCH_PAGE);
				bytes.write(pageIndex);
			}
			
			handleNode(bytes, element);
			bytes.flush();
			retVal = bytes.toByteArray();
		} catch(IOException e) {
			Log.v(TAG, "compose.0: " + e.toString());
		} finally {
			if(bytes != null) {
				try {
					bytes.close();
				} catch(Exception e) {
					Log.v(TAG, "compose.1: " + e.toString());
				}
			}
		}
		
		return retVal;
	}
	
	private void handleNode(ByteArrayOutputStream bytes, Node node) 
		throws IOException, InvalidPageException, InvalidTagException {
		
		if(node.getNodeType() == Node.TEXT_NODE) {
			String value = node.getNodeValue();
			if(value != null) {
				// inline string token
				bytes.write(0x03);
				byte[] nodeBytes;
				try {
					nodeBytes = value.getBytes(ENCODING_TYPE);
				} catch(UnsupportedEncodingException e) {
					nodeBytes = value.getBytes();
				}
				bytes.write(nodeBytes);
				bytes.write(END_OF_TEXT);
			}
		} else { //ELEMENTNODE
			String tag = node.getNodeName();
			// This node emits no tag of its own. Its text is parsed as the new page number and
			// replaces _page, and the change stays in force for every later node, including nodes
			// after the enclosing element closes.
			if(tag.equals("MDM-Switch-Page")) {
				int pageNumber = getIntValue(node);
				_page = MDMPages.getPageByNumber(pageNumber, _protocolVersion);
				bytes.write(SWITCH_PAGE);
				bytes.write(pageNumber);
			} else {
				NodeList list = node.getChildNodes();
				int size = list.getLength();
				if(size > 0) {
					// With children the token gets the content bit 0x40 and an END byte closes it;
					// an element with token t holding the text "1" yields t|0x40, 0x03, '1', 0x00,
					// 0x01.
					bytes.write(_page.getIndexByTag(tag) | TAG_WITH_CONTENT);
					for(int i = 0; i < size; i++) {
						handleNode(bytes, list.item(i));
					}
					bytes.write(END_OF_ELEMENT);
				} else {
					bytes.write(_page.getIndexByTag(tag));
				}
			}
		}
	}

	public String getStringValue(Node node) {

		String retVal = null;

		if (node.hasChildNodes()) {
			retVal = node.getFirstChild().getNodeValue();
		}

		return retVal;
	}

	/**
	 * Returns -1 when the first child's value is missing or not an integer, since parseInt throws
	 * NumberFormatException for null too.
	 */
	public int getIntValue(Node node) {
		int retVal = -1;

		try {
			retVal = Integer.parseInt(getStringValue(node));
		} catch (NumberFormatException e) {
			Log.v(TAG, e.toString());
		}

		return retVal;
	}

}
