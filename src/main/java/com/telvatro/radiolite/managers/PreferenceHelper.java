/*
 * Central access to the default shared preferences: plain string reads and writes plus the
 * Gson-decoded state choice, used by the managers, view models and utilities alike.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.telvatro.radiolite.models.Category;

/**
 * Reads and writes the app's values in the default shared preferences, the ones the settings
 * screen clears.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        // Null is the default for a key that was never written.
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The state picked in the radios tab, or null when none is saved.
     */
    public static Category getSelectedCategory(Context context) {
        return new Gson().fromJson(getString(context, "STATE_SELECTED"), Category.class);
    }
}
