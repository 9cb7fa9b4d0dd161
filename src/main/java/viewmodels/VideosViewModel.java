/*
 * Fetches a JSON array of video sources from the configured server on a new thread per call, hands
 * them to NewsSourceManager and posts whether that worked.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.telvatro.radiolite.managers.AppSettings;
import com.telvatro.radiolite.managers.NewsSourceManager;
import com.telvatro.radiolite.models.NewsSource;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Arrays;

/**
 * Loads the video sources from the server off the main thread; the result tells whether it
 * worked.
 */
public class VideosViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loadResult = new MutableLiveData<>();

    public LiveData<Boolean> getLoadResult() {
        return loadResult;
    }

    public void loadVideos() {
        new Thread(() -> {
            String url = AppSettings.getInstance().getAppConfig().getServerUrl() + "/videos";
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                NewsSource[] sources = new Gson().fromJson(reader, NewsSource[].class);
                // An empty body parses to null and Arrays.asList then throws, so the result is
                // false; the stored sources change only on success.
                NewsSourceManager.getInstance().setVideoSources(Arrays.asList(sources));
                // postValue is used because this runs off the main thread.
                loadResult.postValue(true);
            } catch (Exception e) {
                loadResult.postValue(false);
            }
        }).start();
    }
}
