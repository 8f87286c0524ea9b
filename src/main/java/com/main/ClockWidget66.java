/*
 * Drives a larger home-screen clock widget on layout widget66: a Clock24 view with an OverlayKim
 * hands overlay is drawn to a 300 dp square bitmap and sent with the date, the next system alarm
 * and a battery icon. A repeating minute alarm set in onEnabled and cancelled in onDisabled, along
 * with time and timezone changes, reaches onReceive, which registers a one-shot battery receiver
 * and calls onUpdate. The level passes between them only through SPref under KeyPIN, stored as
 * text. The clock, its bitmap and firstUpdate live on this provider object and start over with
 * each new instance.
 */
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
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.garnevan.SPref;
import com.overlay.OverlayKim;
import com.view.Clock24;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressWarnings("unused")
public class ClockWidget66 extends AppWidgetProvider {
	private static final String TAG = ClockWidget66.class.getSimpleName();
	/**
	 * Action matched in onReceive and set on the alarm intent by getTickPendingIntent.
	 */
	public static String WIDGET_ACTION      = "ClockWidget";
	/**
	 * Makes onUpdate send a full push first and partial pushes after that, for as long as this
	 * object lives.
	 */
	private boolean firstUpdate =true;
	/**
	 * Created lazily in onUpdate and reused; a face or hands change arrives only through
	 * KeyCHANGECLOCK.
	 */
	private Clock24 clock;
	/**
	 * Holds the drawing-cache bitmap; if that is null, onUpdate draws its own bitmap and recycles
	 * it after the final push.
	 */
	private Bitmap faceBitmap=null;
	SPref prefs;

	/**
	 * Called when the first instance of this provider is placed; the tick alarm exists only while
	 * instances do.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// tick once a minute, starting at the next full minute
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Rounding up to the next whole minute: at exactly 10:38:00.000 the first tick is
		// 10:39:00.000, not the present moment.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MINUTE, 1);
		// A minute, 60000 ms, between ticks. Enabling at 10:37:42.5 fires first at 10:38:00.0.
		// RTC alarms do not wake the device.
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS, getTickPendingIntent(context));
	}

	/**
	 * Called once the last instance is removed; it stops the minute ticks.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getTickPendingIntent(context));
	}

	/**
	 * One-shot receiver for the sticky battery broadcast; an absent EXTRA_LEVEL is saved as 0.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			if(prefs==null){
				prefs = new SPref(context);
			}
			prefs.setString("KeyPIN",String.valueOf(level));
			// Each tick registers the receiver again, so this one is done.
			context.getApplicationContext().unregisterReceiver(this);
		}
	};

	@Override 
	public void onReceive(Context context, Intent intent) {
		// The base class sends standard widget broadcasts such as update requests on to onUpdate;
		// the branch below handles only the tick and clock changes.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (WIDGET_ACTION.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget66);	
			
			PendingIntent pendingIntent = Unit.getAlarmClockIntent(context);
			if (pendingIntent != null) {
				remoteViews.setOnClickPendingIntent(R.id.widget_alarm_status, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.alarm_icon, pendingIntent);
			}
			
			// Registering on the application context keeps the receiver alive past this broadcast,
			// so the sticky level reaches prefs.
			context.getApplicationContext().registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// Only the click intents go out here. The battery receiver runs later on the main
			// thread, not inside registerReceiver, so the onUpdate below shows the level from an
			// earlier pass, or 50 if none was saved.
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
			if(appWidgetIds.length>0){
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		}
	}

	/**
	 * Turns 300 dp into pixels from the default display's density: density 2.0 gives 600.0,
	 * truncated by callers to a 600 by 600 face.
	 */
	private static float getClockSize(Context context) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		float density = metrics.density;
		float scale = 300.0f;


		float size = scale * density;

