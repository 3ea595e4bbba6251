package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.db.cmd.Command;
import net.rendador.notifymdm.db.cmd.CommandTableHelper;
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

/** This class handles processing of the Sync Schedule command from the server
 * of the ZMD protocol version 1.x
 */
public class SyncScheduleParser extends BaseParser{
	/**
	 * Tag passed to every log call from this class so log entries can be traced back to this
	 * parser.
	 */
	private static final String	TAG = "SyncScheduleParser";
	
	/** Indicates if the server want devices to support direct push synching during "Peak hours" */
	private boolean _requireDPPeak = false;
	
	/** Indicates if the server want devices to support direct push synching during "Off peak hours" */
	private boolean _requireDPOffPeak = false;
	
	/** Indicates interval in minutes for checking for changes when direct push is not locked during "Off peak hours */
	private int _offPeakSyncInterval = 10;
	
	/** Indicates interval in minutes for checking for changes when direct push is not locked during "Peak hours */
	private int _peakSyncInterval = 10;
	
	
	/**
	 * For the following fields:
	 * Start time and end time are represented as the time of day in milliseconds since 12 AM (0)
	 */
	private long _mondayPeakStart = 0;
	/**
	 * 86400000 ms is 24 h × 3600 s × 1000. Each day's peak window therefore runs from midnight to
	 * midnight by default, until the server sends other times.
	 */
	private long _mondayPeakEnd = 86400000; 
	
	private long _tuesdayPeakStart = 0;
	private long _tuesdayPeakEnd =  86400000; 
	
	private long _wednesdayPeakStart = 0;
	private long _wednesdayPeakEnd =  86400000; 
	
	private long _thursdayPeakStart = 0;
	private long _thursdayPeakEnd =  86400000; 
	
	private long _fridayPeakStart = 0;
	private long _fridayPeakEnd =  86400000; 
	
	private long _saturdayPeakStart = 0;
	private long _saturdayPeakEnd =  86400000;
	
	private long _sundayPeakStart = 0;
	private long _sundayPeakEnd =  86400000;
	
	/** key used by the server to keep track of this device's sync schedule.*/
	private String _syncScheduleKey = "";
	
	/** Holds the SyncSchedule status */
	private int _status = -1;
	
	
	/**
	 * Constructs an instance of the parser
	 * 
	 * @param protocolVersion The protocol version to use in this protocol
	 * @param serviceInstance The service in use for the device,
	 *                        this will allow access to the rest of the 
	 *                        application to write changes
	 */
	protected SyncScheduleParser(Version protocolVersion, NotifyMDMService serviceInstance){
		super(protocolVersion, serviceInstance);	
	}
	
