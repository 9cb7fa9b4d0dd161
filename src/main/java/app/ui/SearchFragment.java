/*
 * Lists podcasts and filters them by name as the user types in a SearchView. onViewCreated copies
 * PodcastManager's list, and setupSearch then wires the search box, the recycler and an adapter
 * seeded with the whole list sorted by name. Each text change saves the query through AppUtils and
 * passes a freshly filtered list to the adapter. A tap on a result opens PodcastDetailActivity.
 * The keyboard is hidden when the page is marked not visible and while the list scrolls. The
 * scroll listener is attached only between onStart and onStop.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SearchResultsAdapter;
import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.PodcastDetailActivity;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.PodcastHead;
import com.telvatro.radiolite.models.Selectable;
import utils.AppUtils;
import utils.TextMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener, SearchResultsAdapter.OnItemClickListener {
    private SearchView searchView;
    private RecyclerView resultsView;
    private SearchResultsAdapter adapter;
    private ScrollListener scrollListener;
    /**
     * This is a private copy, so sorting it in place leaves PodcastManager's own list order
     * untouched.
     */
    private List<PodcastHead> podcasts;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        podcasts = new ArrayList(PodcastManager.getInstance().getPodcasts());
        // Any arguments bundle, even an empty one, makes the search box open expanded.
        setupSearch(getArguments() != null);
    }

    public void onStart() {
        super.onStart();
        if (resultsView != null) {
            // scrollListener is created in setupSearch during onViewCreated, which runs before
            // onStart, so it is set whenever resultsView is.
            resultsView.addOnScrollListener(scrollListener);
        }
    }

    public void onStop() {
        if (resultsView != null) {
            resultsView.removeOnScrollListener(scrollListener);
        }
        super.onStop();
    }

    private void setupSearch(boolean openSearch) {
        searchView = getView().findViewById(R.id.search_sv);
        if (openSearch) {
            searchView.onActionViewExpanded();
        }
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the search view expands it, not only a tap on its icon.
                searchView.setIconified(false);
            }
        });
        searchView.setOnQueryTextListener(this);
        resultsView = getView().findViewById(R.id.search_rv_results);
        resultsView.setHasFixedSize(true);
        resultsView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchResultsAdapter(getContext(), filterPodcasts(null), this, false);
        resultsView.setAdapter(adapter);
        scrollListener = new ScrollListener();
    }

    private List filterPodcasts(String query) {
        // A null or empty query returns the sorted field list itself rather than a new list.
        if (TextUtils.isEmpty(query)) {
            return sortPodcasts();
        }
        // The query is trimmed and lowercased with Locale.US, so "  Jazz " becomes "jazz". Names
        // are passed to TextMatcher unchanged. Matches keep the current order of the podcasts
        // list.
        String search = query.trim().toLowerCase(Locale.US);
        List filteredPodcasts = new ArrayList();
        for (Selectable podcast : podcasts) {
            if (TextMatcher.matches(podcast.getName(), search)) {
                filteredPodcasts.add(podcast);
            }
        }
        return filteredPodcasts;
    }

    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Returning false lets the SearchView carry out its default submit handling after focus is
        // cleared.
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        // Every change is saved, including the empty text left after clearing the box.
        AppUtils.saveSearchQuery(getContext(), newText);
        adapter.updateResults(filterPodcasts(newText));
        return false;
    }

    public void onItemClicked(Selectable selectable) {
        // The cast holds because the adapter is only ever given entries from the podcasts list.
        PodcastDetailActivity.start(getContext(), (PodcastHead) selectable, selectable.getCode());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The keyboard is hidden only when the page becomes not visible after setupSearch has set
        // searchView.
        if (!(isVisibleToUser || searchView == null)) {
            hideKeyboard();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    private List sortPodcasts() {
        // This uses String.compareTo, which is case-sensitive, so "Zee" sorts before "abc".
        Collections.sort(podcasts,new Comparator() {
            public int compare(Object obj, Object obj2) {
                return compareByName((PodcastHead) obj, (PodcastHead) obj2);
            }

            public int compareByName(PodcastHead podcastHead, PodcastHead podcastHead2) {
                return podcastHead.getName().compareTo(podcastHead2.getName());
            }
        });
        return podcasts;
    }

    /**
     * Attached in onStart and removed in onStop, so it only reacts while the fragment is started.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any dragging or settling closes the keyboard.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                hideKeyboard();
            }
        }
    }
}
