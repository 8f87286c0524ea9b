/*
 * Robolectric tests for the seven clock providers, driven through the shadow AppWidgetManager.
 * Each widget is placed with the provider and layout from the WIDGETS table, whose view ids tell
 * the checks where each line sits, with 0 where a layout has no such line. A tick sends a sticky
 * battery level and ClockWidget.ACTION, then runs the main looper, so every provider has pushed
 * new views before the test reads the views the host last received. Settings are written through
 * SPref before a tick.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevan.SPref;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The seven home-screen clocks, placed and ticked as Android drives them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** Provider, layout, face, date, alarm, battery text and band icon ids (0: none). */
    private static final Object[][] WIDGETS = {
        {ClockWidget.class, R.layout.widget, R.id.imageView, R.id.textViewDate, R.id.textView2, R.id.textViewCount, 0},
        {ClockWidget11.class, R.layout.widget_l, R.id.imageView, 0, R.id.textView2, 0, 0},
        {ClockWidget42.class, R.layout.widget_42, R.id.widgetFace, R.id.tvDate, R.id.tvAlarm, R.id.tvScore, 0},
        {ClockWidget43.class, R.layout.widget_43, R.id.widgetFace, R.id.tvDate, R.id.tvAlarm, R.id.tvScore, R.id.pinImg},
        {ClockWidget44.class, R.layout.widget_44, R.id.widgetFace, R.id.tvDate, R.id.tvAlarm, R.id.tvScore, 0},
        {ClockWidget44a.class, R.layout.widget, R.id.widget_clock_face, R.id.date_alarm, R.id.widget_alarm_status, R.id.battery_text, R.id.widget_battery},
        {ClockWidget66.class, R.layout.widget66, R.id.widget_clock_face, R.id.date_alarm, R.id.widget_alarm_status, R.id.battery_text, R.id.widget_battery},
    };

    private Application app;
    private SPref prefs;
    /**
     * Hosts the placed widgets and keeps the last views each one was sent.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new SPref(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @SuppressWarnings("unchecked")
    private int place(Object[] widget) {
        // Returns the new widget's id; widget[0] is the provider class and widget[1] is its
        // layout.
        return widgets.createWidget((Class<? extends AppWidgetProvider>) widget[0], (Integer) widget[1]);
    }

    private void tick(int batteryLevel) {
        // The broadcast is sticky, so a battery receiver that the providers register during the
        // tick gets this level at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel));
        // This is the action the minute alarm fires; every provider in the table answers it, not
        // only ClockWidget.
        app.sendBroadcast(new Intent(ClockWidget.ACTION));
        // Runs the work queued on the main thread, so the updates posted by the receivers have
        // landed before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private int visibility(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId).getVisibility();
    }

    private int iconRes(int widgetId, int viewId) {
        ImageView icon = (ImageView) widgets.getViewFor(widgetId).findViewById(viewId);
        // The resource the drawable was created from, as Robolectric records it, so icons are
        // compared by resource and not by pixels.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String date(String weekday, String first, String second) {
        // The app's dateFomart3 pattern filled with a weekday and two more strings, in whatever
        // order the format under test puts the day and the month.
        return String.format(RuntimeEnvironment.getApplication().getString(R.string.dateFomart3),
                weekday, first, second);
    }

    private String weekday(Calendar cal) {
        int[] days = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the - 1 into this
        // Sunday-first array: a Wednesday, 4, reads days[3].
        return app.getString(days[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    @Test
    public void eachPlacedWidgetShowsItsFaceAndLinesAfterATick() {
        // The date line shows only when KeySHOWDATE is set, as the settings test checks.
        prefs.setBoolean("KeySHOWDATE", true);
        // Gives ACTION_SHOW_ALARMS an activity to resolve to; each widget's alarm view is then
        // expected to carry a click listener.
        ResolveInfo alarmClock = new ResolveInfo();
        alarmClock.activityInfo = new ActivityInfo();
        alarmClock.activityInfo.packageName = "com.example.alarms";
        alarmClock.activityInfo.name = "AlarmsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(AlarmClock.ACTION_SHOW_ALARMS), alarmClock);
        // All seven are placed before a single tick, so that one broadcast has to update every
        // provider.
        int[] ids = new int[WIDGETS.length];
        for (int i = 0; i < WIDGETS.length; i++) {
            ids[i] = place(WIDGETS[i]);
        }
        tick(75);

        Calendar now = Calendar.getInstance();
        String expectedDate = date(weekday(now), TimeConvest.getMonthName(app, now),
                String.valueOf(now.get(Calendar.DAY_OF_MONTH)));
        for (int i = 0; i < WIDGETS.length; i++) {
            Object[] widget = WIDGETS[i];
            String name = ((Class<?>) widget[0]).getSimpleName();
            // As the host rebuilds a widget, on rotation say, from the last views it was sent.
            widgets.reconstructWidgetViewAsIfPhoneWasRotated(ids[i]);
            ImageView face = (ImageView) widgets.getViewFor(ids[i]).findViewById((Integer) widget[2]);
            assertTrue(name, face.getDrawable() instanceof BitmapDrawable);
            // No alarm is set in this test, so every alarm line is hidden.
            assertEquals(name, View.GONE, visibility(ids[i], (Integer) widget[4]));
            View alarm = widgets.getViewFor(ids[i]).findViewById((Integer) widget[4]);
            assertNotNull(name, shadowOf(alarm).getOnClickListener());
            // Only ClockWidget11 has neither a date line nor a battery line, marked by 0 in the
            // table.
            if ((Integer) widget[3] != 0) {
                assertEquals(name, expectedDate, text(ids[i], (Integer) widget[3]));
                assertEquals(name, "75%", text(ids[i], (Integer) widget[5]));
            }
            if ((Integer) widget[6] != 0) {
                // 75 lies between the band test's samples 60 (pin_m3) and 95 (pin_full), and
                // ClockWidget43 shows pin_m3 for it; the other widgets use the stat_sys_battery
                // set.
                int band = iconRes(ids[i], (Integer) widget[6]);
                assertEquals(name, widget[0] == ClockWidget43.class ? R.drawable.pin_m3
                        : R.drawable.stat_sys_battery_60, band);
            }
        }
    }

    @Test
    public void theLinesFollowTheStoredSettings() {
        // WIDGETS[5] is ClockWidget44a, whose layout carries the ids read below.
        int id = place(WIDGETS[5]);
        Calendar now = Calendar.getInstance();
        String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        String month = TimeConvest.getMonthName(app, now);
        String year = String.valueOf(now.get(Calendar.YEAR));
        // KeyDATE_FORMAT 0 to 4 give, in order: month then day, day then month, each of those two
        // followed by a space and the year, and the weekday alone.
        String[] expected = {
            date(weekday(now), month, day),
            date(weekday(now), day, month),
            date(weekday(now), month, day) + " " + year,
            date(weekday(now), day, month) + " " + year,
            weekday(now),
        };
        prefs.setBoolean("KeySHOWDATE", true);
        for (int format = 0; format < expected.length; format++) {
            prefs.setInt("KeyDATE_FORMAT", format);
            tick(50);
            assertEquals(expected[format], text(id, R.id.date_alarm));
        }

        // The next alarm comes from the system setting; the spaces around it are trimmed for
        // display, and the alarm icon then shows.
        Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED,
                " Mon 07:00 ");
        tick(50);
        assertEquals("Mon 07:00", text(id, R.id.widget_alarm_status));
        assertEquals(View.VISIBLE, visibility(id, R.id.alarm_icon));

        // With these three switches off, the date, alarm and battery lines are all hidden.
        prefs.setBoolean("KeySHOWDATE", false);
        prefs.setBoolean("KeySHOWALARM", false);
        prefs.setBoolean("KeySHOWPIN", false);
        tick(50);
        assertEquals(View.GONE, visibility(id, R.id.date_alarm));
        assertEquals(View.GONE, visibility(id, R.id.widget_alarm_status));
        assertEquals(View.GONE, visibility(id, R.id.battery_text));
    }

    @Test
    public void theBatteryIconFollowsTheLevelBands() {
        int id = place(WIDGETS[3]);
        // The levels sit on both sides of band edges: 12 still gets pin_m1 while 11 gets pin_m, so
        // the lowest band ends between them.
        int[][] bands = {{95, R.drawable.pin_full}, {60, R.drawable.pin_m3},
            {40, R.drawable.pin_m2}, {12, R.drawable.pin_m1}, {11, R.drawable.pin_m}};
        for (int[] band : bands) {
            tick(band[0]);
            assertEquals(band[0] + "%", text(id, R.id.tvScore));
            assertEquals("level " + band[0], band[1], iconRes(id, R.id.pinImg));
        }
        // Each tick's battery receiver is gone once it has stored the level.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void enablingSetsTheMinuteTickAndDisablingCancelsIt() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        for (Object[] widget : WIDGETS) {
            // A fresh provider instance for each row, given the enabled broadcast that the system
            // sends when the first widget of that kind is placed.
            AppWidgetProvider provider = (AppWidgetProvider) ((Class<?>) widget[0]).newInstance();
            provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertNotNull(alarm);
            // The alarm repeats every 60000 ms, and its first trigger is in the future and on a
            // whole minute since the epoch: at 90500 ms it would be 120000.
            assertEquals(60000, alarm.getIntervalMs());
            assertEquals(0, alarm.getTriggerAtMs() % 60000);
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertEquals(ClockWidget.ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());

            // Disabling clears the alarm, so the next row starts with none and
            // peekNextScheduledAlarm sees only that row's alarm.
            provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        }

        // Removing the last of one clock leaves another clock's tick running.
        new ClockWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        new ClockWidget11().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        new ClockWidget11().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, which the pixel comparison below
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFacePickedOnTheMainScreenReachesTheNextTick() {
        int id = place(WIDGETS[0]);
        // The face and the hands as the main screen stores them, with KeyCHANGECLOCK flagging the
        // change.
        prefs.setInt("KeyFACE", R.drawable.s3_small);
        prefs.setInt("KeyHOUR", R.drawable.s3_hour_hand);
        prefs.setInt("KeyMINUTE", R.drawable.s3_min_hand);
        prefs.setBoolean("KeyCHANGECLOCK", true);
        tick(50);

        ImageView face = (ImageView) widgets.getViewFor(id).findViewById(R.id.imageView);
        Bitmap drawn = ((BitmapDrawable) face.getDrawable()).getBitmap();
        Bitmap picked = BitmapFactory.decodeResource(app.getResources(), R.drawable.s3_small);
        // Near the top of the face, beyond the reach of either hand.
        assertEquals(picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 20),
                drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 20));
        // The tick clears the flag once it has used it; the default of true makes a missing key
        // fail as well.
        assertFalse(prefs.getBoolean("KeyCHANGECLOCK", true));
    }
}
