/*
 * Binds each item's name into a framework text row and reports the tapped item to the
 * StationListener as the generic Selectable.
 */
package adapters;

import android.content.Context;
import android.widget.TextView;

import com.telvatro.radiolite.models.Selectable;

import java.util.List;

/**
 * A cell per station or podcast, showing its name.
 */
public class StationsAdapter extends TextRowAdapter<Selectable> {
    private final StationListener listener;

    public StationsAdapter(Context context, List<? extends Selectable> items, StationListener listener) {
        super(items, android.R.layout.simple_list_item_1);
        this.listener = listener;
    }

    @Override
    void bind(TextView view, Selectable item) {
        view.setText(item.getName());
    }

    @Override
    void onClick(Selectable item) {
        // The listener gets the item as a Selectable; RefreshListActivity casts it back to Station
        // before playing.
        listener.onStationSelected(item);
    }

    public interface StationListener {
        void onStationSelected(Selectable selectable);
    }
}
