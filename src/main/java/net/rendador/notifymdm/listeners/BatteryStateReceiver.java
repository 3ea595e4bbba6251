package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level (percent, -1 while unknown) and the raw BatteryManager status from the
 * last ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryStateReceiver extends BroadcastReceiver {

	private int _batteryLevel = -1;
	private int _batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level >= 0 && scale > 0)
			_batteryLevel = (level * 100) / scale;
		_batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	}

	public int getBatteryLevel() {
		return _batteryLevel;
	}

	public int getBatteryStatus() {
		return _batteryStatus;
	}
}
