/*
 * Encodes a fixed VPN sync request: a document holding only an empty VPNSettings root, turned into
 * WBXML starting on code page 32. compose() builds the tree, then wbXMLEncodeDocument() reads it
 * from the shared _document field, so the two must run in that order.
 */
package net.rendador.notifymdm.protocol.composers;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;

public class VPNComposer extends BaseComposer  {

	private static final String TAG = "VPNComposer";
	
	public VPNComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}
	
	/**
	 * Returns null if an account exists with a protocol version other than PROTOCOL_VERSION_ONE;
	 * callers must handle that.
	 */
	public static VPNComposer getInstance(NotifyMDMService serviceInstance) {
		VPNComposer retVal = null;
		
		if(_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new VPNComposer(serviceInstance);
			}
		} else {
			retVal = new VPNComposer(serviceInstance);
		}
		
		return retVal;
	}
	
	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementVPNSync();
			_serviceInstance.getLogUtilities().logString(TAG, "VPNSyncComposer.compose()");
		} catch (ParserConfigurationException e) {
			throw(new ComposerException("Unable to create a document builder"));
		}
		
		try {
			// Page and tag errors become ComposerException with a fixed message; the original
			// exception is dropped.
			wbXMLEncodeDocument();
		} catch (InvalidPageException e) {
			throw(new ComposerException("Invalid page encountered during wbXML conversion."));
		} catch (InvalidTagException e) {
			throw(new ComposerException("Invalid tag encountered during wbXML conversion."));
		}
		return _wbxmlData;
	}
	
	@Override
	protected void wbXMLEncodeDocument() throws InvalidPageException, InvalidTagException, 
		ComposerException {
		// Falls back to protocol version one when no account is set.
		WBXMLComposer wbxmlComposer = new WBXMLComposer(_account != null ? _account.getProtocolVersion() : Version.PROTOCOL_VERSION_ONE);
		// 32 is the code page the VPN tags start on
		_wbxmlData = wbxmlComposer.compose(32, _document.getDocumentElement());
	}
	
	/**
	 * Because the root has no children, the encoder writes it as a bare tag byte. The output is
	 * the four header bytes, a page switch to 32, then that one byte.
	 */
	protected void createElementVPNSync() {
		Element setElement = _document.createElement("VPNSettings");
		_document.appendChild(setElement);
	}
}
