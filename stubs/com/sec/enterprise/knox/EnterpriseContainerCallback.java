package com.sec.enterprise.knox;

import android.os.Bundle;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseContainerCallback: the device firmware API is
 * not available off-device; callers implement updateStatus; the stand-in managers never call it,
 * as no container request is ever accepted.
 */
public abstract class EnterpriseContainerCallback
{
	public abstract void updateStatus( int status, Bundle data );
}
