/*
 * Backs the radios tab from the shared AppConfig: setSelectedCategory filters the configured
 * stations by state and publishes them as two lists, while the national list is computed on demand
 * across all states. The saved choice comes from PreferenceHelper, and the chosen one lives only
 * in this object.
 */
package viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telvatro.radiolite.managers.AppSettings;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The state chosen in the radios tab and its stations: a pair of (AIR stations, other stations).
 */
public class RadiosViewModel extends ViewModel {
    private final MutableLiveData<Pair<List<Station>, List<Station>>> stationLists = new MutableLiveData<>();
    private Category selectedCategory;

    public LiveData<Pair<List<Station>, List<Station>>> getStationLists() {
        return stationLists;
    }

    public List<Category> getCategories() {
        return AppSettings.getInstance().getAppConfig().getStates();
    }

    public Category getSavedCategory(Context context) {
        return PreferenceHelper.getSelectedCategory(context);
    }

    public String getStateName() {
        // Requires setSelectedCategory to have run; before that selectedCategory is null and this
        // throws.
        return selectedCategory.getDisplay();
    }

    public void setSelectedCategory(Category category) {
        selectedCategory = category;
        List<Station> air = new ArrayList<>();
        List<Station> other = new ArrayList<>();
        for (Station station : AppSettings.getInstance().getAppConfig().getStations()) {
            // Stations keep their config order; within the chosen state, any kind other than AIR,
            // NATIONAL included, goes to the second list.
            if (category.getName().equals(station.getState())) {
                ("AIR".equals(station.getKind()) ? air : other).add(station);
            }
        }
        // setValue must be called on the main thread.
        stationLists.setValue(new Pair<>(air, other));
    }

    public List<Station> getNatWorldStations() {
        List<Station> stations = new ArrayList<>();
        for (Station station : AppSettings.getInstance().getAppConfig().getStations()) {
            // No state filter: NATIONAL stations from every state are returned.
            if ("NATIONAL".equals(station.getKind())) {
                stations.add(station);
            }
        }
        return stations;
    }
}
