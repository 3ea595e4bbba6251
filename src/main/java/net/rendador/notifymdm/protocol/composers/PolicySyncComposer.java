package net.rendador.notifymdm.protocol.composers;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;

/**
 * Builds a PolicySync request carrying the stored PolicyKey, encoded as WBXML on code page 2. With a
 * follow-up tag (ClearDevice, FullWipe, ClearCards, LockDevice, RemoveMDMAccount) it reports that the
 * device command was received.
 */
public class PolicySyncComposer extends BaseComposer {

	private static final String TAG = "PolicySyncComposer";
	private String _followUp = null;

	protected PolicySyncComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static PolicySyncComposer getInstance(NotifyMDMService serviceInstance) {
		PolicySyncComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new PolicySyncComposer(serviceInstance);
			}
		} else {
			retVal = new PolicySyncComposer(serviceInstance);
		}

		return retVal;
	}

	/**
	 * @param followUp the name of the device command to acknowledge
	 */
	public byte[] compose(String followUp) throws ComposerException {
		_followUp = followUp;
		return compose();
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementPolicySync();
			_serviceInstance.getLogUtilities().logString(TAG, "PolicySyncComposer.compose()");
		} catch (ParserConfigurationException e) {
			throw (new ComposerException("Unable to create a document builder"));
		}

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
		WBXMLComposer wbxmlComposer = new WBXMLComposer(_account != null ? _account.getProtocolVersion() : Version.PROTOCOL_VERSION_ONE);
		// 2 is the policy sync code page
		_wbxmlData = wbxmlComposer.compose(2, _document.getDocumentElement());
	}

	protected void createElementPolicySync() {
		Element policySyncElement = _document.createElement("PolicySync");
		PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		if (pth != null) {
			Policy policy = pth.getPolicyInfo();
			if (policy != null) {
				createAndAppendChildNoEmpty(_document, policySyncElement, "PolicyKey", policy.getPolicyKey());
			}
		}
		// Nothing is added for a null follow-up, so compose() gives the plain request.
		createAndAppendEmptyChild(_document, policySyncElement, _followUp);
		_document.appendChild(policySyncElement);
	}
}
