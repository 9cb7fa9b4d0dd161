/*
 * Tab positions follow the string array's order, and each selection replaces the main container's
 * fragment with a new one. On a fresh start the first tab is shown and playback may start; after
 * recreation the fragment manager restores the shown fragment and auto-start is skipped, though a
 * wake-up extra still in the intent plays again. Menu items lead to the record panel, the sleep
 * timer, the next station and the dialogs, each dialog shown through the fragment manager with a
 * fixed tag.
 */
package com.telvatro.radiolite.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.ui.AirPodcastFragment
import app.ui.NextFromFavDialog
import app.ui.RadioIssueDialog
import app.ui.RateUsPrimaryDialog
import app.ui.RateUsSecondaryDialog
import app.ui.RecordFragment
import app.ui.SettingsFragment
import app.ui.TimerDialog
import app.ui.VideosFragment
import com.allindiaradio.fmradio.newsonair.R
import com.google.android.material.tabs.TabLayout
import com.telvatro.radiolite.fragments.AIRRadiosFragment
import com.telvatro.radiolite.managers.ConfigManager
import com.telvatro.radiolite.managers.FavoriteStore
import com.telvatro.radiolite.managers.PreferenceHelper
import utils.AppUtils

/**
 * The launcher: tabs for radios, podcasts, videos and settings, and a menu for the record panel
 * and the dialogs. Started with EXTRA_WAKE_UP by the wake-up alarm, or opened with the auto-start
 * setting on, it plays the selected station.
 */
class MainActivity : BaseActivity(), RecordFragment.RecordListener, SettingsFragment.ClearAppListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val tabs = findViewById<TabLayout>(R.id.main_tabs)
        for (name in resources.getStringArray(R.array.main_tabs)) {
            tabs.addTab(tabs.newTab().setText(name))
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Only on a fresh start: after recreation the fragment manager has already restored the
        // container's fragment, and replacing it would lose its state.
        if (savedInstanceState == null) {
            showTab(0)
        }
        val station = ConfigManager.getInstance().getSelectedStation(this)
        // Auto-start is checked only on a fresh creation, so rotating the screen doesn't restart
        // the stream.
        val autoStart = savedInstanceState == null &&
                PreferenceHelper.getPreferences(this).getBoolean(getString(R.string.key_auto_start_player), false)
        // Both routes need a stored selected station; with none, nothing plays and no message
        // shows.
        if ((intent.getBooleanExtra(EXTRA_WAKE_UP, false) || autoStart) && station != null) {
            playStation(station)
        }
    }

    private fun showTab(position: Int) {
        // Positions 0 to 2 map to fixed fragments, and any other position gets settings; a new
        // instance is made each time, so a tab's earlier state isn't kept.
        val fragment = when (position) {
            0 -> AIRRadiosFragment()
            1 -> AirPodcastFragment()
            2 -> VideosFragment()
            else -> SettingsFragment()
        }
        // replace removes whatever fragment the container held before adding the new one.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragments = supportFragmentManager
        when (item.itemId) {
            R.id.menu_record -> openRecordPanel()
            // The dialog is handed the current end time, which is 0 when no timer runs.
            R.id.menu_sleep_timer -> TimerDialog.newInstance(sleepTimerEnd).show(fragments, "TimerDialog")
            R.id.menu_next_station -> playNextStation()
            // Whether any favorites exist is worked out when the item is tapped and passed to the
            // dialog.
            R.id.menu_next_choice -> NextFromFavDialog.newInstance(FavoriteStore.getInstance().getFavorites(this).isNotEmpty())
                    .show(fragments, "NextFromFavDialog")
            R.id.menu_playback_issue -> RadioIssueDialog().show(fragments, "RadioIssueDialog")
            // A stored rate-us status of "LATER" picks the secondary dialog; any other status gets
            // the primary one. Both are shown under the same tag.
            R.id.menu_rate_us -> (if ("LATER" == ConfigManager.getInstance().getRateUsStatus(this)) RateUsSecondaryDialog() else RateUsPrimaryDialog())
                    .show(fragments, "RateUsDialog")
            else -> return super.onOptionsItemSelected(item)
        }
        // Every item handled above returns true; unknown items fall through to the superclass.
        return true
    }

    /**
     * The record panel records the selected station, so one must have been played first.
     */
    private fun openRecordPanel() {
        if (ConfigManager.getInstance().getSelectedStation(this) == null) {
            AppUtils.showToast(this, getString(R.string.play_station_first))
        } else if (supportFragmentManager.findFragmentById(R.id.main_record_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_record_container, RecordFragment()).commit()
        }
    }

    override fun onCloseRequested() {
        // Does nothing when no panel is open.
        val panel = supportFragmentManager.findFragmentById(R.id.main_record_container) ?: return
        supportFragmentManager.beginTransaction().remove(panel).commit()
    }

    override fun onRecordsOpened() {
        AppUtils.logEvent(this, "records_opened")
    }

    /**
     * Starts over, so the state and the language are asked again.
     */
    override fun onAppCleared() {
        // NEW_TASK with CLEAR_TASK drops every activity in the task before the new launcher
        // starts, so no old screen survives; finish closes this instance as well.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    companion object {
        /**
         * Read in onCreate; WakeUpAlarmActivity sets it to true in the alarm's intent.
         */
        const val EXTRA_WAKE_UP = "extra_wake_up"
    }
}
