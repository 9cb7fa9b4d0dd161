/*
 * Reads the file names in the recordings directory once, when created, and shows them in sorted
 * order in a plain list built in code.
 */
package com.telvatro.radiolite.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import base.ThemedActivity
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.service.RecordService

/**
 * Lists the recordings by name.
 */
class RecordsActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.view_recorded)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val list = ListView(this)
        // File.list returns null when the directory can't be listed, and the !! then throws.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, RecordService.getRecordingsDir(this).list()!!.sorted())
        setContentView(list)
    }
}
