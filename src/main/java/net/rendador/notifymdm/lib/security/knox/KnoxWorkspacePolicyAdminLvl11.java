package net.rendador.notifymdm.lib.security.knox;

import net.rendador.notifymdm.lib.security.KnoxWorkspacePolicyAdminSdk2_0;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 11 workspace admin: the Knox 2.0 container, handed on to
 * KnoxWorkspacePolicyAdminSdk2_0, which holds that logic.
 */
public class KnoxWorkspacePolicyAdminLvl11 extends KnoxWorkspacePolicyAdminLvl7
{
	public KnoxWorkspacePolicyAdminLvl11( NotifyMDMService serviceInstance )
	{
		super( serviceInstance, new KnoxWorkspacePolicyAdminSdk2_0( serviceInstance ) );
	}
}
