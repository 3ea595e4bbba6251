package net.rendador.notifymdm.services;

import android.app.IntentService;
import android.content.Context;

/**
 * Base of the intent services that act for the running NotifyMDMService: it works the intents off
 * one at a time on its own thread (IntentService) and gives its subclasses the service and its
 * context.
 */
public abstract class BaseIntentService extends IntentService
{
	protected NotifyMDMService _serviceInstance = null;
	protected Context _context = null;

	public BaseIntentService(String name)
	{
		super(name);
		_serviceInstance = NotifyMDMService.getInstance();
		if (_serviceInstance != null)
		{
			_context = _serviceInstance.getServiceContext();
		}
	}
}
