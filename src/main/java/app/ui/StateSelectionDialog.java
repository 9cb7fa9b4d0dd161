/*
 * A full-screen dialog listing the categories held by the activity's RadiosViewModel, so the user
 * can pick one. The current choice is read from PreferenceHelper. When none is saved, the dialog
 * cannot be cancelled and ignores outside touches. A pick whose name differs from the current one
 * is logged, saved as JSON under "STATE_SELECTED", and set on the view model before the dialog
 * dismisses. A pick with the same name only dismisses.
 */
package app.ui;

import utils.AppUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import viewmodels.RadiosViewModel;
import adapters.StateSelectionAdapter;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Category;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public final class StateSelectionDialog extends DialogFragment implements StateSelectionAdapter.OnStateSelectedListener {
    /**
     * Null when nothing was saved. Every pick then counts as a change.
     */
    private Category selectedCategory;
    /**
     * This comes from the activity's ViewModelProvider, so the instance is shared with the host
     * activity.
     */
    private RadiosViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_state_selection, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // MATCH_PARENT for both width and height, so the dialog fills the window.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewModel = new ViewModelProvider(this.requireActivity()).get(RadiosViewModel.class);
        this.selectedCategory = PreferenceHelper.getSelectedCategory(getContext());
        // Without a saved state the user must pick one before the dialog can close
        if (this.selectedCategory == null) {
            this.setCancelable(false);
        }
        RecyclerView recyclerView = view.findViewById(R.id.state_language_selection_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        List categories = this.viewModel.getCategories();
        // The adapter gets the saved category so it can mark it, and this dialog as the listener
        // for picks.
        recyclerView.setAdapter(new StateSelectionAdapter(categories, this.selectedCategory, this));
    }

    @Override
    public void onCategorySelected(final Category category) {
        // Categories are compared by name only. A different object with the same name counts as
        // unchanged.
        if (this.selectedCategory == null || !Objects.equals(this.selectedCategory.getName(), category.getName())) {
            AppUtils.logStateSelected(this.getContext(), category.getDisplay());
            // The category is serialized with Gson before it is stored as a string preference.
            PreferenceHelper.putString(this.getContext(), "STATE_SELECTED", new Gson().toJson(category));
            this.viewModel.setSelectedCategory(category);
            this.dismiss();
            return;
        }
        this.dismiss();
    }
}
