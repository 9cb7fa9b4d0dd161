/*
 * Lets the user reorder favorite stations by dragging and remove them by swiping, in a
 * RecyclerView backed by FavoritesAdapter. Edits change only the adapter's list until the user
 * saves. Saving writes adapter.stations, in its current order, to FavoriteStore and closes the
 * screen. hasChanges records any edit, so back and up navigation ask before discarding it.
 */
package com.telvatro.radiolite.activities

import android.app.AlertDialog
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import adapters.FavoritesAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allindiaradio.fmradio.newsonair.R
import com.telvatro.radiolite.managers.FavoriteStore
import com.telvatro.radiolite.models.Station

class EditFavoritesActivity : AppCompatActivity() {

    /**
     * Set by every swipe or move, even a drag that ends where it began. It is never cleared,
     * because each exit path finishes the activity.
     */
    private var hasChanges = false
    private lateinit var adapter: FavoritesAdapter

    ///////////////////////////////////////////////////////////////////////////
    // INTERNAL
    ///////////////////////////////////////////////////////////////////////////

    private fun createTouchCallback(): ItemTouchHelper.Callback {
        // Drags run up and down to reorder, and swipes run left or right to delete.
        return object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                adapter.removeAt(viewHolder.adapterPosition)
                hasChanges = true
            }

            override fun onChildDraw(c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Fades the row as it leaves. For example, dX = -270 on a 1080-wide list gives
                    // 1 - 0.25 = 0.75.
                    val alpha = 1 - (Math.abs(dX) / rv.width)
                    vh.itemView.alpha = alpha
                }
                // super moves the row by dX and dY; the code above only sets its alpha.
                super.onChildDraw(c, rv, vh, dX, dY, actionState, isCurrentlyActive)
            }

            override fun isLongPressDragEnabled(): Boolean {
                // Long-press dragging is off, so each drag must be started through this helper's
                // startDrag. The adapter is given the helper for that purpose.
                return false
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // The helper calls this each time the dragged row passes a neighbour, so a long
                // drag is a series of one-step moves. Returning true confirms each move.
                adapter.move(viewHolder.adapterPosition, target.adapterPosition)
                hasChanges = true
                return true
            }
        }
    }

    /**
     * Finishes right after storing, whichever path led here.
     */
    private fun saveFavorites() {
        FavoriteStore.getInstance().storeFavorites(this, adapter.stations)
        Toast.makeText(this, R.string.saved, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun showSaveChangesDialog() {
        AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage(R.string.save_changes)
                .setCancelable(false)
                .setPositiveButton(R.string.yes_caps) { _, _ -> saveFavorites() }
                .setNegativeButton(R.string.no_caps) { _, _ -> finish() }
                .show()
    }

    ///////////////////////////////////////////////////////////////////////////
    // OVERRIDE
    ///////////////////////////////////////////////////////////////////////////

    override fun onBackPressed() {
        if (hasChanges) {
            showSaveChangesDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_favorites)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val ab = supportActionBar!!
        ab.setTitle(getString(R.string.edit_favorites))
        ab.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(true)

        val rv = findViewById<RecyclerView>(R.id.edit_rv)
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(this)

        val favorites = FavoriteStore.getInstance().getFavorites(this)

        val itemTouchHelper = ItemTouchHelper(createTouchCallback())

        itemTouchHelper.attachToRecyclerView(rv)

        // Requires getFavorites to return an ArrayList; any other List type throws
        // ClassCastException here.
        adapter = FavoritesAdapter(this, favorites as ArrayList<Station>, itemTouchHelper)
        rv.adapter = adapter

        // This is checked only once, at creation. Removing the last item later does not show the
        // empty text.
        if (favorites.isEmpty()) {
            findViewById<TextView>(R.id.edit_tv_empty).visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.edit_fav, menu)

        // Assumes the save action is the first item in edit_fav. Its title is replaced by the save
        // string drawn in red.
        val saveItem = menu.getItem(0)
        val spannable = SpannableString(getString(R.string.save))
        spannable.setSpan(ForegroundColorSpan(Color.RED), 0, spannable.length, 0)
        saveItem.title = spannable

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save_fav -> {
                saveFavorites()
                true
            }

            android.R.id.home -> {
                if (hasChanges) {
                    showSaveChangesDialog()
                } else {
                    // With no changes, up acts like back, and onBackPressed then falls through to
                    // super.
                    onBackPressed()
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
