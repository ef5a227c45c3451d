/*
 * Runs the same checks once for each of the seven web screens, each given with its class and its
 * start page. The start page is both the address the WebView first loads and the stream the
 * screen's MediaPlayer plays. Every player the screens create is caught through a
 * ShadowMediaPlayer create listener, so tests can follow its state. The static helpers
 * reachStreams, open and goOffline are shared with WebDownloadTest. reachStreams must run before a
 * screen is opened so that its player's data source is known.
 */
package com.galrorio.app.radiomusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/** Each of the seven web screens, each its own copy of the code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The first value of each row only names the test run through "{0}"; the constructor ignores
     * it.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {"Radio", Radio.class, "http://www.streamsite.example/radio/"},
                {"PMusic", PMusic.class, "http://www.streamsite.example/category/mp3/"},
                {"Album", Album.class, "http://www.streamsite.example/category/album/"},
                {"Clip", Clip.class, "http://www.media-site.example/category/clip/"},
                {"News", News.class, "http://www.site.example/category/music-news/"},
                {"Report", Report.class, "http://www.station-site.example/category/chat-music/"},
                {"Bio", Bio.class, "http://www.media-site.example/category/biography/"},
        });
    }

    private final Class<? extends Activity> screen;
    private final String startPage;
    /**
     * Filled by the create listener in the order players are made. A test that opens a second
     * screen clears it first, so index 0 is that screen's player.
     */
    private final java.util.List<ShadowMediaPlayer> players = new ArrayList<>();

    public WebScreensTest(String name, Class<? extends Activity> screen, String startPage) {
        this.screen = screen;
        this.startPage = startPage;
    }

    @Before
    public void watchPlayers() {
        reachStreams();
        // Registered before each test so that every player made while the test runs is caught,
        // including ones made during activity setup.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The screens' streams, as a phone reaches them. */
    static void reachStreams() {
        for (Object[] screen : screens()) {
            // MediaInfo(60000, 0) gives each stream a 60-second duration and no preparation delay,
            // so an online screen's player reaches STARTED during setup.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) screen[2]),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // setup() drives the activity through create, start and resume, so every check runs on a
        // screen that is already in front.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next screen opened sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineLoadsStartPageAndStreamOfflineOnlyWarns() {
        Activity online = open(screen).get();
        WebView web = online.findViewById(R.id.wvBrowser);
        for (int id : new int[] {R.id.wifi1, R.id.wifi2, R.id.wifi3}) {
            assertEquals(View.GONE, online.findViewById(id).getVisibility());
        }
        assertEquals(startPage, shadowOf(web).getLastLoadedUrl());
        // Exactly one player per opened screen, fed the start page as its stream.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(startPage), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // The shadow WebView never finishes a page itself, so the callback is called by hand to
        // check that the loading views are hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, startPage);
        for (int id : new int[] {R.id.wvprogress, R.id.wait_txt, R.id.bg_txt}) {
            assertEquals(View.GONE, online.findViewById(id).getVisibility());
        }

        goOffline();
        // Resetting the toasts and players means the checks below see only what the offline screen
        // did.
        ShadowToast.reset();
        players.clear();
        Activity offline = open(screen).get();
        WebView empty = offline.findViewById(R.id.wvBrowser);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getLastLoadedUrl());
        // Offline, the screen either makes no player or makes one that is never given a data
        // source.
        assertTrue(players.isEmpty() || players.get(0).getDataSource() == null);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.wifi1).getVisibility());
        // Still usable offline: share, drawer and back.
        assertTrue(shadowOf(offline).clickMenuItem(R.id.action_share));
        assertTrue(shadowOf(offline).clickMenuItem(R.id.action_menu));
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void slowStreamLeavesTheScreenFreeAndGoesWithIt() {
        // This overrides the entry from reachStreams with a 5000 ms preparation delay. The player
        // therefore stays PREPARING after setup, which shows setup did not wait for it, and it
        // starts once the main looper is idled for 5 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(startPage), new ShadowMediaPlayer.MediaInfo(60000, 5000));
        ActivityController<? extends Activity> controller = open(screen);
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.PREPARING, player.getState());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        controller.pause();
        // Only Radio pauses its player when the screen leaves the front. The other screens keep
        // playing until they are destroyed.
        if (screen == Radio.class) {
            // Another Radio opened from the drawer plays alone; this one plays again when back in front.
            assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
            controller.resume();
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            controller.pause();
        }
        controller.stop().destroy();
        // Stopping and destroying the screen releases the player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void shareSendsPageTitleAndAddress() {
        Activity activity = open(screen).get();
        WebView web = activity.findViewById(R.id.wvBrowser);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The subject uses whatever title the WebView reports for the start page.
        assertTrue(text, text.contains("Subject: " + web.getTitle()));
        assertTrue(text, text.contains("Link: " + startPage));
    }

    @Test
    public void drawerTogglesAndItsEntriesOpenTheirScreens() {
        Phone.useDrawer(open(screen).get());
    }

    @Test
    public void backWalksPageHistoryThenLeaves() {
        Activity activity = open(screen).get();
        WebView web = activity.findViewById(R.id.wvBrowser);
        // Back is expected to go back in the page history while the WebView can go back, and to
        // finish the screen once it cannot.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
