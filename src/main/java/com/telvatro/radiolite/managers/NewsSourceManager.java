/*
 * Holds the video sources in one shared instance: VideosViewModel replaces the list after a
 * successful load, and readers get that same list, which is empty until then.
 */
package com.telvatro.radiolite.managers;

import com.telvatro.radiolite.models.NewsSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The video sources last loaded from the server.
 */
public final class NewsSourceManager {
    private static final NewsSourceManager INSTANCE = new NewsSourceManager();
    private List<NewsSource> videoSources = new ArrayList<>();

    public static NewsSourceManager getInstance() {
        return INSTANCE;
    }

    public List<NewsSource> getVideoSources() {
        return videoSources;
    }

    public void setVideoSources(List<NewsSource> videoSources) {
        this.videoSources = videoSources;
    }
}
