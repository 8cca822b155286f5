/*
 * Robolectric tests drive the city-list and settings screens and check that each choice reaches
 * the stored preferences and then the main screen. Before each test, setUp resets the shared state
 * that outlives a single activity: the in-memory user city list and the current city, units and
 * theme in AppSettings. Each test builds an activity, acts on its views, and then waits with
 * idleUntil, because results arrive after the UI event has returned. The row helper forces a
 * layout so the list has row views to tap. The sameHour helper keeps the expected hourly reading
 * tied to the hour the screen used.
 */
package com.taltanex

import android.content.Context
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The city list and settings screens, and the main screen following them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ScreensTest {
    /**
     * Both are getters, so every access reads the application and preferences of the current test
     * run rather than values kept from an earlier one.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
    /**
     * These cities are later compared with assertEquals against what CityStorage loads back.
     */
    private val berlin = City(783406, "Berlin", "de", "Europe/Berlin")
    private val sydney = City(1310581, "Sydney", "au", "Australia/Sydney")
    private val parma = City(771250, "Parma", "it", "Europe/Rome")

    @Before
    fun setUp() {
        useStubServer()
        (CityStorage.getUserCities() as MutableList<City>).clear()
        AppSettings.currentCity = CityStorage.getDefaultCity()
        AppSettings.currentTempSettings = "°C"
        AppSettings.currentWindSettings = "m/s"
        AppSettings.currentThemeSettings = "Dark"
    }

    /** Job 8: My Location, the predefined and the saved cities are listed; a tap makes one current and the main screen shows it on return. */
    @Test
    fun cityListTapMakesCityCurrent() {
        // The main screen is started first and shows the default city. Resuming it later proves it
        // picks up a city chosen elsewhere.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val shown = main.get().findViewById<TextView>(R.id.currentCity)
        idleUntil { shown.text.toString() == "London" }
        CityStorage.saveMyLocationCity(app, berlin)
        CityStorage.addUserCity(app, sydney)
        CityStorage.addUserCity(app, parma)

        val screen = Robolectric.buildActivity(CityListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.cityListView)
        // Row order is the My Location city, then the four predefined cities, then saved cities in
        // the order added. So position 5 is Sydney.
        assertEquals(listOf("Berlin | DE", "London | GB", "Paris | FR", "Tokyo | JP", "New York | US", "Sydney | AU", "Parma | IT"),
            rowTexts(list))
        row(list, 5).performClick()
        assertEquals(sydney, CityStorage.loadLastUsedCity(app))
        assertTrue(screen.isFinishing)

        // Pausing and resuming stands in for the user returning from the list screen.
        main.pause().resume()
        idleUntil { shown.text.toString() == "Sydney" }
    }

    /** Job 8: a long press removes a saved city, not a predefined one, and close finishes the screen. */
    @Test
    fun cityListRemovesOnlySavedCities() {
        CityStorage.addUserCity(app, sydney)
        val screen = Robolectric.buildActivity(CityListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.cityListView)
        // No My Location city is saved here, so the rows are London, Paris, Tokyo, New York and
        // Sydney. Position 4 is Sydney, and removing it takes the count from 5 to 4.
        row(list, 4).performLongClick()
        assertEquals("City has been removed from the list.", ShadowToast.getTextOfLatestToast())
        assertEquals(4, list.adapter!!.itemCount)
        // Reloading from storage shows that the removal was persisted, not only dropped from the
        // adapter.
        CityStorage.loadUserCities(app)
        assertEquals(emptyList<City>(), CityStorage.getUserCities())

        row(list, 0).performLongClick()
        assertEquals("City not found in the list.", ShadowToast.getTextOfLatestToast())
        assertEquals(4, list.adapter!!.itemCount)
        screen.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(screen.isFinishing)
    }

    /** Job 9: each setting is saved as it changes, and the main screen shows the chosen units. */
    @Test
    fun settingsAreSavedAndMainScreenFollows() {
        CityStorage.saveMyLocationCity(app, berlin)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Saving happens in the spinner's selection callback, which runs after setSelection
        // returns. The helper therefore waits until the given preference check holds.
        fun select(id: Int, position: Int, saved: () -> Boolean) {
            settings.findViewById<Spinner>(id).setSelection(position)
            idleUntil(condition = saved)
        }
        select(R.id.spinner_speed_unit, 1) { prefs.getString("currentWindSettings", null) == "km/h" }
        select(R.id.spinner_temperature_unit, 1) { prefs.getString("currentTempSettings", null) == "°F" }
        // The city list is Berlin (My Location), London, Paris, Tokyo, New York.
        select(R.id.spinner_city_list, 3) { CityStorage.loadNotificationCity(app).cityID == 1202554L }
        assertEquals(1202554L, prefs.getLong("currentWidgetCityID", 0))
        assertFalse(prefs.getBoolean("trackMyLocation", true))
        // Position 0, the My Location entry, turns location tracking back on.
        select(R.id.spinner_city_list, 0) { CityStorage.loadNotificationCity(app) == berlin }
        assertTrue(prefs.getBoolean("trackMyLocation", false))
        settings.findViewById<SwitchCompat>(R.id.switch_enable_weather_alert).isChecked = true
        assertTrue(prefs.getBoolean("weatherAlert", false))
        settings.findViewById<View>(R.id.close_settings_button).performClick()
        assertTrue(settings.isFinishing)
        // The switch is changed after close was clicked, so this shows a finishing screen still
        // saves the theme.
        settings.findViewById<SwitchCompat>(R.id.switch_dark_mode).isChecked = false
        assertEquals("Light", prefs.getString("currentThemeSettings", null))

        val (hour, main) = sameHour("Europe/London") {
            AppSettings.currentWeatherData = null
            Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
                idleUntil { AppSettings.currentWeatherData != null && main.text(R.id.currentTemperature).endsWith("°") }
            }
        }
        val data = AppSettings.currentWeatherData!!
        // The key is the date part of the first daily key plus the hour. For example, hour 9
        // appends " 09:00:00".
        val now = data.hourly.getValue(data.daily.keys.first().substringBefore(" ") + " %02d:00:00".format(hour))
        assertEquals(convertTemperature(now.tmp, "°F"), main.text(R.id.currentTemperature))
        assertTrue(main.text(R.id.windSpeedDirection), main.text(R.id.windSpeedDirection).contains(" km/h "))
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The row view at position, after laying the list out. */
    private fun row(list: RecyclerView, position: Int): View {
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView bind rows down to
        // the requested position. Without this, findViewHolderForAdapterPosition finds no holder.
        list.measure(exactly(1080), exactly(4000))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs block again until London's local hour is the same before and after it. */
    private fun <T> sameHour(zone: String, block: () -> T): Pair<Int, T> {
        // The zone's hour is read before and after block. If the hour rolled over while the block
        // ran, the block runs again.
        fun hour() = ZonedDateTime.now(ZoneId.of(zone)).hour
        while (true) {
            val hour = hour()
            val result = block()
            if (hour() == hour) return hour to result
        }
    }
}
