/*
 * Settings load before podcasts, and any IOException is rethrown unchecked, so the process fails
 * at start rather than running without its data.
 */
package com.telvatro.radiolite;

import android.app.Application;

import com.telvatro.radiolite.managers.AppSettings;
import com.telvatro.radiolite.managers.PodcastManager;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads the bundled config and podcasts once, when the app starts.
 */
public class RadioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AppSettings.getInstance().load(this);
            PodcastManager.getInstance().load(this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
