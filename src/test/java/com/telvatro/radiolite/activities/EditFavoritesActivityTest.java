/*
 * Drives the favorites editor under Robolectric with swipe-to-remove and drag-to-reorder, then
 * checks what the favorite store holds after the back-press dialog or the save menu item. Each
 * start() builds a fresh activity, lays out its list and pulls out the touch callback, so gestures
 * are invoked directly on view holders. The stages share the persisted favorites, so each one
 * starts from what the previous stage saved.
 */
package com.telvatro.radiolite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.managers.*;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditFavoritesActivityTest {
    private EditFavoritesActivity e;
    private RecyclerView rv;
    private ItemTouchHelper.Callback cb;

    private void start() throws Exception {
        e = Robolectric.buildActivity(EditFavoritesActivity.class).setup().get();
        rv = e.findViewById(R.id.edit_rv);
        // Without a measure and layout pass the RecyclerView binds no rows, and vh() would return
        // null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // Reads the private callback of the first item decoration, which assumes the
        // ItemTouchHelper is the list's first decoration; any other decoration added first makes
        // the cast fail.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        cb = (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
    }

    private RecyclerView.ViewHolder vh(int i) {
        return rv.findViewHolderForAdapterPosition(i);
    }

    /**
     * Concatenating the station codes lets the stored order be compared as one string, for example
     * "dl2dl1dl3".
     */
    private String favs() {
        String s = "";
        for (com.telvatro.radiolite.models.Station st : FavoriteStore.getInstance().getFavorites(e)) s += st.getCode();
        return s;
    }

    /**
     * Back must open a confirm dialog; idling the main looper runs the work the button click posts
     * before finishing is asserted.
     */
    private void back(int button) {
        e.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.isFinishing());
    }

    @Test
    public void swipeRemovesDragReordersAndBackAsksToSave() throws Exception {
        start();
        // With nothing stored, the empty-state text is shown.
        assertEquals(View.VISIBLE, e.findViewById(R.id.edit_tv_empty).getVisibility());
        FavoriteStore.getInstance().storeFavorites(e, AppSettings.getInstance().getAppConfig().getStations().subList(0, 3));

        start();
        cb.onSwiped(vh(0), ItemTouchHelper.LEFT);
        back(AlertDialog.BUTTON_NEGATIVE);
        // The negative button discards the swipe, so the store still holds the first three
        // stations.
        assertEquals("dl1dl2dl3", favs());

        start();
        cb.onMove(rv, vh(0), vh(1));
        shadowOf(e).clickMenuItem(R.id.save_fav);
        // Moving row 0 onto row 1 swaps them, and the save item writes the new order and finishes
        // without a dialog.
        assertEquals("dl2dl1dl3", favs());
        assertTrue(e.isFinishing());

        start();
        // After the reorder, row 1 is dl1; a right swipe removes it just like a left one, and the
        // positive button saves.
        cb.onSwiped(vh(1), ItemTouchHelper.RIGHT);
        back(AlertDialog.BUTTON_POSITIVE);
        assertEquals("dl2dl3", favs());
    }
}
