/*
 * Tests CityStorage and AppSettings against Robolectric's application context and its shared
 * preferences: saved-city add and remove rules, the notification city's fallback order, the order
 * of all cities, settings defaults and round trips, setting validation, and weather data
 * persistence. reset runs before every test and is also called inside tests. It clears only
 * in-memory state, so a following load shows just what was written to preferences.
 */
package com.taltanex

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Saved cities, the notification city, persisted settings and weather. */
@RunWith(RobolectricTestRunner::class)
class StorageRulesTest {
    private lateinit var context: Context

    /**
     * The four predefined cities with their real ids; getAllCities lists them in this order, and
     * London is the default current and notification city.
     */
    private val london = City(802063, "London", "gb", "Europe/London")
    private val paris = City(768039, "Paris", "fr", "Europe/Paris")
    private val tokyo = City(1202554, "Tokyo", "jp", "Asia/Tokyo")
    private val newYork = City(2461933, "New York", "us", "America/New_York")
    /**
     * Builds a user city from an id alone, so an expected value can be rebuilt and compared with
     * what storage returns.
     */
    private fun city(id: Long) = City(id, "City$id", "ba", "Europe/Sarajevo")

    /**
     * The exact strings addUserCity and removeUserCity return are the only outcome these tests
     * see, besides the list and the current city.
     */
    private val added = "The city has been added to Cities List."
    private val exists = "The city already exists in Cities List."
    private val full = "The city cannot be added. The maximum number of saved cities is 5."

    @Before
    fun reset() {
        context = RuntimeEnvironment.getApplication()
        (CityStorage.getUserCities() as MutableList<City>).clear()
        AppSettings.currentCity = CityStorage.getDefaultCity()
        AppSettings.currentWindSettings = null
        AppSettings.currentTempSettings = null
        AppSettings.currentThemeSettings = null
        AppSettings.currentWidgetCityID = 0L
        // Both weather fields are nulled so a later load alone decides their values.
        AppSettings.currentWeatherData = null
        AppSettings.widgetWeatherData = null
    }

    private fun add(c: City) = CityStorage.addUserCity(context, c)

    @Test
    fun addUserCityRefusalsCapAndCurrentCity() {
        // A predefined ID is a duplicate whatever the name; a refused add keeps the current city.
        assertEquals(exists, add(City(768039, "Pariz", "fr", "Europe/Paris")))
        // A refused add leaves the default city current.
        assertEquals(london.cityID, AppSettings.currentCityID)

        assertEquals(added, add(city(1)))
        // A successful add also makes the new city the current one.
        assertEquals(city(1), AppSettings.currentCity)
        assertEquals(exists, add(City(1, "Other", "hr", "Europe/Zagreb")))
        assertEquals(1L, AppSettings.currentCityID)

        // Ids 2 to 5 fill the list to its cap of five.
        for (id in 2L..5L) assertEquals(added, add(city(id)))
        assertEquals(full, add(city(6)))
        // At five the cap is checked before duplicates.
        assertEquals(full, add(city(1)))
        // Insertion order is kept, and refused adds leave the list unchanged.
        assertEquals((1L..5L).map { city(it) }, CityStorage.getUserCities())
        // The current city is that of the last successful add, not of any refused one.
        assertEquals(5L, AppSettings.currentCityID)
    }

    @Test
    fun userCitiesPersistAndRemove() {
        add(city(1))
        add(city(2))
        // Memory is wiped but preferences are not, so the load below reads what addUserCity wrote.
        reset()
        CityStorage.loadUserCities(context)
        assertEquals(listOf(city(1), city(2)), CityStorage.getUserCities())

        assertEquals("City has been removed from the list.", CityStorage.removeUserCity(context, city(1)))
        // Removing a city that is already gone reports it as not found.
        assertEquals("City not found in the list.", CityStorage.removeUserCity(context, city(1)))
        // The removal is persisted too.
        reset()
        CityStorage.loadUserCities(context)
        assertEquals(listOf(city(2)), CityStorage.getUserCities())
    }

    @Test
    fun notificationCityFallbackOrder() {
        // The notification and my-location cities live in the same "UserCities" preferences file
        // as the saved list.
        val prefs = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
        val sarajevo = City(3191281, "Sarajevo", "ba", "Europe/Sarajevo")
        val mostar = City(3194828, "Mostar", "ba", "Europe/Sarajevo")

        // Nothing saved: London, and it is written back, so a later my-location does not change it.
        assertEquals(london, CityStorage.loadNotificationCity(context))
        // London was written back by the previous load, so the new my-location city does not
        // replace it.
        CityStorage.saveMyLocationCity(context, sarajevo)
        assertEquals(london, CityStorage.loadNotificationCity(context))

        // No notification city but a my-location city: that one, also written back.
        prefs.edit().remove("NotificationCity").commit()
        // With the key removed, the saved my-location city is used and written back as the
        // notification city.
        assertEquals(sarajevo, CityStorage.loadNotificationCity(context))
        CityStorage.saveMyLocationCity(context, mostar)
        assertEquals(sarajevo, CityStorage.loadNotificationCity(context))

        // A saved notification city comes first, its name title-cased word by word.
        CityStorage.saveNotificationCity(context, City(5128581, "new york", "us", "America/New_York"))
        // Saving "new york" reads back as "New York", with the id and the other fields unchanged.
        assertEquals(City(5128581, "New York", "us", "America/New_York"), CityStorage.loadNotificationCity(context))
    }

