/*
 * A full-width dialog for playback problems. It offers this app's system settings page, a battery
 * optimization screen and a close button. The Dialog built by the superclass is told to ignore
 * outside touches. Each action button starts its target screen and then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.BatteryOptimizationActivity;

public final class RadioIssueDialog extends DialogFragment {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title area.
        setStyle(STYLE_NO_TITLE,0);
    }

    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The outside-touch rule is set on the Dialog before it is returned and shown.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_radio_issue, container, false);
    }

    public void onStart() {
        // The layout is set after super.onStart, so the size applies to the window as it is shown.
        super.onStart();
        final Dialog dialog = this.getDialog();
        // getDialog() or getWindow() can be null, for example when the fragment is not shown as a
        // dialog, so both are checked.
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // Fills the width and wraps the height to the content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.radio_issue_close).setOnClickListener((clickedView)->
                this.dismiss());
        view.findViewById(R.id.radio_issue_go_to_app_settings).setOnClickListener((clickedView)->{
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's own package name makes the details screen open for
            // this app.
            Uri uri = Uri.fromParts("package", this.requireContext().getPackageName(), null);
            intent.setData(uri);
            this.startActivity(intent);
            this.dismiss();
        });
        view.findViewById(R.id.radio_issue_go_to_battery_optimize).setOnClickListener((clickedView)->{
            // After starting the activity, the dialog is dismissed just as the settings button
            // does.
            this.startActivity(new Intent(this.requireContext(), BatteryOptimizationActivity.class));
            this.dismiss();
        });
    }
    
}
