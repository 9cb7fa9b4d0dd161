/*
 * Gathers small app-wide actions: analytics events named by prefixing a fixed string to an
 * argument, a short toast, and preference writes for the search query, the rate-us answers and the
 * saved radio state.
 */
package utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telvatro.radiolite.managers.PreferenceHelper;

/**
 * Small shared actions. The log* calls stand in for an analytics service: each event is written
 * to Logcat under the tag "Analytics".
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static void logEvent(Context context, String name) {
        Log.i("Analytics", name);
    }

    public static void logStartRecording(Context context) {
        logEvent(context, "record_start");
    }

    public static void logViewRecordedClick(Context context) {
        logEvent(context, "record_view_recorded");
    }

    public static void logRecordingInterruptedView(Context context) {
        logEvent(context, "record_interrupted_view");
    }

    public static void logSourceClick(Context context, String source) {
        // Example: a source of "news" logs video_source_news.
        logEvent(context, "video_source_" + source);
    }

    public static void logStateSelected(Context context, String state) {
        logEvent(context, "state_selected_" + state);
    }

    public static void notifyUserAction(Context context, String action) {
        logEvent(context, "user_action_" + action);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void saveSearchQuery(Context context, String query) {
        // Only the latest query is kept; each call overwrites the key.
        PreferenceHelper.putString(context, "SEARCH_QUERY", query);
    }

    /**
     * Stores whether the user chose to rate, under the prompt (primary or secondary) that asked.
     */
    public static void saveRateUsState(Context context, boolean rated, boolean primary) {
        // Example: rated true from the secondary prompt writes true under RATE_US_RATED_SECONDARY.
        PreferenceHelper.getPreferences(context).edit().putBoolean(rateUsKey("RATE_US_RATED_", primary), rated).apply();
    }

    public static void setRateUsDeclined(Context context, boolean primary) {
        // This class never writes false under this key, so a decline stays recorded.
        PreferenceHelper.getPreferences(context).edit().putBoolean(rateUsKey("RATE_US_DECLINED_", primary), true).apply();
    }

    private static String rateUsKey(String prefix, boolean primary) {
        // Each prefix yields only two keys, ending in PRIMARY or SECONDARY.
        return prefix + (primary ? "PRIMARY" : "SECONDARY");
    }

    /**
     * Forgets the saved state, so the radios tab asks for one again.
     */
    public static void clearSavedCategory(Context context, String reason) {
        // After the removal PreferenceHelper.getSelectedCategory, and so
        // RadiosViewModel.getSavedCategory, return null.
        PreferenceHelper.getPreferences(context).edit().remove("STATE_SELECTED").apply();
    }
}
