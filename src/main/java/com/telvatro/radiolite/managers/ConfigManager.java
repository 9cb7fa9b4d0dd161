/*
 * Stores the user's choices as single values in the default shared preferences through
 * PreferenceHelper; the selected station is kept as a Gson JSON string and rebuilt into a new
 * Station object on each read.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.telvatro.radiolite.models.Station;

/**
 * The user's choices: where the next station comes from, the rate-us status and the station
 * last played.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isFavoritePreferred(Context context) {
        // False until the user has chosen otherwise.
        return PreferenceHelper.getPreferences(context).getBoolean("FAVORITE_PREFERRED", false);
    }

    public void setFavoritePreferred(Context context, boolean preferred) {
        PreferenceHelper.getPreferences(context).edit().putBoolean("FAVORITE_PREFERRED", preferred).apply();
    }

    public String getRateUsStatus(Context context) {
        // Null when no status has been stored yet.
        return PreferenceHelper.getString(context, "RATE_US_STATUS");
    }

    public void setRateUsStatus(Context context, String status) {
        PreferenceHelper.putString(context, "RATE_US_STATUS", status);
    }

    public Station getSelectedStation(Context context) {
        // Null when nothing is saved, since Gson returns null for a null string.
        return new Gson().fromJson(PreferenceHelper.getString(context, "SELECTED_STATION"), Station.class);
    }

    public void setSelectedStation(Context context, Station station) {
        PreferenceHelper.putString(context, "SELECTED_STATION", new Gson().toJson(station));
    }
}
