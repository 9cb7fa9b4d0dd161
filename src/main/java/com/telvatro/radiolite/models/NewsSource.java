/*
 * A named video page URL, Serializable so it can travel as an intent extra to
 * YouTubePlayerActivity.
 */
package com.telvatro.radiolite.models;

import java.io.Serializable;

public class NewsSource implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
