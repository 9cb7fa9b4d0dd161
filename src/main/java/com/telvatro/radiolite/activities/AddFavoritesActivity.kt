/*
 * Builds a multiple-choice list in code from the configured stations, ticks each one found in the
 * stored favorites and keeps that favorites list as the one it edits. Rows and stations share
 * positions, so a row's index picks its station.
 */
package com.telvatro.radiolite.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import base.ThemedActivity
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.managers.AppSettings
import com.telvatro.radiolite.managers.FavoriteStore

/**
 * All stations, the favorite ones ticked; ticking or unticking one stores the favorites at once.
 */
class AddFavoritesActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.add_favorites)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val stations = AppSettings.getInstance().appConfig.stations
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, stations.map { it.name })
        val store = FavoriteStore.getInstance()
        val favorites = store.getFavorites(this)
        // Membership uses the list's contains, so it depends on how Station defines equality.
        stations.forEachIndexed { position, station -> list.setItemChecked(position, station in favorites) }
        list.setOnItemClickListener { _, _, position, _ ->
            if (list.isItemChecked(position)) favorites.add(stations[position]) else favorites.remove(stations[position])
            store.storeFavorites(this, favorites)
        }
        setContentView(list)
    }
}
