package com.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.garnevan.SPref;
import com.overlay.OverlayKim;
import com.view.Clock24;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Home-screen clock: draws a Clock24 into a bitmap and sends it through RemoteViews, with optional
 * date, next alarm and battery text, refreshed by a minute alarm.
 */
public class ClockWidget extends AppWidgetProvider {

	private static final String TAG = ClockWidget.class.getSimpleName();

	/**
	 * Must match the action in createTickIntent, which onReceive compares against.
	 */
	public static String ACTION = "ClockWidget";
	SPref prefs;
	/**
	 * These fields last only as long as this receiver instance; a manifest receiver is created
	 * anew per broadcast, so the clock may be rebuilt each tick.
	 */
	private boolean firstUpdate = true;

	private Clock24 clock;
	private Bitmap clockBitmap = null;

	@Override
	public void onEnabled(final Context context) {
		super.onEnabled(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Update the widget every 1 mins.
		Calendar nextMinute = Calendar.getInstance();
		// Rounds up to the next whole minute, e.g. 10:15:42.300 gives 10:16:00.000 for the first
		// alarm, then every 60000 ms. RTC does not wake a sleeping device.
		nextMinute.setTimeInMillis(System.currentTimeMillis());
		nextMinute.set(Calendar.SECOND, 0);
		nextMinute.set(Calendar.MILLISECOND, 0);
		nextMinute.add(Calendar.MINUTE, 1);

		// Fires at the start of the next minute, and every minute
		// thereafter.
		// This will sync the clock to update every time the seconds hit :00.
		am.setRepeating(AlarmManager.RTC, nextMinute.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS,
				createTickIntent(context));
	}

	@Override
	public void onDisabled(final Context context) {
		super.onDisabled(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Matches the alarm from onEnabled because the PendingIntent is equal: same request code 0
		// and same action.
		am.cancel(createTickIntent(context));
	}

	/**
	 * Stores the level as a string under "KeyPIN" for onUpdate to read; a missing extra stores 0.
	 * It then unregisters, since each tick registers it again.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			if (prefs == null) {
				prefs = new SPref(context);
			}

			prefs.setString("KeyPIN", String.valueOf(percent));
			context.getApplicationContext().unregisterReceiver(this);
		}

	};

	@Override
	public void onReceive(final Context context, final Intent intent) {
		super.onReceive(context, intent);

		// On receiving an update, force a full update
		final String action = intent.getAction();

		// Only the tick and time or timezone changes redraw here; other actions get only
		// super.onReceive's default handling.
		if (ACTION.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			final ComponentName appWidgetComponentName = new ComponentName(
					context.getPackageName(), getClass().getName());

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(appWidgetComponentName);

			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget);

			PendingIntent pendingIntent = Unit.getAlarmClockIntent(context);
			if (pendingIntent != null) {
				views.setOnClickPendingIntent(R.id.textView2, pendingIntent);
				views.setOnClickPendingIntent(R.id.imageView1, pendingIntent);
			}

			// ACTION_BATTERY_CHANGED is sticky, so the current level is delivered soon after
			// registering.
			context.getApplicationContext().registerReceiver(batteryReceiver,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			appWidgetManager.updateAppWidget(appWidgetIds, views);

			// Skipped when no instance of this widget is placed.
			if (appWidgetIds.length > 0) {
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		}
	}

	/**
	 * 150 dp in pixels, e.g. density 2.0 gives 300 px.
	 */
	private static float getWidgetSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		display.getMetrics(dm);

		int desireSize = 150;
		float desiredWidthDPI = dm.density * desireSize;

		return desiredWidthDPI;
	}

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		final RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		// A full update replaces the views the host holds, so these carry the click intents too.
		PendingIntent pendingIntent = Unit.getAlarmClockIntent(context);
		if (pendingIntent != null) {
			views.setOnClickPendingIntent(R.id.textView2, pendingIntent);
			views.setOnClickPendingIntent(R.id.imageView1, pendingIntent);
		}

		if (prefs == null) {
			prefs = new SPref(context);
		}

		/** First, Init Clock object */
		if (clock == null) {
			clock = new Clock24(context);
			// Face, hour and minute come from preferences, with fixed defaults when unset.
			int face = prefs.getInt("KeyFACE", 2130837656);
			int hour = prefs.getInt("KeyHOUR", 2130837654);
			int minute = prefs.getInt("KeyMINUTE", 2130837655);

			clock.setFace(face);
			clock.setOverlay(new OverlayKim(context, hour, minute));

			/** Start Clock to update time */
			clock.start();

			/** Force Clock to layout */
			int size = (int) getWidgetSize(context);
			// The clock is never attached to a window, so it is sized, measured and laid out by
			// hand before its drawing cache is read.
			clock.onSizeChanged(size, size, 0, 0);
			clock.measure(size, size);
			clock.layout(0, 0, size, size);

			/** Enable Cache draw */
			clock.setDrawingCacheEnabled(true);
			clockBitmap = clock.getDrawingCache(true);
		}

		// One-shot flag: face and hands are reloaded, then the flag is cleared so the reload
		// happens once.
		if (prefs.getBoolean("KeyCHANGECLOCK", false)) {
			int face = prefs.getInt("KeyFACE", 2130837656);
			int hour = prefs.getInt("KeyHOUR", 2130837654);
			int minute = prefs.getInt("KeyMINUTE", 2130837655);

			clock.setFace(face);
			clock.setOverlay(new OverlayKim(context, hour, minute));

			prefs.setBoolean("KeyCHANGECLOCK", false);
		}

		boolean isBitmapReset = false;

		/** And sure the clock has bitmap to draw */
		if (clockBitmap == null) {

			// Without a cached drawing, the clock is drawn into a fresh square bitmap of the same
			// size.
			int size = (int) getWidgetSize(context);
			clockBitmap = Bitmap.createBitmap(size, size,
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(clockBitmap);

			/** Now clock can update each second */
			clock.draw(canvas);

			clockBitmap = Bitmap.createBitmap(clockBitmap);

			isBitmapReset = true;
		}

		/** Now we can draw to RemoteView */
		if (clockBitmap != null) {
			views.setImageViewBitmap(R.id.imageView, clockBitmap);
		}

		// partiallyUpdateAppWidget exists from API 11; the first update is a full one so the
		// layout exists before later partial updates merge into it.
		if (!firstUpdate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
		} else {
			appWidgetManager.updateAppWidget(appWidgetIds, views);
			firstUpdate = false;
		}

		boolean isEnableShowDate = prefs.getBoolean("KeySHOWDATE",
				false);
		boolean isEnableShowAlarm = prefs.getBoolean("KeySHOWALARM",
				true);
		boolean isEnableShowPin = prefs
				.getBoolean("KeySHOWPIN", true);

		// Formats: 0 weekday, month, day; 1 weekday, day, month; 2 and 3 the same orders with
		// year; 4 weekday only; any other value falls back to 0.
		if (isEnableShowDate) {
			int dateFormat = prefs.getInt("KeyDATE_FORMAT", 0);

			Calendar cal = GregorianCalendar.getInstance();
			String year = String.valueOf(cal.get(Calendar.YEAR));
			String dayMonth = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			String month = TimeConvest.getMonthName(context, cal);
			String dayOfWeek = TimeConvest.getDayName(context, cal);

			// default is 0
			String date = String.format(context.getString(R.string.dateFomart3),
					dayOfWeek, month, dayMonth);

			// 1
			if (dateFormat == 1) {
				date = String.format(context.getString(R.string.dateFomart3),
						dayOfWeek, dayMonth, month);
			} else
			// 2
			if (dateFormat == 2) {

				date = String.format(context.getString(R.string.dateFomart4),
						dayOfWeek, month, dayMonth, year);
			} else
			// 3
			if (dateFormat == 3) {
				date = String.format(context.getString(R.string.dateFomart4),
						dayOfWeek, dayMonth, month, year);
			} else
			// 4
			if (dateFormat == 4) {
				date = dayOfWeek;
			}

			views.setTextViewText(R.id.textViewDate, date);
			views.setViewVisibility(R.id.textViewDate, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.textViewDate, View.GONE);
		}

		// Next alarms
		if (isEnableShowAlarm) {

			String nextAlarm = Settings.System.getString(
					context.getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
			// A null or empty next alarm hides both the alarm text and its icon.
			if (nextAlarm == null || nextAlarm.equals("")) {
				views.setViewVisibility(R.id.textView2, View.GONE);
				views.setViewVisibility(R.id.imageView1, View.GONE);
			} else {
				views.setTextViewText(R.id.textView2, nextAlarm.trim());
				views.setViewVisibility(R.id.textView2, View.VISIBLE);
				views.setViewVisibility(R.id.imageView1, View.VISIBLE);
			}
		} else {
			views.setViewVisibility(R.id.textView2, View.GONE);
			views.setViewVisibility(R.id.imageView1, View.GONE);
		}

		// Battery level
		if (isEnableShowPin) {
			// "50" is shown until the battery receiver has stored a level.
			String pin = prefs.getString("KeyPIN", "50");
			views.setTextViewText(R.id.textViewCount, pin + "%");

			views.setViewVisibility(R.id.iconBatt, View.VISIBLE);
			views.setViewVisibility(R.id.textViewCount, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.iconBatt, View.GONE);
			views.setViewVisibility(R.id.textViewCount, View.GONE);
		}

		// Full update carrying the date, alarm and battery settings on top of the bitmap sent
		// above.
		appWidgetManager.updateAppWidget(appWidgetIds, views);

		// Only a bitmap made in this call is recycled, after the last update that sends it; the
		// drawing cache is never recycled here.
		if (isBitmapReset) {
			// Release memory
			clockBitmap.recycle();
		}
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT yields one PendingIntent for this provider, so a
	 * repeated onEnabled replaces the alarm rather than adding another. It names this class, so
	 * the other clock providers' alarms are not the same one and onDisabled cancels only this one.
	 */
	private static PendingIntent createTickIntent(final Context context) {
		return PendingIntent.getBroadcast(context, 0,
				new Intent(ACTION, null, context, ClockWidget.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
