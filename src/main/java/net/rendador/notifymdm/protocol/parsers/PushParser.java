/*
 * Reads a Push response and keeps its integer Status in a static field. parse decodes the WBXML
 * through the base parser, checks that the root is Push, and stores each Status child through
 * setStatus. Because the field is static, the last status read by any instance is seen by all of
 * them through the static getStatus, and stays there until it is overwritten. The constants name
 * status values 1 to 5.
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

public class PushParser extends BaseParser
{
	public final static int PING_STATUS_HEARTBEAT_EXPIRED = 1; 
	public final static int PING_STATUS_CHANGES_OCCURRED = 2;
	public final static int PING_STATUS_GENERAL_ERROR = 3;
	public final static int PING_STATUS_ILLEGAL_HEARTBEAT = 4;
	public final static int PING_STATUS_SERVER_ERROR = 5;
	
	private static final String TAG = "PushParser";
	/**
	 * Static and shared by every PushParser; it is -1 until a Status is read or setStatus is
	 * called. Reading a new response overwrites the value for all callers.
	 */
	private static int _status = -1;
	
	protected PushParser(Version protocolVersion, NotifyMDMService serviceInstance)
	{
		super(protocolVersion, serviceInstance);
	}
	
	public static PushParser getInstance(Version protocolVersion, 
															  								   NotifyMDMService serviceInstance)
	{
		PushParser retVal = null;
		
		// Returns null for any protocol version other than PROTOCOL_VERSION_ONE.
		if( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
		{
			retVal = new PushParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}

	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
	  super.parse(wbXmlData);
	  
	  try
	  {
	    parseElementPush(_document.getDocumentElement());
	  }
	  catch(UnexpectedTagException e)
	  {
	     // A wrong root tag is logged and swallowed, and the shared status keeps its earlier
	     // value. Errors from the base parse still propagate.
	     _serviceInstance.getLogUtilities().logException(e, TAG, " parse() Unexpected tag encountered while parsing Push command.");
	  }
	  }

	protected void parseElementPush(Node pushNode) throws UnexpectedTagException
	{
      if(!pushNode.getNodeName().equals("Push"))
      {
         throw new UnexpectedTagException("PUSH Tag not found");
      }
      
      NodeList pushNodeList = pushNode.getChildNodes();
      
      int size = pushNodeList.getLength();
      
      // When more than one Status child is present, the last valid one is the value left in the
      // shared field.
      for(int i = 0; i < size; i++)
      {
         Node childNode = pushNodeList.item(i);
         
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
         // Written through the static setter, so this instance's result replaces whatever any
         // earlier instance stored. A value that is not an int is only logged, and the old status
         // remains.
         setStatus( getIntValue(statusNode) );
      }
      catch (UnexpectedNodeTypeException e)
      {
         _serviceInstance.getLogUtilities().logException(e, TAG, " parseElementStatus() unexpected node type.");
      }
	}
	
	public static void setStatus(int status)
	{
		_status = status;
	}
	
	public static int getStatus()
	{
		return _status;
	}
}
