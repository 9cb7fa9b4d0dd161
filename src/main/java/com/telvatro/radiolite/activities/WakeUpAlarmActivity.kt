/*
 * The set button turns the picker's hour and minute into the next time they occur, schedules a
 * one-off alarm that launches MainActivity with the wake-up extra, confirms the time in the
 * device's time format and closes the screen.
 */
package com.telvatro.radiolite.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.Button
import android.widget.TimePicker
import base.ThemedActivity
import com.allindiaradio.fmradio.newsonair.R
import utils.AppUtils
import java.util.Calendar

/**
 * Sets a wake-up alarm: at the chosen time (today, or tomorrow once it has passed) the launcher
 * starts and plays the selected station.
 */
class WakeUpAlarmActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wake_up_alarm)
        setTitle(R.string.wake_up_alarm)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val picker = findViewById<TimePicker>(R.id.alarm_time_picker)
        findViewById<Button>(R.id.alarm_set_button).setOnClickListener {
            val time = Calendar.getInstance()
            time.set(Calendar.HOUR_OF_DAY, picker.hour)
            time.set(Calendar.MINUTE, picker.minute)
            // Seconds and milliseconds are zeroed, so the alarm fires on the minute.
            time.set(Calendar.SECOND, 0)
            time.set(Calendar.MILLISECOND, 0)
            // A time equal to now counts as passed; e.g. picking 07:00 at 08:15 moves the alarm to
            // 07:00 the next day.
            if (time.timeInMillis <= System.currentTimeMillis()) {
                time.add(Calendar.DAY_OF_YEAR, 1)
            }
            val wakeUp = Intent(this, MainActivity::class.java).putExtra(MainActivity.EXTRA_WAKE_UP, true)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm set here reuse the same
            // PendingIntent, and AlarmManager replaces an earlier alarm for an equal
            // PendingIntent, so only the latest alarm stays; RTC_WAKEUP wakes the device at that
            // wall-clock time.
            val pending = PendingIntent.getActivity(this, 0, wakeUp, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            (getSystemService(ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, time.timeInMillis, pending)
            AppUtils.showToast(this, getString(R.string.alarm_set, DateFormat.getTimeFormat(this).format(time.time)))
            finish()
        }
    }
}
