/*
 * Keeps two station lists in shared preferences, each as one Gson JSON array under its own key.
 * Every read parses a fresh list, so changes reach storage only through storeFavorites or
 * addRecent.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorite stations in the user's order, and the recently played ones, newest first, each
 * kept as JSON.
 */
public final class FavoriteStore {
    private static final FavoriteStore INSTANCE = new FavoriteStore();

    public static FavoriteStore getInstance() {
        return INSTANCE;
    }

    public ArrayList<Station> getFavorites(Context context) {
        return read(context, "FAVORITES");
    }

    public void storeFavorites(Context context, List<Station> stations) {
        PreferenceHelper.putString(context, "FAVORITES", new Gson().toJson(stations));
    }

    public ArrayList<Station> getRecents(Context context) {
        return read(context, "RECENTS");
    }

    public void addRecent(Context context, Station station) {
        ArrayList<Station> recents = getRecents(context);
        // remove matches by code through Station.equals, so a station played again moves to the
        // front instead of appearing twice: [B, A, C] plus A gives [A, B, C].
        recents.remove(station);
        recents.add(0, station);
        PreferenceHelper.putString(context, "RECENTS", new Gson().toJson(recents));
    }

    private ArrayList<Station> read(Context context, String key) {
        ArrayList<Station> stations = new Gson().fromJson(PreferenceHelper.getString(context, key),
                new TypeToken<ArrayList<Station>>() { }.getType());
        // A missing key parses to null, which becomes an empty list.
        return stations == null ? new ArrayList<>() : stations;
    }
}
