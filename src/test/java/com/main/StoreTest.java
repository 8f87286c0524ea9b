/*
 * Robolectric tests that run the store features against a local HTTP server, started once for the
 * class: the More apps grid in AppActivity, and the update offer and the exit and setup dialogs in
 * MainActivity. CommonStore.cachedApps and baseUrl are static, so each test first clears the one
 * and points the other at the server, which keeps one test's list or address out of the next. Each
 * test waits with Settle.until for background work, then reads the views and the intents that the
 * shadows recorded.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import appstore.StoreServer;
import com.lornerex.CommonStore;
import com.lornerex.ObjAppMain;
import com.lornerex.Object_AdsApps;
import com.lornerex.Object_MenuApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store's list behind the More apps screen, the update check and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Relative to the test run's working directory; the apk test also reads the served file from
     * here.
     */
    private static final File SITE = new File("stubs/appstore/site");
    private static HttpServer server;

    @BeforeClass
    public static void serve() throws Exception {
        // StoreServer binds a fixed port, so this fails with an IOException if the port is already
        // taken.
        server = StoreServer.start(SITE);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        CommonStore.cachedApps = null;
        CommonStore.baseUrl = StoreServer.URL;
    }

    /**
     * Returns once the progress bar is gone, which marks the fetch as finished whether or not it
     * filled the grid.
     */
    private static AppActivity openMoreApps() throws InterruptedException {
        final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Settle.until(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * One menu entry for com.main with vCode and packageNameUpdate, then the ads in order; "2"
     * with com.main, or "1" with another package, brings an update offer, and "1" with com.main
     * brings none.
     */
    private static ObjAppMain list(String vCode, String packageNameUpdate, Object_AdsApps... ads) {
        List<Object_MenuApp> menu = Arrays.asList(new Object_MenuApp("", "com.main", "Clock", true,
                vCode, "", "", packageNameUpdate));
        return new ObjAppMain(menu, Arrays.asList(ads), false, "");
    }

    /**
     * Only name and packageName differ between entries; the icon is served by StoreServer.
     */
    private static Object_AdsApps app(String name, String packageName) {
        return new Object_AdsApps(1, 1, true, false, true, true, StoreServer.URL + "icons/notes.png",
                "", packageName, "", name, "", "", "", new ArrayList<String>(), 0, "", "", false, "",
                false, "");
    }

    @Test
    public void moreAppsShowsTheServedAppsWithTheHotBadgeOnlyOnAHotAppNotInstalled() throws Exception {
        AppActivity activity = openMoreApps();
        GridView grid = (GridView) activity.findViewById(R.id.lvItem);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(3, adapter.getCount());

        // Position 0 is a hot app that is not installed, so its badge shows with the ico_hot
        // background.
        View hot = adapter.getView(0, null, grid);
        assertEquals("Star Weather", ((TextView) hot.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, hot.findViewById(R.id.view1).getVisibility());
        assertEquals(R.drawable.ico_hot,
                shadowOf(hot.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId());
        // Position 2 is not hot: its badge is hidden and its background is a ColorDrawable of
        // colour 0, fully transparent.
        View plain = adapter.getView(2, null, grid);
        assertEquals("Sky Map", ((TextView) plain.findViewById(R.id.name)).getText().toString());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.view1).getVisibility());
        assertEquals(0, ((ColorDrawable) plain.findViewById(R.id.imageView1).getBackground()).getColor());

        // Installing the hot app's package hides its badge on a fresh getView, so installation is
        // checked each time a cell is bound.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.starweather";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        assertEquals(View.INVISIBLE, adapter.getView(0, null, grid).findViewById(R.id.view1).getVisibility());
    }

    @Test
    public void aTapOpensTheStorePageAndAnApkLinkIsDownloadedForTheInstaller() throws Exception {
        final AppActivity activity = openMoreApps();
        GridView grid = (GridView) activity.findViewById(R.id.lvItem);

        grid.performItemClick(null, 0, 0);
        assertEquals(Uri.parse("market://details?id=com.example.starweather"),
                shadowOf(activity).getNextStartedActivity().getData());

        // An .apk link is downloaded in the background, so the test waits for the install intent.
        grid.performItemClick(null, 1, 1);
        Settle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/files/pocketnotes.apk");
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Arrays.toString puts both contents in the failure message if the bytes differ.
        assertEquals(Arrays.toString(Files.readAllBytes(new File(SITE, "apk/pocketnotes.apk").toPath())),
                Arrays.toString(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void noListOrNoNetworkLeavesTheGridEmpty() throws Exception {
        // No list lies below this address, so StoreServer answers 404 and the grid gets no adapter
        // at all, not an empty one.
        CommonStore.baseUrl = StoreServer.URL + "nothing/";
        assertNull(((GridView) openMoreApps().findViewById(R.id.lvItem)).getAdapter());

        CommonStore.baseUrl = StoreServer.URL;
        // With no active network there is again no adapter, and nothing is cached.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        assertNull(((GridView) openMoreApps().findViewById(R.id.lvItem)).getAdapter());
        assertNull(CommonStore.cachedApps);
    }

    @Test
    public void aListSavedTodayIsReadBackWithoutAFetch() throws Exception {
        // This open fetches the list and, as the test relies on, saves it to a file.
        AppActivity activity = openMoreApps();
        CommonStore.cachedApps = null;
        // A fetch from here finds no list, so a list can only come from the saved file.
        CommonStore.baseUrl = StoreServer.URL + "nothing/";
        ObjAppMain saved = new CommonStore().getApps(activity);
        assertNotNull(saved);
        assertEquals(3, saved.getAdsApps(activity).size());
    }

    /** Starts the app with this list and takes the update offer to the package's store page. */
    private static void assertUpdateOffered(ObjAppMain list, String packageName) throws Exception {
        CommonStore.cachedApps = list;
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check finishes after start-up, so the test waits for the dialog.
        Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Settle.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("market://details?id=" + packageName),
                shadowOf(main).getNextStartedActivity().getData());
        // Without this reset the next call would find this dialog instead of waiting for its own.
        ShadowAlertDialog.reset();
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOrANewPackageOnly() throws Exception {
        // A higher vCode for this same package is offered.
        assertUpdateOffered(list("2", "com.main"), "com.main");
        // A different package is offered at an equal vCode, and its store page opens.
        assertUpdateOffered(list("1", "com.example.clockpro"), "com.example.clockpro");

        // Same vCode and same package bring no offer; the reset in assertUpdateOffered means any
        // dialog found here would be new.
        CommonStore.cachedApps = list("1", "com.main");
        Robolectric.buildActivity(MainActivity.class).setup();
        // One second of wall-clock time gives the check its chance to show a dialog.
        final long checked = System.currentTimeMillis() + 1000;
        Settle.until(() -> System.currentTimeMillis() > checked);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theExitAndSetupDialogsShowTwoListedAppsAndATapOpensOne() throws Exception {
        CommonStore.cachedApps = list("1", "com.main", app("Star Weather", "com.example.starweather"),
                app("Sky Map", "com.example.skymap"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.exitDialog.isShowing());

        // Two listed apps fill two of the three frames; the third is hidden.
        assertEquals(View.VISIBLE, main.exitDialog.findViewById(R.id.adsframes1).getVisibility());
        assertEquals(View.VISIBLE, main.exitDialog.findViewById(R.id.adsframes2).getVisibility());
        assertEquals(View.GONE, main.exitDialog.findViewById(R.id.adsframes3).getVisibility());
        String first = ((TextView) main.exitDialog.findViewById(R.id.name1)).getText().toString();
        String second = ((TextView) main.exitDialog.findViewById(R.id.name2)).getText().toString();
        // The dialog's order of the two apps is not fixed, so the names are sorted before
        // comparing, and the package that the first frame opens is chosen from the name it shows.
        List<String> names = Arrays.asList(first, second);
        Collections.sort(names);
        assertEquals(Arrays.asList("Sky Map", "Star Weather"), names);

        main.exitDialog.findViewById(R.id.adsframes1).performClick();
        String opened = first.equals("Sky Map") ? "com.example.skymap" : "com.example.starweather";
        assertEquals(Uri.parse("market://details?id=" + opened),
                shadowOf(main).getNextStartedActivity().getData());

        ((GridView) main.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
        // After the tap on position 2 of the main grid, setupDialog also shows two frames and
        // hides the third.
        assertEquals(View.VISIBLE, main.setupDialog.findViewById(R.id.adsframes2).getVisibility());
        assertEquals(View.GONE, main.setupDialog.findViewById(R.id.adsframes3).getVisibility());
    }
}
