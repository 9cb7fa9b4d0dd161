/*
 * Shows search results as one-line rows with their names and passes a tapped result to the
 * listener. updateResults swaps in a whole new list and redraws every row.
 */
package adapters;

import android.content.Context;
import android.widget.TextView;

import com.telvatro.radiolite.models.Selectable;

import java.util.List;

public class SearchResultsAdapter extends TextRowAdapter<Selectable> {
    private final OnItemClickListener listener;

    public SearchResultsAdapter(Context context, List<? extends Selectable> results, OnItemClickListener listener, boolean grid) {
        super(results, android.R.layout.simple_list_item_1);
        this.listener = listener;
    }

    /**
     * The list reference is replaced rather than its contents, and every row is refreshed, since
     * no per-item change is worked out; rebinding also gives each row a click handler for its new
     * item.
     */
    public void updateResults(List<? extends Selectable> results) {
        items = results;
        notifyDataSetChanged();
    }

    @Override
    void bind(TextView view, Selectable item) {
        view.setText(item.getName());
    }

    @Override
    void onClick(Selectable item) {
        listener.onItemClicked(item);
    }

    public interface OnItemClickListener {
        void onItemClicked(Selectable selectable);
    }
}
