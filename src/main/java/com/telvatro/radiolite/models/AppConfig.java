/*
 * Gson fills the fields from the config asset; stations are filtered by state and kind elsewhere,
 * and recording and video requests build their URLs from serverUrl.
 */
package com.telvatro.radiolite.models;

import java.util.List;

/**
 * The bundled config (assets/config.json): share link, the server of streams and video sources,
 * states and stations.
 */
public class AppConfig {
    private String shareLink;
    private String serverUrl;
    private List<Category> states;
    private List<Station> stations;

    public String getShareLink() {
        return shareLink;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public List<Category> getStates() {
        return states;
    }

    public List<Station> getStations() {
        return stations;
    }

    public String getStreamUrl(Station station) {
        // Plain concatenation with no separator added, so a stream path must begin with whatever
        // the server URL lacks.
        return serverUrl + station.getStream();
    }
}