		return size;
	}

	/**
	 * Assembles face, date, alarm and battery into one RemoteViews and pushes it; the framework
	 * reaches it through the base class, and onReceive calls it on each tick.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget66);
		// A full update replaces the views the host holds, so these carry the click intents too.
		PendingIntent pendingIntent = Unit.getAlarmClockIntent(context);
		if (pendingIntent != null) {
			remoteViews.setOnClickPendingIntent(R.id.widget_alarm_status, pendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.alarm_icon, pendingIntent);
		}
		
		
		if(prefs==null){
			prefs = new SPref(context);
		}
		
		// On the first call on this object, the clock is given its saved face and hands, started,
		// sized square and laid out, and its drawing cache becomes the face bitmap.
		if(clock==null){
			clock = new Clock24(context);
			
			int face = prefs.getInt("KeyFACE", R.drawable.face_2);
			int hour = prefs.getInt("KeyHOUR",R.drawable.hor);
			int minute = prefs.getInt("KeyMINUTE",R.drawable.minute);
			
			clock.setFace(face);
			clock.setOverlay(new OverlayKim(context,hour,minute));
			clock.start();
			
			
			int clockSize = (int) getClockSize(context);

			// The view never joins a window, so its size, measure and layout are done by hand
			// before the cache is read.
			clock.onSizeChanged(clockSize,clockSize, 0, 0);

			clock.measure(clockSize,clockSize);
			clock.layout(0, 0, clockSize, clockSize);

			clock.setDrawingCacheEnabled(true);

			// A null cache leaves faceBitmap null, and the branch below then draws onto a new
			// canvas.
			faceBitmap=clock.getDrawingCache(true);

		}
		
		// This one-shot flag applies new face and hand choices to the existing clock and is then
		// cleared, so the next ticks skip it.
		if(prefs.getBoolean("KeyCHANGECLOCK", false)){
			int face = prefs.getInt("KeyFACE", R.drawable.face_2);
			int hour = prefs.getInt("KeyHOUR",R.drawable.hor);
			int minute = prefs.getInt("KeyMINUTE",R.drawable.minute);
			
			clock.setFace(face);
			clock.setOverlay(new OverlayKim(context,hour,minute));
			
			prefs.setBoolean("KeyCHANGECLOCK", false);
		}

		boolean needToRecycle=false;

		if(faceBitmap==null){

			

			int clockSize = (int) getClockSize(context);
			// At 4 bytes per pixel in ARGB_8888, a 600 by 600 face takes 1,440,000 bytes.
			faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(faceBitmap);

			clock.draw(canvas);

			faceBitmap = Bitmap.createBitmap(faceBitmap);

			needToRecycle=true;


		}
		if(faceBitmap!=null){
			remoteViews.setImageViewBitmap(R.id.widget_clock_face, faceBitmap);
		}


		// From Honeycomb on, a partial push merges into the host's current views; the first push
		// of this object, or any push on older platforms, replaces them.
		if (!this.firstUpdate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);			
		} else {
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
			this.firstUpdate = false;
		}

		// Unless these keys are set, the date stays hidden while the alarm and battery show.
		boolean dateDisplay = prefs.getBoolean("KeySHOWDATE", false);
		boolean isAlarmDisplay = prefs.getBoolean("KeySHOWALARM", true);
		boolean isBattDisplay = prefs.getBoolean("KeySHOWPIN", true);
		
		
		if (dateDisplay)
		{
			
			// Index 0 gives weekday, month, day and 1 swaps day and month. Indexes 2 and 3 append
			// the year. Index 4 is the weekday alone, and unknown values use index 0.
			int selectIndex = prefs.getInt("KeyDATE_FORMAT", 0);
			String year, dayMonth;
			Calendar today = GregorianCalendar.getInstance();
			year = String.valueOf(today.get(Calendar.YEAR));
			dayMonth = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
			String month = TimeConvest.getMonthName(context, today);
			String dayOfWeek = TimeConvest.getDayName(context, today);
			// format_date_e takes three arguments and format_date_en takes four, with the year
			// last.
			String date=String.format(context.getString(R.string.format_date_e), dayOfWeek, month, dayMonth);
			if (selectIndex == 1)
			{
				date=String.format(context.getString(R.string.format_date_e),dayOfWeek,dayMonth ,month);
			}
			else if (selectIndex == 2)
			{
				date=String.format(context.getString(R.string.format_date_en), dayOfWeek, month, dayMonth,year);
			}
			else if (selectIndex == 3)
			{
				date=String.format(context.getString(R.string.format_date_en), dayOfWeek, dayMonth,month,year);
			}
			else if (selectIndex == 4)
			{
				date=dayOfWeek;
			}
			remoteViews.setTextViewText(R.id.date_alarm, date);
			remoteViews.setViewVisibility(R.id.date_alarm, View.VISIBLE);
		}
		else
		{
			remoteViews.setViewVisibility(R.id.date_alarm, View.GONE);

		}
		
		if (isAlarmDisplay)
		{
			// The system's preformatted next-alarm text; when it is null or empty, both the text
			// and its icon are hidden.
			String nextAlarm = Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.NEXT_ALARM_FORMATTED);
			if (nextAlarm == null || nextAlarm.equals("")) {
				
				remoteViews.setViewVisibility(R.id.widget_alarm_status, View.GONE);
				remoteViews.setViewVisibility(R.id.alarm_icon, View.GONE);
			
			} else {

				remoteViews.setTextViewText(R.id.widget_alarm_status, nextAlarm.trim());
				remoteViews.setViewVisibility(R.id.widget_alarm_status, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.alarm_icon, View.VISIBLE);
			}

		}
		else
		{
			remoteViews.setViewVisibility(R.id.widget_alarm_status, View.GONE);
			remoteViews.setViewVisibility(R.id.alarm_icon, View.GONE);
			
		}
		
		
		if (isBattDisplay)
		{
			// The level is stored as text: when it is missing, 50% shows, and when it does not
			// parse, the 50 icon is chosen while the raw text still appears before the percent
			// sign.
			String pin = prefs.getString("KeyPIN","50");
			
			int level  = 50;
			
			try{
				level  = Integer.valueOf(pin);
			}catch (NumberFormatException e){}

			
			// Each branch is a lower bound: 95 picks the 100 icon, 75 the 60 icon, 45 the 40 icon,
			// 12 the 20 icon and 11 the 0 icon.
			if(level>=90){
				remoteViews.setImageViewResource(R.id.widget_battery, R.drawable.stat_sys_battery_100);
			}else if(level>=60){
				remoteViews.setImageViewResource(R.id.widget_battery, R.drawable.stat_sys_battery_60);
			}else if(level>=40){
				remoteViews.setImageViewResource(R.id.widget_battery, R.drawable.stat_sys_battery_40);
			}else if(level>=12){
				remoteViews.setImageViewResource(R.id.widget_battery, R.drawable.stat_sys_battery_20);
			}else{
				remoteViews.setImageViewResource(R.id.widget_battery, R.drawable.stat_sys_battery_0);
			}
			remoteViews.setTextViewText(R.id.battery_text, pin+"%");
			
			remoteViews.setViewVisibility(R.id.widget_battery, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.battery_text, View.VISIBLE);
		}
		else
		{
			remoteViews.setViewVisibility(R.id.widget_battery, View.GONE);
			remoteViews.setViewVisibility(R.id.battery_text, View.GONE);
			
		}
		

		// The final full push delivers face, date, alarm and battery together, replacing the
		// host's views.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

		// A bitmap drawn onto a new canvas is recycled here, after the last update that sends it,
		// while the drawing-cache bitmap stays in faceBitmap.
		if(needToRecycle)faceBitmap.recycle();

	} 
	
	/**
	 * The same action, class and request code 0 here and in onEnabled/onDisabled let cancel()
	 * match the set alarm. Naming this class keeps it apart from the other providers' alarms.
	 */
	private static PendingIntent getTickPendingIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0,
				new Intent(WIDGET_ACTION, null, context, ClockWidget66.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
