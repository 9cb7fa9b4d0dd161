/*
 * Exercises the radios tab of the main activity: picking a state from the picker dialog,
 * re-opening it with the edit control, and the shortcut row that opens search, recents and
 * favorites. The helpers idle the main looper and lay out a RecyclerView before fetching a row,
 * because rows bound after a click or dialog only exist once posted work has run and a layout pass
 * has happened. Recents and favorites open a RefreshListActivity, which is built here from the
 * intent the main activity fired so it receives the same extras.
 */
package com.telvatro.radiolite.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.*;
import com.telvatro.radiolite.managers.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AIRRadiosFragmentTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity, created,
     * started and resumed.
     */
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Assumes v is a RecyclerView; the 1000 by 1000 layout makes the first rows exist so the
     * holder lookup does not return null.
     */
    private View row(View v, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView r = (RecyclerView) v;
        r.measure(0, 0);
        r.layout(0, 0, 1000, 1000);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The row views compared here are themselves TextViews.
     */
    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void tap(View r, int i) {
        row(r, i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog must not be cancelable, so a state has to be picked before the tab can be used.
     */
    private View states() {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("StateSelectionDialog");
        assertFalse(d.isCancelable());
        return d.getView().findViewById(R.id.state_language_selection_rv);
    }

    private View list(Activity r) {
        // The first child of the content frame is the activity's root view, which for
        // RefreshListActivity is taken to be its RecyclerView.
        return ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void statePickedShowsItsStationsAndEditAsksAgain() {
        tap(states(), 2);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("StateSelectionDialog"));
        // The chosen state is saved as a string that contains the quoted state id.
        assertTrue(PreferenceHelper.getString(a, "STATE_SELECTED").contains("\"goa\""));
        assertEquals("Goa", text(a.findViewById(R.id.radios_tv_state)));
        // Goa has no other stations, so that card is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.radios_cv_other).getVisibility());

        a.findViewById(R.id.radios_rl_edit_state).performClick();
        // Editing clears the saved state and shows the picker again.
        assertNull(PreferenceHelper.getString(a, "STATE_SELECTED"));
        tap(states(), 0);
        assertEquals("Delhi", text(a.findViewById(R.id.radios_tv_state)));
        assertEquals("AIR Delhi B", text(row(a.findViewById(R.id.radios_rv_air), 1)));
        assertEquals("Delhi City FM", text(row(a.findViewById(R.id.radios_rv_other), 0)));
        assertEquals("World Service", text(row(a.findViewById(R.id.radios_rv_national_world), 1)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.radios_cv_other).getVisibility());
    }

    @Test
    public void shortcutsOpenSearchRecentsAndFavorites() {
        // Gives every data source a 1000 ms duration and no preparation delay, so tapping a
        // station can play under the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(states(), 1);
        // Playing a station records it as a recent, which is why the recents list below holds
        // exactly one entry.
        tap(a.findViewById(R.id.radios_rv_air), 0);
        View tabs = a.findViewById(R.id.secondary_tab_rv);
        // Shortcut positions are 0 for search, 1 for favorites and 2 for recents.
        tap(tabs, 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(tabs, 2);
        RefreshListActivity r = Robolectric.buildActivity(RefreshListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) list(r)).getAdapter().getItemCount());
        assertEquals("AIR Kochi", text(row(list(r), 0)));
        // Clearing the selection first proves that the tap on the recent row is what selects kl1.
        ConfigManager.getInstance().setSelectedStation(r, null);
        tap(list(r), 0);
        assertEquals("kl1", ConfigManager.getInstance().getSelectedStation(r).getCode());

        // Stations 3 and 4 of the config become the favorites, so row 1 shows the second of them.
        FavoriteStore.getInstance().storeFavorites(a, AppSettings.getInstance().getAppConfig().getStations().subList(3, 5));
        tap(tabs, 1);
        r = Robolectric.buildActivity(RefreshListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Malabar Music", text(row(list(r), 1)));
        // On the favorites list, the Menu.FIRST item opens the editor.
        shadowOf(r).clickMenuItem(Menu.FIRST);
        assertEquals(EditFavoritesActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }
}
