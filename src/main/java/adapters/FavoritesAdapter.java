/*
 * Backs a reorderable list of favorite stations over the list its caller passes in, held by
 * reference, so getStations returns that same list and removeAt and move change what the caller
 * later reads. Each row shows a station's name. A touch going down on the row's handle asks the
 * ItemTouchHelper to start dragging that holder, so no long press is needed to begin a drag.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;

/**
 * The favorites being edited; pressing a row's handle starts dragging it.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.Holder> {
    private final ArrayList<Station> stations;
    private final ItemTouchHelper touchHelper;

    public FavoritesAdapter(Context context, ArrayList<Station> stations, ItemTouchHelper touchHelper) {
        this.stations = stations;
        this.touchHelper = touchHelper;
    }

    public ArrayList<Station> getStations() {
        return stations;
    }

    /**
     * The station is removed from the list before the RecyclerView is told, so getItemCount
     * already matches the notification.
     */
    public void removeAt(int position) {
        stations.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Takes the station out and inserts it at to, which shifts the rows between; e.g. moving from
     * 0 to 2 in [A, B, C] removes A to leave [B, C], then adds it at 2 to give [B, C, A].
     */
    public void move(int from, int to) {
        stations.add(to, stations.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(stations.get(position).getName());
        // The listener is set again on every bind, so a recycled holder's handle always drags the
        // holder it now belongs to.
        holder.handle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(holder);
            }
            // Returning false leaves the touch unconsumed, so the handle's own touch handling
            // still runs after the drag starts.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View handle;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.favorite_tv_name);
            handle = view.findViewById(R.id.favorite_iv_handle);
        }
    }
}
