package com.taltanex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltanex.stub.StubServer
import org.robolectric.Shadows.shadowOf

/** Points both of the app's services at one stub server, started once for the test JVM. */
fun useStubServer() {
    if (System.getProperty("weather.api.url") == null) {
        val url = StubServer.start().url
        System.setProperty("weather.api.url", url)
        System.setProperty("city.api.url", url)
    }
}

/** Runs the main looper until the condition holds: the app's network calls finish on other threads. */
fun idleUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** The texts a view shows, depth first. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Every row that the list's adapter binds, as the texts of the row joined by " | ". */
@Suppress("UNCHECKED_CAST")
fun rowTexts(list: RecyclerView): List<String> {
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        texts(holder.itemView).joinToString(" | ")
    }
}
