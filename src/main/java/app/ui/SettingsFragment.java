/*
 * Builds the settings screen from settings_preference. onPreferenceTreeClick matches each click by
 * key and routes it to logging, a confirmation dialog, a web page, an email or share chooser, a
 * child dialog, or the battery optimisation request. Clearing all data, the podcast cache or the
 * recordings happens only from the OK button of its confirmation dialog. Battery exemption is
 * checked when the preferences are built, and again in onResume after a request through the
 * pendingBatteryCheck flag, and the preference is hidden once the app is exempt.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.BatteryOptimizationActivity;
import com.telvatro.radiolite.activities.WebActivity;

import utils.AppUtils;
import utils.AppStoreHelper;
import helpers.BatteryOptimizationHelper;
import viewmodels.StateViewModel;
import com.telvatro.radiolite.managers.AppSettings;

public class SettingsFragment extends PreferenceFragmentCompat {
    private ClearAppListener listener;
    /**
     * Set just before the system battery request and used up by the next onResume, so the recheck
     * happens only after returning from that request.
     */
    private boolean pendingBatteryCheck;

    private void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the app name
        // becomes the subject. If nothing can handle it, nothing is shown.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String uriString = String.format("mailto:%s?subject=%s", "support@mail.example", getString(R.string.app_name));
        intent.setData(Uri.parse(uriString));
        Intent chooser = Intent.createChooser(intent, getString(R.string.send_via));
        if (chooser.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    private void clearApplicationData(DialogInterface dialog, int position) {
        AppUtils.logEvent(getContext(), "settings_clear_application");

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // commit() writes synchronously, so the preferences are already empty when the listener is
        // notified. Only this preference manager's SharedPreferences and the podcast data are
        // cleared here.
        prefs.edit().clear().commit();
        StateViewModel.clearPodcastData(getContext());

        if (listener != null) {
            listener.onAppCleared();
        }
    }

    private void clearPodcastCache(DialogInterface dialog, int position) {
        AppUtils.logEvent(getContext(), "settings_podcast_all_cleared");
        // Podcast data and podcast cache are both cleared before the toast confirms it.
        StateViewModel.clearPodcastData(getContext());
        StateViewModel.clearPodcastCache(getContext());
        Toast.makeText(getContext(), getString(R.string.all_cleared), Toast.LENGTH_LONG).show();
    }

    private void clearRecordedData(DialogInterface dialog, int position) {
        AppUtils.logEvent(getContext(), "settings_recorded_all_cleared");
        StateViewModel.clearRecordedData(getContext());
        Toast.makeText(getContext(), getString(R.string.all_cleared), Toast.LENGTH_LONG).show();
    }

    private void openWebPage(String content, String title) {
        Bundle bundle = new Bundle();
        // WebActivity receives the name of the content file to show and the title to display.
        bundle.putString("extra_content", content);
        bundle.putString("extra_display_name", title);
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setupSummaries() {
        findPreference(getString(R.string.key_app_version)).setSummary("v. 2.3");
        findPreference(getString(R.string.key_contact_us)).setSummary("support@mail.example");

        // An app that is already exempt has nothing to request, so the preference is hidden from
        // the start.
        if (BatteryOptimizationHelper.isIgnoringBatteryOptimizations(getContext())) {
            findPreference(getString(R.string.key_battery_optimization)).setVisible(false);
        }
    }

    private void shareApp(String appUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The share link is formatted into share_invite_message, and the chooser opens only if
        // some app handles plain text.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invite_message, appUrl));
        intent.setType("text/plain");
        Intent chooser = Intent.createChooser(intent, getString(R.string.share_invite_title));
        if (chooser.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    private void showClearAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.setMessage(R.string.clear_application_title)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    clearApplicationData(dialog1, which);
                }).setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.setMessage(R.string.podcast_clear_cache_desc)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    clearPodcastCache(dialog1, which);
                }).setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    private void showClearRecordedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.setMessage(R.string.clear_all_recorded_desc)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    clearRecordedData(dialog1, which);
                }).setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_preference);
        setupSummaries();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClearAppListener) {
            listener = (ClearAppListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingBatteryCheck) {
            // The flag is cleared before the check, so later resumes without a new request skip
            // it.
            pendingBatteryCheck = false;
            if (BatteryOptimizationHelper.isIgnoringBatteryOptimizations(getContext())) {
                AppUtils.logEvent(getContext(), "battery_optimize_allowed_settings");
                this.findPreference(getString(R.string.key_battery_optimization)).setVisible(false);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();

        // Preferences without a key are not handled here and return false.
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        Context context = getContext();

        if (getString(R.string.key_contact_us).equals(key)) {
            AppUtils.logEvent(context, "settings_email");
            sendFeedbackEmail();
        } else if (getString(R.string.key_clear_cache).equals(key)) {
            showClearAppDialog();
        } else if (getString(R.string.key_rate).equals(key)) {
            AppUtils.logEvent(context, "settings_rate_us");
            AppStoreHelper.openAppStore(getActivity(), context.getPackageName());
        } else if (getString(R.string.key_legal).equals(key)) {
            AppUtils.logEvent(context, "settings_legal");
            openWebPage("legal.html", getString(R.string.legal));
        } else if (getString(R.string.key_privacy_policy).equals(key)) {
            AppUtils.logEvent(context, "settings_privacy");
            openWebPage("privacy_policy.html", getString(R.string.privacy_policy));
        } else if (getString(R.string.key_disclaimer).equals(key)) {
            AppUtils.logEvent(context, "settings_disclaimer");
            openWebPage("disclaimer.html", getString(R.string.disclaimer));
        } else if (getString(R.string.key_auto_start_player).equals(key)) {
            // These two toggles are only logged here; this method does nothing else with their
            // values.
            AppUtils.logEvent(context, "settings_auto_start");
        } else if (getString(R.string.ket_pause_instead_of_ducking).equals(key)) {
            AppUtils.logEvent(context, "settings_pause_ducking");
        } else if (getString(R.string.key_podcast_cache).equals(key)) {
            showClearCacheDialog();
        } else if (getString(R.string.key_feedback).equals(key)) {
            AppUtils.logEvent(context, "settings_feedback");
            // Shown on the child fragment manager and tagged with the class's simple name.
            DialogFragment feedbackDialog = FeedbackDialog.newInstance(false);
            feedbackDialog.show(getChildFragmentManager(), FeedbackDialog.class.getSimpleName());
        } else if (getString(R.string.key_clear_recorded).equals(key)) {
            showClearRecordedDialog();
        } else if (getString(R.string.key_suggest_new_radio_podcast).equals(key)) {
            DialogFragment suggestDialog = new SuggestionDialog();
            suggestDialog.show(getChildFragmentManager(), SuggestionDialog.class.getSimpleName());
        } else if (getString(R.string.key_share_selection_preference).equals(key)) {
            AppUtils.logEvent(getContext(), "settings_share_app");
            shareApp(AppSettings.getInstance().getAppConfig().getShareLink());
        } else if (getString(R.string.key_copy_right_content).equals(key)) {
            openWebPage("copy_right.html", getString(R.string.copy_right));
        } else if (getString(R.string.key_battery_optimization).equals(key)) {
            try {
                // The request is made only on API 23 (M) and above; on older versions clicking the
                // preference does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingBatteryCheck = true;
                    BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(getContext(), "battery_optimize_from_settings");
                }
            } catch (Exception e) {
                // If the request throws, BatteryOptimizationActivity is opened instead, and
                // pendingBatteryCheck may already be set.
                startActivity(new Intent(getContext(), BatteryOptimizationActivity.class));
            }
        }

        // Every keyed click, handled above or not, still goes to the default preference handling,
        // and its result is returned.
        return super.onPreferenceTreeClick(preference);
    }

    public interface ClearAppListener {
        void onAppCleared();
    }
}
