/*
 * Converts a PolicySchedule message into the stored policy's schedule. parse has the base parser
 * build _document, checks that the root element is PolicySchedule, and sends each child to a
 * per-field method by name. Each day's start and end go through TimeFormat.parseTime into long
 * fields, and the key and status are kept as read. savePolicySchedule then copies those fields
 * into the policy record loaded from the database. The fields are the only state passed between
 * parsing and saving, so the walk must finish before the save runs.
 */
package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.TimeFormat;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the per-day operation windows and the schedule key from a PolicySchedule message, then
 * writes them into the stored policy record.
 */
public class PolicyScheduleParser extends BaseParser
{
	private static final String TAG = "PolicyScheduleParser";
	private long _mondayOperationStart = 0;
	/**
	 * 86400000 is 24 × 60 × 60 × 1000, one day in milliseconds. Together with a start of 0, this
	 * default window covers the whole day.
	 */
	private long _mondayOperationEnd = 86400000;
	/**
	 * The other six days use the same pair of defaults as Monday: start 0 and end 86400000.
	 */
	private long _tuesdayOperationStart = 0;
	private long _tuesdayOperationEnd = 86400000;
	private long _wednesdayOperationStart = 0;
	private long _wednesdayOperationEnd = 86400000;
	private long _thursdayOperationStart = 0;
	private long _thursdayOperationEnd = 86400000;
	private long _fridayOperationStart = 0;
	private long _fridayOperationEnd = 86400000;
	private long _saturdayOperationStart = 0;
	private long _saturdayOperationEnd = 86400000;
	private long _sundayOperationStart = 0;
	private long _sundayOperationEnd = 86400000;
	/**
	 * If the message has no PolicyScheduleKey element, savePolicySchedule writes this default as
	 * the key.
	 */
	private String _policyScheduleKey = "";
	/**
	 * Stays -1 until a Status element is parsed or setStatus is called.
	 */
	private int _status = -1;
	
	/**
	 * The fields are per instance. A new parser starts with the whole-day defaults. Parsing a
	 * second message with the same parser keeps whatever the first message set for any day the
	 * second leaves out.
	 */
	protected PolicyScheduleParser(Version protocolVersion, NotifyMDMService serviceInstance)
	{
		super(protocolVersion, serviceInstance);
	}
	
