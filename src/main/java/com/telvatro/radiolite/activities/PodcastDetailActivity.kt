/*
 * Reads the podcast head and the listing name from the extras that start puts in, titles the
 * screen with the head's name and shows a formatted text of name, language and listing name. The
 * extra keys are private, so start is the only place in this code that fills them.
 */
package com.telvatro.radiolite.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import base.ThemedActivity
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.models.PodcastHead

/**
 * Shows the podcast it is handed, with the name it is listed under.
 */
class PodcastDetailActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The head must have been put in the intent as a Serializable, which start does.
        val head = intent.getSerializableExtra(EXTRA_HEAD) as PodcastHead
        title = head.name
        val text = TextView(this)
        text.text = getString(R.string.podcast_details, head.name, head.language, intent.getStringExtra(EXTRA_NAME))
        setContentView(text)
    }

    companion object {
        private const val EXTRA_HEAD = "extra_head"
        private const val EXTRA_NAME = "extra_name"

        @JvmStatic
        fun start(context: Context?, head: PodcastHead, name: String) {
            // A null context throws at the !! before any intent is built.
            context!!.startActivity(Intent(context, PodcastDetailActivity::class.java)
                    .putExtra(EXTRA_HEAD, head).putExtra(EXTRA_NAME, name))
        }
    }
}
