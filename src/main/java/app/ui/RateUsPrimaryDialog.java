/*
 * A non-cancelable prompt asking the user to rate the app, with three buttons. Each button first
 * dismisses the dialog, then records the choice through AppUtils and a status string in
 * ConfigManager. "DONE" also opens the store page for this package. "NO" marks the prompt as
 * declined and opens a FeedbackDialog. "LATER" only saves the state. The AppUtils calls here pass
 * true as the last flag, where RateUsSecondaryDialog passes false.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.managers.ConfigManager;
import utils.AppStoreHelper;
import utils.AppUtils;

public class RateUsPrimaryDialog extends DialogFragment {

    private void setupButtons() {
        getView().findViewById(R.id.rate_us_primary_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() only schedules the fragment's removal, so getActivity() still returns
                // the host for the calls that follow in this click.
                dismiss();
                AppUtils.saveRateUsState(getActivity(), true, true);
                AppStoreHelper.openAppStore(getActivity(), getActivity().getPackageName());
                ConfigManager.getInstance().setRateUsStatus(getActivity(), "DONE");
            }
        });
        getView().findViewById(R.id.rate_us_primary_rate_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AppUtils.setRateUsDeclined(getActivity(), true);
                ConfigManager.getInstance().setRateUsStatus(getActivity(), "NO");
                // The feedback dialog is shown through the same fragment manager, with its class's
                // simple name as the tag.
                FeedbackDialog.newInstance(true).show(getFragmentManager(), FeedbackDialog.class.getSimpleName());
            }
        });
        getView().findViewById(R.id.rate_us_primary_rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AppUtils.saveRateUsState(getActivity(), false, true);
                ConfigManager.getInstance().setRateUsStatus(getActivity(), "LATER");
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeAlertDialog);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_us_primary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // setupButtons needs getView(), so it runs here, once the layout from onCreateView exists.
        setupButtons();
    }
}
