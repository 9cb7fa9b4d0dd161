/*
 * The extra that launch sets picks which list is shown and whether the edit item appears. The list
 * view is made in onCreate, but its adapter is rebuilt in onResume, so changes made on other
 * screens show on return. Taps play through BaseActivity, which also records the station as
 * recent.
 */
package com.telvatro.radiolite.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import adapters.StationsAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.managers.FavoriteStore
import com.telvatro.radiolite.models.Selectable
import com.telvatro.radiolite.models.Station

/**
 * Lists the favorite ("RADIO_FAVORITES") or recently played ("RADIO_RECENTS") stations, read
 * again each time the screen shows; a tap plays the station.
 */
class RefreshListActivity : BaseActivity(), StationsAdapter.StationListener {

    private lateinit var list: RecyclerView
    /**
     * Any type other than "RADIO_FAVORITES", including a missing extra, shows the recents.
     */
    private val isFavorites get() = intent.getStringExtra(EXTRA_TYPE) == "RADIO_FAVORITES"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(if (isFavorites) R.string.favorites else R.string.recently_played)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        setContentView(list)
    }

    override fun onResume() {
        super.onResume()
        val store = FavoriteStore.getInstance()
        // A new adapter is set on each resume; playing from this list adds to the recents, but the
        // list shown changes only at the next resume.
        list.adapter = StationsAdapter(this, if (isFavorites) store.getFavorites(this) else store.getRecents(this), this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isFavorites) {
            // Menu.FIRST serves as the item's id, which onOptionsItemSelected checks.
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.edit_favorites).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == Menu.FIRST) {
            startActivity(Intent(this, EditFavoritesActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStationSelected(selectable: Selectable?) {
        // The item must be a Station, since playStation takes only that type.
        playStation(selectable as Station)
    }

    companion object {
        private const val EXTRA_TYPE = "extra_type"

        fun launch(context: Context?, type: String) {
            // The context must not be null, or the !! throws before the start.
            context!!.startActivity(Intent(context, RefreshListActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
