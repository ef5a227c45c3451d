/*
 * Checks the app's start: the application object is G, and the launcher is a tab host with two
 * tabs, Items and then List, whose titles are white. It uses the same real-tab shadows as the
 * other tab tests, so both tabs' activities are really created.
 */
package com.galrorio.app.radiomusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.RealTabActivity.class, Phone.RealTabHost.class, Phone.RealTabSpec.class,
        Phone.NoSandboxActivity.class})
public class MainActivityTest {

    @Test
    public void startShowsMenuAndDownloadTabsWithWhiteTitles() throws Exception {
        MainActivity main = (MainActivity) Phone.launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof G);

        TabWidget tabs = main.getTabWidget();
        assertEquals(2, tabs.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView title = (TextView) tabs.getChildAt(i).findViewById(android.R.id.title);
            assertEquals(Color.WHITE, title.getCurrentTextColor());
        }
        assertTrue(Phone.tab(main, 0) instanceof Items);
        assertTrue(Phone.tab(main, 1) instanceof List);
    }
}
