/*
 * Tracks whether an interstitial covers the screen via MainActivity.isAdShowing, and requests a
 * fresh ad after each dismissal.
 */
package com.taltanex

import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAdCallback(private val activity: MainActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        activity.isAdShowing = false
        activity.loadInterstitialAd()
    }

    override fun onAdShowedFullScreenContent() {
        activity.isAdShowing = true
    }
}
