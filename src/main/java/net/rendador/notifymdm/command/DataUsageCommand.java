package net.rendador.notifymdm.command;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.protocol.CommandUtilities;
import net.rendador.notifymdm.protocol.parsers.DataUsageParser;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * DataUsage: sent with no body; the reply's data plan figures are stored in the account.
 */
public class DataUsageCommand extends MDMCommand
{
	public DataUsageCommand(NotifyMDMService serviceInstance)
	{
		super(CommandUtilities.getDataUsageCommand(), serviceInstance);
	}
	
	@Override
	protected byte[] compose(Account account) throws Exception
	{
		return null;
	}
	
	@Override
	protected void handleResponse(Account account, byte[] response, MDMConnection connection) throws Exception
	{
		DataUsageParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
	}
}
