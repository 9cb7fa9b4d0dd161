/*
 * Lists news sources as one-line text rows showing each name and reports a tapped source to the
 * listener given at construction; TextRowAdapter supplies the inflation and the tap wiring.
 */
package adapters;

import android.content.Context;
import android.widget.TextView;

import com.telvatro.radiolite.models.NewsSource;

import java.util.List;

public class NewsSourceAdapter extends TextRowAdapter<NewsSource> {
    private final OnSourceClickListener listener;

    public NewsSourceAdapter(Context context, List<NewsSource> sources, OnSourceClickListener listener, boolean grid) {
        super(sources, android.R.layout.simple_list_item_1);
        this.listener = listener;
    }

    @Override
    void bind(TextView view, NewsSource item) {
        view.setText(item.getName());
    }

    @Override
    void onClick(NewsSource item) {
        listener.onSourceClicked(item);
    }

    public interface OnSourceClickListener {
        void onSourceClicked(NewsSource source);
    }
}
