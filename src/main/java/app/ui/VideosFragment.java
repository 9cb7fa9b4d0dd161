/*
 * Fragment that lists video news sources. It asks VideosViewModel to load them, shows a spinning
 * image in the meantime, and then acts on the boolean load result: on success it fills the
 * RecyclerView from NewsSourceManager's video sources, and on failure it shows a retry button.
 * onViewCreated binds the views and registers the result observer before onResume makes the first
 * request, and dataRequested keeps later resumes from reloading. Tapping a source logs the tap and
 * opens YouTubePlayerActivity.
 */
package app.ui;

import utils.AppUtils;
import viewmodels.VideosViewModel;
import adapters.NewsSourceAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.YouTubePlayerActivity;
import com.telvatro.radiolite.activities.BaseActivity;
import com.telvatro.radiolite.models.NewsSource;

public class VideosFragment extends Fragment implements NewsSourceAdapter.OnSourceClickListener {

    private VideosViewModel viewModel;
    private View loadingLayout;
    private ImageView refreshImage;
    private Button retryButton;
    private TextView refreshText;
    private RecyclerView recyclerView;
    /**
     * Set on the first resume and kept on the fragment instance, so a later resume does not
     * request again.
     */
    private boolean dataRequested;

    public VideosFragment() {
    }

    @Override
    public void onSourceClicked(NewsSource source) {
        AppUtils.logSourceClick(getContext(), source.getName());
        YouTubePlayerActivity.start(getContext(), source);
    }

    private void showError() {
        AppUtils.logEvent(getContext(), "news_load_failure");
        // Clearing the animation stops the endless rotation started in showLoading before the
        // image is hidden.
        refreshImage.setAnimation(null);
        refreshImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.VISIBLE);
    }

    private void showVideos() {
        refreshImage.setAnimation(null);
        loadingLayout.setVisibility(View.GONE);
        // The adapter reads the video sources from NewsSourceManager, not from the load result,
        // which carries only success or failure.
        recyclerView.setAdapter(new NewsSourceAdapter(getContext(),
                com.telvatro.radiolite.managers.NewsSourceManager.getInstance().getVideoSources(), VideosFragment.this, false));
    }

    private void onVideosLoaded(Boolean isSuccess) {
        if (isSuccess) {
            showVideos();
        } else {
            showError();
        }
    }

    private void onRetryClick(View view) {
        // The panel goes back to the spinner before reloading, so the retry controls stay hidden
        // until the next result.
        showLoading();
        viewModel.loadVideos();
    }

    private void bindViews() {
        loadingLayout = getView().findViewById(R.id.videos_refresh_ll_main);
        refreshImage = getView().findViewById(R.id.videos_refresh_image);
        retryButton = getView().findViewById(R.id.videos_refresh_button);
        refreshText = getView().findViewById(R.id.videos_refresh_tv);
        retryButton.setOnClickListener(v -> onRetryClick(v));

        recyclerView = getView().findViewById(R.id.videos_recycler_view);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        // Pivots of 0.5 relative to the image rotate it about its centre, one full turn every 700
        // ms, repeated until the animation is cleared.
        Animation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(700);
        refreshImage.setVisibility(View.VISIBLE);
        refreshImage.startAnimation(rotateAnimation);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataRequested) {
            dataRequested = true;
            showLoading();
            viewModel.loadVideos();
        }
        // Roughly 30% of resumes trigger the activity's ad
        if (Math.random() > 0.7) {
            ((BaseActivity) getActivity()).showInterstitialAd();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to this fragment, and the observer is tied to the view
        // lifecycle, so updates stop when the view is destroyed.
        viewModel = new ViewModelProvider(this).get(VideosViewModel.class);
        viewModel.getLoadResult().observe(getViewLifecycleOwner(), isSuccess -> onVideosLoaded(isSuccess));
        // Binding after observing still works: LiveData delivers only once the lifecycle has
        // started, and by then bindViews has run.
        bindViews();
    }
}
