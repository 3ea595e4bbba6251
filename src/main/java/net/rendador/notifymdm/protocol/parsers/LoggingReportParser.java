package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.db.cmd.Command;
import net.rendador.notifymdm.db.cmd.CommandTableHelper;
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
 * Reads a LoggingReport and writes its log times, limit and SendMedia flag into the stored
 * Command.
 */
public class LoggingReportParser extends BaseParser {

	private static final String TAG = "LoggingReportParser";
	
	protected int _status;
	protected int _limit;
	protected String _phoneLog;
	protected String _textLog;
	protected String _pinLog;
	protected int _sendMedia;
	
	protected LoggingReportParser(Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
		_status = -1;
		_limit = 0;
		_phoneLog = "";
		_textLog = "";
		_pinLog = "";
		_sendMedia = 0;
	}
	
	public static LoggingReportParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		LoggingReportParser retVal = null;
		
		if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new LoggingReportParser(protocolVersion, serviceInstance);	
		}
		
		return retVal;
	}

	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
		super.parse(wbXmlData);
		
		// A wrong root throws UnexpectedTagException, which is caught and logged. parse() then
		// returns normally and nothing is written to the command.
		try {
			
			parseElementLoggingReport(_document.getDocumentElement());
			
			CommandTableHelper cth = (CommandTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("CommandTable");
			
			// The command is updated only if both the table helper and a stored command exist.
			// Otherwise the parsed values stay only in this parser's fields.
			if(cth != null) {
				Command command = cth.getCommandInfo();
				
				if(command != null) {
					// An empty or missing log time leaves the command's existing time alone. The
					// limit and SendMedia are always written, so a report with no Limit sets both
					// limits to 0.
					if(_phoneLog != null && _phoneLog.length() > 0) {
						 command.setRequestPhoneLogsTime(_phoneLog);
					}
					
					if(_textLog != null && _textLog.length() > 0) {
						command.setRequestTextMessageLogsTime(_textLog);	
					}
					
					// The single Limit value applies to both phone logs and text message logs.
					command.setRequestPhoneLogsLimit(_limit);
					command.setRequestTextMessageLogsLimit(_limit);
					command.setSendMedia(_sendMedia);
					cth.setCommand(command);
				}				
			}
			
		} catch(UnexpectedTagException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " parse() Unexpected tag encountered while parsing LoggingReport command.");
		}
	}
	
	protected void parseElementLoggingReport(Node loggingReportNode) throws UnexpectedTagException {
		Node childNode;
		String childNodeName;
		if(loggingReportNode.getNodeName().equals("LoggingReport")) {
			NodeList loggingReportNodeList = loggingReportNode.getChildNodes();
			int size = loggingReportNodeList.getLength();
			
			for(int i = 0; i < size; i++) {
				childNode = loggingReportNodeList.item(i);
				// Unlike the other parsers, children are not filtered by hasChildNodes(), so empty
				// tags also reach the value readers. An UnexpectedNodeTypeException there is
				// logged and the field keeps its prior value.
				childNodeName = childNode.getNodeName();
				if(childNodeName.equals("Status")) {
					parseElementStatus(childNode);	
				} else if(childNodeName.equals("Limit")) {
					parseElementLimit(childNode);
				} else if(childNodeName.equals("PhoneLogs")) {
					parseElementPhoneLog(childNode);	
				} else if(childNodeName.equals("TextMessageLogs")) {
					parseElementTextLog(childNode);
				} else if(childNodeName.equals("SendMedia")) {
					parseElementSendMedia(childNode);
				} 
			}
		} else {
			throw new UnexpectedTagException("LOGGING_REPORTS Tag not found");
		}
	}
	
	
	/**
	 * A non-numeric Status is only logged, so the status stays -1 unless a valid value was read.
	 */
	protected void parseElementStatus(Node statusNode) {
		try {
			_status = getIntValue(statusNode);	
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " parseElementStatus() unexpected node type.");
		}
	}
	
	protected void parseElementLimit(Node limitNode) {
		try {
			_limit = getIntValue(limitNode);
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " parseElementLimit() unexpected node type.");
		}
	}
	
	protected void parseElementPhoneLog(Node phoneNode) {
		_phoneLog = getStringValue(phoneNode); 
	}
	
	protected void parseElementTextLog(Node txtNode) {
		_textLog = getStringValue(txtNode);
	}
	
	protected void parseElementSendMedia(Node sendMediaNode) {
		try {
			_sendMedia = getIntValue(sendMediaNode);	
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " parseElementSendMedia() unexpected node type.");
		}
	}

	public int getStatus() {
		return _status;
	}
	
	public void setStatus(int status) {
		_status = status;
	}	
}
