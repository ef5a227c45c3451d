/*
 * Drives Aboutus under Robolectric. Each test registers the screen's sound with the shadow player
 * and opens the screen. The tests then check the sound, the intents sent by the contact buttons
 * and the share item, the drawer, and back navigation. A create listener collects every shadow
 * MediaPlayer, so the tests can count how many players the screen made.
 */
package com.galrorio.app.radiomusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The about screen: its sound, contact buttons, share item and drawer. */
@RunWith(RobolectricTestRunner.class)
public class AboutusTest {

    /**
     * Filled by the create listener set in openAbout, with one entry for each MediaPlayer created.
     */
    private final java.util.List<ShadowMediaPlayer> players = new ArrayList<>();
    private Aboutus about;
    private DataSource sound;

    @Before
    public void openAbout() {
        // The shadow player needs media info for this data source before MediaPlayer.create runs
        // in onCreate, so it is registered first.
        sound = Phone.haveAboutSound();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        about = WebScreensTest.open(Aboutus.class).get();
    }

    /**
     * Clicks the view and returns the next intent the screen started, or null if none was started.
     * Each call consumes one recorded intent.
     */
    private Intent tap(int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void playsItsSoundOnce() {
        // Exactly one player shows that opening the screen creates the sound only once.
        assertEquals(1, players.size());
        assertEquals(sound, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void contactButtonsOpenChatsMailAndSite() {
        Intent viber = tap(R.id.vapp);
        assertEquals(Intent.ACTION_SENDTO, viber.getAction());
        assertEquals("smsto:+10000000001", viber.getDataString());
        assertEquals("com.viber.voip", viber.getPackage());
        assertEquals("Salam, man az App Radio Music payam midaham.", viber.getStringExtra("sms_body"));

        Intent whatsapp = tap(R.id.wapp);
        assertEquals(Intent.ACTION_SENDTO, whatsapp.getAction());
        assertEquals("smsto:+10000000002", whatsapp.getDataString());
        assertEquals("com.whatsapp", whatsapp.getPackage());

        Intent chooser = tap(R.id.gapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("info@appmaker.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent site = tap(R.id.fapp);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.appmaker.example", site.getDataString());
    }

    @Test
    public void shareSendsStoreTextAndDrawerToggles() {
        // clickMenuItem returns what onOptionsItemSelected returned, which is true for a handled
        // item.
        assertTrue(shadowOf(about).clickMenuItem(R.id.action_share));
        Intent sent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://cafebazaar.ir/app/com.appmaker.app.radiomusics/"));

        // Runs only after the share intent has been consumed, so the drawer checks read the
        // drawer's own launches from the queue.
        Phone.useDrawer(about);
    }

    @Test
    public void backLeavesTheScreen() {
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
