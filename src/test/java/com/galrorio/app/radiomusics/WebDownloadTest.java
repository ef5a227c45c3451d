/*
 * Checks how the screens' WebView handles tapped links: an .mp3 link becomes a request to the
 * system DownloadManager, aimed at a RadioMusics folder on external storage, and any other link is
 * loaded in the same WebView. One screen stands for each way the screens name the downloaded file.
 * Screens are opened through WebScreensTest, and their streams are registered first so that each
 * screen's player can start.
 */
package com.galrorio.app.radiomusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/** A tapped .mp3 link is queued for download, any other link loads in the same WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebDownloadTest {

    @Test
    public void mp3LinkIsQueuedIntoRadioMusicsOtherLinksLoad() {
        // One screen for each way the screens name the file: Bio and Clip; PMusic, Radio and Album;
        // News; Report.
        Class<?>[] forms = {Bio.class, PMusic.class, News.class, Report.class};
        WebScreensTest.reachStreams();
        File folder = new File(Environment.getExternalStorageDirectory(), "RadioMusics");
        for (Class<?> form : forms) {
            // Removing the folder first means the isDirectory check below proves that opening the
            // screen creates it again; File.delete only removes a directory that is empty.
            folder.delete();
            Activity activity = open(form);
            // Each screen makes the folder that its downloads go to, and nothing inside it.
            assertTrue(form.getName(), folder.isDirectory());
            assertEquals(form.getName(), 0, folder.list().length);
            WebView web = activity.findViewById(R.id.wvBrowser);
            ShadowDownloadManager downloads =
                    shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
            // Later counts are taken against this baseline, so the checks hold whether or not the
            // manager still keeps requests from screens opened earlier.
            int queued = downloads.getRequestCount();
            // The %20 in the address must come back as a space: both the title and the target file
            // are expected as "My Song.mp3".
            String song = "http://www.streamsite.example/files/My%20Song.mp3";
            // A true result tells the WebView not to load the link itself, so the screen has taken
            // it over.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, song));

            assertEquals(form.getName(), queued + 1, downloads.getRequestCount());
            DownloadManager.Request request = downloads.getRequest(queued);
            assertEquals(song, shadowOf(request).getUri().toString());
            assertEquals("My Song.mp3", shadowOf(request).getTitle().toString());
            File target = new File(folder, "My Song.mp3");
            assertEquals(Uri.fromFile(target), shadowOf(request).getDestination());

            String page = "http://www.streamsite.example/page/2/";
            // This link also returns true, but the screen loads it with its own loadUrl call and
            // queues no download, so the request count stays at queued + 1.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            assertEquals(queued + 1, downloads.getRequestCount());
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Class<?> screen) {
        // The cast is needed because the forms array only holds Class<?>.
        return WebScreensTest.open((Class<Activity>) screen).get();
    }
}
