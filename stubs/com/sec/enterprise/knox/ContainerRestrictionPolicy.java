package com.sec.enterprise.knox;

/**
 * Stand-in for the Samsung Knox SDK class ContainerRestrictionPolicy: the device firmware API is
 * not available off-device; setters keep nothing.
 */
public class ContainerRestrictionPolicy
{
	public void allowShareList( boolean allow )
	{
	}

	public void setCameraState( boolean enable )
	{
	}

	public void setUseSecureKeypad( boolean enable )
	{
	}
}
