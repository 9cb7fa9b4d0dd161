/*
 * Binds each shortcut tab into a framework text row sized to its own content, and forwards a tap
 * to the listener as a selection followed by a click.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatro.radiolite.models.SecondaryTab;

import java.util.List;

/**
 * The shortcut tabs in a row: each its icon above its label.
 */
public class SecondaryTabsAdapter extends TextRowAdapter<SecondaryTab> {
    private final SecondaryTabListener listener;

    public SecondaryTabsAdapter(Context context, List<SecondaryTab> tabs, SecondaryTabListener listener) {
        super(tabs, android.R.layout.simple_list_item_1);
        this.listener = listener;
    }

    @Override
    void bind(TextView view, SecondaryTab item) {
        // The row's width is set to wrap its text and icon, so each tab takes only its own size
        // rather than the full width of the list.
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setText(item.getName());
        // The icon goes in the top drawable slot; the zeros leave the start, end and bottom slots
        // empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        // A disabled view receives no clicks, so onClick never runs for a tab that isn't enabled.
        view.setEnabled(item.isEnabled());
    }

    @Override
    void onClick(SecondaryTab item) {
        // For one tap, onTabSelected always comes before onTabClicked for the same tab.
        listener.onTabSelected(item);
        listener.onTabClicked(item);
    }

    public interface SecondaryTabListener {
        void onTabSelected(SecondaryTab tab);

        void onTabClicked(SecondaryTab tab);
    }
}
