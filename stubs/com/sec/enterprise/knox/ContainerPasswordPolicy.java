package com.sec.enterprise.knox;

import android.content.ComponentName;

import java.util.List;

/**
 * Stand-in for the Samsung Knox SDK class ContainerPasswordPolicy: the device firmware API is not
 * available off-device; every query answers as a container with no policy set, and setters keep
 * nothing.
 */
public class ContainerPasswordPolicy
{
	public void enforcePwdChange()
	{
	}

	public boolean isActivePasswordSufficient()
	{
		return true;
	}

	public int getMaximumFailedPasswordsForDeviceDisable( ComponentName admin )
	{
		return 0;
	}

	public void setMaximumFailedPasswordsForDeviceDisable( ComponentName admin, int attempts )
	{
	}

	public void setForbiddenStrings( List<String> forbiddenStrings )
	{
	}

	public void setMaximumCharacterOccurrences( int length )
	{
	}

	public void setMaximumCharacterSequenceLength( int length )
	{
	}

	public void setMaximumNumericSequenceLength( int length )
	{
	}

	public void setMinimumCharacterChangeLength( int length )
	{
	}

	public void setMinPasswordComplexChars( ComponentName admin, int size )
	{
	}

	public void setPasswordExpires( ComponentName admin, int days )
	{
	}

	public void setPasswordHistory( ComponentName admin, int length )
	{
	}

	public void setPasswordMinimumLength( ComponentName admin, int length )
	{
	}

	public void setPasswordQuality( ComponentName admin, int quality )
	{
	}

	public void setPasswordVisibilityEnabled( boolean enabled )
	{
	}
}