	public static PolicyScheduleParser getInstance(Version protocolVersion, 
															  								   NotifyMDMService serviceInstance)
	{
		PolicyScheduleParser retVal = null;
		
		// Any version other than PROTOCOL_VERSION_ONE leaves retVal null, so callers must check
		// the result before calling parse.
		if( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
		{
			retVal = new PolicyScheduleParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}

	/**
	 * savePolicySchedule runs only when the root is PolicySchedule. A wrong root is logged,
	 * nothing is saved, and parse returns normally.
	 */
	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
	  // This must come first because it fills _document, which the walk below reads. A
	  // ParserException, InvalidTagException or InvalidPageException thrown here leaves parse
	  // before anything is read or saved.
	  super.parse(wbXmlData);
	  
	  try
	  {
	    // Only UnexpectedTagException is caught here. Any other exception thrown during the walk
	    // or the save passes out of parse.
	    parseElementPolicySchedule(_document.getDocumentElement());
	    // Saving does not depend on the value of the parsed Status element.
	    savePolicySchedule();
	  }
	  catch(UnexpectedTagException e)
	  {
	     _serviceInstance.getLogUtilities().logException(e, TAG, " parse() Unexpected tag encountered while parsing Push command.");
	  }
	  }

	protected void parseElementPolicySchedule(Node syncScheduleNode) throws UnexpectedTagException
	{
      // String.equals makes this an exact, case-sensitive match on the root name.
      if(!syncScheduleNode.getNodeName().equals("PolicySchedule"))
      {
         throw new UnexpectedTagException("SYNC_SCHEDULE Tag not found");
      }
      
      // getChildNodes returns every child node, including text nodes. Text nodes have DOM names
      // such as "#text", which match no branch below, so they are skipped.
      NodeList syncScheduleNodeList = syncScheduleNode.getChildNodes();
      
      int size = syncScheduleNodeList.getLength();
      
      // Children may arrive in any order. A repeated element overwrites the earlier value, and
      // unknown names are skipped.
      for(int i = 0; i < size; i++)
      {
         Node childNode = syncScheduleNodeList.item(i);
         String childNodeName = childNode.getNodeName();
         
         if( childNodeName.equals("Status") )
         {
		      // Status is kept only for getStatus. It has no effect on the times or on whether the
		      // schedule is saved.
		      parseElementStatus(childNode);
         }
		   else if( childNodeName.equals("MondayOperationStart") )
		   {
		      parseElementMondayOperationStart(childNode);
		   }
		   else if( childNodeName.equals("MondayOperationEnd") )
		   {
		      parseElementMondayOperationEnd(childNode);
		   }
		   else if( childNodeName.equals("TuesdayOperationStart") )
		   {
		      parseElementTuesdayOperationStart(childNode);
		   }
		   else if( childNodeName.equals("TuesdayOperationEnd") )
		   {
		      parseElementTuesdayOperationEnd(childNode);
		   }
		   else if( childNodeName.equals("WednesdayOperationStart") )
		   {
		      parseElementWednesdayOperationStart(childNode);
		   }
		   else if( childNodeName.equals("WednesdayOperationEnd") )
		   {
		      parseElementWednesdayOperationEnd(childNode);
		   }
		   else if( childNodeName.equals("ThursdayOperationStart") )
		   {
		      parseElementThursdayOperationStart(childNode);
		   }
		   else if( childNodeName.equals("ThursdayOperationEnd") )
		   {
		      parseElementThursdayOperationEnd(childNode);
		   }
		   else if( childNodeName.equals("FridayOperationStart") )
		   {
		      parseElementFridayOperationStart(childNode);
		   }
		   else if( childNodeName.equals("FridayOperationEnd") )
		   {
		      parseElementFridayOperationEnd(childNode);
		   }
		   else if( childNodeName.equals("SaturdayOperationStart") )
		   {
		      parseElementSaturdayOperationStart(childNode);
		   }
		   else if( childNodeName.equals("SaturdayOperationEnd") )
		   {
		      parseElementSaturdayOperationEnd(childNode);
		   }
		   else if( childNodeName.equals("SundayOperationStart") )
		   {
		      parseElementSundayOperationStart(childNode);
		   }
		   else if( childNodeName.equals("SundayOperationEnd") )
		   {
		      parseElementSundayOperationEnd(childNode);
		   }
		   else if( childNodeName.equals("PolicyScheduleKey") )
		   {
		      // The PolicyScheduleKey element is read into _policyScheduleKey.
		      // parseElementSyncScheduleKey stores its string without change.
		      parseElementSyncScheduleKey(childNode);
		   }
      }
	}
	
	/**
	 * A status that is not an integer is logged and the status is left as it was.
	 */
	protected void parseElementStatus(Node statusNode)
	{
      try 
      {
         // The value goes through setStatus rather than straight into the field, so a subclass
         // that overrides setStatus also sees parsed values.
         this.setStatus( getIntValue(statusNode) );
      }
      catch (UnexpectedNodeTypeException e)
      {
         _serviceInstance.getLogUtilities().logException(e, TAG, " parseElementStatus() unexpected node type.");
      }
	}
	
	/**
	 * Each start and end is stored exactly as TimeFormat.parseTime returns it, one value at a
	 * time. The order of a day's start and end is taken as sent.
	 */
	protected void parseElementMondayOperationStart(Node mondayOperationStartNode)
	{
	   String time = getStringValue(mondayOperationStartNode);
	   // parseTime is not inside a try. An unchecked exception thrown from it passes out of parse
	   // before savePolicySchedule runs, so none of the message is stored.
	   _mondayOperationStart = TimeFormat.parseTime(time);
	}
	
	protected void parseElementMondayOperationEnd(Node mondayOperationEndNode)
	{
	   String time = getStringValue(mondayOperationEndNode);
	   // Each of the remaining day methods follows the same pattern: read the element's string
	   // value, convert it, and overwrite that single field.
	   _mondayOperationEnd = TimeFormat.parseTime(time);
	}
	
	protected void parseElementTuesdayOperationStart(Node tuesdayOperationStartNode)
	{
	   String time = getStringValue(tuesdayOperationStartNode);
	   _tuesdayOperationStart = TimeFormat.parseTime(time);
	}
	
	protected void parseElementTuesdayOperationEnd(Node tuesdayOperationEndNode)
	{
	   String time = getStringValue(tuesdayOperationEndNode);;
	   _tuesdayOperationEnd = TimeFormat.parseTime(time);
	}
	
	protected void parseElementWednesdayOperationStart(Node wednesdayOperationStartNode)
   {
      String time = getStringValue(wednesdayOperationStartNode);;
      _wednesdayOperationStart = TimeFormat.parseTime(time);
   }
   
   protected void parseElementWednesdayOperationEnd(Node wednesdayOperationEndNode)
   {
      String time = getStringValue(wednesdayOperationEndNode);
      _wednesdayOperationEnd = TimeFormat.parseTime(time);
   }
   
   protected void parseElementThursdayOperationStart(Node thursdayOperationStartNode)
   {
      String time = getStringValue(thursdayOperationStartNode);
      _thursdayOperationStart = TimeFormat.parseTime(time);
   }
   
   protected void parseElementThursdayOperationEnd(Node thursdayOperationEndNode)
   {
      String time = getStringValue(thursdayOperationEndNode);
      _thursdayOperationEnd = TimeFormat.parseTime(time);
   }
   
   protected void parseElementFridayOperationStart(Node fridayOperationStartNode)
   {
      String time = getStringValue(fridayOperationStartNode);
      _fridayOperationStart = TimeFormat.parseTime(time);
   }
   
   protected void parseElementFridayOperationEnd(Node fridayOperationEndNode)
   {
      String time = getStringValue(fridayOperationEndNode);
      _fridayOperationEnd = TimeFormat.parseTime(time);
   }
   
   protected void parseElementSaturdayOperationStart(Node saturdayOperationStartNode)
   {
      String time = getStringValue(saturdayOperationStartNode);
      _saturdayOperationStart = TimeFormat.parseTime(time);
   }
   
   protected void parseElementSaturdayOperationEnd(Node saturdayOperationEndNode)
   {
      String time = getStringValue(saturdayOperationEndNode);
      _saturdayOperationEnd = TimeFormat.parseTime(time);
   }
   
   protected void parseElementSundayOperationStart(Node sundayOperationStartNode)
   {
      String time = getStringValue(sundayOperationStartNode);
      _sundayOperationStart = TimeFormat.parseTime(time);
   }
   
   protected void parseElementSundayOperationEnd(Node sundayOperationEndNode)
   {
      String time = getStringValue(sundayOperationEndNode);;
      _sundayOperationEnd = TimeFormat.parseTime(time);
   }
   
   protected void parseElementSyncScheduleKey(Node syncScheduleKeyNode)
   {
      // The key is stored as a string, with no conversion or check.
      this._policyScheduleKey = getStringValue(syncScheduleKeyNode);
   }
   
   /**
    * All fourteen times and the key are written every time. A day absent from the message is
    * therefore stored with the field defaults above, not with the previously stored values. If
    * either the table helper or the policy is null, nothing is saved.
    */
   protected void savePolicySchedule() 
   {
      // The helper is looked up by the table name "PolicyTable" and cast. A null result skips the
      // save silently.
      PolicyTableHelper pth = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
      if( pth != null ) {
         
         // The stored record is loaded first, so only the schedule times and key are replaced.
         // Every other policy field is written back as it was read.
         Policy policy = pth.getPolicyInfo();
         if( policy != null ) {
            policy.setMondayOperationStart(_mondayOperationStart);
            policy.setMondayOperationEnd(_mondayOperationEnd);
            policy.setTuesdayOperationStart(_tuesdayOperationStart);
            policy.setTuesdayOperationEnd(_tuesdayOperationEnd);
            policy.setWednesdayOperationStart(_wednesdayOperationStart);
            policy.setWednesdayOperationEnd(_wednesdayOperationEnd);
            policy.setThursdayOperationStart(_thursdayOperationStart);
            policy.setThursdayOperationEnd(_thursdayOperationEnd);
            policy.setFridayOperationStart(_fridayOperationStart);
            policy.setFridayOperationEnd(_fridayOperationEnd);
            policy.setSaturdayOperationStart(_saturdayOperationStart);
            policy.setSaturdayOperationEnd(_saturdayOperationEnd);
            policy.setSundayOperationStart(_sundayOperationStart);
            policy.setSundayOperationEnd(_sundayOperationEnd);
            policy.setPolicyScheduleKey(_policyScheduleKey);
            
            // The whole updated record is passed to setPolicy in one call, after all fifteen
            // setters have run.
            pth.setPolicy(policy);
            
            // The location listener is restarted only after setPolicy has stored the new schedule,
            // and only when the policy records device location.
            if( policy.getRecordDeviceLocation() ) {
               _serviceInstance.getLocationUpdateListener().restartLocationListener();
            }
         }
      }
   }
   
   /**
    * This is public, so a caller can set the status directly. A later Status element in parsed
    * input overwrites it.
    */
   public void setStatus(int status)
   {
      this._status = status;
   }
   
   /**
    * Returns -1 if no integer Status element was parsed and setStatus was never called.
    */
   public int getStatus()
   {
      return _status;
   }
}
