/*
 * Keeps process-wide settings and cached weather in one singleton, holding the selected city both
 * as a City and as four mirrored scalar fields. Settings go to the "AppSettings" preferences file,
 * and weather snapshots are stored as Gson JSON in "WeatherData". Callers load values into memory,
 * change them through the update methods or the currentCity setter, then call a save method.
 * Changes to the fields stay in memory until a save method runs.
 */
package com.taltanex

import android.content.Context
import com.google.gson.Gson

object AppSettings {

    /**
     * The initializer stores the default city directly without running the setter; later
     * assignments copy the city's four fields into the mirrors below.
     */
    var currentCity: City = CityStorage.getDefaultCity()
        set(value) {
            field = value
            currentTimeZone = value.timezone
            currentCityID = value.cityID
            currentName = value.name
            currentCountryCode = value.countryCode
        }

    /**
     * These initializers read currentCity, so they must stay declared after it. The mirrors can
     * later differ from currentCity, because both load methods assign them without touching
     * currentCity.
     */
    var currentTimeZone: String = currentCity.timezone
    var currentCityID: Long = currentCity.cityID
    var currentName: String = currentCity.name
    var currentCountryCode: String = currentCity.countryCode

    /**
     * These stay null until a load method runs; loadSettings fills in "m/s", "°C" and "Dark" when
     * nothing is stored.
     */
    var currentWindSettings: String? = null
    var currentTempSettings: String? = null
    var currentThemeSettings: String? = null

    /**
     * These are held only in memory until saveWeatherData or saveWidgetWeatherData writes them.
     */
    var currentWeatherData: WeatherData? = null
    var currentWidgetCityID: Long = 0L

    var widgetWeatherData: WeatherData? = null
    /**
     * Assigning currentCity first runs the setter, so the mirror fields match selectedCity before
     * anything is written; apply queues the disk write asynchronously.
     */
    fun saveSettingsFromList(context: Context, selectedCity: City) {
        currentCity = selectedCity
        val sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.putLong("currentCityID", currentCity.cityID)
        editor.putString("currentTimeZone", currentCity.timezone)
        editor.putString("currentName", currentCity.name)
        editor.putString("currentCountryCode", currentCity.countryCode)

        editor.apply()
        CityStorage.saveLastUsedCity(context, selectedCity)
    }
    /**
     * Writes all eight keys, including the widget city ID that saveSettingsToSharedPreferences
     * leaves out.
     */
    fun saveSettings(context: Context) {
        val sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.putLong("currentCityID", currentCityID)
        editor.putString("currentTimeZone", currentTimeZone)
        editor.putString("currentName", currentName)
        editor.putString("currentCountryCode", currentCountryCode)
        // Putting a null string removes the key, so a later loadSettings falls back to its default
        // for it.
        editor.putString("currentWindSettings", currentWindSettings)
        editor.putString("currentTempSettings", currentTempSettings)
        editor.putString("currentThemeSettings", currentThemeSettings)
        editor.putLong("currentWidgetCityID", currentWidgetCityID)

        editor.apply()
    }
    /**
     * Stored values take precedence. A missing key falls back to the unit and theme defaults or to
     * the fields of currentCity, which is the default city unless something reassigned it. The
     * Elvis operators are needed because getString is typed as nullable even when given a non-null
     * default.
     */
    fun loadSettings(context: Context) {
        val sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)

        currentWindSettings = sharedPreferences.getString("currentWindSettings", "m/s") ?: "m/s"
        currentTempSettings = sharedPreferences.getString("currentTempSettings", "°C") ?: "°C"
        currentThemeSettings = sharedPreferences.getString("currentThemeSettings", "Dark") ?: "Dark"

        currentCityID = sharedPreferences.getLong("currentCityID", currentCity.cityID)
        currentTimeZone = sharedPreferences.getString("currentTimeZone", currentCity.timezone) ?: currentCity.timezone
        currentName = sharedPreferences.getString("currentName", currentCity.name) ?: currentCity.name
        currentCountryCode = sharedPreferences.getString("currentCountryCode", currentCity.countryCode) ?: currentCity.countryCode

