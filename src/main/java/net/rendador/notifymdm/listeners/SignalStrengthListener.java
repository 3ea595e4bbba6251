package net.rendador.notifymdm.listeners;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the last signal level reported by the telephony manager, 0 (none) to 4 (great).
 * -1 until the first report.
 */
public class SignalStrengthListener extends PhoneStateListener
{
	private int _signalStrength = -1;

	public int getSignalListenType()
	{
		return PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		if (signalStrength != null)
			_signalStrength = signalStrength.getLevel();
	}

	public int getSignalStrength()
	{
		return _signalStrength;
	}
}
