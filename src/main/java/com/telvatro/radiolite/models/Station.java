/*
 * Gson fills the fields from the config; equality and hash use only code, so a copy read back from
 * preferences finds its configured match in lists and in FavoriteStore.addRecent.
 */
package com.telvatro.radiolite.models;

import java.util.Objects;

/**
 * A radio station. kind is "AIR", "NATIONAL" (national and world) or "OTHER"; stream is the path
 * of its stream on the server named in the app config.
 */
public class Station extends Selectable {
    private String stream;
    private String state;
    private String kind;

    public String getStream() {
        return stream;
    }

    public String getState() {
        return state;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Stations are the same when their codes are, so stored copies match the configured ones.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Station && Objects.equals(getCode(), ((Station) other).getCode());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal codes give equal hashes, and two null codes count as equal.
        return Objects.hashCode(getCode());
    }
}
