package com.samsung.android.knox.devicesecurity;

import java.util.List;

import android.content.ComponentName;

/**
 * Stand-in for the Samsung Knox SDK class PasswordPolicy: the device firmware API is not available
 * off-device; setters keep nothing.
 */
public class PasswordPolicy
{
	public void deleteAllRestrictions()
	{
	}

	public void enforcePwdChange()
	{
	}

	public void setMaximumCharacterSequenceLength( int length )
	{
	}

	public void setMaximumFailedPasswordsForDeviceDisable( int attempts )
	{
	}

	public void setMinimumCharacterChangeLength( int length )
	{
	}

	public void setMinPasswordComplexChars( ComponentName admin, int size )
	{
	}

	public void setPasswordChangeTimeout( int timeout )
	{
	}

	public void setPasswordHistory( ComponentName admin, int length )
	{
	}

	public void setPasswordLockDelay( int time )
	{
	}

	public void setPasswordVisibilityEnabled( boolean enabled )
	{
	}

	public void setRequiredPasswordPattern( String pattern )
	{
	}

	public List<String> getForbiddenStrings( boolean allAdmins )
	{
		return null;
	}

	public void setForbiddenStrings( List<String> forbiddenStrings )
	{
	}

	public void setMaximumCharacterOccurrences( int length )
	{
	}

	public void setMaximumNumericSequenceLength( int length )
	{
	}

	public void setScreenLockPatternVisibilityEnabled( boolean enabled )
	{
	}
}
