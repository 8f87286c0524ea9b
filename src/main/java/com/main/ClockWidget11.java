package com.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.garnevan.SPref;
import com.overlay.OverlayKim;
import com.view.Clock24;

import java.util.Calendar;

/**
 * Same clock rendering as ClockWidget, but with the widget_l layout, a 100 dp size and no date,
 * alarm or battery text.
 */
public class ClockWidget11 extends AppWidgetProvider {

	private static final String TAG = ClockWidget11.class.getSimpleName();

	/**
	 * Equal to ClockWidget.ACTION, so the tick for either provider is the same action.
	 */
	public static String ACTION = "ClockWidget";
	SPref prefs;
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
		nextMinute.setTimeInMillis(System.currentTimeMillis());
		nextMinute.set(Calendar.SECOND, 0);
		nextMinute.set(Calendar.MILLISECOND, 0);
		// Example: enabled at 08:59:30.500, the first tick fires at 09:00:00.000, then every
		// minute.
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
		// The intent names this class, so this cancel leaves the other providers' alarms running.
		am.cancel(createTickIntent(context));
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		super.onReceive(context, intent);

		// On receiving an update, force a full update
		final String action = intent.getAction();

		if (ACTION.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			final ComponentName appWidgetComponentName = new ComponentName(
					context.getPackageName(), getClass().getName());

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(appWidgetComponentName);

			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_l);

			PendingIntent pendingIntent = Unit.getAlarmClockIntent(context);
			if (pendingIntent != null) {
				views.setOnClickPendingIntent(R.id.textView2, pendingIntent);
				views.setOnClickPendingIntent(R.id.imageView1, pendingIntent);
			}

			// Sends the click handlers first; onUpdate then adds the clock bitmap.
			appWidgetManager.updateAppWidget(appWidgetIds, views);

			if (appWidgetIds.length > 0) {
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		}
	}

	private static float getWidgetSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		display.getMetrics(dm);

		// 100 dp in pixels, e.g. density 1.5 gives 150 px.
		int desireSize = 100;
		float desiredWidthDPI = dm.density * desireSize;

		return desiredWidthDPI;
	}

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		final RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_l);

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
			// Built once per receiver instance, from stored face, hour and minute or their fixed
			// defaults.
			int face = prefs.getInt("KeyFACE", 2130837656);
			int hour = prefs.getInt("KeyHOUR", 2130837654);
			int minute = prefs.getInt("KeyMINUTE", 2130837655);

			clock.setFace(face);
			clock.setOverlay(new OverlayKim(context, hour, minute));

			/** Start Clock to update time */
			clock.start();

			/** Force Clock to layout */
			int size = (int) getWidgetSize(context);
			// Sized and laid out by hand because the view never joins a window.
			clock.onSizeChanged(size, size, 0, 0);
			clock.measure(size, size);
			clock.layout(0, 0, size, size);

			/** Enable Cache draw */
			clock.setDrawingCacheEnabled(true);
			clockBitmap = clock.getDrawingCache(true);
		}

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

			// Without a cached drawing, the clock is drawn into a fresh square bitmap.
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

		// The first update must be full; partial updates need API 11 and merge into the existing
		// layout.
		if (!firstUpdate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
		} else {
			appWidgetManager.updateAppWidget(appWidgetIds, views);
			firstUpdate = false;
		}

		// Only a bitmap created in this call is recycled.
		if (isBitmapReset) {
			// Release memory
			clockBitmap.recycle();
		}
	}

	/**
	 * Same request code and action as ClockWidget, but this class as the receiver, so each
	 * provider has an alarm of its own.
	 */
	private static PendingIntent createTickIntent(final Context context) {
		return PendingIntent.getBroadcast(context, 0,
				new Intent(ACTION, null, context, ClockWidget11.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
