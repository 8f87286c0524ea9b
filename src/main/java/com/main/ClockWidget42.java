/*
 * Keeps placed clock widgets that use the widget_42 layout current, redrawing them about once a
 * minute. onEnabled starts a repeating alarm that sends createUpdateIntent at each whole minute,
 * and onDisabled cancels that same alarm. onReceive turns that tick, or a time or time-zone
 * change, into an onUpdate call for every placed instance of this provider. onUpdate draws a
 * Clock24 view, built from face and hand drawables stored in SPref, into a bitmap, then fills in
 * the optional date, next-alarm and battery texts. The battery level reaches onUpdate only through
 * the KeyPIN preference, which the one-shot batteryReceiver writes after each tick registers it.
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

public class ClockWidget42 extends AppWidgetProvider
{
    private static final String TAG = ClockWidget42.class.getSimpleName();
    /**
     * Same action string as the other clock providers. The tick intent also names this class, so
     * each provider has a PendingIntent, and an alarm, of its own.
     */
    public static String updateAction = "ClockWidget";
    /**
     * True until onUpdate has made its first full updateAppWidget call on this object; after that,
     * on API 11 and up, the face is first sent as a partial update.
     */
    private boolean firstUpdate = true;
    /**
     * Built, sized and laid out once on the first onUpdate of this object; later calls reuse it
     * and reload face and hands only when KeyCHANGECLOCK is set.
     */
    private Clock24 clockView;
    /**
     * Holds either the clock view's drawing cache or a bitmap drawn by hand in onUpdate; a
     * hand-drawn one is recycled at the end of the same call.
     */
    private Bitmap faceBitmap = null;
    /**
     * Package-visible and created lazily by whichever of onUpdate or batteryReceiver runs first,
     * so both read and write preferences through this one object.
     */
    SPref prefs;
    
    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        // Clearing seconds and milliseconds and then adding a minute gives the next whole minute:
        // 10:15:42.300 becomes 10:15:00.000 and then 10:16:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        calendar.add(Calendar.MINUTE, 1);

        // RTC follows wall-clock time without waking the device, so a tick due while it sleeps
        // arrives once it wakes; later ticks are spaced MINUTE_IN_MILLIS, 60000 ms, apart.
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                DateUtils.MINUTE_IN_MILLIS, createUpdateIntent(context));
    }
    
    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
        
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches an equal PendingIntent, so action, class and request code must stay as in
        // onEnabled.
        am.cancel(createUpdateIntent(context));
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        
        final String action = intent.getAction();
        // Only the minute tick and the two clock-change broadcasts lead to a redraw here; every
        // other action is handled by super.onReceive alone, which calls onUpdate for the standard
        // widget update broadcast.
        if (updateAction.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action))
        {
            ComponentName componentName = new ComponentName(context.getPackageName(),
                    getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The lookup uses this object's runtime class, so only instances of this provider are
            // refreshed; the array is empty when none is placed.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_42);
            
            // Click action for the alarm views
            PendingIntent pending = Unit.getAlarmClockIntent(context);
            if (pending != null)
            {
                views.setOnClickPendingIntent(R.id.tvAlarm, pending);
                views.setOnClickPendingIntent(R.id.tvAlarms, pending);
            }
            
            // Register battery receiver
            context.getApplicationContext().registerReceiver(batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            
            // A full update carrying only the click intents; with an empty id array it reaches no
            // widget, and otherwise onUpdate replaces these views with its own right after.
            appWidgetManager.updateAppWidget(appWidgetIds, views);
            
            // With no placed instance, nothing more is drawn.
            int widgetCount = appWidgetIds.length;
            if (widgetCount > 0)
                onUpdate(context, appWidgetManager, appWidgetIds);
        }
        
    }
    
    /**
     * Turns a fixed 200 dp edge into pixels using the default display's density: 1.5 gives 300 px,
     * 3.0 gives 600 px. Callers cast the result to int, which drops any fraction.
     */
    private static float getWidgetSize(Context context)
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager)context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        final float density = metrics.density;
        
        return 200f * density;
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        
        // Built fresh on each call, so every update must set again all click intents, images,
        // texts and visibilities it needs.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_42);
        // A full update replaces the views the host holds, so these carry the click intents too.
        PendingIntent pending = Unit.getAlarmClockIntent(context);
        if (pending != null)
        {
            updateViews.setOnClickPendingIntent(R.id.tvAlarm, pending);
            updateViews.setOnClickPendingIntent(R.id.tvAlarms, pending);
        }
        if (prefs == null)
        {
            prefs = new SPref(context);
        }
        if (clockView == null)
        {
            clockView = new Clock24(context);
            // The stored values are drawable resource ids; the defaults apply until these keys are
            // written.
            int keyFace = prefs.getInt("KeyFACE", R.drawable.clock_analog1);
            int keyHour = prefs.getInt("KeyHOUR", R.drawable.hourhand);
            int keyMinute = prefs.getInt("KeyMINUTE", R.drawable.minutehand);
            clockView.setFace(keyFace);
            clockView.setOverlay(new OverlayKim(context, keyHour, keyMinute));
            clockView.start();
            // Size, measure and layout come before the drawing cache because a view that was never
            // laid out has zero size and yields no cache. measure gets the raw pixel count, which
            // as a MeasureSpec carries the UNSPECIFIED mode.
            int size = (int)getWidgetSize(context);
            clockView.onSizeChanged(size, size, 0, 0);
            
            clockView.measure(size, size);
            clockView.layout(0, 0, size, size);
            clockView.setDrawingCacheEnabled(true);
            // This can be null; in that case the block below draws the face into a bitmap of its
            // own.
            faceBitmap = clockView.getDrawingCache(true);
        }
        
        // A true flag makes the already built view take up the current face and hand ids; clearing
        // it afterwards means the reload happens once per time the flag is set.
        if (prefs.getBoolean("KeyCHANGECLOCK", false) == true)
        {
            int keyFace = prefs.getInt("KeyFACE", R.drawable.clock_analog1);
            int keyHour = prefs.getInt("KeyHOUR", R.drawable.hourhand);
            int keyMinute = prefs.getInt("KeyMINUTE", R.drawable.minutehand);
            
            clockView.setFace(keyFace);
            clockView.setOverlay(new OverlayKim(context, keyHour, keyMinute));
            prefs.setBoolean("KeyCHANGECLOCK", false);
        }
        
        // Set only when this call creates its own bitmap, which is recycled after the final update
        // has been sent.
        boolean needToRecycle = false;
        if (faceBitmap == null)
        {
            int size = (int)getWidgetSize(context);
            // ARGB_8888 takes 4 bytes per pixel, so a 400 px face needs 400 × 400 × 4 = 640,000
            // bytes.
            faceBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(faceBitmap);
            clockView.draw(canvas);
            
            faceBitmap = Bitmap.createBitmap(faceBitmap);
            needToRecycle = true;
        }
        
        if (faceBitmap != null)
            updateViews.setImageViewBitmap(R.id.widgetFace, faceBitmap);
        // partiallyUpdateAppWidget exists only from API 11 (HONEYCOMB) and merges into views the
        // host already holds. The first update of this object, and every update on older systems,
        // sends the full layout instead so that the host has a base to merge into.
        if ((firstUpdate == false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Update the widget via the API
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, updateViews);
        }
        else
        {
            appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
            firstUpdate = false;
        }
        
        // ////////////////////////////
        // Information
        boolean showDate = prefs.getBoolean("KeySHOWDATE", false);
        boolean showAlarm = prefs.getBoolean("KeySHOWALARM", true);
        boolean showPin = prefs.getBoolean("KeySHOWPIN", true);
        

        // The date, alarm and battery views below are set on the same updateViews, which the last
        // updateAppWidget call sends along with the face.
        if (showDate)
        {
            // Values 1 to 4 pick the layouts below; 0 and any other value keep the day name,
            // month, day-of-month order set just after.
            int keyFormat = prefs.getInt("KeyDATE_FORMAT", 0);
            Calendar today = GregorianCalendar.getInstance();
            String year = String.valueOf(today.get(Calendar.YEAR));
            // DATE is the day of the month, so the seventh of a month gives "7".
            String dayMonth = String.valueOf(today.get(Calendar.DATE));
            String month = TimeConvest.getMonthName(context, today);
            String dayOfWeek = TimeConvest.getDayName(context, today);
            
            String date = String.format(context.getString(R.string.format_date_general),
                    dayOfWeek, month, dayMonth);
            // Formats 1 and 3 swap month and day of month; formats 2 and 3 use format_date and
            // pass the year as a fourth argument.
            if (keyFormat == 1)
            {
                date = String.format(context.getString(R.string.format_date_general), dayOfWeek,
                        dayMonth, month);

            }
            else if (keyFormat == 2)
            {
                date = String.format(context.getString(R.string.format_date), dayOfWeek, month,
                        dayMonth, year);
            }
            else if (keyFormat == 3)
            {
                date = String.format(context.getString(R.string.format_date), dayOfWeek, dayMonth,
                        month, year);
            }
            else if (keyFormat == 4)
            {
                // Day of week only
                date = dayOfWeek;
            }
            
            updateViews.setTextViewText(R.id.tvDate, date);
            updateViews.setViewVisibility(R.id.tvDate, View.VISIBLE);
        }
        else
        {
            updateViews.setViewVisibility(R.id.tvDate, View.GONE);
        }
        
        if (showAlarm)
        {
            String nextAlarm = Settings.System.getString(context.getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED);
            // When no alarm is set this reads as null or an empty string, and either case hides
            // both alarm views.
            if (nextAlarm != null && !nextAlarm.equals(""))
            {
                updateViews.setTextViewText(R.id.tvAlarm, nextAlarm.trim());
                updateViews.setViewVisibility(R.id.tvAlarm, View.VISIBLE);
                updateViews.setViewVisibility(R.id.tvAlarms, View.VISIBLE);
            }
            else
            {
                updateViews.setViewVisibility(R.id.tvAlarm, View.GONE);
                updateViews.setViewVisibility(R.id.tvAlarms, View.GONE);
                
            }
            
        }
        else
        {
            updateViews.setViewVisibility(R.id.tvAlarm, View.GONE);
            updateViews.setViewVisibility(R.id.tvAlarms, View.GONE);
        }
        
        if (showPin)
        {
            // KeyPIN holds the level as text written by batteryReceiver, and "50" shows until the
            // first write. The string is shown as stored, so "87" reads 87%.
            String battery = prefs.getString("KeyPIN", "50");
            updateViews.setTextViewText(R.id.tvScore, battery + "%");
            updateViews.setViewVisibility(R.id.pinImg, View.VISIBLE);
            updateViews.setViewVisibility(R.id.tvScore, View.VISIBLE);
            
        }
        else
        {
            updateViews.setViewVisibility(R.id.pinImg, View.GONE);
            updateViews.setViewVisibility(R.id.tvScore, View.GONE);
        }
        // This full update carries the face bitmap and every text and visibility set above, so it
        // is what the host ends up showing.
        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
        
        // Recycled only after the last update call has sent the bitmap to the host.
        if (needToRecycle == true)
        {
            faceBitmap.recycle();
        }
    }
    
    /**
     * The intent carries only the action and this class, so every call returns an equal
     * PendingIntent that cancel can match.
     */
    private static PendingIntent createUpdateIntent(Context context)
    {
        // Request code 0 and FLAG_UPDATE_CURRENT make repeated calls return the same PendingIntent
        // rather than a new one each time.
        return PendingIntent.getBroadcast(context, 0,
                new Intent(updateAction, null, context, ClockWidget42.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once. The
     * receiver then unregisters, since each tick registers it again.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The raw EXTRA_LEVEL value is stored as is, with 0 when the extra is absent.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (prefs == null)
                prefs = new SPref(context);
            prefs.setString("KeyPIN", String.valueOf(level));
            // Unregistering needs the same application context that registered the receiver. The
            // sticky delivery runs only after the registering onReceive has returned, so the level
            // stored here is read by a later onUpdate.
            context.getApplicationContext().unregisterReceiver(this);
        }
    };
}
