/*
 * Shows a battery-optimization help page read from a bundled HTML asset. On Android 6.0 (API 23)
 * and later, when the app is not yet exempt, it also shows a button to the system settings.
 * onCreate sets up the action bar, then decides on the button, then loads the page text into the
 * WebView.
 */
package com.telvatro.radiolite.activities

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.allindiaradio.fmradio.newsonair.R
import base.ThemedActivity
import java.io.BufferedReader
import java.io.InputStreamReader

class BatteryOptimizationActivity : ThemedActivity() {

    @TargetApi(Build.VERSION_CODES.M)
    private fun needsBatteryExemption(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val packageName = context.packageName
        // Below API 23 there is no battery optimization to opt out of, so the result is false and
        // the button is left as the layout defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !powerManager.isIgnoringBatteryOptimizations(packageName)
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_optimization)
        // The !! throws if the theme gives this activity no action bar.
        val ab = supportActionBar!!
        ab.setTitle(getString(R.string.turn_off_battery_opti))
        ab.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(true)

        if (needsBatteryExemption(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val bt = findViewById<Button>(R.id.battery_button)
            bt.visibility = View.VISIBLE
            // This opens the system list of battery optimization settings, where the user must
            // find the app; it does not ask about this package alone.
            bt.setOnClickListener { startActivity(Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) }
        }

        val text = assets.open("battery.html")
        val read = BufferedReader(InputStreamReader(text))
        val stringBuilder = StringBuffer()
        // readLine strips line endings, so a newline is added back after each line. use closes the
        // reader and the asset stream under it, also on a read error.
        read.use {
            var line = read.readLine()
            while (line != null) {
                stringBuilder.append(line)
                stringBuilder.append("\n")
                line = read.readLine()
            }
        }

        var html = stringBuilder.toString()
        // The replace is case-sensitive and changes every occurrence of the literal into the app
        // name.
        html = html.replace("Convoy", getString(R.string.app_name), false)

        val webview = findViewById<WebView>(R.id.battery_web_view)
        // With a null base URL, relative references in the page resolve against about:blank.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

}
