package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses a DataUsage response, DataUsage{Status, PlanLimit, DeviceLimit, TotalPlanUsage,
 * DeviceUsage, QuotaResetDate, IsOnPlan, IsSharedPlan}, into the stored account's data plan
 * fields. The account is saved only when the status is 1.
 */
public class DataUsageParser extends BaseParser {

	private static final String TAG = "DataUsageParser";
	
	private int _status = -1;
	
	public DataUsageParser(Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
	}
	
	/**
	 * Returns null for any protocol version other than PROTOCOL_VERSION_ONE.
	 */
	public static DataUsageParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		DataUsageParser retVal = null;
		
		if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new DataUsageParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}
	
	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
		super.parse(wbXmlData);
		
		AccountTableHelper ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if(ath != null) {
			Account account = ath.getAccount();
			if(account != null) {
				parseElementDataUsage(_document.getDocumentElement(), account);
				if(_status == 1) {
					ath.setAccount(account);
				}
			}
		}
		
		_serviceInstance.getLogUtilities().logString(TAG, "parse() parsed DataUsage command.");
	}
	
	private void parseElementDataUsage(Element dataUsageNode, Account account) {
		if(dataUsageNode.getNodeName().equals("DataUsage") && dataUsageNode.hasChildNodes()) {
			NodeList nodeList = dataUsageNode.getChildNodes();
			int size = nodeList.getLength();
			for(int i = 0; i < size; i++) {
				Node childNode = nodeList.item(i);
				String childNodeName = childNode.getNodeName();
				try {
					if(childNodeName.equals("Status")) {
						_status = getIntValue(childNode);
					} else if(childNodeName.equals("PlanLimit")) {
						account.setPlanLimit(getLongValue(childNode));
					} else if(childNodeName.equals("DeviceLimit")) {
						account.setDeviceLimit(getLongValue(childNode));
					} else if(childNodeName.equals("TotalPlanUsage")) {
						account.setTotalPlanUsage(getLongValue(childNode));
					} else if(childNodeName.equals("DeviceUsage")) {
						account.setDeviceUsage(getLongValue(childNode));
					} else if(childNodeName.equals("QuotaResetDate")) {
						account.setQuotaResetDate(getLongValue(childNode));
					} else if(childNodeName.equals("IsOnPlan")) {
						account.setIsOnPlan(getBooleanValue(childNode));
					} else if(childNodeName.equals("IsSharedPlan")) {
						account.setIsSharedPlan(getBooleanValue(childNode));
					}
				} catch(UnexpectedNodeTypeException e) {
					_serviceInstance.getLogUtilities().logException(e, TAG, " parseElementDataUsage ", childNodeName);
				}
			}
		}
	}
}
