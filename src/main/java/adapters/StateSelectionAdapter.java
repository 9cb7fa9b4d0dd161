/*
 * Lists categories as single-choice rows showing their display text, ticks the one matching the
 * given selection and reports a tapped category to the listener. The selection is fixed at
 * construction, so ticks don't move until a new adapter is made.
 */
package adapters;

import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telvatro.radiolite.models.Category;

import java.util.List;

/**
 * A row per category; the selected one, matched by name, is checked.
 */
public class StateSelectionAdapter extends TextRowAdapter<Category> {
    private final Category selected;
    private final OnStateSelectedListener listener;

    public StateSelectionAdapter(List<Category> categories, Category selected, OnStateSelectedListener listener) {
        // The single-choice framework layout's root is a CheckedTextView, which the cast in bind
        // relies on.
        super(categories, android.R.layout.simple_list_item_single_choice);
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    void bind(TextView view, Category item) {
        // A null selection ticks nothing; otherwise every row whose name equals the selected name
        // is ticked, so two categories sharing a name would both be checked.
        view.setText(item.getDisplay());
        ((CheckedTextView) view).setChecked(selected != null && selected.getName().equals(item.getName()));
    }

    @Override
    void onClick(Category item) {
        listener.onCategorySelected(item);
    }

    public interface OnStateSelectedListener {
        void onCategorySelected(Category category);
    }
}
