/*
 * Runs when an alarm broadcast arrives: it reads the saved notification city, fetches that city's
 * weather off the main thread, then posts up to three alert notifications and at most one regular
 * update. Both notification steps read the same hourly map, whose keys begin with a date, a space
 * and a two-digit hour. The regular update picks the entry for the city's current local hour. The
 * broadcast stays pending until the coroutine completes.
 */
package com.taltanex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val city = CityStorage.loadNotificationCity(context)

        if (city != null) {
            fetchWeatherData(context, city.cityID, city.timezone, city.name)
        } else {
            Log.e("AlarmReceiver", "City is not in shared preferences.")
        }
    }

    /**
     * Builds fresh API services and a new repository on each broadcast, so nothing is reused
     * between alarms.
     */
    private fun fetchWeatherData(context: Context, cityId: Long, timezone: String, cityName: String) {
        val cityApiService = createCityApiService()
        val weatherApiService = createWeatherApiService()
        val weatherRepository = WeatherRepository(cityApiService, weatherApiService)

        // onReceive returns before this coroutine finishes; goAsync keeps the broadcast pending
        // until the work has ended.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // A null result ends the work without any notification, and the completion callback
            // below still finishes the broadcast whether the block returns or throws.
            val weatherData = weatherRepository.updateWidgetWeatherData(context, cityId)
            if (weatherData != null) {
                processWeatherAlerts(context, weatherData, timezone, cityName)
                processRegularWeatherUpdate(context, weatherData, timezone, cityName)
            }
        }.invokeOnCompletion { pendingResult.finish() }
    }
    private fun processWeatherAlerts(context: Context, weatherData: WeatherData, timezone: String, cityName: String) {
        // Takes the date part of the first hourly key, so a key "D 13:00" yields "D"; the map's
        // own iteration order decides which key comes first.
        val latestDate = weatherData.hourly.keys.firstOrNull()?.substringBefore(" ")
        if (latestDate != null) {
            // Alerts are only looked for among the hours of that first date.
            val hourlyData = weatherData.hourly.filterKeys { it.startsWith(latestDate) }
            var alertCount = 0

            hourlyData.forEach { (_, hourlyWeather) ->
                if (alertCount >= 3) return@forEach
                // A null text means this hour produces no notification and does not count toward
                // the limit.
                val alertMessage = getAlertText(hourlyWeather)

                if (alertMessage != null) {
                    MyApp.sendNotification(context, "W2U Weather Alert", alertMessage, 2, MyApp.CHANNEL_ID_ALERT, cityName, hourlyWeather)
                    alertCount++
                }
            }
        }
    }

    private fun processRegularWeatherUpdate(context: Context, weatherData: WeatherData, timezone: String, cityName: String) {
        val localHour = getLocalHourForCity(timezone)
        val latestDate = weatherData.hourly.keys.firstOrNull()?.substringBefore(" ")
        if (latestDate != null) {
            // For example, a local hour of 7 is padded to "07", giving the prefix "D 07:" where D
            // is latestDate, so only keys with a zero-padded hour followed by a colon match.
            val hourlyData = weatherData.hourly.filterKeys { it.startsWith("$latestDate ${String.format("%02d", localHour)}:") }
            // If no key matches the current local hour, no regular update is sent.
            val hourlyWeather = hourlyData.values.firstOrNull()
            if (hourlyWeather != null) {
                val notificationText = buildNotificationText(hourlyWeather)

                MyApp.sendNotification(context, "W2U Weather Update", notificationText, 1, MyApp.CHANNEL_ID_REGULAR, cityName, hourlyWeather)
            }
        }
    }

    /**
     * Reads the device clock in the given zone and returns an hour from 0 to 23;
     * TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so a bad ID gives the GMT
     * hour rather than an error.
     */
    private fun getLocalHourForCity(timezone: String): Int {
        val timeZone = TimeZone.getTimeZone(timezone)
        val calendar = Calendar.getInstance(timeZone)
        return calendar.get(Calendar.HOUR_OF_DAY)
    }
    /**
     * Inserts each value as it is between fixed labels, for example "Icon: x, tmp: 12°C, ws: 3m/s,
     * ...".
     */
    private fun buildNotificationText(hourlyWeather: HourlyWeather): String {
        return "Icon: ${hourlyWeather.icon}, " +
                "tmp: ${hourlyWeather.tmp}°C, " +
                "ws: ${hourlyWeather.ws}m/s, " +
                "wd: ${hourlyWeather.wd}°, " +
                "prec: ${hourlyWeather.pcp}mm, " +
                "UV: ${hourlyWeather.uv}"
    }
}