        currentWidgetCityID = sharedPreferences.getLong("currentWidgetCityID", 0L)
    }


    /**
     * When currentWeatherData is null, Gson writes the text null, and loadWeatherData reads that
     * back as null.
     */
    fun saveWeatherData(context: Context) {
        val gson = Gson()
        val sharedPreferences = context.getSharedPreferences("WeatherData", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("currentWeatherData", gson.toJson(currentWeatherData))
        editor.apply()
    }

    fun saveWidgetWeatherData(context: Context) {
        val gson = Gson()
        val sharedPreferences = context.getSharedPreferences("WeatherData", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("widgetWeatherData", gson.toJson(widgetWeatherData))
        editor.apply()
    }


    /**
     * One try covers both reads. If the first JSON fails to parse, the exception skips the widget
     * read, widgetWeatherData keeps its in-memory value, and the error is only printed.
     */
    fun loadWeatherData(context: Context) {
        val gson = Gson()
        val sharedPreferences = context.getSharedPreferences("WeatherData", Context.MODE_PRIVATE)
        try {
            val currentWeatherDataJson = sharedPreferences.getString("currentWeatherData", null)
            currentWeatherData = if (currentWeatherDataJson != null) {
                gson.fromJson(currentWeatherDataJson, WeatherData::class.java)
            } else {
                null
            }

            val widgetWeatherDataJson = sharedPreferences.getString("widgetWeatherData", null)
            widgetWeatherData = if (widgetWeatherDataJson != null) {
                gson.fromJson(widgetWeatherDataJson, WeatherData::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Works like saveSettings, except that the widget city ID is not written.
     */
    fun saveSettingsToSharedPreferences(context: Context) {
        val sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putLong("currentCityID", currentCityID)
        editor.putString("currentTimeZone", currentTimeZone)
        editor.putString("currentName", currentName)
        editor.putString("currentCountryCode", currentCountryCode)
        editor.putString("currentWindSettings", currentWindSettings)
        editor.putString("currentTempSettings", currentTempSettings)
        editor.putString("currentThemeSettings", currentThemeSettings)
        editor.apply()
    }
    /**
     * Unlike loadSettings, a missing key becomes 0, an empty string or null here, and the widget
     * city ID is not read.
     */
    fun loadSettingsFromSharedPreferences(context: Context) {
        val sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        currentCityID = sharedPreferences.getLong("currentCityID", 0L)
        currentTimeZone = sharedPreferences.getString("currentTimeZone", "") ?: ""
        currentName = sharedPreferences.getString("currentName", "") ?: ""
        currentCountryCode = sharedPreferences.getString("currentCountryCode", "") ?: ""
        currentWindSettings = sharedPreferences.getString("currentWindSettings", null)
        currentTempSettings = sharedPreferences.getString("currentTempSettings", null)
        currentThemeSettings = sharedPreferences.getString("currentThemeSettings", null)
    }

    /**
     * A value outside this list is ignored without an error, so "kph" leaves the current unit
     * unchanged.
     */
    fun updateWindSettings(windSetting: String) {
        if (windSetting in listOf("m/s", "km/h", "knots", "mph", "ft/s")) {
            currentWindSettings = windSetting
        }
    }
    /**
     * Only the two listed temperature units are accepted; any other value is dropped.
     */
    fun updateTempSettings(tempSetting: String) {
        if (tempSetting in listOf("°C", "°F")) {
            currentTempSettings = tempSetting
        }
    }
    /**
     * Only "Dark" or "Light" changes the theme.
     */
    fun updateThemeSettings(themeSetting: String) {
        if (themeSetting in listOf("Dark", "Light")) {
            currentThemeSettings = themeSetting
        }
    }

    /**
     * The ID is not checked, and of the save methods only saveSettings persists it.
     */
    fun updateWidgetCityID(cityId: Long) {
        currentWidgetCityID = cityId
    }
}
