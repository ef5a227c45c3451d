/*
 * Tests the download box, the second tab of MainActivity: listing, playback with its notification,
 * cleanup on leaving, and the long-press share, rename and delete actions. Before each test, the
 * RadioMusics folder gets two songs with known durations and a text file. Each song is registered
 * with both the metadata retriever shadow and the media player shadow, so its duration can be read
 * and it can be played. Rows are found by file name and clicked or long-pressed through the
 * ListView, so the screen's own listeners run.
 */
package com.galrorio.app.radiomusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The download box, the second tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.RealTabActivity.class, Phone.RealTabHost.class, Phone.RealTabSpec.class,
        Phone.NoSandboxActivity.class})
public class ListTest {

    // The same folder that the menu tab creates on start.
    private final File folder = new File(Environment.getExternalStorageDirectory(), "RadioMusics");
    private List list;
    private ListView listView;

    @Before
    public void downloads() throws Exception {
        // mkdirs returns false when the folder already exists, so only the creation of the files
        // is asserted.
        folder.mkdirs();
        // Durations are in milliseconds: 185000 ms is 185 s, shown as 03:05; 61000 ms is 61 s,
        // shown as 01:01.
        song("One.mp3", "185000");
        song("Two.mp3", "61000");
        assertTrue(new File(folder, "notes.txt").createNewFile());
    }

    private void song(String name, String duration) throws Exception {
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        // The duration key supplies the listed time. MediaInfo(1000, 0) gives the shadow player a
        // 1000 ms track with no preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private ActivityController<?> openBox() throws Exception {
        ActivityController<?> main = Phone.launch();
        list = (List) Phone.tab((MainActivity) main.get(), 1);
        listView = list.getListView();
        // Idled so that any work the list posted while loading has run before rows are read.
        ShadowLooper.idleMainLooper();
        return main;
    }

    // Returns the row view of the item equal to name, or null if there is none. getChildAt counts
    // from the first visible row, so that offset is subtracted; a row scrolled off screen also
    // gives null.
    private View row(String name) {
        for (int i = 0; i < listView.getCount(); i++) {
            if (name.equals(listView.getItemAtPosition(i))) {
                return listView.getChildAt(i - listView.getFirstVisiblePosition());
            }
        }
        return null;
    }

