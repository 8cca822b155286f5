// Stand-in for Google Mobile Ads: no ad ever fills; AdView shows a plain "Ad" placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }

    fun loadAd(request: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

/** Every full-screen ad load ends here: the failure is posted on the main looper, as the SDK does. */
internal fun postNoFill(onAdFailedToLoad: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post { onAdFailedToLoad(LoadAdError(3, "No fill")) }
}