	/**
	 * Gives a new instance of SyncScheduleParser based on
	 * the ProtocolVersion
	 * 
	 * @param protocolVersion The version of the protocol
	 * @param serviceInstance The service in use for the device,
	 *                        this will allow access to the rest of the 
	 *                        application to write changes
	 * @return the SyncScheduleParser for the given ProtocolVersion
	 */
	public static SyncScheduleParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance){
		// Returns null for any protocol version other than version one, so callers must check for
		// null before calling parse.
		SyncScheduleParser retVal = null;
		
		if( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE) ){
			retVal = new SyncScheduleParser(protocolVersion,serviceInstance);
		}
		
		return retVal;
	}
	
	/**
	 * Parses the WBXML data of the SyncSchedule command 
	 * 
	 * @param wbXmlData The WBXML (Byte array) to be parsed
	 * @throws ParserException There is a problem parsing the data
	 * @throws InvalidTagException Invalid tag found in the data
	 * @throws InvalidPageException Invalid page found in the data
	 */
	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException{
		// The base class builds _document from the bytes. It must run first because the element
		// walk below reads _document.
		super.parse(wbXmlData);
		
		try {
			// If the root is not SyncSchedule, the exception jumps past saveSyncSchedule, so
			// nothing is written to either table.
			parseElementSyncSchedule(_document.getDocumentElement());
			
			// Saving waits until every child has been read, so the policy and command records get
			// one consistent set of values whatever order the tags arrive in.
			saveSyncSchedule();
			
		} catch (UnexpectedTagException e) {
			// An unexpected root is logged and swallowed, so parse returns normally. All fields
			// keep their defaults and getStatus stays -1.
			_serviceInstance.getLogUtilities().logException(e,TAG, " parse() Unexpected tag encountered while parsing Push command.");
		}
	}
	

	/** Parses the SyncSchedule Tag: XML compliant only
	 * 
	 * @param syncScheduleNode The SyncSchedule tag to be parsed
	 * @throws UnexpectedTagException The node is not a SyncSchedule tag
	 */
	protected void parseElementSyncSchedule(Node syncScheduleNode) throws UnexpectedTagException{
		// Only the root's name is checked. Children whose names match none of the branches below,
		// such as whitespace text nodes, are ignored.
		if( !syncScheduleNode.getNodeName().equals("SyncSchedule") ){
			throw new UnexpectedTagException("SYNC_SCHEDULE Tag not found");
		}
		
		NodeList syncScheduleNodeList = syncScheduleNode.getChildNodes();
		int size = syncScheduleNodeList.getLength();
		
		// Children are applied in document order, so if a tag appears twice the later one wins.
		for( int i = 0; i < size; i++ ){
			Node childNode = syncScheduleNodeList.item(i);
			// what type of node is this
			String childNodeName = childNode.getNodeName();
			
			if( childNodeName.equals("Status") ){
				parseElementStatus(childNode);
			}
			else if( childNodeName.equals("RequireDirectPushPeak") ){
				parseElementRequireDirectPushPeak(childNode);
			}
			else if( childNodeName.equals("RequireDirectPushOffPeak") ){
				parseElementRequireDirectPushOffPeak(childNode);
			}
			else if( childNodeName.equals("OffPeakSyncInterval") ){
				parseElementOffPeakSyncInterval(childNode);
			}
			else if( childNodeName.equals("PeakSyncInterval") ){
				parseElementPeakSyncInterval(childNode);
			}
			else if( childNodeName.equals("MondayPeakStart") ){
				parseElementMondayPeakStart(childNode);
			}
			else if( childNodeName.equals("MondayPeakEnd") ){
				parseElementMondayPeakEnd(childNode);
			}
			else if( childNodeName.equals("TuesdayPeakStart") ){
				parseElementTuesdayPeakStart(childNode);
			}
			else if( childNodeName.equals("TuesdayPeakEnd") ){
				parseElementTuesdayPeakEnd(childNode);
			}
			else if( childNodeName.equals("WednesdayPeakStart") ){
				parseElementWednesdayPeakStart(childNode);
			}
			else if( childNodeName.equals("WednesdayPeakEnd") ){
				parseElementWednesdayPeakEnd(childNode);
			}
			else if( childNodeName.equals("ThursdayPeakStart") ){
				parseElementThursdayPeakStart(childNode);
			}
			else if( childNodeName.equals("ThursdayPeakEnd") ){
				parseElementThursdayPeakEnd(childNode);
			}
			else if( childNodeName.equals("FridayPeakStart") ){
				parseElementFridayPeakStart(childNode);
			}
			else if( childNodeName.equals("FridayPeakEnd") ){
				parseElementFridayPeakEnd(childNode);
			}
			else if( childNodeName.equals("SaturdayPeakStart") ){
				parseElementSaturdayPeakStart(childNode);
			}
			else if( childNodeName.equals("SaturdayPeakEnd") ){
				parseElementSaturdayPeakEnd(childNode);
			}
			else if( childNodeName.equals("SundayPeakStart") ){
				parseElementSundayPeakStart(childNode);
			}
			else if( childNodeName.equals("SundayPeakEnd") ){
				parseElementSundayPeakEnd(childNode);
			}
			else if( childNodeName.equals("SyncScheduleKey") ){
				parseElementSyncScheduleKey(childNode);
			}
		}
	}
	
	/**
	 * Parses the Status tag
	 * 
	 * @param statusNode The Status tag to parse
	 */
	protected void parseElementStatus(Node statusNode){
		try {
			// If the node does not hold an integer, the error is logged and the status keeps its
			// previous value, which is -1 if it was never set.
			setStatus(getIntValue(statusNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e,TAG, " parseElementStatus() unexpected node type.");
		}
	}
	
	/**
     * Processes Require Direct Push During Peak Hours setting
     * 
     * @param requireDirectPushPeakNode
     */
    protected void parseElementRequireDirectPushPeak(Node requireDirectPushPeakNode){
        try {
            // A value that cannot be read as a boolean is logged and leaves the field at its
            // default of false.
            _requireDPPeak = getBooleanValue(requireDirectPushPeakNode);
       } catch (UnexpectedNodeTypeException e) {
            _serviceInstance.getLogUtilities().logException(e,TAG, " parseElementStatus() unexpected node type.");
        }
    }

    /**
     * Processes Require Direct Push During Off Peak Hours setting
     * 
     * @param requireDirectPushOffPeakNode
     */
    protected void parseElementRequireDirectPushOffPeak(Node requireDirectPushOffPeakNode){
        try {
            _requireDPOffPeak = getBooleanValue(requireDirectPushOffPeakNode);
        } catch (UnexpectedNodeTypeException e) {
            _serviceInstance.getLogUtilities().logException(e,TAG, " parseElementStatus() unexpected node type.");
        }
    }

    /**
     * Processes the interval between data requests during off peak times.
     * 
     * @param offPeakSyncIntervalNode 
     */
    protected void parseElementOffPeakSyncInterval(Node offPeakSyncIntervalNode){
        try {
            // Intervals are in minutes. A value that cannot be read as an integer is logged and
            // the default of 10 stays.
            _offPeakSyncInterval = getIntValue(offPeakSyncIntervalNode);
        } catch (UnexpectedNodeTypeException e) {
            _serviceInstance.getLogUtilities().logException(e,TAG, " parseElementStatus() unexpected node type.");
        }
    }
	
	  /**
     * Processes the interval between data requests during Peak times.
     * 
     * @param peakSyncIntervalNode 
     */
    protected void parseElementPeakSyncInterval(Node peakSyncIntervalNode){
        try {
            _peakSyncInterval = getIntValue(peakSyncIntervalNode);
        } catch (UnexpectedNodeTypeException e) {
            _serviceInstance.getLogUtilities().logException(e,TAG, " parseElementStatus() unexpected node type.");
        }
    }
	
    /**
     * Processes Monday Peak Start
     * 
     * @param mondayPeakStartNode
     */
    protected void parseElementMondayPeakStart(Node mondayPeakStartNode){
    	String time = getStringValue(mondayPeakStartNode);
        // The result is stored as milliseconds since midnight, per the field declarations. Each
        // start and end is stored on its own; nothing here compares or orders them.
        _mondayPeakStart = TimeFormat.parseTime(time);
    }

    /**
     * Processes Monday Peak End
     * 
     * @param mondayPeakEndNode 
     */
    protected void parseElementMondayPeakEnd(Node mondayPeakEndNode){
        String time = getStringValue(mondayPeakEndNode);
        _mondayPeakEnd = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Tuesday Peak Start
     * 
     * @param tuesdayPeakStartNode
     */
    protected void parseElementTuesdayPeakStart(Node tuesdayPeakStartNode){
        String time = getStringValue(tuesdayPeakStartNode);
        _tuesdayPeakStart = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Tuesday Peak End
     * 
     * @param tuesdayPeakEndNode
     */
    protected void parseElementTuesdayPeakEnd(Node tuesdayPeakEndNode){
        String time = getStringValue(tuesdayPeakEndNode);
        _tuesdayPeakEnd = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Wednesday Peak Start
     * 
     * @param wednesdayPeakStartNode
     */
    protected void parseElementWednesdayPeakStart(Node wednesdayPeakStartNode){
        String time = getStringValue(wednesdayPeakStartNode);
        _wednesdayPeakStart = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Wednesday Peak End
     * 
     * @param wednesdayPeakEndNode
     */
    protected void parseElementWednesdayPeakEnd(Node wednesdayPeakEndNode){
        String time = getStringValue(wednesdayPeakEndNode);
        _wednesdayPeakEnd = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Thursday Peak Start
     * 
     * @param thursdayPeakStartNode
     */
    protected void parseElementThursdayPeakStart(Node thursdayPeakStartNode){
        String time = getStringValue(thursdayPeakStartNode);
        _thursdayPeakStart = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Thursday Peak End
     * 
     * @param thursdayPeakEndNode
     */
    protected void parseElementThursdayPeakEnd(Node thursdayPeakEndNode){
        String time = getStringValue(thursdayPeakEndNode);
        _thursdayPeakEnd = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Friday Peak Start
     * 
     * @param fridayPeakStartNode
     */
    protected void parseElementFridayPeakStart(Node fridayPeakStartNode){
        String time = getStringValue(fridayPeakStartNode);
        _fridayPeakStart = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Friday Peak End
     * 
     * @param fridayPeakEndNode
     */
    protected void parseElementFridayPeakEnd(Node fridayPeakEndNode){
        String time = getStringValue(fridayPeakEndNode);
        _fridayPeakEnd = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Saturday Peak Start
     * 
     * @param saturdayPeakStartNode
     */
    protected void parseElementSaturdayPeakStart(Node saturdayPeakStartNode){
        String time = getStringValue(saturdayPeakStartNode);
        _saturdayPeakStart = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Saturday Peak End
     * 
     * @param saturdayPeakEndNode
     */
    protected void parseElementSaturdayPeakEnd(Node saturdayPeakEndNode){
       String time = getStringValue(saturdayPeakEndNode);
       _saturdayPeakEnd = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes Sunday Peak Start
     * 
     * @param sundayPeakStartNode
     */
    protected void parseElementSundayPeakStart(Node sundayPeakStartNode){
        String time = getStringValue(sundayPeakStartNode);
        _sundayPeakStart = TimeFormat.parseTime(time);
    }

    /**
     * Processes Sunday Peak End
     * 
     * @param sundayPeakEndNode
     */
    protected void parseElementSundayPeakEnd(Node sundayPeakEndNode){
        String time = getStringValue(sundayPeakEndNode);
        _sundayPeakEnd = TimeFormat.parseTime(time);
    }
    
    /**
     * Processes SyncScheduleKeyNode
     * 
     * @param syncScheduleKeyNode
     */
    protected void parseElementSyncScheduleKey(Node syncScheduleKeyNode){
        // If this tag never appears, the empty-string default is what gets written to the policy.
        _syncScheduleKey = getStringValue(syncScheduleKeyNode);
    }
    
	/** This method will write out the policy settings using the the
	 * PolicyTableHelper as well as save any other settings such as 
	 * peak sync interval for the Command table.
	 */
	protected void saveSyncSchedule(){
		// The helper is looked up by name, and the cast relies on the "PolicyTable" entry being a
		// PolicyTableHelper.
		PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		
		// if the helper wasn't available just keep going
		if( pth != null ){
			// The stored policy is read first and only the schedule fields are overwritten, so
			// every other policy setting survives the write.
			Policy policy = pth.getPolicyInfo();
			
			// With no stored policy the schedule is not saved at all, but the command-table update
			// below still runs.
			if( policy != null ){
				policy.setDirectPushPeak(_requireDPPeak);
				policy.setDirectPushOffPeak(_requireDPOffPeak);
				policy.setOffPeakInterval(_offPeakSyncInterval);
				policy.setPeakInterval(_peakSyncInterval);
				
				// Daily peak times
				policy.setMondayPeakStart(_mondayPeakStart);
				policy.setMondayPeakEnd(_mondayPeakEnd);
				
				policy.setTuesdayPeakStart(_tuesdayPeakStart);
				policy.setTuesdayPeakEnd(_tuesdayPeakEnd);
				
				policy.setWednesdayPeakStart(_wednesdayPeakStart);
				policy.setWednesdayPeakEnd(_wednesdayPeakEnd);
				
				policy.setThursdayPeakStart(_thursdayPeakStart);
				policy.setThursdayPeakEnd(_thursdayPeakEnd);
				
				policy.setFridayPeakStart(_fridayPeakStart);
				policy.setFridayPeakEnd(_fridayPeakEnd);
				
				policy.setSaturdayPeakStart(_saturdayPeakStart);
				policy.setSaturdayPeakEnd(_saturdayPeakEnd);
				
				policy.setSundayPeakStart(_sundayPeakStart);
				policy.setSundayPeakEnd(_sundayPeakEnd);
				
				// SyncSchedule Key
				policy.setSyncScheduleKey(_syncScheduleKey);
				
				// write the policy
				pth.setPolicy( policy );
				
				// Toggle location listener based off of policy
				if( policy.getRecordDeviceLocation() ){
					// re-register location listener for new min update time.
					_serviceInstance.getLocationUpdateListener().restartLocationListener();
				}
			}
		}
		
		// write peak sync interval to lifetime seconds 
		CommandTableHelper cth = (CommandTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("CommandTable");
		
		// if the helper wasn't available just keep going
		if( cth != null ){
			Command cmd = cth.getCommandInfo();
				
			if( cmd != null ){
				// _peakSyncInterval is in minutes, and multiplying by 60 gives seconds. The
				// default of 10 becomes a timeout of 600.
				cmd.setTimeout(_peakSyncInterval * 60);
				cth.setCommand( cmd );
				_serviceInstance.getLogUtilities().logString(TAG, "Adjusting LifeTime, changing to ", Integer.toString(_peakSyncInterval), " seconds");
			}
		} else {
			// Only a missing helper is logged. A helper that returns no command record is skipped
			// without a log entry.
			_serviceInstance.getLogUtilities().logString(TAG, "Unable to write life time seconds: Command table unavailable.");
		}				
	}
	
	/**
	 * Sets the Status
	 * 
	 * @param status The status to use
	 */
	public void setStatus(int status){
		_status = status;
	}
	
	/**
	 * Gets the Status
	 * 
	 * @return The status or -1 if it can't be determined
	 */
	public int getStatus(){
		// -1 means no Status element was read as an integer.
		return _status;
	}
}
