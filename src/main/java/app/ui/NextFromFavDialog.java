/*
 * A dialog that asks whether the next station comes from the user's favorites or is picked at
 * random. It cannot be closed with back or an outside touch, so only its buttons and radio choices
 * close it. newInstance stores a flag in the arguments, and setupViews reads that flag when
 * onViewCreated runs it. The radio group starts at the stored preference. A change writes the
 * preference back, then either shows a toast and dismisses or, for favorites with fewer than two
 * saved, reveals a warning and stays open.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.AddFavoritesActivity;
import com.telvatro.radiolite.managers.ConfigManager;
import com.telvatro.radiolite.managers.FavoriteStore;

public class NextFromFavDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set in setupViews so onCheckedChanged can reveal it. It is null until setupViews has run.
     */
    private View warningView;

    /**
     * The flag goes into the arguments bundle under "EXTRAS", so it survives the fragment being
     * recreated.
     */
    public static NextFromFavDialog newInstance(boolean withFavs) {
        NextFromFavDialog dialog = new NextFromFavDialog();
        Bundle args = new Bundle();
        args.putBoolean("EXTRAS", withFavs);
        dialog.setArguments(args);
        return dialog;
    }

    private void setupViews() {
        // The default false applies only when the key is missing, and in that case the
        // add-favorites link is shown.
        final boolean hasFavorites = getArguments().getBoolean("EXTRAS", false);
        getView().findViewById(R.id.next_from_fav_ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getView().findViewById(R.id.next_from_fav_button_no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        warningView = getView().findViewById(R.id.next_from_fav_tv_warning);

        TextView txtAddFav = getView().findViewById(R.id.next_from_fav_tv_add_fav);

        // The link and info line are shown only when the caller passed false. Otherwise they keep
        // their layout visibility.
        if (!hasFavorites) {
            txtAddFav.setVisibility(View.VISIBLE);
            // OR-ing in the underline flag keeps any paint flags the TextView already had.
            txtAddFav.setPaintFlags(txtAddFav.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            txtAddFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes after starting the activity, so it is not left on screen
                    // behind it.
                    startActivity(new Intent(getContext(), AddFavoritesActivity.class));
                    dismiss();
                }
            });
            getView().findViewById(R.id.next_from_fav_tv_info).setVisibility(View.VISIBLE);
        }
        RadioGroup radioGroup = getView().findViewById(R.id.next_from_fav_rg);
        int checkedId = ConfigManager.getInstance().isFavoritePreferred(getContext()) ? R.id.next_from_fav_rb_fav : R.id.next_from_fav_rb_rand;
        radioGroup.check(checkedId);
        // The listener is attached after check(), so the preselection does not run
        // onCheckedChanged and save, toast or dismiss on open.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * True only for two or more favorites. For example, size 1 gives false and the warning path.
     */
    private boolean hasMultipleFavorites() {
        return FavoriteStore.getInstance().getFavorites(getContext()).size() > 1;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Zero marks the case with no toast and no dismiss.
        int toastMessageId = 0;
        switch (checkedId) {
            case R.id.next_from_fav_rb_fav:
                // The preference is saved before the count check, so it is stored even when the
                // warning is shown.
                ConfigManager.getInstance().setFavoritePreferred(getContext(), true);
                if (!hasMultipleFavorites()) {
                    warningView.setVisibility(View.VISIBLE);
                    // Returning early leaves the dialog open, so the user can read the warning or
                    // switch to random.
                    return;
                } else {
                    toastMessageId = R.string.your_fav_pref;
                }
                break;
            case R.id.next_from_fav_rb_rand:
                ConfigManager.getInstance().setFavoritePreferred(getContext(), false);
                toastMessageId = R.string.your_random_pref;
                break;
        }
        if (toastMessageId != 0) {
            Toast.makeText(getContext(), toastMessageId, Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeAlertDialog);
        // This blocks the back button. Together with the outside-touch setting in onViewCreated,
        // the dialog closes only through its own controls.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_next_from_fav, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        setupViews();
    }
}
