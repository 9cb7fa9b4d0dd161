/*
 * Shows radio stations for a chosen state in three three-column grids: the state's AIR stations,
 * national and world stations, and other stations. A tab row leads to search, favorites and
 * recently played. An activity-scoped RadiosViewModel supplies the lists as a pair. Each time the
 * pair is published, the fragment flashes the state card, shows the state name, fills the AIR grid
 * from the first list and the other grid from the second, and updates the national and world card.
 * If no category is saved, the state selection dialog opens on view creation.
 */
package com.telvatro.radiolite.fragments

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import adapters.SecondaryTabsAdapter
import adapters.StationsAdapter
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.StateSelectionDialog
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.activities.BaseActivity
import com.telvatro.radiolite.activities.RefreshListActivity
import com.telvatro.radiolite.activities.SearchActivity
import com.telvatro.radiolite.models.SecondaryTab
import com.telvatro.radiolite.models.Selectable
import com.telvatro.radiolite.models.Station
import utils.AppUtils
import viewmodels.RadiosViewModel

class AIRRadiosFragment : Fragment(), SecondaryTabsAdapter.SecondaryTabListener, StationsAdapter.StationListener {

    private lateinit var otherRecyclerView: RecyclerView
    private lateinit var natWorldAdapter: StationsAdapter
    private lateinit var natWorldRecyclerView: RecyclerView
    private lateinit var airRecyclerView: RecyclerView
    private lateinit var viewModel: RadiosViewModel

    ///////////////////////////////////////////////////////////////////////////
    // INTERNAL
    ///////////////////////////////////////////////////////////////////////////

    private fun createSecondaryTabs(): List<SecondaryTab> {
        // The tab names here must equal the strings onTabClicked compares against, since tabs are
        // matched by name.
        val list = ArrayList<SecondaryTab>()
        list.add(SecondaryTab(getString(R.string.search_space), R.drawable.ic_search_red, true))
        list.add(SecondaryTab(getString(R.string.favorites), R.drawable.ic_favorite_red, true))
        list.add(SecondaryTab(getString(R.string.recently_played), R.drawable.ic_music_note_red, true))
        return list
    }

    /**
     * An empty list hides both the card and its grid. A non-empty list shows them and builds a new
     * adapter on every update.
     */
    private fun updateOtherSection(stations: List<Station>) {
        val card = requireView().findViewById<CardView>(R.id.radios_cv_other)
        if (stations.isEmpty()) {
            card.visibility = View.GONE
            otherRecyclerView.visibility = View.GONE
        } else {
            card.visibility = View.VISIBLE
            otherRecyclerView.visibility = View.VISIBLE
            otherRecyclerView.adapter = StationsAdapter(context, stations, this)
        }
    }

    private fun updateAirRadios(stations: List<Station>) {
        airRecyclerView.adapter = StationsAdapter(context, stations, this)
    }

    /**
     * natWorldAdapter is built once, at view creation, so this only toggles visibility by its item
     * count and reattaches it. New lists from the view model don't change this section.
     */
    private fun updateNatWorldSection() {
        val card = requireView().findViewById<CardView>(R.id.radios_cv_national_world)
        if (natWorldAdapter.itemCount == 0) {
            card.visibility = View.GONE
            natWorldRecyclerView.visibility = View.GONE
        } else {
            card.visibility = View.VISIBLE
            natWorldRecyclerView.visibility = View.VISIBLE
            natWorldRecyclerView.adapter = natWorldAdapter
        }
    }

