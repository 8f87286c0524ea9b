/*
 * Builds the tap action that opens the system alarm list, checking first that some activity
 * handles ACTION_SHOW_ALARMS.
 */
package com.main;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/**
 * Helpers shared by the clock widgets.
 */
public class Unit {

	/**
	 * The PendingIntent that opens the alarm clock app, or null where no app can open it.
	 */
	public static PendingIntent getAlarmClockIntent(Context context) {
		Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		// The null return lets a caller skip the click action where no alarm app exists.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return null;
		}
		// Request code 0 and no flags, so matching calls resolve to the same PendingIntent.
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
}
