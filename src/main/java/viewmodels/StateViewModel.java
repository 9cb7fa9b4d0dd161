/*
 * Backs the podcasts tab: the saved language is decoded from preferences, selectCategory filters
 * PodcastManager's podcasts by it and publishes them, and static helpers clear the saved language,
 * the podcast cache folder and the recordings folder.
 */
package viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.PodcastHead;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.service.RecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The podcast language chosen and its podcasts.
 */
public class StateViewModel extends ViewModel {
    private final MutableLiveData<List<Selectable>> podcasts = new MutableLiveData<>();
    private Category selectedCategory;

    public LiveData<List<Selectable>> getPodcasts() {
        return podcasts;
    }

    public Category getSavedCategory(Context context) {
        // Null when no language is saved, as Gson returns null for a null string.
        return new Gson().fromJson(PreferenceHelper.getString(context, "LANGUAGE_SELECTED"), Category.class);
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public String getStateName() {
        return selectedCategory.getDisplay();
    }

    public void selectCategory(Category category) {
        selectedCategory = category;
        List<Selectable> list = new ArrayList<>();
        // Reads the current shared instance, so PodcastManager.load must have finished first.
        for (PodcastHead podcast : PodcastManager.getInstance().getPodcasts()) {
            if (category.getName().equals(podcast.getLanguage())) {
                list.add(podcast);
            }
        }
        // setValue must run on the main thread.
        podcasts.setValue(list);
    }

    /**
     * Forgets the language choice, so the podcasts tab asks again.
     */
    public static void clearPodcastData(Context context) {
        PreferenceHelper.getPreferences(context).edit().remove("LANGUAGE_SELECTED").apply();
    }

    public static void clearPodcastCache(Context context) {
        deleteAll(new File(context.getCacheDir(), "podcasts"));
    }

    public static void clearRecordedData(Context context) {
        deleteAll(RecordService.getRecordingsDir(context));
    }

    private static void deleteAll(File dir) {
        // listFiles returns null for a plain file or for an unreadable or missing directory, which
        // ends the recursion there.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteAll(file);
                // Children go first, so a directory is already empty when its delete is attempted;
                // the top folder itself is kept.
                file.delete();
            }
        }
    }
}
