/*
 * Detects a fast leftward fling that starts near the right edge of the screen and runs the
 * supplied callback for it.
 */
package com.taltanex

import android.content.res.Resources
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class CustomGestureListener(private val onSwipeLeft: () -> Unit) :
    GestureDetector.SimpleOnGestureListener() {

    private val SWIPE_THRESHOLD = 100
    private val SWIPE_VELOCITY_THRESHOLD = 100

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (e1 == null) return false

        Log.d("MainActivity", "onFling called")

        // Provjerava da li je početna tacka dodira blizu desnog ruba (oko 20% ekrana)
        val rightEdge = Resources.getSystem().displayMetrics.widthPixels * 0.8
        // On a 1080 px wide display rightEdge is 864, so only touches starting past x = 864
        // qualify; the width is the whole display's, not the view's.
        if (e1.x > rightEdge) {
            val diffX = e2.x - e1.x

            if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX < 0) {
                    // Potez ulijevo detektovan
                    onSwipeLeft()
                }
                // Any long, fast horizontal fling here is consumed, but only a leftward one
                // (negative diffX) fires the callback.
                return true
            }
        }
        return false
    }
}
