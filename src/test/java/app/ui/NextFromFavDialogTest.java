/*
 * Drives the next-station choice dialog from the main activity's menu and checks two things: the
 * favorites-only option stays selected only once at least two favorites exist, and after that the
 * next-station menu item cycles through those favorites. The helper that opens the dialog, the
 * helper that clicks one of its views and reports whether it is still showing, and the helper that
 * presses next and reads the selected code from the shared ConfigManager all act on the same
 * activity. The single test relies on its order, because favorites are added through
 * AddFavoritesActivity between two openings of the dialog.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.*;
import com.telvatro.radiolite.managers.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NextFromFavDialogTest {
    ConfigManager c = ConfigManager.getInstance();
    /**
     * JUnit 4 creates a fresh instance for each test method, so every test gets a newly set-up
     * activity while c stays the process-wide singleton.
     */
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    private View open() {
        shadowOf(a).clickMenuItem(R.id.menu_next_choice);
        // Idling commits the pending fragment transaction; without it the tag lookup returns null
        // and getView throws.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag("NextFromFavDialog").getView();
    }

    /**
     * Returns true when the dialog is still attached after the click and false when the click
     * dismissed it.
     */
    private boolean pick(View d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag("NextFromFavDialog") != null;
    }

    private String next() {
        shadowOf(a).clickMenuItem(R.id.menu_next_station);
        return c.getSelectedStation(a).getCode();
    }

    @Test
    public void choiceNeedsTwoFavoritesAndSteersNextStation() {
        // Every data source gets a 1000 ms media info, so the shadow player accepts whatever
        // stream the next-station presses load.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View d = open();
        assertEquals(R.id.next_from_fav_rb_rand, ((RadioGroup) d.findViewById(R.id.next_from_fav_rg)).getCheckedRadioButtonId());
        // With no favorites yet, choosing favorites keeps the dialog open and shows the warning
        // instead of dismissing.
        assertTrue(pick(d, R.id.next_from_fav_rb_fav));
        assertEquals(View.VISIBLE, d.findViewById(R.id.next_from_fav_tv_warning).getVisibility());
        assertFalse(pick(d, R.id.next_from_fav_tv_add_fav));

        AddFavoritesActivity f = Robolectric.buildActivity(AddFavoritesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The list is the first child of the content frame, and clicking positions 6 and 3 adds
        // exactly the two favorites the next assertion counts.
        ListView list = (ListView) ((ViewGroup) f.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 6, 6);
        list.performItemClick(null, 3, 3);
        assertEquals(2, FavoriteStore.getInstance().getFavorites(a).size());

        d = open();
        // Now that two favorites exist, the reopened dialog preselects the favorites option.
        assertEquals(R.id.next_from_fav_rb_fav, ((RadioGroup) d.findViewById(R.id.next_from_fav_rg)).getCheckedRadioButtonId());
        assertFalse(pick(d, R.id.next_from_fav_rb_rand));
        assertFalse(c.isFavoritePreferred(a));
        // With random chosen, next still selects some station.
        assertNotNull(next());
        assertFalse(pick(open(), R.id.next_from_fav_rb_fav));
        assertEquals(a.getString(R.string.your_fav_pref), ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFavoritePreferred(a));

        // Playing the first configured station fixes the starting point, so three presses
        // alternate between the two favorite codes and show the wrap-around over a list of two.
        a.playStation(AppSettings.getInstance().getAppConfig().getStations().get(0));
        assertEquals("nt1", next());
        assertEquals("kl1", next());
        assertEquals("nt1", next());
    }
}
