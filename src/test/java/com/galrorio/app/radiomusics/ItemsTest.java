/*
 * Tests the Items tab inside MainActivity. It covers the folder made on start and the offline
 * warning, the eight buttons' vibration and launches, and the back-press rating dialog with its
 * stored choice to never ask again. Each openMenu call launches a fresh MainActivity as a phone
 * would and switches to tab 0. The class's shadows let the real tab classes create child
 * activities.
 */
package com.galrorio.app.radiomusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main menu, the first tab of MainActivity, and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.RealTabActivity.class, Phone.RealTabHost.class, Phone.RealTabSpec.class,
        Phone.NoSandboxActivity.class})
public class ItemsTest {

    // Tab 0 must be Items, which MainActivityTest also checks; otherwise the cast throws.
    private static Items openMenu() throws Exception {
        return (Items) Phone.tab((MainActivity) Phone.launch().get(), 0);
    }

    @Test
    public void startWarnsOnlyOfflineAndMakesTheFolder() throws Exception {
        openMenu();
        // The device is online by default, so a freshly opened menu shows no toast. Opening it
        // also creates the RadioMusics folder under external storage.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RadioMusics").isDirectory());

        WebScreensTest.goOffline();
        openMenu();
        // After going offline, opening the menu again shows a warning toast.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachButtonVibratesAndOpensItsScreen() throws Exception {
        Items items = openMenu();
        // Prepared so that each screen launched below can be built; Aboutus needs its sound
        // registered before its onCreate runs.
        WebScreensTest.reachStreams();
        Phone.haveAboutSound();
        int[] buttons = {R.id.radiomusic_btn, R.id.aboutus_btn, R.id.Album_btn, R.id.Music_btn, R.id.Clip_btn,
                R.id.News_btn, R.id.Report_btn, R.id.Bio_btn};
        Class<?>[] screens = {Radio.class, Aboutus.class, Album.class, PMusic.class, Clip.class, News.class,
                Report.class, Bio.class};
        Vibrator vibrator = (Vibrator) items.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < buttons.length; i++) {
            // Cancelling first resets the vibrator, so each button's 30 ms vibration is checked on
            // its own.
            vibrator.cancel();
            items.findViewById(buttons[i]).performClick();
            assertTrue(shadowOf(vibrator).isVibrating());
            assertEquals(30, shadowOf(vibrator).getMilliseconds());
            // Read from the application's started-activity queue, where this launch is recorded.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<android.app.Activity> screen = (Class<android.app.Activity>) screens[i];
            // Building each started screen from its own intent checks that the screen can really
            // be created, not only that it was named.
            assertSame(screen, Robolectric.buildActivity(screen, started).setup().get().getClass());
        }
    }

    @Test
    public void backAsksForARatingUntilNeverIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Items items = openMenu();

        // Each back press shows the rating dialog until the user chooses never. The positive
        // button opens the store page and keeps the screen open.
        items.onBackPressed();
        rating(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(items.isFinishing());

        // No app takes market: addresses, so the store's web page opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/com.appmaker.app.radiomusics/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        items.onBackPressed();
        rating(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
        shadowOf(app).checkActivities(false);

        // The neutral button closes the screen without storing anything, so rmcheck_show stays
        // unset.
        items.onBackPressed();
        rating(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(items.isFinishing());
        assertNull(app.getSharedPreferences("rmVotecheck", 0).getString("rmcheck_show", null));

        // A fresh menu still asks after the neutral case. The negative button stores rmcheck_show
        // and finishes the screen.
        items = openMenu();
        items.onBackPressed();
        rating(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(items.isFinishing());
        assertTrue(app.getSharedPreferences("rmVotecheck", 0).contains("rmcheck_show"));

        // Once the key exists, back finishes at once and creates no new dialog, so the latest
        // dialog is still the earlier one.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        items = openMenu();
        items.onBackPressed();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(items.isFinishing());
    }

    // Checks that all three buttons exist and clicks one. It then idles the main looper so that
    // work posted by the click runs before the caller asserts.
    private static void rating(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE}) {
            assertNotNull(dialog.getButton(which));
        }
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
