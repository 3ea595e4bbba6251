package net.rendador.notifymdm.command;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.protocol.CommandUtilities;
import net.rendador.notifymdm.protocol.composers.TouchdownPolicySyncComposer;
import net.rendador.notifymdm.protocol.parsers.TouchdownPolicyParser;
import net.rendador.notifymdm.protocol.td.TDUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * TouchDownPolicySync: reports whether the mail app is set up by this client (and, when set, that
 * its configuration changed) and applies the mail app policy of the reply.
 */
public class TouchdownCommand extends MDMCommand
{
	private boolean _configChanged = false;
	
	public TouchdownCommand(NotifyMDMService serviceInstance)
	{
		super(CommandUtilities.getTouchdownPolicyCommand(), serviceInstance);
	}
	
	public void setConfigChanged(boolean configChanged)
	{
		_configChanged = configChanged;
	}
	
	@Override
	protected byte[] compose(Account account) throws Exception
	{
		boolean tdValid = TDUtilities.isTDConfigedByMDM(account);
		return TouchdownPolicySyncComposer.getInstance(_serviceInstance).compose(tdValid, _configChanged);
	}
	
	@Override
	protected void handleResponse(Account account, byte[] response, MDMConnection connection) throws Exception
	{
		TouchdownPolicyParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
	}
}