    private fun setUpSecondaryTabsView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.secondary_tab_rv)
        rv.setHasFixedSize(true)
        // Horizontal scrolling is disabled, so all three tabs must fit the width. Turning off
        // nested scrolling leaves vertical drags to the enclosing scroll view.
        rv.layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean = false
        }
        ViewCompat.setNestedScrollingEnabled(rv, false)
        rv.isNestedScrollingEnabled = false
        rv.adapter = SecondaryTabsAdapter(context, createSecondaryTabs(), this)
    }

    /**
     * Runs on every publish of the lists. Each run starts again from colorPrimaryDark and blends
     * per ARGB channel to colorAccent over 1000 ms, so the card ends on the accent color.
     */
    private fun startStateColorAnimation() {
        val card = requireView().findViewById<CardView>(R.id.radios_cv_state)
        val colorFrom = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        val colorTo = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = 1000
        colorAnimation.addUpdateListener { animator -> card.setCardBackgroundColor(animator.animatedValue as Int) }
        colorAnimation.start()
    }

    ///////////////////////////////////////////////////////////////////////////
    // OVERRIDE
    ///////////////////////////////////////////////////////////////////////////

    override fun onTabSelected(tab: SecondaryTab?) {
        // Nothing to do here
    }

    override fun onTabClicked(tab: SecondaryTab?) {
        // The !! throws on a null tab. A name matching none of the three strings does nothing.
        val tabName = tab!!.name
        when {
            tabName == getString(R.string.search_space) -> {
                SearchActivity.launch(context, false)
            }
            tabName == getString(R.string.favorites) -> {
                // The string key tells RefreshListActivity which list to show.
                RefreshListActivity.launch(context, "RADIO_FAVORITES")
            }
            tabName == getString(R.string.recently_played) -> {
                RefreshListActivity.launch(context, "RADIO_RECENTS")
            }
        }
    }

    override fun onStationSelected(selectable: Selectable?) {
        // Both casts throw ClassCastException if the host is not a BaseActivity or the item is not
        // a Station.
        val activity = activity as BaseActivity
        activity.playStation(selectable as Station)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_air_radios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(RadiosViewModel::class.java)
        // The observer reads lateinit fields that are set further down in this method. That is
        // fine because LiveData delivers only once the view lifecycle is at least STARTED, after
        // onViewCreated returns.
        viewModel.getStationLists().observe(viewLifecycleOwner) {
            startStateColorAnimation()
            view.findViewById<TextView>(R.id.radios_tv_state).text = viewModel.getStateName()
            updateAirRadios(it.first)
            updateNatWorldSection()
            updateOtherSection(it.second)
        }

        setUpSecondaryTabsView()

        view.findViewById<RelativeLayout>(R.id.radios_rl_edit_state).setOnClickListener {
            // Clearing the saved category before reopening the dialog means the user chooses a
            // state again.
            AppUtils.clearSavedCategory(context, null)
            StateSelectionDialog().show(parentFragmentManager, "StateSelectionDialog")
        }

        // AIR stations
        airRecyclerView = view.findViewById(R.id.radios_rv_air)
        airRecyclerView.setHasFixedSize(true)
        // Three columns; the same layout is used for the other two grids.
        airRecyclerView.layoutManager = GridLayoutManager(context, 3)
        ViewCompat.setNestedScrollingEnabled(airRecyclerView, false)

        // National and world stations
        natWorldRecyclerView = view.findViewById(R.id.radios_rv_national_world)
        natWorldRecyclerView.setHasFixedSize(true)
        natWorldRecyclerView.layoutManager = GridLayoutManager(context, 3)
        ViewCompat.setNestedScrollingEnabled(natWorldRecyclerView, false)
        natWorldAdapter = StationsAdapter(context, viewModel.getNatWorldStations(), this)

        // Other stations
        otherRecyclerView = view.findViewById(R.id.radios_rv_other)
        otherRecyclerView.setHasFixedSize(true)
        otherRecyclerView.layoutManager = GridLayoutManager(context, 3)
        ViewCompat.setNestedScrollingEnabled(otherRecyclerView, false)

        // On first use there is no saved category, so the dialog asks for one. Otherwise the saved
        // category is passed to the view model.
        val category = viewModel.getSavedCategory(requireContext())
        if (category == null) {
            StateSelectionDialog().show(parentFragmentManager, "StateSelectionDialog")
        } else {
            viewModel.setSelectedCategory(category)
        }
    }
}
