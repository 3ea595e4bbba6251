package com.sec.enterprise.knox.container;

/**
 * Stand-in for the Samsung Knox SDK class KnoxConfigurationType: the device firmware API is not
 * available off-device; a named configuration whose password settings are kept nowhere.
 */
public class KnoxConfigurationType
{
	private String _name = null;

	private KnoxConfigurationType( String name )
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public void setPasswordMinimumLength( int length )
	{
	}

	public void setPasswordQuality( int quality )
	{
	}

	public KnoxConfigurationType clone( String name )
	{
		return new KnoxConfigurationType( name );
	}
}
