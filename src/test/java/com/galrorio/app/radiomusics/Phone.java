/*
 * Shared helpers for the Robolectric tests. It holds the shadow classes named in each test's
 * Config, a launcher that starts whatever activity the manifest marks as launcher, and helpers for
 * tabs, the drawer and the about sound. tab needs a host that launch has already set up. useDrawer
 * expects a resumed screen, because it checks G.currentActivity before clicking.
 */
package com.galrorio.app.radiomusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * Set-up of the host: starts the app as a phone does, with real tabs. Robolectric's own shadows of
 * TabActivity, TabHost and TabSpec stand in for the real tab behaviour and create no child
 * activity; the empty shadows below let the real classes run. A child started through
 * LocalActivityManager is no SDK sandbox activity.
 */
public class Phone {

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * isInAndroidSdk = false marks the shadowed class as outside the public SDK, so Robolectric
     * does not look for it there.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSandboxActivity {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** The manifest's launcher activity, started and resumed. */
    public static ActivityController<?> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage reads the manifest's main launcher entry. setup then runs
        // create, start, post-create, resume and visible.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws unless the named class is an Activity, which keeps the buildActivity
        // call typed.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Lets a drawer's slide run: DrawerLayout moves only in computeScroll, which Robolectric never
     * draws, so the main looper is idled in small steps with computeScroll between them.
     */
    public static void settle(DrawerLayout drawer) {
        // 100 steps of 10 ms give the slide about one second of simulated time.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * The drawer on a resumed screen: action_menu opens the right-hand drawer and closes it again,
     * and each entry starts its screen from G.currentActivity.
     */
    public static void useDrawer(Activity screen) {
        // onResume sets G.currentActivity, so this fails unless the screen is the one most
        // recently resumed.
        assertSame(screen, G.currentActivity);
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        // The first click opens the drawer and the second closes it; each is settled before its
        // check.
        shadowOf(screen).clickMenuItem(R.id.action_menu);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        shadowOf(screen).clickMenuItem(R.id.action_menu);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        Class<?>[] targets = {Radio.class, PMusic.class, Album.class, Clip.class, News.class, Report.class,
                Bio.class, Aboutus.class};
        int[] entries = {R.id.nav1, R.id.nav2, R.id.nav3, R.id.nav4, R.id.nav5, R.id.nav6, R.id.nav7, R.id.nav8};
        // entries and targets are parallel arrays. Each click's intent is read from the screen's
        // started-activity queue in the same order.
        for (int i = 0; i < entries.length; i++) {
            screen.findViewById(entries[i]).performClick();
            assertEquals(targets[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The about screen's sound, as a phone has the file. */
    public static DataSource haveAboutSound() {
        DataSource sound = DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.itnegar);
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(300, 0));
        return sound;
    }

    /** The activity that the tab host's tab number index shows, once that tab is current. */
    public static Activity tab(TabActivity host, int index) {
        // Making the tab current lets the tab host start that tab's activity if it has not yet
        // done so. The current tag then names that child in the LocalActivityManager.
        host.getTabHost().setCurrentTab(index);
        return host.getLocalActivityManager().getActivity(host.getTabHost().getCurrentTabTag());
    }
}
