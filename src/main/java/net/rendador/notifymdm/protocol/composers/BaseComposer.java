package net.rendador.notifymdm.protocol.composers;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.protocol.MDMTags;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract BaseComposer class that is inherited by all other composers.
 * 
 * BaseComposer is used as the base class fro all of the Composers and
 * This class holds some attributes and utilities that are needed by
 * these other classes.
 */
abstract class BaseComposer extends MDMTags {
	
	/** The _document. */
	protected Document _document = null;
	
	/** The _account. */
	protected static Account _account = null;
	
	/** The _service instance. */
	protected NotifyMDMService _serviceInstance = null;
	
	/** The wbxml data. */
	protected byte[] _wbxmlData = null;
	
	/**
	 * This constructor retains the NotifyMDMService instance that contains the
	 * context of the BaseComposer. The account is then populated.
	 * 
	 * @param serviceInstance the service
	 */
	public BaseComposer(NotifyMDMService serviceInstance) {
		// _account is static and shared by every composer. Each construction reloads it from the
		// account table, and a missing helper leaves the earlier value in place.
		_serviceInstance = serviceInstance;
		// The helper is looked up by name. If something other than an AccountTableHelper is
		// registered under it, the cast throws ClassCastException.
		AccountTableHelper ath =  (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper( "AccountTable" );
		if(ath != null){
			_account = ath.getAccount();			
		}		
	}

	/**
	 * This method creates an empty Element tag within the document and appends
	 * it to the parent node.
	 * 
	 * @param document the document
	 * @param parentNode the parent node
	 * @param childName the child name
	 * 
	 * @return Returns a reference to the Element, or null if childName is null or empty
	 */
	protected Element createAndAppendEmptyChild(Document document, Node parentNode,
			String childName) {
		// With a null or empty name, nothing is added to the parent and null is returned, so
		// callers must check before using the result.
		Element e = null;
		if (!MDMStringUtilities.isNullOrEmpty(childName)) {
			e = document.createElement(childName);
			parentNode.appendChild(e);
		}
		return e;
	}
	
	/**
	 * This method creates the Element tag and inserts the child value as text
	 * within the document object.
	 * 
	 * @param document the document
	 * @param parentNode the parent node
	 * @param childName the child name
	 * @param childValue the child value
	 * 
	 * @return Returns a reference to the Element
	 */
	protected Element createAndAppendChild(Document document, Node parentNode,
			String childName, int childValue) {
		return createAndAppendChild(document, parentNode, childName, String.valueOf(childValue));
	}

	/**
	 * This method creates the Element tag and inserts the child value as text
	 * within the document object.
	 * 
	 * @param document the document
	 * @param parentNode the parent node
	 * @param childName the child name
	 * @param childValue the child value
	 * 
	 * @return Returns a reference to the Element
	 */
	protected Element createAndAppendChild(Document document, Node parentNode,
			String childName, double childValue) {
		// String.valueOf switches to exponent form outside about 1e-3 to 1e7, e.g. 0.0001 becomes
		// "1.0E-4" and 45.5 stays "45.5".
		return createAndAppendChild(document, parentNode, childName, String.valueOf(childValue));
	}
	
	/**
	 * This method creates the Element tag and inserts the child value as text
	 * within the document object.
	 * 
	 * @param document the document
	 * @param parentNode the parent node
	 * @param childName the child name
	 * @param childValue the child value
	 * 
	 * @return Returns a reference to the Element
	 */
	protected Element createAndAppendChild(Document document, Node parentNode,
			String childName, long childValue) {
		return createAndAppendChild(document, parentNode, childName, String.valueOf(childValue));
	}
	
	/**
	 * This method creates the Element tag and inserts the child value as text
	 * within the document object.
	 * 
	 * @param document the document
	 * @param parentNode the parent node
	 * @param childName the child name
	 * @param childValue the child value
	 * 
	 * @return Returns a reference to the Element
	 */
	protected Element createAndAppendChild(Document document, Node parentNode,
			String childName, byte[] childValue) {
		return createAndAppendChild(document, parentNode, childName, childValue == null ? null : new String(childValue));
	}

	/**
	 * This method creates the Element tag and inserts the child value as text
	 * within the document object.
	 * 
	 * @param document the document
	 * @param parentNode the parent node
	 * @param childName the child name
	 * @param childValue the child value
	 * 
	 * @return Returns a reference to the Element
	 */
	protected Element createAndAppendChild(Document document, Node parentNode,
			String childName, boolean childValue) {
		// Booleans are written as "1" or "0", never "true" or "false".
		return createAndAppendChild(document, parentNode, childName, childValue ? 1 : 0);
	}
	
	/**
	 * This method creates the Element tag and inserts the child value as text
	 * within the document object.
	 * 
	 * @param document the document
	 * @param parentNode the parent node
	 * @param childName the child name
	 * @param childValue the child value
	 * 
	 * @return Returns a reference to the Element
	 */
	protected Element createAndAppendChild(Document document, Node parentNode,
			String childName, String childValue) {

		// The element is always created and appended. A null value leaves it without a text node,
		// and an empty value gives an empty text node. Either case is only logged.
		Element e = document.createElement(childName);
		if (MDMStringUtilities.isNullOrEmpty(childValue)) {
			_serviceInstance.getLogUtilities().logString("BaseComposer.createAndAppendChild(): Null or empty string passed: ", childName);
		}
		if (childValue != null) {
			e.appendChild(document.createTextNode(childValue));
		}
		parentNode.appendChild(e);
		return e;
	}
	
	/**
	 * Create and append child, but don't create if childValue is null or empty
	 * 
	 * @param document
	 * @param parentNode
	 * @param childName
	 * @param childValue
	 */
	protected void createAndAppendChildNoEmpty(Document document, Node parentNode,
			String childName, String childValue) {
		// A null or empty value adds nothing to the parent, unlike createAndAppendChild.
		if (!MDMStringUtilities.isNullOrEmpty(childValue)) {
			Element e = document.createElement(childName);
			if (childValue != null) {
				e.appendChild(document.createTextNode(childValue));
			}
			parentNode.appendChild(e);
		}
	}
	
	/**
	 * This method appends the child node to the supplied parent node
	 * if the child has children or addEmptyChild is set.
	 *
	 * @param parentNode the parent node
	 * @param childNode the child node
	 * @param addEmptyChild the add empty child
	 */
	protected void appendChild(Node parentNode,
						Node childNode, boolean addEmptyChild){
		// The child is attached only if it already has children. Fill it before calling this, or
		// it is dropped unless addEmptyChild is set.
		if (childNode.hasChildNodes() || addEmptyChild){
			parentNode.appendChild(childNode);
		}
	}

	/**
	 * All BaseComposer classes will have this method.
	 * It is the method that causes the Document object to be
	 * constructed and populated with data.
	 *
	 * @return Returns the byte array of WBXML data that represents
	 *         this response.
	 *
	 * @throws ComposerException the composer exception
	 */
	protected abstract byte[] compose() throws ComposerException;
	
		
	/**
	 * Converts the document object to WBXML data.
	 *
	 * @throws InvalidPageException the invalid page exception
	 * @throws InvalidTagException the invalid tag exception
	 * @throws ComposerException the composer exception
	 */
	protected abstract void wbXMLEncodeDocument() 
									throws InvalidPageException, InvalidTagException, ComposerException;
}