    // Returns the resource id that the row's image drawable was created from, so it can be
    // compared with R.drawable ids.
    private static int picture(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tap(String name) {
        View row = row(name);
        int position = listView.getPositionForView(row);
        // Runs the list's item-click listener with this row and position.
        listView.performItemClick(row, position, position);
    }

    private void longPress(String name, int choice) {
        View row = row(name);
        int position = listView.getPositionForView(row);
        // Calls the screen's context-item handler directly, with a menu item whose menu info
        // points at this row, as a real long press would supply.
        list.onContextItemSelected(new RoboMenuItem(choice) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsFilesWithNamePictureAndDuration() throws Exception {
        openBox();
        // There are three entries, both songs and notes.txt, so files that are not audio are
        // listed too.
        assertEquals(3, listView.getCount());
        View one = row("One.mp3");
        assertEquals("One.mp3", ((TextView) one.findViewById(R.id.music_name)).getText().toString());
        assertEquals("03:05", ((TextView) one.findViewById(R.id.time_txt)).getText().toString());
        assertEquals(R.drawable.music_ic, picture(one, R.id.music_pic));
        assertEquals("01:01", ((TextView) row("Two.mp3").findViewById(R.id.time_txt)).getText().toString());
        View notes = row("notes.txt");
        assertEquals("This is a file", ((TextView) notes.findViewById(R.id.time_txt)).getText().toString());
        assertEquals(R.drawable.file_ic, picture(notes, R.id.music_pic));
    }

    @Test
    public void damagedSongIsListedAsAFileAndItsTapOnlyWarns() throws Exception {
        File broken = new File(folder, "Broken.mp3");
        assertTrue(broken.createNewFile());
        // The retriever throws for this path, so reading the duration fails and the song is listed
        // like a plain file.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()),
                new IllegalArgumentException("setDataSource failed"));
        openBox();
        assertEquals("This is a file", ((TextView) row("Broken.mp3").findViewById(R.id.time_txt)).getText().toString());
        ShadowToast.reset();
        tap("Broken.mp3");
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheAppStopsTheSongAndItsNotification() throws Exception {
        ActivityController<?> main = openBox();
        tap("One.mp3");
        // Pausing, stopping and destroying the host must leave the player in END, which means
        // released, and must remove notification 1024.
        main.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(list.mp).getState());
        NotificationManager notifications = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(1024));
    }

    @Test
    public void noFolderYetGivesAnEmptyList() throws Exception {
        MainActivity main = (MainActivity) Phone.launch().get();
        // File.delete removes only empty directories, so the files go first. The folder is removed
        // after launch because opening the menu creates it again.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        assertTrue(folder.delete());
        list = (List) Phone.tab(main, 1);
        assertEquals(0, list.getListView().getCount());
    }

    @Test
    public void tapPlaysWithNotificationAndSecondTapStops() throws Exception {
        openBox();
        NotificationManager notifications = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first tap plays the song, posts notification 1024 titled with the file name, and
        // switches the row's button to stop.
        tap("One.mp3");
        assertEquals(DataSource.toDataSource(new File(folder, "One.mp3").getPath()), shadowOf(list.mp).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(list.mp).getState());
        Notification playing = shadowOf(notifications).getNotification(1024);
        assertEquals("One.mp3", playing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.stop, picture(row("One.mp3"), R.id.play_btn));

        // A second tap on the playing song stops it. The player ends in IDLE, so it was reset
        // rather than released.
        tap("One.mp3");
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(list.mp).getState());
        assertNull(shadowOf(notifications).getNotification(1024));
        assertEquals(R.drawable.play, picture(row("One.mp3"), R.id.play_btn));

        // Tapping One and then Two switches songs: One's row goes back to play and Two's row shows
        // stop.
        tap("One.mp3");
        tap("Two.mp3");
        assertEquals(DataSource.toDataSource(new File(folder, "Two.mp3").getPath()), shadowOf(list.mp).getDataSource());
        assertEquals(R.drawable.play, picture(row("One.mp3"), R.id.play_btn));
        assertEquals(R.drawable.stop, picture(row("Two.mp3"), R.id.play_btn));

        // Completion sets the row's button back to play and clears the notification.
        shadowOf(list.mp).invokeCompletionListener();
        assertEquals(R.drawable.play, picture(row("Two.mp3"), R.id.play_btn));
        assertNull(shadowOf(notifications).getNotification(1024));

        ShadowToast.reset();
        // Tapping a file that is not audio only warns, and the player stays in its completed
        // state.
        tap("notes.txt");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(list.mp).getState());
    }

    @Test
    public void longPressSharesRenamesAndDeletes() throws Exception {
        openBox();
        // This listener on the list is what makes a long press open the context menu.
        assertNotNull(shadowOf(listView).getOnCreateContextMenuListener());

        longPress("One.mp3", list.CONTEXT_MENU_SHARE_ITEM);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Canonical files compare equal even if the two paths differ by symlinks or relative
        // parts.
        assertEquals(new File(folder, "One.mp3").getCanonicalFile(), new File(stream.getPath()).getCanonicalFile());
        ShadowToast.reset();
        // Sharing a file that is not audio shows a warning and starts nothing.
        longPress("notes.txt", list.CONTEXT_MENU_SHARE_ITEM);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Rename opens a dialog with the current name filled in; cancel leaves the file as it was.
        longPress("Two.mp3", list.CONTEXT_MENU_RENAME_ITEM);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.rename_txtfild);
        assertEquals("Two.mp3", name.getText().toString());
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertTrue(new File(folder, "Two.mp3").exists());

        longPress("Two.mp3", list.CONTEXT_MENU_RENAME_ITEM);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.rename_txtfild)).setText("Three.mp3");
        // The same song under its new name, as the phone's media retriever reads it.
        ShadowMediaMetadataRetriever.addMetadata(new File(folder, "Three.mp3").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        // Renaming moves the file on disk, and the list then shows a row under the new name.
        dialog.findViewById(R.id.rename_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(folder, "Two.mp3").exists());
        assertTrue(new File(folder, "Three.mp3").exists());
        assertNotNull(row("Three.mp3"));

        // Delete removes both the file and its row, leaving the two songs.
        longPress("notes.txt", list.CONTEXT_MENU_DELETE_ITEM);
        ShadowLooper.idleMainLooper();
        assertFalse(new File(folder, "notes.txt").exists());
        assertEquals(2, listView.getCount());
        assertNull(row("notes.txt"));
    }
}
