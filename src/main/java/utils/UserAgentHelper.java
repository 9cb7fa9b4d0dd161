/*
 * Builds the User-Agent string from the app name resource and the installed version name.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.models.Station;

public final class UserAgentHelper {

    private UserAgentHelper() {
    }

    /**
     * The app's name and version, e.g. "Radio/2.3", sent with each stream request.
     */
    public static String getUserAgent(Context context, Station station) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version empty, so the result ends in a bare slash.
            version = "";
        }
        return context.getString(R.string.app_name) + "/" + version;
    }
}
