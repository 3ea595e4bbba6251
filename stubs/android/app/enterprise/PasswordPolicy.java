package android.app.enterprise;

import android.content.ComponentName;

import java.util.List;

/**
 * Stand-in for the Samsung Knox SDK class PasswordPolicy: the device firmware API is not available
 * off-device; every query answers as a device with no policy set (all allowed, nothing encrypted,
 * nothing installed) and setters keep nothing.
 */
public class PasswordPolicy
{
	public void deleteAllRestrictions()
	{
	}

	public void enforcePwdChange()
	{
	}

	public List<String> getForbiddenStrings( boolean allAdmins )
	{
		return null;
	}

	public void setForbiddenStrings( List<String> forbiddenStrings )
	{
	}

	public int getMaximumFailedPasswordsForDeviceDisable()
	{
		return 0;
	}

	public void setMaximumFailedPasswordsForDeviceDisable( int attempts )
	{
	}

	public void reboot( String reason )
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

	public void setPasswordChangeTimeout( int timeout )
	{
	}

	public void setPasswordExpires( ComponentName admin, int days )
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

	public void setScreenLockPatternVisibilityEnabled( boolean enabled )
	{
	}
}
