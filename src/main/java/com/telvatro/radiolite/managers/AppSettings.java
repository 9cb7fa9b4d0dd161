/*
 * A process-wide holder for the parsed app config: load reads the config asset with Gson into an
 * AppConfig, and every caller then shares that one object through getInstance. load must run
 * before getAppConfig is used, which returns null until then.
 */
package com.telvatro.radiolite.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.telvatro.radiolite.models.AppConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Holds the app config, read once from assets/config.json when the app starts.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();
    private AppConfig appConfig;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public void load(Context context) throws IOException {
        appConfig = readAsset(context, "config.json", AppConfig.class);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    static <T> T readAsset(Context context, String name, Class<T> type) throws IOException {
        // try-with-resources closes the reader even when parsing throws; PodcastManager reuses
        // this helper for its own asset.
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        }
    }
}
