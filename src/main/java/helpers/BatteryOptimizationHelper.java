/*
 * Checks and requests the system's battery optimization exemption for this package, logging an
 * analytics event before sending the user to the request screen.
 */
package helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import utils.AppUtils;

public final class BatteryOptimizationHelper {

    private BatteryOptimizationHelper() {
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Before Android M the check is skipped and the answer is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Asks the system to exempt this app; throws when no screen handles the request.
     */
    public static void requestIgnoreBatteryOptimizations(Context context, String eventName) {
        AppUtils.logEvent(context, eventName);
        // The package URI names this app as the one to exempt.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
