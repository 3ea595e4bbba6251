package com.sec.enterprise.knox.container;

/**
 * Stand-in for the Samsung Knox SDK class ContainerConfigurationPolicy: the device firmware API is
 * not available off-device; setters keep nothing.
 */
public class ContainerConfigurationPolicy
{
	public void setUseSecureKeypad( boolean enable )
	{
	}
}
