/*
 * Subclasses supply bind to fill a row and onClick to handle a tap; this base inflates the given
 * layout, casts its root to TextView and ties the row's click to its item. The item list is held
 * by reference, and subclasses may replace it through items.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the adapters whose rows are one framework text item; a tap on a row hands its item on.
 */
abstract class TextRowAdapter<T> extends RecyclerView.Adapter<TextRowAdapter.Holder> {
    /**
     * Protected and not final so a subclass can swap in a new list; getItemCount and binding
     * always read the current one.
     */
    protected List<? extends T> items;
    private final int layout;

    TextRowAdapter(List<? extends T> items, int layout) {
        this.items = items;
        this.layout = layout;
    }

    abstract void bind(TextView view, T item);

    abstract void onClick(T item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T item = items.get(position);
        // The layout's root must itself be a TextView, or this cast throws.
        bind((TextView) holder.itemView, item);
        // The listener captures the item bound now rather than the position, so a tap reports the
        // item shown even if positions shift before the next bind.
        holder.itemView.setOnClickListener(v -> onClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
