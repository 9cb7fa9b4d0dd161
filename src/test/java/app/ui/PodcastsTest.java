/*
 * Checks the podcast lists in two places: the podcasts tab after a language is picked, and the
 * search activity filtering by name. The row helper lays out a RecyclerView and returns one row's
 * text view. The rows helper joins every row's text with ';'. The opened helper asserts that the
 * last click started PodcastDetailActivity and returns the name extra it carried. Both tests
 * compare these joined strings against fixed expectations, so the row order matters.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.allindiaradio.fmradio.newsonair.R;
import com.google.android.material.tabs.TabLayout;
import com.telvatro.radiolite.activities.*;
import com.telvatro.radiolite.managers.PreferenceHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {

    private TextView row(RecyclerView r, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView binds view holders only during layout; without measure and layout,
        // findViewHolderForAdapterPosition returns null. The 1000x1000 bounds assume every row
        // fits on screen.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 1000);
        // The cast requires each item view to be a TextView itself, not a layout that contains
        // one.
        return (TextView) r.findViewHolderForAdapterPosition(i).itemView;
    }

    private String rows(RecyclerView r) {
        String s = "";
        // Each row is followed by ';', so rows "A" and "B" give "A;B;" and an empty adapter gives
        // "". Each call to row lays the list out again.
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) s += row(r, i).getText() + ";";
        return s;
    }

    private String opened(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PodcastDetailActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("extra_name");
    }

    @Test
    public void languagePickedShowsItsPodcasts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // Selecting the second tab with no saved language shows LanguageSelectionDialog, which the
        // idle lets attach before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("LanguageSelectionDialog");
        row(d.getView().findViewById(R.id.state_language_selection_rv), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hindi", ShadowToast.getTextOfLatestToast());
        // The saved preference holds the language name in double quotes, as a serialized string
        // field.
        assertTrue(PreferenceHelper.getString(a, "LANGUAGE_SELECTED").contains("\"Hindi\""));
        assertEquals("Hindi", ((TextView) a.findViewById(R.id.podcast_tv_state)).getText().toString());
        RecyclerView grid = a.findViewById(R.id.podcast_rv_air);
        // After the pick, the grid shows only the podcasts of the chosen language.
        assertEquals("Morning Talk;Folk Stories;", rows(grid));
        row(grid, 0).performClick();
        assertEquals("P1Hindi", opened(a));
    }

    @Test
    public void searchNarrowsPodcastsByName() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView sv = a.findViewById(R.id.search_sv);
        RecyclerView list = a.findViewById(R.id.search_rv_results);
        String all = "Book Club;Cricket Corner;Folk Stories;Morning Talk;Science Hour;";
        // With no query, the list holds every podcast in alphabetical order.
        assertEquals(all, rows(list));
        sv.setQuery("OR", false);
        // Matching is a case-insensitive substring test: "OR" hits Cricket Corner, Folk Stories
        // and Morning Talk but not Book Club or Science Hour.
        assertEquals("Cricket Corner;Folk Stories;Morning Talk;", rows(list));
        sv.setQuery("", false);
        assertEquals(all, rows(list));
        row(list, 1).performClick();
        // Index 1 of the restored full list is Cricket Corner, whose detail name extra is P5.
        assertEquals("P5", opened(a));
    }
}
