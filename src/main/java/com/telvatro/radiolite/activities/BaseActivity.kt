/*
 * The player, audio manager, focus request and sleep timer live in the companion, so every screen
 * built on this class shares one playback and one timer. playStation always tears down the
 * previous player first. stopPlayback, called by playStation and by the sleep runnable, releases
 * the player and gives the focus back. The sleep timer is a main-thread Handler callback that
 * stops playback and clears sleepTimerEnd.
 */
package com.telvatro.radiolite.activities

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.ui.TimerDialog
import base.ThemedActivity
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.managers.AppSettings
import com.telvatro.radiolite.managers.ConfigManager
import com.telvatro.radiolite.managers.FavoriteStore
import com.telvatro.radiolite.managers.PreferenceHelper
import com.telvatro.radiolite.models.Station
import utils.AppUtils
import utils.UserAgentHelper
import java.util.concurrent.TimeUnit

/**
 * Base of the screens that play radio: one player for the whole app, the sleep timer and the
 * choice of the next station.
 */
abstract class BaseActivity : ThemedActivity(), TimerDialog.TimerListener {

    /**
     * Remembers the station as the selected and most recent one, then plays its stream with the
     * audio focus; when another app lets others duck, the player pauses if the settings say so,
     * else it is lowered.
     */
    fun playStation(station: Station) {
        // The station is saved as selected and recent before the stream is set up, so both records
        // hold even if setting the data source throws.
        ConfigManager.getInstance().setSelectedStation(this, station)
        FavoriteStore.getInstance().addRecent(this, station)
        // Releases the previous station's player and focus first, so the old stream doesn't keep
        // playing alongside the new one.
        stopPlayback()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        // The pause-instead-of-ducking preference is read on each play; the focus listener reads
        // it from the shared field.
        pauseWhenDucked = PreferenceHelper.getPreferences(this).getBoolean(getString(R.string.ket_pause_instead_of_ducking), false)
        val audio = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
        audioManager = audio
        // From API 26 the focus goes through an AudioFocusRequest kept in focusRequest, so
        // stopPlayback can abandon that same request; older versions use the listener form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setWillPauseWhenDucked(pauseWhenDucked)
                    .setOnAudioFocusChangeListener(focusListener).build()
            focusRequest = request
            audio.requestAudioFocus(request)
        } else {
            audio.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // Playback starts only when the asynchronous prepare finishes, so the toast below appears
        // before any sound.
        mediaPlayer.setOnPreparedListener { it.start() }
        // The stream address comes from the app config for this station, and the request carries a
        // User-Agent header built for this station.
        mediaPlayer.setDataSource(this, Uri.parse(AppSettings.getInstance().appConfig.getStreamUrl(station)),
                mapOf("User-Agent" to UserAgentHelper.getUserAgent(this, station)))
        mediaPlayer.prepareAsync()
        AppUtils.showToast(this, getString(R.string.playing, station.name))
    }

    /**
     * The favorite after the current one when favorites are preferred and there are some,
     * otherwise any station at random.
     */
    fun playNextStation() {
        val favorites = FavoriteStore.getInstance().getFavorites(this)
        val next = if (ConfigManager.getInstance().isFavoritePreferred(this) && favorites.isNotEmpty()) {
            val current = ConfigManager.getInstance().getSelectedStation(this)
            // Wraps around the favorites; e.g. with 3 favorites and the current one at index 2, (2
            // + 1) % 3 = 0 picks the first. When the current station isn't a favorite, indexOf
            // gives -1, so index 0 is chosen.
            favorites[(favorites.indexOf(current) + 1) % favorites.size]
        } else {
            // Any configured station may be picked, including the one already playing.
            AppSettings.getInstance().appConfig.stations.random()
        }
        playStation(next)
    }

    /**
     * Stand-in for the ad service, which this build has not: it only logs.
     */
    fun showInterstitialAd() {
        AppUtils.logEvent(this, "interstitial_ad")
    }

    override fun onDurationSelected(durationMinutes: Int) {
        // E.g. 30 minutes gives 1,800,000 ms. Any earlier pending stop is removed before the new
        // one is posted, so only one timer runs.
        val millis = TimeUnit.MINUTES.toMillis(durationMinutes.toLong())
        sleepTimerEnd = System.currentTimeMillis() + millis
        handler.removeCallbacks(sleep)
        handler.postDelayed(sleep, millis)
    }

    override fun onSleepTimerCancel() {
        // 0 marks no timer, the same value the sleep runnable leaves when it fires.
        sleepTimerEnd = 0
        handler.removeCallbacks(sleep)
    }

    companion object {
        private var player: MediaPlayer? = null
        private var audioManager: AudioManager? = null
        private var focusRequest: AudioFocusRequest? = null
        private var pauseWhenDucked = false
        /**
         * Only two changes are handled: a duckable loss pauses the player or lowers it to 0.2
         * volume, and a regain restores full volume and starts it; other losses leave the player
         * as it is.
         */
        private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
            when (change) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (pauseWhenDucked) player?.pause() else player?.setVolume(0.2f, 0.2f)
                AudioManager.AUDIOFOCUS_GAIN -> player?.run { setVolume(1f, 1f); start() }
            }
        }
        /**
         * Bound to the main looper, so the sleep stop runs on the UI thread whichever screen set
         * the timer.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val sleep = Runnable {
            sleepTimerEnd = 0
            stopPlayback()
        }

        /**
         * When the sleep timer ends, in wall-clock ms; 0 when none runs.
         */
        var sleepTimerEnd = 0L

        /**
         * Releases the player and gives the audio focus back.
         */
        fun stopPlayback() {
            // A released player can't be used again, so the field is cleared and the next play
            // makes a new one.
            player?.release()
            player = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Nothing is abandoned when no focus was ever requested, since the request and the
                // manager are still null then.
                focusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
            } else {
                audioManager?.abandonAudioFocus(focusListener)
            }
        }
    }
}
