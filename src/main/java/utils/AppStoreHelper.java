/*
 * Hands two user actions to other apps through intents: a feedback mail and the store page for a
 * package.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allindiaradio.fmradio.newsonair.R;

public final class AppStoreHelper {

    private AppStoreHelper() {
    }

    /**
     * Opens a mail app addressed to support, with the subject and body filled in.
     */
    public static void sendFeedback(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser lets the user pick a mail app each time, titled with the send_via string.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_via)));
    }

    /**
     * Opens the store's page of the package, or its web page when no store app is installed.
     */
    public static void openAppStore(Context context, String packageName) {
        try {
            // The market scheme is tried first; only when no activity resolves it does the https
            // page open instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
