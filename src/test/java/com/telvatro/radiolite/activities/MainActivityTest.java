/*
 * Launches the main activity and checks its four-tab bar and that a state picker dialog is shown
 * when no state has been chosen yet.
 */
package com.telvatro.radiolite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.allindiaradio.fmradio.newsonair.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.StateSelectionDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsFourTabsAndAsksForAState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs posted work, such as pending fragment transactions, so the
        // dialog is added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Radios", tabs.getTabAt(0).getText());
        assertEquals("Settings", tabs.getTabAt(3).getText());
        // Robolectric starts each test with empty preferences, so no state is saved and the picker
        // appears under this tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("StateSelectionDialog") instanceof StateSelectionDialog);
    }
}
