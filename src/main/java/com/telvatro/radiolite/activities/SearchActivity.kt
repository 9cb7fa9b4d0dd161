/*
 * Adds SearchFragment as the whole content only on first creation, since the fragment manager
 * restores it afterwards. The open flag reaches the fragment not as a value but as whether it has
 * arguments at all: an empty Bundle means open, and no arguments means closed.
 */
package com.telvatro.radiolite.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.SearchFragment
import base.ThemedActivity
import com.allindiaradio.fmradio.newsonair.R

/**
 * Hosts SearchFragment; opened with open = true, the search field opens at once.
 */
class SearchActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.search_space)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            val fragment = SearchFragment()
            if (intent.getBooleanExtra(EXTRA_OPEN, false)) {
                // The empty Bundle is the whole signal; nothing is put in it.
                fragment.arguments = Bundle()
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        private const val EXTRA_OPEN = "extra_open"

        fun launch(context: Context?, open: Boolean) {
            // The context must not be null, or the !! throws before the start.
            context!!.startActivity(Intent(context, SearchActivity::class.java).putExtra(EXTRA_OPEN, open))
        }
    }
}
