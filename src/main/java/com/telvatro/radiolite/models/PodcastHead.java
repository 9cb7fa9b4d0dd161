/*
 * A podcast whose language is matched against a Category name.
 */
package com.telvatro.radiolite.models;

public class PodcastHead extends Selectable {
    private String language;

    public String getLanguage() {
        return language;
    }
}
