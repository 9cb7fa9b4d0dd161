/*
 * Gson-filled pair; name is matched against Station.getState in RadiosViewModel and
 * PodcastHead.getLanguage in StateViewModel.
 */
package com.telvatro.radiolite.models;

/**
 * A state (for radios) or a language (for podcasts): name is its key, display what is shown.
 */
public class Category {
    private String name;
    private String display;

    public String getName() {
        return name;
    }

    public String getDisplay() {
        return display;
    }
}
