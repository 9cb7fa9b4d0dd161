/*
 * Shows a three-column grid of podcasts for the currently selected category, using a
 * StateViewModel shared at activity scope. When the view is created, the fragment observes the
 * podcast list. Each new list flashes the header card's colour, updates the state label and
 * replaces the grid adapter. On the first resume, it either restores the saved category or asks
 * for a language. Tapping an item opens its detail screen.
 */
package app.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.StationsAdapter
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.activities.PodcastDetailActivity
import com.telvatro.radiolite.models.Category
import com.telvatro.radiolite.models.PodcastHead
import com.telvatro.radiolite.models.Selectable
import utils.AppUtils
import viewmodels.StateViewModel

class AirPodcastFragment : Fragment(), StationsAdapter.StationListener {

    private lateinit var viewModel: StateViewModel
    /**
     * Kept on the fragment instance rather than the view, so the saved-category check runs once
     * per instance and not on every resume.
     */
    private var initialized = false
    private lateinit var recyclerView: RecyclerView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_air_podcast, container, false)
    }

    override fun onResume() {
        super.onResume()

        // On the first resume, ask for a state unless one is already saved
        if (!initialized) {
            initialized = true

            val context = requireContext()
            // The viewModel is assigned in onViewCreated, which runs before onResume, so it is
            // already set here.
            val localCategory: Category? = viewModel.getSavedCategory(context)
            if (localCategory == null) {

                LanguageSelectionDialog().show(parentFragmentManager, "LanguageSelectionDialog")

            } else {

                viewModel.selectCategory(localCategory)

            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity means any other component of the same activity that asks for
        // StateViewModel gets this same instance and its selection.
        viewModel = ViewModelProvider(requireActivity()).get(StateViewModel::class.java)

        // The label and grid are rebuilt on every emission, so selecting a new category updates
        // this screen without further calls.
        viewModel.getPodcasts()
            .observe(
                viewLifecycleOwner,
                { selectables: List<Selectable> ->
                    startColorAnimation()
                    view.findViewById<TextView>(R.id.podcast_tv_state).text = viewModel.getStateName()
                    showPodcasts(selectables)
                }
            )

        view.findViewById<RelativeLayout>(R.id.podcast_rl_edit_state)
            .setOnClickListener { view: View? ->
                AppUtils.notifyUserAction(context, null)
                LanguageSelectionDialog().show(parentFragmentManager, "LanguageSelectionDialog")
            }

        recyclerView = view.findViewById(R.id.podcast_rv_air)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
    }

    override fun onStationSelected(selectable: Selectable) {
        // The name joins the item code and the category name with no separator, so "X" and "Y"
        // give "XY". It throws if no category is selected or if the item is not a PodcastHead.
        val name: String = selectable.code + viewModel.getSelectedCategory()!!.name
        PodcastDetailActivity.start(context, selectable as PodcastHead, name)
    }

    private fun startColorAnimation() {
        val cardView = requireView().findViewById<CardView>(R.id.air_podcast_cv_language)

        val colorFrom = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        val colorTo = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        // The animation blends each colour channel from colorPrimaryDark to colorAccent over one
        // second and then stays on the accent colour.
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = 1000L

        colorAnimation.addUpdateListener { animator ->
            cardView.setCardBackgroundColor(animator.animatedValue as Int)
        }

        colorAnimation.start()

    }

    private fun showPodcasts(list: List<Selectable>) {

        // Each call builds a fresh adapter and replaces the whole list, so scroll position is not
        // kept between updates.
        recyclerView.adapter = StationsAdapter(context, list, this)

    }
}
