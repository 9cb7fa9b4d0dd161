/*
 * Base for Station and PodcastHead; code is the key that Station's equality and hash rely on.
 */
package com.telvatro.radiolite.models;

import java.io.Serializable;

/**
 * An item that can be picked from a grid or list: a station or a podcast.
 */
public class Selectable implements Serializable {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
