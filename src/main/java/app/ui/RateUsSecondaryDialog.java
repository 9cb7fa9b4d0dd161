/*
 * A second rate-us prompt with the same three buttons and dismiss-first order as
 * RateUsPrimaryDialog. Each button records the choice through AppUtils and ConfigManager. The
 * AppUtils calls pass false as the last flag instead of true. Choosing later stores "RESET_LATER"
 * rather than "LATER", while "DONE" and "NO" match the primary prompt.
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

public class RateUsSecondaryDialog extends DialogFragment {

    private void setupButtons() {
        getView().findViewById(R.id.rate_us_secondary_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() commits a removal transaction that has not yet run, so getActivity()
                // below still returns the host activity.
                dismiss();
                AppUtils.saveRateUsState(getActivity(), true, false);
                AppStoreHelper.openAppStore(getActivity(), getActivity().getPackageName());
                ConfigManager.getInstance().setRateUsStatus(getActivity(), "DONE");
            }
        });
        getView().findViewById(R.id.rate_us_secondary_rate_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AppUtils.setRateUsDeclined(getActivity(), false);
                ConfigManager.getInstance().setRateUsStatus(getActivity(), "NO");
                // Declining here opens the same FeedbackDialog, created with true, just as the
                // primary prompt does.
                FeedbackDialog.newInstance(true).show(getFragmentManager(), FeedbackDialog.class.getSimpleName());
            }
        });
        getView().findViewById(R.id.rate_us_secondary_rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AppUtils.saveRateUsState(getActivity(), false, false);
                ConfigManager.getInstance().setRateUsStatus(getActivity(), "RESET_LATER");
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeAlertDialog);
        // With setCanceledOnTouchOutside(false) in onViewCreated, the back button and outside
        // touches cannot close the prompt, so one of the three buttons must be chosen.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_us_secondary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        setupButtons();
    }
}