    @Test
    fun allCitiesOrder() {
        add(city(1))
        // Without a my-location city, the predefined cities come first, then the user's.
        assertEquals(listOf(london, paris, tokyo, newYork, city(1)), CityStorage.getAllCities(context))
        // My-location goes first, title-cased when saved.
        CityStorage.saveMyLocationCity(context, City(3191281, "banja luka", "ba", "Europe/Sarajevo"))
        assertEquals(
            listOf(City(3191281, "Banja Luka", "ba", "Europe/Sarajevo"), london, paris, tokyo, newYork, city(1)),
            CityStorage.getAllCities(context)
        )
    }

    /**
     * Gathers the settings fields in one fixed order, so a single assert checks them all.
     */
    private fun settings() = with(AppSettings) {
        listOf(currentWindSettings, currentTempSettings, currentThemeSettings, currentCityID,
            currentName, currentTimeZone, currentCountryCode, currentWidgetCityID)
    }

    @Test
    fun settingsDefaultsAndRoundTrip() {
        // Defaults: units and theme fixed, city fields from currentCity (not from the fields).
        AppSettings.currentCity = tokyo
        // These values are junk, to show that loadSettings fills the city fields from currentCity
        // and not from what they held.
        AppSettings.currentCityID = 99L
        AppSettings.currentName = "junk"
        AppSettings.currentTimeZone = "junk"
        AppSettings.currentCountryCode = "xx"
        AppSettings.currentWidgetCityID = 7L
        AppSettings.loadSettings(context)
        // With nothing saved, the widget city id falls back to 0.
        assertEquals(listOf("m/s", "°C", "Dark", tokyo.cityID, "Tokyo", "Asia/Tokyo", "jp", 0L), settings())

        // Round trip of every saved field.
        AppSettings.currentCity = paris
        AppSettings.currentWindSettings = "km/h"
        AppSettings.currentTempSettings = "°F"
        AppSettings.currentThemeSettings = "Light"
        AppSettings.currentWidgetCityID = 42L
        AppSettings.saveSettings(context)
        // Only what saveSettings wrote can survive this reset.
        reset()
        AppSettings.loadSettings(context)
        assertEquals(listOf("km/h", "°F", "Light", paris.cityID, "Paris", "Europe/Paris", "fr", 42L), settings())
    }

    @Test
    fun settingUpdatesRejectUnknownValues() {
        AppSettings.updateWindSettings("km/h")
        // Values outside the accepted set are ignored rather than stored.
        AppSettings.updateWindSettings("kmh")
        AppSettings.updateWindSettings("beaufort")
        assertEquals("km/h", AppSettings.currentWindSettings)
        AppSettings.updateTempSettings("°F")
        AppSettings.updateTempSettings("°K")
        assertEquals("°F", AppSettings.currentTempSettings)
        AppSettings.updateThemeSettings("Light")
        // "dark" is refused, so matching is case-sensitive.
        AppSettings.updateThemeSettings("dark")
        assertEquals("Light", AppSettings.currentThemeSettings)
    }

    @Test
    fun currentCitySetterAndSaveFromList() {
        AppSettings.currentCity = tokyo
        // Setting currentCity fills the four city fields; the units and theme stay null after
        // reset.
        assertEquals(listOf(null, null, null, tokyo.cityID, "Tokyo", "Asia/Tokyo", "jp", 0L), settings())

        AppSettings.currentWindSettings = "mph"
        // Sets the current city and persists only its keys under "AppSettings".
        AppSettings.saveSettingsFromList(context, paris)
        assertEquals(paris, AppSettings.currentCity)
        assertEquals(paris.cityID, AppSettings.currentCityID)
        val prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        assertEquals(paris.cityID, prefs.getLong("currentCityID", 0L))
        assertEquals("Paris", prefs.getString("currentName", null))
        assertEquals("Europe/Paris", prefs.getString("currentTimeZone", null))
        assertEquals("fr", prefs.getString("currentCountryCode", null))
        // Only the city keys are written.
        assertFalse(prefs.contains("currentWindSettings"))
        // loadLastUsedCity reads the same city back from those keys.
        assertEquals(paris, CityStorage.loadLastUsedCity(context))
    }

    @Test
    fun weatherDataRoundTripAndCorruptJson() {
        // Builds weather data that differs only in its last field, so the current and widget
        // copies can be told apart.
        fun data(run: String) = WeatherData(
            mapOf("2024-06-01 10:00" to HourlyWeather("d03", 21.5, 3.2, 180.0, 1, 20.5, 0.4, 55, 1013, 4.5)),
            mapOf("2024-06-01" to DailyWeather("d03", 25.0, 14.0, 6.1, 24, "05:01", "21:10", 4.0, 200.0)),
            run
        )
        AppSettings.currentWeatherData = data("current")
        AppSettings.widgetWeatherData = data("widget")
        AppSettings.saveWeatherData(context)
        AppSettings.saveWidgetWeatherData(context)
        reset()
        // One load restores both the current and the widget data.
        AppSettings.loadWeatherData(context)
        assertEquals(data("current"), AppSettings.currentWeatherData)
        assertEquals(data("widget"), AppSettings.widgetWeatherData)

        // A corrupt current JSON aborts the single try: neither field changes.
        context.getSharedPreferences("WeatherData", Context.MODE_PRIVATE).edit()
            .putString("currentWeatherData", "[1]").commit()
        AppSettings.widgetWeatherData = null
        // "[1]" is an array, not an object, so parsing the current data fails and the widget data
        // is not reached.
        AppSettings.loadWeatherData(context)
        assertEquals(data("current"), AppSettings.currentWeatherData)
        // The widget field keeps the null set just before the load.
        assertNull(AppSettings.widgetWeatherData)
    }
}
