/*
 * Scrolls a RecyclerView smoothly so the target view ends centred horizontally between the
 * layout's padded edges, at a speed taken from MainActivity.MILLISECONDS_PER_INCH.
 */
package com.taltanex

import android.content.Context
import android.util.DisplayMetrics
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

// LinearSmoothScroller for centering the selected item in the RecyclerView
class CenterItemSmoothScroller(private val recyclerView: RecyclerView, private val activity: MainActivity,context: Context) : LinearSmoothScroller(context) {
    override fun calculateDxToMakeVisible(view: View?, snapPreference: Int): Int {
        // A null view gives zero offset, so no horizontal correction is applied.
        if (view == null) return 0
        // The cast throws if the RecyclerView uses any other layout manager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val childLeft = layoutManager.getDecoratedLeft(view)
        val childRight = layoutManager.getDecoratedRight(view)
        val parentLeft = layoutManager.paddingStart
        val parentRight = layoutManager.width - layoutManager.paddingEnd
        val parentCenter = parentLeft + (parentRight - parentLeft) / 2
        // Offset from the child's centre to the parent's centre, e.g. parent 0..1000 has centre
        // 500, child 100..300 has centre 200, giving 300.
        return parentCenter - (childLeft + (childRight - childLeft) / 2)
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Time per pixel shrinks as densityDpi grows, so the physical speed per inch stays the
        // same across screens.
        return activity.MILLISECONDS_PER_INCH / displayMetrics.densityDpi    }
}
