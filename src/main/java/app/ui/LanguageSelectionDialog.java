/*
 * Shows without a title bar, reads the stored language and lists the podcast categories with that
 * one ticked. Picking a different category shows its display text as a toast, stores it, pushes it
 * to the view model and closes; picking the stored one only closes. onViewCreated must run before
 * onCategorySelected, since it sets both viewModel and selectedCategory.
 */
package app.ui;

import adapters.StateSelectionAdapter;
import utils.AppUtils;
import viewmodels.StateViewModel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Category;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Full-screen picker for the podcast language. The choice is saved as Gson JSON under
 * "LANGUAGE_SELECTED" and passed to the activity-scoped StateViewModel.
 */
public final class LanguageSelectionDialog extends DialogFragment implements StateSelectionAdapter.OnStateSelectedListener {
    private StateViewModel viewModel;
    private Category selectedCategory;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 drops the dialog's title bar and keeps the default theme.
        this.setStyle(STYLE_NO_TITLE,0);
    }

    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside is ignored, so only a list choice or back closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_state_selection, container, false);
    }

    public void onStart() {
        super.onStart();
        // The dialog and its window are each checked for null, and the size is left as it is when
        // either is missing.
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // MATCH_PARENT for both width and height, so the dialog fills the screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity rather than this fragment, so observers outside the dialog get
        // the selection.
        this.viewModel = new ViewModelProvider(this.requireActivity()).get(StateViewModel.class);

        TextView title = view.findViewById(R.id.state_language_selection_tv);
        // The layout's title text is set here in code.
        title.setText(R.string.select_podcast_language);

        // Read afresh each time the view is made, so the tick shows the latest stored choice.
        String selectedCatStr = PreferenceHelper.getString(getContext(), "LANGUAGE_SELECTED");

        Gson gson = new Gson();
        // When nothing is stored, Gson returns null, and the adapter gets null as "nothing
        // selected".
        selectedCategory = gson.fromJson(selectedCatStr, Category.class);
        RecyclerView recyclerView = view.findViewById(R.id.state_language_selection_rv);
        // A fixed size lets the list skip measuring itself again when its rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The categories come from the PodcastManager singleton that RadioApplication loads at
        // startup; an empty list gives an empty picker.
        List<Category> categories = PodcastManager.getInstance().getCategories();
        // The adapter calls onCategorySelected on this dialog when a row is tapped.
        recyclerView.setAdapter(new StateSelectionAdapter(categories, selectedCategory, this));
    }

    /**
     * Picking the language already stored just closes the dialog, with no toast, no write and no
     * view model update. Only names are compared, so a category with an equal name counts as the
     * same one.
     */
    public void onCategorySelected(@NonNull final Category selectedCategory) {
        if (this.selectedCategory != null) {
            if (Objects.equals(this.selectedCategory.getName(), selectedCategory.getName())) {
                this.dismiss();
                return;
            }
        }
        // The toast shows the display text, while the comparison above uses the name.
        AppUtils.showToast(this.getContext(), selectedCategory.getDisplay());

        // Saved as JSON so the next opening can restore it through the parse in onViewCreated.
        PreferenceHelper.putString(getContext(), "LANGUAGE_SELECTED",new Gson().toJson(selectedCategory));

        // Copied to a local so the null check and the call below use the same value.
        StateViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            // Throws if onViewCreated has not run. The preference above is already written by
            // then, but the view model is not told.
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        viewModel.selectCategory(selectedCategory);
        this.dismiss();
    }
}
