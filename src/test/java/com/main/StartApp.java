/*
 * Starts the local store server from the stubs site folder, builds MainActivity and AppActivity,
 * places seven widget providers through ShadowAppWidgetManager, and saves each screen as a PNG.
 * CommonStore.baseUrl is set before any activity loads. Each screen is drawn only after settle has
 * let network and image loads land, and the widgets only after their update broadcast has been
 * handled. Native graphics mode makes views draw real pixels, and the qualifiers fix a 360 by 640
 * dp xhdpi screen, so every machine renders the same sizes.
 */
package com.main;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import appstore.StoreServer;
import com.lornerex.CommonStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The app's start: com.main.App and MainActivity under Robolectric, with the store stand-in
 * serving on this machine. Writes PNGs of the main screen, the More apps screen and the seven
 * widgets on a home screen under target/screens. Run alone: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // A relative path, resolved against the working directory.
        HttpServer server = StoreServer.start(new File("stubs/appstore/site"));
        CommonStore.baseUrl = StoreServer.URL;
        // Created if missing; files from an earlier run are overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // A zero width saves the decor view at the size the activity's own layout gave it.
        save(main.getWindow().getDecorView(), 0, 0, new File(dir, "main.png"));

        Intent more = new Intent(main, AppActivity.class);
        AppActivity apps = Robolectric.buildActivity(AppActivity.class, more).setup().get();
        settle();
        save(apps.getWindow().getDecorView(), 0, 0, new File(dir, "moreapps.png"));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        // Each row holds the provider class, the initial layout, and the width and height in
        // home-screen cells.
        Object[][] placed = {
            {ClockWidget.class, R.layout.widget, 2, 2},
            {ClockWidget11.class, R.layout.widget_l, 1, 1},
            {ClockWidget42.class, R.layout.widget_42, 4, 2},
            {ClockWidget43.class, R.layout.widget_43, 4, 3},
            {ClockWidget44.class, R.layout.widget_44, 4, 4},
            {ClockWidget44a.class, R.layout.widget, 4, 4},
            {ClockWidget66.class, R.layout.widget66, 6, 6},
        };
        int[] ids = new int[placed.length];
        for (int i = 0; i < placed.length; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends android.appwidget.AppWidgetProvider> provider =
                    (Class<? extends android.appwidget.AppWidgetProvider>) placed[i][0];
            // createWidget returns the new widget's id, which is kept at the same index as its row
            // in placed.
            ids[i] = widgets.createWidget(provider, (Integer) placed[i][1]);
        }
        // Sent once every widget exists; settle then lets the update run before any widget view is
        // read.
        main.sendBroadcast(new Intent(ClockWidget.ACTION));
        settle();
        for (int i = 0; i < placed.length; i++) {
            // 80 dp per cell. At xhdpi, density 2, a cell is 160 px, so the 2 by 2 widget is saved
            // at 320 by 320 and the 6 by 6 at 960 by 960.
            float cell = 80 * main.getResources().getDisplayMetrics().density;
            save(widgets.getViewFor(ids[i]), (int) (cell * (Integer) placed[i][2]),
                    (int) (cell * (Integer) placed[i][3]),
                    new File(dir, ((Class<?>) placed[i][0]).getSimpleName() + ".png"));
        }
        // Stops at once, with no grace period for open exchanges.
        server.stop(0);
        System.out.println("Screens written to " + dir.getAbsolutePath());
    }

    /** Runs the main looper while background loads (the store list, Picasso) finish. */
    private static void settle() throws InterruptedException {
        // A fixed 30 rounds of 100 ms, about 3 s of both looper clock and real time, since there
        // is no single condition to wait for here.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Draws the view at its size (or width by height on a wallpaper colour) into a PNG. */
    private static void save(View view, int width, int height, File file) throws Exception {
        // Widget views are never laid out, so they are first measured to exactly the given size
        // and laid out at the origin.
        if (width > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        // The bitmap takes the view's current size, so this must come after layout; a zero-size
        // view would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (width > 0) {
            // Only widgets get this colour; it is painted before the view, so it shows wherever
            // the widget draws nothing.
            canvas.drawColor(Color.rgb(40, 70, 90));
        }
        view.draw(canvas);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
