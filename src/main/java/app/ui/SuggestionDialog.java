/*
 * Dialog for proposing a station: it sends name, website and stream URL as a labelled body through
 * AppStoreHelper.sendFeedback. validateName and validateWebsite each set or clear their
 * TextInputLayout error and return whether the field passed. They run on every edit through
 * ValidationWatcher and again on submit. After a send the done button, which only dismisses, is
 * made visible. bindViews runs from onViewCreated.
 */
package app.ui;

import utils.AppStoreHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.allindiaradio.fmradio.newsonair.R;
import com.google.android.material.textfield.TextInputLayout;

public class SuggestionDialog extends DialogFragment {

    private EditText nameEditText;
    private EditText websiteEditText;
    private EditText streamUrlEditText;
    private TextInputLayout nameLayout;
    private TextInputLayout websiteLayout;
    private Button doneButton;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private boolean validateName() {
        // Fails when the trimmed length is below 2, so " a " trims to one character and is
        // rejected, while "ab" passes.
        if (nameEditText.getText().toString().trim().length() < 2) {
            nameLayout.setError(getString(R.string.name_is_required));
            return false;
        } else {
            // Turning the error off clears any message shown earlier, so the field looks normal
            // again once it is valid.
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateWebsite() {
        // The website needs at least 5 trimmed characters; nothing beyond length is checked, so
        // "abcde" passes.
        if (websiteEditText.getText().toString().trim().length() < 5) {
            websiteLayout.setError(getString(R.string.website_is_required));
            return false;
        } else {
            websiteLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void onDoneClick(View v) {
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void bindViews() {
        nameEditText = getView().findViewById(R.id.suggestion_et_name);
        // The watcher is attached before the layouts are looked up, but it fires only on later
        // edits, by which time nameLayout and websiteLayout are set.
        nameEditText.addTextChangedListener(new ValidationWatcher(nameEditText));

        websiteEditText = getView().findViewById(R.id.suggestion_et_website);
        websiteEditText.addTextChangedListener(new ValidationWatcher(websiteEditText));

        // The stream URL gets no watcher and no validation, so it may be sent empty.
        streamUrlEditText = getView().findViewById(R.id.suggestion_et_stream_url);

        nameLayout = getView().findViewById(R.id.suggestion_til_name);
        websiteLayout = getView().findViewById(R.id.suggestion_til_website);

        doneButton = getView().findViewById(R.id.suggestion_button_done);
        doneButton.setOnClickListener(v -> onDoneClick(v));

        getView().findViewById(R.id.suggestion_close).setOnClickListener(v -> onCloseClick(v));

        getView().findViewById(R.id.suggestion_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Non-short-circuit so both fields show their errors
                if (!validateName() | !validateWebsite()) {
                    return;
                }

                // Untrimmed values are sent, even though validation counted trimmed lengths.
                String name = nameEditText.getText().toString();
                String website = websiteEditText.getText().toString();
                String streamUrl = streamUrlEditText.getText().toString();

                // For name "A", website "b.com" and an empty stream URL, the body is three lines
                // ending in "STREAM URL: " with nothing after it.
                AppStoreHelper.sendFeedback(requireContext(), String.format("%s - New Suggestion", getString(R.string.app_name)),
                        "NAME: " + name + "\nWEBSITE: " + website + "\nSTREAM URL: " + streamUrl);

                // The dialog stays open after a send, and pressing submit again sends another
                // message.
                doneButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppThemeAlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_suggestion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * Routes each edit by the watched view's id to the matching validator, so one class serves
     * both fields; any other id does nothing.
     */
    private class ValidationWatcher implements TextWatcher {

        private final View view;

        ValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            int id = view.getId();
            if (id == R.id.suggestion_et_name) {
                validateName();
            } else if (id == R.id.suggestion_et_website) {
                validateWebsite();
            }
        }
    }
}
