/*
 * Reuses WebActivity's screen but loads the URL of a NewsSource passed as a serialized extra;
 * start builds that intent and supplies the source's name as the page title.
 */
package com.telvatro.radiolite.activities

import android.content.Context
import android.content.Intent
import com.telvatro.radiolite.models.NewsSource

/**
 * Shows a video source's page in a WebView; the video service itself is not part of this build.
 */
class YouTubePlayerActivity : WebActivity() {

    override fun pageUrl(): String = (intent.getSerializableExtra(EXTRA_SOURCE) as NewsSource).url

    companion object {
        private const val EXTRA_SOURCE = "extra_source"

        @JvmStatic
        fun start(context: Context?, source: NewsSource) {
            // The context must not be null; the !! throws otherwise.
            context!!.startActivity(Intent(context, YouTubePlayerActivity::class.java)
                    .putExtra(EXTRA_SOURCE, source).putExtra("extra_display_name", source.name))
        }
    }
}
