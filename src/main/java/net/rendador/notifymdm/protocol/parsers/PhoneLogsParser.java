/*
 * Reads a PhoneLogs response and keeps its integer Status. parse decodes the WBXML through the
 * base parser, then checks that the root element is PhoneLogs and reads each Status child into
 * _status. A wrong root is logged rather than thrown, and the status is left unchanged.
 */
package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PhoneLogsParser extends BaseParser
{
	private static final String TAG = "PhoneLogsParser";
	/**
	 * Stays at -1 until a Status element is read successfully, or until setStatus is called.
	 */
	protected int _status = -1;
	
	protected PhoneLogsParser(Version protocolVersion, NotifyMDMService serviceInstance)
	{
		super(protocolVersion, serviceInstance);
	}
	
	public static PhoneLogsParser getInstance(Version protocolVersion, 
			 											  								NotifyMDMService serviceInstance)
	{
		PhoneLogsParser retVal = null;

		if( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
		{
			retVal = new PhoneLogsParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}

	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
	  super.parse(wbXmlData);
	  
	  try
	  {
	    // Reads the root from _document, which the base parse call above is expected to have
	    // filled.
	    parseElementPhoneLogs(_document.getDocumentElement());
	  }
	  catch(UnexpectedTagException e)
	  {
	     // Only a wrong root tag is caught here; decoding errors from the base parse still reach
	     // the caller.
	     _serviceInstance.getLogUtilities().logException(e, TAG, " parse() Unexpected tag encountered while parsing PhoneLogs command.");
	  }
	  }

	protected void parseElementPhoneLogs(Node phoneLogsNode) throws UnexpectedTagException
	{
      if(!phoneLogsNode.getNodeName().equals("PhoneLogs"))
      {
         throw new UnexpectedTagException("PHONE_LOGS Tag not found");
      }
      
      NodeList phoneLogsNodeList = phoneLogsNode.getChildNodes();
      
      int size = phoneLogsNodeList.getLength();
      
      // If several Status children appear, the last one that reads as an int wins.
      for(int i = 0; i < size; i++)
      {
         Node childNode = phoneLogsNodeList.item(i);
         
         if(childNode.getNodeName().equals("Status"))
         {
            parseElementStatus(childNode);
         }
      }
	}
	
	protected void parseElementStatus(Node statusNode)
	{
      
      try 
      {
         // When the value is not an int, the failure is logged and _status keeps its previous
         // value, which is -1 if nothing was read before.
         this._status = getIntValue(statusNode);
      }
      catch (UnexpectedNodeTypeException e)
      {
         _serviceInstance.getLogUtilities().logException(e, TAG, " parseElementStatus() unexpected node type");
      }
	}
	
	public int getStatus()
	{
		return this._status;
	}
	
	public void setStatus(int status)
	{
		this._status = status;
	}
	
}
