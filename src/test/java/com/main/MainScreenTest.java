/*
 * Drives MainActivity under Robolectric against the local store server and checks what each
 * control writes to the preferences and shows on screen. Each test starts from a freshly built
 * activity with the store cache cleared. Keys are read back through SPref and the default
 * SharedPreferences. What appeared is found through ShadowToast, ShadowDialog and the latest
 * popup, and Settle waits for work done off the main thread.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import appstore.StoreServer;
import com.data.ComonApp;
import com.garnevan.SPref;
import com.lornerex.CommonStore;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the app starts it: faces, toggles, date format, Back and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A new activity per test, taken through create, start, resume and visible by setup().
     */
    private MainActivity main;
    private SPref prefs;

    @Before
    public void setUp() {
        // The store list is cached in a static field, so without clearing it a test would see a
        // list loaded by an earlier test.
        CommonStore.cachedApps = null;
        // Set before the activity is built, so its store loading goes to the local server.
        CommonStore.baseUrl = StoreServer.URL;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = new SPref(main);
    }

    @After
    public void tearDown() {
        // LanguageSetting calls Locale.setDefault, which outlives the test; resetting it keeps a
        // French pick from relabelling later tests.
        Locale.setDefault(Locale.US);
    }

    /**
     * Reads the text of the TextView with this id under view; a missing id fails with a
     * NullPointerException.
     */
    private static String label(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the menu and taps the item with this title. */
    private void menu(int title) {
        // The grid only anchors the popup. The items are the TextViews that QuickAction adds to
        // its list, reached through the latest popup the shadow application recorded.
        main.showMenu(main.findViewById(R.id.gridView1));
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            // Every item whose text matches is clicked; titles are compared in the current locale.
            if (item.getText().toString().equals(main.getString(title))) {
                item.performClick();
            }
        }
    }

    @Test
    public void pickingAFaceStoresItAndMovesTheLabel() throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.gridView1);
        // Position 22 is expected to give only a "coming soon" toast, with no setup dialog and no
        // face id stored.
        grid.performItemClick(null, 22, 22);
        assertEquals("coming soon", ShadowToast.getTextOfLatestToast());
        assertNull(main.setupDialog);
        // contains checks that the key was never written at all, not just that it holds a default.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("KeyFACEID"));

        grid.performItemClick(null, 2, 2);
        // Position 2 opens the setup dialog instead.
        assertTrue(main.setupDialog.isShowing());
        main.setupDialog.findViewById(R.id.dialog_positive).performClick();
        final ViewFlipper flipper = (ViewFlipper) main.setupDialog.findViewById(R.id.viewFlipper1);
        // Right after the tap the flipper shows child 2. The test then waits for it to return to
        // child 1, by which time the face keys are expected to be stored.
        assertEquals(2, flipper.getDisplayedChild());
        Settle.until(() -> flipper.getDisplayedChild() == 1);

        // Position 2 stores face id 3 and the s3 drawables, one above the position.
        assertEquals(3, prefs.getInt("KeyFACEID", 0));
        assertEquals(R.drawable.s3_small, prefs.getInt("KeyFACE", 0));
        assertEquals(R.drawable.s3_hour_hand, prefs.getInt("KeyHOUR", 0));
        assertEquals(R.drawable.s3_min_hand, prefs.getInt("KeyMINUTE", 0));
        assertTrue(prefs.getBoolean("KeyCHANGECLOCK", false));
        ListAdapter cells = grid.getAdapter();
        // The label shows on the picked cell and is hidden on the cell next to it; the cells are
        // fresh views from the adapter, so they reflect the stored face.
        assertEquals(View.VISIBLE, cells.getView(2, null, grid).findViewById(R.id.textView1).getVisibility());
        assertEquals(View.INVISIBLE, cells.getView(1, null, grid).findViewById(R.id.textView1).getVisibility());
    }

    @Test
    public void eachToggleAndItsLabelStoreTheirKey() {
        // Each row pairs a check box with its text label; clicking either one flips the same key.
        int[][] toggles = {{R.id.showdate_check, R.id.showdate_text},
            {R.id.showalarm_check, R.id.showalarm_text}, {R.id.showpin_check, R.id.showpin_text}};
        String[] keys = {"KeySHOWDATE", "KeySHOWALARM", "KeySHOWPIN"};
        // Each key's value before any click: date off, alarm on, showpin on.
        boolean[] defaults = {false, true, true};
        for (int i = 0; i < keys.length; i++) {
            main.findViewById(toggles[i][0]).performClick();
            // Reading with the default as fallback passes only if the click stored the opposite
            // value.
            assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
            main.findViewById(toggles[i][1]).performClick();
            // Here the fallback is the opposite value, so this passes only if the key is stored
            // back at its default, not merely absent.
            assertEquals(keys[i], defaults[i], prefs.getBoolean(keys[i], !defaults[i]));
        }
        // The last toast after all six clicks is expected to be the widget style message.
        assertEquals(main.getString(R.string.widgetstyle_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDateFormatPickStoresItsIndex() {
        main.findViewById(R.id.button_changeformat).performClick();
        assertTrue(main.listDialog.isShowing());
        ListView list = (ListView) main.listDialog.findViewById(R.id.lv);
        // Row 4 is expected to show only today's day name, as TimeConvest gives it.
        View weekdayOnly = list.getAdapter().getView(4, null, list);
        assertEquals(TimeConvest.getDayName(main, Calendar.getInstance()), label(weekdayOnly, R.id.tvw));

        // Clicking row 3's text view stores index 3 and closes the dialog.
        list.getAdapter().getView(3, null, list).findViewById(R.id.tvw).performClick();
        assertEquals(3, prefs.getInt("KeyDATE_FORMAT", -1));
        assertFalse(main.listDialog.isShowing());
    }

    @Test
    public void backOpensTheExitDialogWhoseNoKeepsAndYesFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true, so Back is consumed and opens the exit dialog instead of
        // finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.exitDialog.isShowing());
        // The negative button only closes the dialog.
        main.exitDialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(main.exitDialog.isShowing());
        assertFalse(main.isFinishing());

        // A second Back reopens the dialog, and this time the positive button finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.exitDialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsSetFullscreenAndALanguagePickRelabelsTheScreen() {
        menu(R.string.Setting);
        Dialog settings = ShadowDialog.getLatestDialog();
        // cb1 is expected to store KEY_FULLSCREEN and set the window flag at once.
        settings.findViewById(R.id.cb1).performClick();
        assertTrue(prefs.getBoolean("KEY_FULLSCREEN", false));
        assertTrue((main.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // An activity built afterwards gets the flag from the stored value during its start.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((again.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // btnFR stores "fr" and relabels the settings dialog itself straight away.
        settings.findViewById(R.id.btnFR).performClick();
        assertEquals("fr", prefs.getString(ComonApp.keyLanguage, ""));
        assertEquals("Général", label(settings.getWindow().getDecorView(), R.id.General));
        // OK carries the language over to the main screen, whose labels then show the app's French
        // strings.
        settings.findViewById(R.id.btnOk).performClick();
        assertEquals("Afficher la date", label(main.getWindow().getDecorView(), R.id.showdate_text));
        assertEquals("Afficher la batterie", label(main.getWindow().getDecorView(), R.id.showpin_text));
    }

    @Test
    public void theOtherMenuItemsDoTheirParts() {
        menu(R.string.Review);
        // Review starts a store view of the app's own package, com.main.
        assertEquals(Uri.parse("market://details?id=com.main"),
                shadowOf(main).getNextStartedActivity().getData());

        menu(R.string.Feedback);
        // Feedback first aims at one mail app directly, with a subject made of the app name and
        // its version name.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("Feedback: Analog Clock Widget v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        menu(R.string.Update);
        // Update shows Dialog_UpdateApp, whose button opens the same store page as Review.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.updatemes), label(update.getWindow().getDecorView(), R.id.tvwMessage));
        update.findViewById(R.id.btnOk).performClick();
        assertEquals(Uri.parse("market://details?id=com.main"),
                shadowOf(main).getNextStartedActivity().getData());

        menu(R.string.About);
        // About shows "v" plus the version name, 1.0 in this build.
        assertEquals("v1.0", label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvwMessage));

        menu(R.string.MoreApp);
        assertEquals(AppActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Without that mail app, the mail apps are offered in a chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Only the chooser is registered, and checkActivities(true) makes startActivity throw
        // ActivityNotFoundException for any intent that nothing resolves. The direct mail intent
        // therefore fails, and the chooser can still start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(R.string.Feedback);
        // The chooser carries the real intent as EXTRA_INTENT: a SENDTO with a mailto address.
        Intent offered = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, offered.getAction());
        assertEquals(Uri.parse("mailto:feedback@mail.example"), offered.getData());
    }

    @Test
    public void aFailedBannerFallsBackToTheStickee() throws Exception {
        // Runs the looper for at least one second of wall time, so the banner work has time to
        // finish.
        final long passed = System.currentTimeMillis() + 1000;
        Settle.until(() -> System.currentTimeMillis() > passed);
        // The stored class is MainActivity.class.toString(), that is "class
        // com.main.MainActivity".
        assertEquals(MainActivity.class.toString(), prefs.getString(ComonApp.keyClass, ""));
    }
}
