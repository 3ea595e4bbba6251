/*
 * Builds the TouchDown policy sync message as a small DOM tree and encodes it to WBXML starting on
 * code page 22. Callers set the valid-account and config-change flags through a compose overload,
 * then compose() rebuilds the document and hands its root to WBXMLComposer. The flags stay on the
 * instance between calls, so an overload that sets only one flag reuses the other's last value.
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

public class TouchdownPolicySyncComposer extends BaseComposer {

	private static final String TAG = "TouchdownPolicySyncComposer";
	/**
	 * Starts true, so a plain compose() reports the account as registered until a caller passes
	 * false.
	 */
	private boolean _TDhasValidAccountFlag = true;
	private boolean _TDConfigChange = false;

	protected TouchdownPolicySyncComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account is set and its protocol version is not PROTOCOL_VERSION_ONE, so
	 * callers must check the result; with no account it always builds one.
	 */
	public static TouchdownPolicySyncComposer getInstance(NotifyMDMService serviceInstance) {
		TouchdownPolicySyncComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new TouchdownPolicySyncComposer(serviceInstance);
			}
		} else {
			retVal = new TouchdownPolicySyncComposer(serviceInstance);
		}

		return retVal;
	}

	public byte[] compose(boolean TDhasValidAccount) throws ComposerException {
		// Only the account flag changes here; _TDConfigChange keeps whatever an earlier call left.
		_TDhasValidAccountFlag = TDhasValidAccount;
		return compose();
	}

	public byte[] composeConfigChange(boolean configChanged) throws ComposerException {
		_TDConfigChange = configChanged;
		return compose();
	}

	public byte[] compose(boolean TDhasValidAccount, boolean configChanged) throws ComposerException {
		_TDConfigChange = configChanged;
		_TDhasValidAccountFlag = TDhasValidAccount;
		return compose();
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			// A new document per call keeps elements from earlier calls from piling up.
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementTouchdownPolicy();
		} catch (ParserConfigurationException e) {
			_serviceInstance.getLogUtilities().logException(e, "\nTouchdownPolicySyncComposer.compose()");
			throw (new ComposerException("Unable to create a document builder"));
		}
		_serviceInstance.getLogUtilities().logString(TAG, "TouchdownPolicySyncComposer.compose()");

		try {
			wbXMLEncodeDocument();
		} catch (InvalidPageException e) {
			throw (new ComposerException("Invalid page encountered during wbXML conversion."));
		} catch (InvalidTagException e) {
			throw (new ComposerException("Invalid tag encountered during wbXML conversion."));
		}
		return _wbxmlData;
	}

	@Override
	protected void wbXMLEncodeDocument() throws InvalidPageException, InvalidTagException, ComposerException {
		// Without an account the encoder falls back to protocol version one, the same case in
		// which getInstance builds a composer with no account.
		WBXMLComposer wbxmlComposer = new WBXMLComposer(_account != null ? _account.getProtocolVersion() : Version.PROTOCOL_VERSION_ONE);
		// 22 is the code page the TouchDown policy tags start on
		_wbxmlData = wbxmlComposer.compose(22, _document.getDocumentElement());
	}

	/**
	 * Children are appended in a fixed order: CommandType, TDNotRegistered, then PolicyOverride
	 * only when a config change is flagged. The root is attached last.
	 */
	protected void createElementTouchdownPolicy() {
		Element touchdownPolicyElement = _document.createElement("TouchDownPolicySync");
		createElementCommandType(touchdownPolicyElement);
		createElementTDValidAccount(touchdownPolicyElement);
		if (_TDConfigChange) {
			createElementTDConfigChanged(touchdownPolicyElement);
		}
		_document.appendChild(touchdownPolicyElement);
	}

	protected void createElementCommandType(Element touchdownPolicyElement) {
		createAndAppendChild(_document, touchdownPolicyElement, "CommandType", "1");
	}

	protected void createElementTDValidAccount(Element touchdownPolicyElement) {

		// The value is inverted: a valid account (true) writes TDNotRegistered 0, an invalid one
		// writes 1.
		if (_TDhasValidAccountFlag) {
			createAndAppendChild(_document, touchdownPolicyElement, "TDNotRegistered", "0");
		} else {
			createAndAppendChild(_document, touchdownPolicyElement, "TDNotRegistered", "1");
		}
	}

	protected void createElementTDConfigChanged(Element touchdownPolicyElement) {
		// Reached only when _TDConfigChange is true, so the value passed here is always true.
		createAndAppendChild(_document, touchdownPolicyElement, "PolicyOverride", _TDConfigChange);
	}

}
