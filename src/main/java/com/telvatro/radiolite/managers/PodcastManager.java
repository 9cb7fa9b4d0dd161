/*
 * Gson builds a whole PodcastManager from the podcasts asset, filling languages and podcasts, and
 * load swaps it in as the shared instance.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;

import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.PodcastHead;

import java.io.IOException;
import java.util.List;

/**
 * The podcast languages and podcasts, read once from assets/podcasts.json when the app starts.
 */
public final class PodcastManager {
    private static PodcastManager instance = new PodcastManager();
    private List<Category> languages;
    private List<PodcastHead> podcasts;

    public static PodcastManager getInstance() {
        return instance;
    }

    public void load(Context context) throws IOException {
        // The object that load is called on keeps its old fields; callers must call getInstance
        // again afterwards to see the loaded data.
        instance = AppSettings.readAsset(context, "podcasts.json", PodcastManager.class);
    }

    public List<Category> getCategories() {
        return languages;
    }

    public List<PodcastHead> getPodcasts() {
        return podcasts;
    }
}
