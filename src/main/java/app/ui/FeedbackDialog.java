/*
 * Dialog that collects free-text feedback and passes it to AppStoreHelper.sendFeedback with a
 * subject built from the app name. newInstance stores a rating flag in the arguments, and
 * bindViews reads that flag after onViewCreated has inflated the layout; the flag picks both the
 * prompt text and the subject suffix. Submitting empty or whitespace-only text only shows a toast.
 * A successful send restyles the no-thanks button as a done button, which still just dismisses the
 * dialog.
 */
package app.ui;

import utils.AppStoreHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.allindiaradio.fmradio.newsonair.R;

public class FeedbackDialog extends DialogFragment {

    private EditText feedbackEditText;
    private Button noThanksButton;

    private boolean ratingMode;

    private void hideKeyboard() {
        // Runs only from the submit handler, when the view exists; the root view's window token
        // selects the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onNoThanksClick(View v) {
        dismiss();
    }

    public static FeedbackDialog newInstance(boolean rating) {
        FeedbackDialog frag = new FeedbackDialog();
        Bundle args = new Bundle();
        // The key must match the one bindViews reads, where a missing key falls back to false, the
        // problem-report mode.
        args.putBoolean("fragment_arg", rating);
        frag.setArguments(args);
        return frag;
    }

    private void bindViews() {
        feedbackEditText = getView().findViewById(R.id.feedback_edit_text);

        noThanksButton = getView().findViewById(R.id.feedback_no_thanks);


        getView().findViewById(R.id.feedback_close).setOnClickListener(v -> onCloseClick(v));

        // The flag is read from the arguments bundle rather than held only in a field, so it
        // survives when the framework recreates the fragment.
        ratingMode = getArguments().getBoolean("fragment_arg", false);

        // Rating mode swaps the body text and hides the title; otherwise the layout's own texts
        // stay.
        if (ratingMode) {
            ((TextView) getView().findViewById(R.id.feedback_text_view)).setText(R.string.please_take_a_movement_rating);
            getView().findViewById(R.id.feedback_text_view_title).setVisibility(View.GONE);
        }

        getView().findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Trimming makes input made only of spaces count as empty: "   " becomes "" and
                // triggers the toast.
                String feedback = feedbackEditText.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(getContext(), getString(R.string.please_enter), Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the subject differs between the two modes; the body is the trimmed text in
                // both.
                if (ratingMode) {
                    AppStoreHelper.sendFeedback(requireContext(), String.format("%s - Ratings Feedback", getString(R.string.app_name)), feedback);
                } else {
                    AppStoreHelper.sendFeedback(requireContext(), String.format("%s - Experiencing Problem", getString(R.string.app_name)), feedback);
                }

                // The dialog stays open after sending; the button keeps its dismiss listener, so
                // it now serves as the done control.
                noThanksButton.setText(R.string.done);
                noThanksButton.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
                noThanksButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryLight));
            }
        });

        noThanksButton.setOnClickListener(v -> onNoThanksClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window title bar, so only the layout's own title view can
        // show one.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps no longer dismiss the dialog, leaving close, no-thanks and the back key as
        // the ways out.
        getDialog().setCanceledOnTouchOutside(false);
        // bindViews must run after view creation because every lookup in it goes through getView.
        bindViews();
    }
}
