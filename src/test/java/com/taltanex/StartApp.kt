package com.taltanex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host, Robolectric: the stub server stands in for the forecast and city
 * services, MyApp is created from the manifest and MainActivity runs through its lifecycle; then
 * the main screen is printed and drawn to target/main-screen.png. Not a test: run it with
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        useStubServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val days = activity.findViewById<RecyclerView>(R.id.recyclerView7days)
        fun text(id: Int) = activity.findViewById<TextView>(id).text
        idleUntil { days.adapter?.itemCount == 7 && text(R.id.currentTemperature).isNotEmpty() }
        println("City:       ${text(R.id.currentCity)}")
        println("Local time: ${text(R.id.currentDateTime)}")
        println("Now:        ${text(R.id.currentTemperature)}  ${text(R.id.feelsLikeTemperature)}")
        println("            ${text(R.id.weatherDescription)}; wind ${text(R.id.windSpeedDirection)}")
        println("            ${text(R.id.humidity)}  ${text(R.id.uvIndex)}  ${text(R.id.precipitation)}")
        println("7 days:")
        rowTexts(days).forEach { println("  " + it.replace("\n", " ")) }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // lets the graph lay out and draw
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The hourly part shows as a graph on a first run; the list icon shows the same hours as rows.
        activity.findViewById<View>(R.id.listWeather).performClick()
        val hours = activity.findViewById<RecyclerView>(R.id.hourlyRecyclerView)
        idleUntil { (hours.adapter?.itemCount ?: 0) > 0 }
        println("Hours of ${text(R.id.sevenDayDate)}:")
        rowTexts(hours).forEach { println("  $it") }
        println("Screen picture: ${file.absolutePath}")
    }
}
