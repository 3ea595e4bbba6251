package net.rendador.notifymdm.runnables;

import net.rendador.notifymdm.db.blacklist.Blacklist;
import net.rendador.notifymdm.db.blacklist.BlacklistTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Runs while the service runs and turns app blocking on while the server's blacklist holds any
 * entry, and off when it holds none: the service then starts, or stops, the LogListener that
 * closes a blocked app and shows the app lock.
 */
public class AppBlockRunnable implements Runnable
{
	private static final String TAG = "AppBlockRunnable";

	/** How often the blacklist is looked at. */
	private static final long CHECK_INTERVAL = 30000;

	@Override
	public void run()
	{
		boolean blocking = false;
		while (NotifyMDMService.isRunning())
		{
			NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
			if (serviceInstance != null)
			{
				try
				{
					boolean blacklisted = false;
					BlacklistTableHelper blacklistTableHelper = (BlacklistTableHelper)serviceInstance.getMDMDBHelper().getTableHelper("BlacklistTable");
					if (blacklistTableHelper != null)
					{
						Blacklist[] blacklist = blacklistTableHelper.getBlacklists();
						if (blacklist != null)
						{
							// these are the lists; their entries stand in rows of the other types
							for (Blacklist list : blacklist)
							{
								for (int type = Blacklist.TYPE_LIST_ITEM_CONTAIN; type <= Blacklist.TYPE_LIST_APPID_EXACT_MATCH; type++)
								{
									Blacklist[] entries = blacklistTableHelper.getBlacklistItemsByListIDType(list.getListId(), type);
									blacklisted |= entries != null && entries.length > 0;
								}
							}
						}
					}
					if (blacklisted != blocking)
					{
						blocking = blacklisted;
						serviceInstance.setAppBlockingEnabled(blocking);
						serviceInstance.startLogListener();
					}
				}
				catch (Exception e)
				{
					serviceInstance.getLogUtilities().logException(e, TAG, " run");
				}
			}
			
			try
			{
				Thread.sleep(CHECK_INTERVAL);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
