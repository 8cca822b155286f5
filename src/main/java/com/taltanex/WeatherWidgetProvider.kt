/*
 * Renders a home-screen widget from forecast JSON cached in shared preferences. For every widget
 * id it rebuilds a fresh RemoteViews from the layout and attaches a tap action that opens
 * MainActivity. It then parses the stored WeatherData and takes the notification city and its time
 * zone. From that it picks the hourly entry whose key matches today's date and the current hour in
 * that zone, and fills in text, colours and the icon. If no entry matches, it shows a fallback
 * message instead. Each update re-reads storage, and no state is kept between calls.
 */
package com.taltanex

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.google.gson.Gson
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Home screen widget that displays current weather information.
 *
 * This AppWidgetProvider updates the widget's UI and displays:
 *
 * • Notification-city weather
 * • Temperature and feels-like values
 * • Weather icon
 * • Humidity
 * • Wind speed and direction
 * • UV index
 * • Precipitation
 *
 * The widget reads weather data from SharedPreferences.
 *
 * Data source JSON: [WeatherData]
 */
class WeatherWidgetProvider : AppWidgetProvider() {

    /**
     * Called periodically (based on android:updatePeriodMillis)
     * and updates all widget instances.
     */
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {

        // Every instance gets the same content, because the data comes from shared storage and not
        // from the widget id.
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }

    }


    /**
     * Builds and updates the widget UI for a single widget instance.
     */
    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {

        // Request code 0 with FLAG_UPDATE_CURRENT makes all instances reuse one PendingIntent.
        // Android 12 and later require an explicit mutability flag such as FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val views = RemoteViews (
            context.packageName,
            R.layout.weather_widget_layout
        )
        // Binding the root view makes a tap anywhere on the widget launch the app.
        views.setOnClickPendingIntent(R.id.widgetLayoutRoot, pendingIntent)

        val sharedPreferences = context.getSharedPreferences("WeatherData", Context.MODE_PRIVATE)
        val jsonString = sharedPreferences.getString("widgetWeatherData", null)
        // With the key absent, jsonString is null and Gson returns null, so widgetWeatherData must
        // be treated as nullable below.
        val widgetWeatherData = Gson().fromJson(jsonString, WeatherData::class.java)

        // Determine the zone of the selected city
        val selectedWidgetCity = CityStorage.loadNotificationCity(context)
        // Without a saved city the widget shows "Unknown" and falls back to GMT, so the zone
        // lookups below still have a valid id.
        val widgetCity = selectedWidgetCity?.name ?: "Unknown"
        val zone = selectedWidgetCity?.timezone ?: "GMT"

        // Get city's local hour
        val localHourWidget = getLocalHourForCity(zone)
        // Zero-pads the hour, for example 7 becomes "07", so it matches the HH part of the hourly
        // keys.
        val localHourWidgetString = "%02d".format(localHourWidget)

        // Get the current time in the selected timezone (zone)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(zone))
        // ZoneId.of throws for an id it cannot parse, whereas TimeZone.getTimeZone silently yields
        // GMT. A malformed stored zone therefore stops the update here.
        val zonedDateTime = ZonedDateTime.now(ZoneId.of(zone))

        // Create a formatter to display the date and time nicely
        val formatter = DateTimeFormatter.ofPattern("EEEE, dd/MM/yyyy HH:mm", Locale.getDefault())


        // A local function that closes over the parsed data, zonedDateTime and the padded hour. It
        // returns null when nothing is stored or no key matches.
        fun getWidgetHourlyWeatherData(): HourlyWeather? {
            if (widgetWeatherData?.hourly == null) return null
            // Expects keys shaped "<date> HH:mm" and takes today's date in the city's zone, as the
            // stored data may still begin on the previous day.
            val currentDate = zonedDateTime.toLocalDate().toString()
            // For hour 9 the prefix is "<today> 09:". If several keys share that prefix, the first
            // value in the map's iteration order wins.
            val widgetHWData = widgetWeatherData.hourly.filterKeys { it.startsWith("$currentDate $localHourWidgetString:") }.values.firstOrNull()

            return widgetHWData
        }


        val widgetImportantWeatherData = getWidgetHourlyWeatherData()

        // Logs the date of the first stored key next to the local hour, so a date or zone mismatch
        // in the lookup can be spotted.
        Log.d("Widget", "WIDGET weather data: ${widgetWeatherData?.hourly?.keys?.firstOrNull()?.substringBefore(" ")} : $localHourWidget - $widgetImportantWeatherData")


        if (widgetImportantWeatherData != null) {
            // These colour helpers return hex digits without "#", which is added when parsed
            // below.
            val temperatureColor = WeatherColors.temperatureColor(widgetImportantWeatherData.tmp, true)
            val feelsLikeColor = WeatherColors.temperatureColor(widgetImportantWeatherData.flt, true)

            // Falls back to Celsius. convertTemperature accepts only "°C", "°F" and "°K" and
            // throws for any other setting.
            val currentTempSet = AppSettings.currentTempSettings ?: "°C"
            val temperature = convertTemperature(widgetImportantWeatherData.tmp, currentTempSet)
            val feelsLike = convertTemperature(widgetImportantWeatherData.flt, currentTempSet)


            views.setTextViewText(R.id.widgettDateTime, formatter.format(zonedDateTime))

            val currentCity = CityStorage.loadMyLocationCity(context)
            // Shows the location icon only when the notification city has the same name as the
            // saved current-location city. Only names are compared.
            if (widgetCity == currentCity?.name) {
                views.apply {
                    setViewVisibility(R.id.widgetLocationIcon, View.VISIBLE)
                    setTextViewText(R.id.widgetCity, widgetCity)
                }
            }
            else {
                views.apply {
                    setViewVisibility(R.id.widgetLocationIcon, View.GONE)
                    setTextViewText(R.id.widgetCity, widgetCity)
                }
            }

            views.apply {
                setTextViewText(R.id.widgetTemperature, temperature)
                setTextColor(R.id.widgetTemperature, Color.parseColor("#$temperatureColor"))
                setTextViewText(R.id.widgetFeelsLikeTemperature, "feels: $feelsLike")
                setTextColor(R.id.widgetFeelsLikeTemperature, Color.parseColor("#$feelsLikeColor"))  // Use parseColor with hex string
            }


            // Uses the icon code as a drawable resource name. getIdentifier returns 0 when no such
            // drawable exists.
            val weatherIcon = context.resources.getIdentifier(widgetImportantWeatherData.icon, "drawable", context.packageName)
            views.setImageViewResource(R.id.widgetWeatherIcon, weatherIcon)

            views.setTextViewText(R.id.widgetHumidity, "humid: ${widgetImportantWeatherData.rh}%")

            val weatherDescription = WeatherDescription.getWeatherDescription(widgetImportantWeatherData.icon) + ", " + WindDescription.getDescription(widgetImportantWeatherData.ws).value
            views.setTextViewText(R.id.widgetWeatherDescription, weatherDescription)


            val windSpeed = widgetImportantWeatherData.ws
            val windDirection = WindDirection.getDirectionFromAngle(widgetImportantWeatherData.wd).longName
            val currentWindSet = AppSettings.currentWindSettings ?: "ms"
            // A calm reading shows "-" without a direction. stringToSpeedUnit strips "/" and
            // lowercases, so "m/s" and "ms" both work, and an unknown unit throws.
            val windSpeedDirection = if (windSpeed == 0.0) "-"
                                        else convertWindSpeed(windSpeed, stringToSpeedUnit(currentWindSet)) + " $windDirection"
            views.setTextViewText(R.id.widgetWindSpeedDirection, windSpeedDirection)

            // A zero UV value is shown as "-" rather than "0.0".
            val uvIndex = "UV: ${if (widgetImportantWeatherData.uv == 0.0) "-" else widgetImportantWeatherData.uv}"
            views.setTextViewText(R.id.widgetUvIndex, uvIndex)
            val uvIndexColor = WeatherColors.uvColor(widgetImportantWeatherData.uv)
            views.setTextColor(R.id.widgetUvIndex, Color.parseColor("#$uvIndexColor"))

            val precipitation = "prec: ${if (widgetImportantWeatherData.pcp == 0.0) "-" else ("${widgetImportantWeatherData.pcp}mm")}"
            views.setTextViewText(R.id.widgetPrecipitation, precipitation)
            // White marks no precipitation, blue marks any amount.
            views.setTextColor(R.id.widgetPrecipitation, if (widgetImportantWeatherData.pcp == 0.0) Color.WHITE else Color.parseColor("#0E81EE"))
        }
        else {
            // Only the date, city and message are set. The other views keep what the freshly
            // inflated layout defines.
            views.setTextViewText(R.id.widgettDateTime, formatter.format(zonedDateTime))
            views.setTextViewText(R.id.widgetCity, widgetCity)
            views.setTextViewText(R.id.widgetWeatherDescription, "Problem Getting Weather Data ...")
        }


        // Nothing reaches the home screen until the views are pushed here, once per widget id.
        appWidgetManager.updateAppWidget(appWidgetId, views)

    }


    /**
     * Returns the current local hour in the specified timezone.
     *
     * @param timezone Timezone ID
     */
    private fun getLocalHourForCity(timezone: String): Int {
        // HOUR_OF_DAY is in the range 0–23, and unknown ids resolve to GMT.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone))
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

}
