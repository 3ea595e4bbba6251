package android.app.enterprise;

/**
 * Stand-in for the Samsung Knox SDK class RestrictionPolicy: the device firmware API is not
 * available off-device; every query answers as a device with no restriction set (allowed, not
 * blocked); setters keep nothing and report that nothing was applied.
 */
public class RestrictionPolicy
{
	public void allowAudioRecord( boolean allow )
	{
	}

	public void allowBackgroundProcessLimit( boolean allow )
	{
	}

	public void allowBluetooth( boolean allow )
	{
	}

	public void allowClipboardShare( boolean allow )
	{
	}

	public void allowDeveloperMode( boolean allow )
	{
	}

	public void allowFactoryReset( boolean allow )
	{
	}

	public void allowKillingActivitiesOnLeave( boolean allow )
	{
	}

	public void allowOTAUpgrade( boolean allow )
	{
	}

	public void allowSafeMode( boolean allow )
	{
	}

	public void allowSettingsChanges( boolean allow )
	{
	}

	public void allowShareList( boolean allow )
	{
	}

	public void allowUsbHostStorage( boolean allow )
	{
	}

	public void allowVideoRecord( boolean allow )
	{
	}

	public void allowWiFi( boolean allow )
	{
	}

	public void setAllowNonMarketApps( boolean allow )
	{
	}

	public void setCellularData( boolean allow )
	{
	}

	public void setClipboardEnabled( boolean allow )
	{
	}

	public void setEnableNFC( boolean allow )
	{
	}

	public void setMicrophoneState( boolean allow )
	{
	}

	public void setMockLocation( boolean allow )
	{
	}

	public void setNonTrustedAppInstallBlock( boolean allow )
	{
	}

	public void setScreenCapture( boolean allow )
	{
	}

	public void setSdCardState( boolean allow )
	{
	}

	public void setTethering( boolean allow )
	{
	}

	public void setUsbDebuggingEnabled( boolean allow )
	{
	}

	public void setUsbMediaPlayerAvailability( boolean allow )
	{
	}

	public boolean isBackgroundProcessLimitAllowed()
	{
		return true;
	}

	public boolean isBluetoothEnabled( boolean showMsg )
	{
		return true;
	}

	public boolean isCameraEnabled( boolean showMsg )
	{
		return true;
	}

	public boolean isClipboardAllowed( boolean showMsg )
	{
		return true;
	}

	public boolean isClipboardShareAllowed()
	{
		return true;
	}

	public boolean isDeveloperModeAllowed()
	{
		return true;
	}

	public boolean isFactoryResetAllowed()
	{
		return true;
	}

	public boolean isKillingActivitiesOnLeaveAllowed()
	{
		return true;
	}

	public boolean isMockLocationEnabled()
	{
		return true;
	}

	public boolean isNonMarketAppAllowed()
	{
		return true;
	}

	public boolean isOTAUpgradeAllowed()
	{
		return true;
	}

	public boolean isSafeModeAllowed()
	{
		return true;
	}

	public boolean isScreenCaptureEnabled( boolean showMsg )
	{
		return true;
	}

	public boolean isSettingsChangesAllowed( boolean showMsg )
	{
		return true;
	}

	public boolean isTetheringEnabled()
	{
		return true;
	}

	public boolean isUsbDebuggingEnabled()
	{
		return true;
	}

	public boolean isWiFiEnabled( boolean showMsg )
	{
		return true;
	}

	public boolean isNonTrustedAppInstallBlocked()
	{
		return false;
	}

	public boolean setCameraState( boolean enable )
	{
		return false;
	}
}
