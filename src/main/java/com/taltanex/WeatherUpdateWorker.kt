/*
 * Refreshes a weather widget and posts weather notifications for one stored city, running as a
 * background coroutine job. doWork picks the city. When the "trackMyLocation" setting is on, it
 * first tries to turn the device position into a city and store it, then reads the stored location
 * city; otherwise it reads the notification city. fetchWeatherData loads hourly data through a
 * WeatherRepository, broadcasts a widget update and, if notifications may be posted, sends an
 * optional alert and a regular update. Both notification paths match the current hour in the
 * city's timezone against hourly keys on the first day.
 */
package com.taltanex

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.tasks.await

class WeatherUpdateWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    private val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext)

    override suspend fun doWork(): Result {
        // A missing setting counts as false, so the notification city is used by default.
        val trackMyLocation: Boolean = applicationContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean(
            "trackMyLocation", false)
        val city: City = (if(!trackMyLocation) {
            CityStorage.loadNotificationCity(applicationContext)
        } else {
            // Runs before the read so a fresh fix can replace the stored city; when it finds
            // nothing, the previously stored location city is used instead.
            getLocation()
            CityStorage.loadMyLocationCity(applicationContext)
        }) ?: run {
            Log.e("WeatherUpdateWorker", "City is not in shared preferences.")
            // Returns from doWork itself, not just from the run block, so no weather is fetched
            // without a city.
            return Result.failure()
        }
        val cityId = city.cityID
        val cityName = city.name
        val timezone = city.timezone

        fetchWeatherData(cityId, timezone, cityName)

        return Result.success()
    }

    private suspend fun fetchWeatherData(cityId: Long, timezone: String, cityName: String) {
        val cityApi = createCityApiService()
        val dataApi = createWeatherApiService()

        val repository = WeatherRepository(cityApi, dataApi)

        // A null result skips the widget and all notifications, yet doWork still reports success.
        val weatherData = repository.updateWidgetWeatherData(applicationContext, cityId)

        weatherData?.let { widgetWeatherData ->
            Log.e("WeatherUpdateWorker", "Start1")

            updateWidget(widgetWeatherData, timezone)

            val prefs = applicationContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
            // Alerts need both the "weatherAlert" setting and the notification permission, while
            // regular updates need only the permission.
            if (prefs.getBoolean("weatherAlert", false) && hasNotificationPermission()) {
                processWeatherAlerts(weatherData, timezone, cityName)
            }

            if (hasNotificationPermission()) {
                processRegularWeatherUpdate(weatherData, timezone, cityName)
            }
            Log.e("WeatherUpdateWorker", "Start3")
        }
    }

    private fun processWeatherAlerts(weatherData: WeatherData, timezone: String, cityName: String) {
        val currentHour = getLocalHourForCity(timezone)
        val currentHourFormatted = String.format("%02d", currentHour)

        val firstKey = weatherData.hourly.keys.firstOrNull()
        // The first hourly key fixes the day that is scanned; an empty map ends here with nothing
        // sent.
        val date = firstKey?.substringBefore(" ") ?: return

        // Send at most one alert: the first alerting hour of the first day, from the current hour on
        var sentCount = 0
        for ((time, weather) in weatherData.hourly) {
            val day = time.substringBefore(" ")
            // Keys hold a 10-character date, a space, then the hour, so characters 11 and 12 are
            // the two-digit hour.
            val hourPart = time.substring(11, 13)
            // Both hours are zero-padded, so the string compare orders them like numbers: "07" <
            // "09" skips 07h when it is 09h now. Once one alert is sent, every later hour is
            // skipped.
            if (day != date || hourPart < currentHourFormatted || sentCount >= 1) continue

            val message = getAlertText(weather)
            if (message != null) {
                sentCount++
                val hourStr = time.substring(11, 13)
                // Passes 2 where the regular update passes 1, with the alert channel and the
                // matched hour's weather.
                MyApp.sendNotificationAlert(
                    applicationContext,
                    "$cityName at ${hourStr}h - Alert",
                    message, 2, MyApp.CHANNEL_ID_ALERT, cityName, weather
                )
            }
        }
    }

    private fun processRegularWeatherUpdate(weatherData: WeatherData, timezone: String, cityName: String) {
        val currentHour = getLocalHourForCity(timezone)
        val currentHourFormatted = String.format("%02d", currentHour)
        // The leading space in the pattern is part of the title's time, giving e.g. "Name -
        // 14:30".
        val currentDateTime = DateTimeFormatter.ofPattern(" HH:mm", Locale.getDefault())
            .format(ZonedDateTime.now(ZoneId.of(timezone)))

        val firstKey = weatherData.hourly.keys.firstOrNull()
        val date = firstKey?.substringBefore(" ") ?: return

        // Matches only the current hour on the first day; if that hour is missing, no regular
        // notification is sent.
        val weatherAtCurrentHour = weatherData.hourly.entries
            .filter { it.key.startsWith("$date $currentHourFormatted:") }
            .map { it.value }
            .firstOrNull() ?: return

        val weatherText = buildNotificationText(weatherAtCurrentHour)

        MyApp.sendNotification(
            applicationContext,
            "$cityName - $currentDateTime",
            weatherText,
            1, MyApp.CHANNEL_ID_REGULAR, cityName, weatherAtCurrentHour
        )
    }

    private fun getLocalHourForCity(timezone: String): Int {
        // Gives 0 to 23 in the city's zone; an unknown zone id falls back to GMT.
        return Calendar.getInstance(TimeZone.getTimeZone(timezone)).get(Calendar.HOUR_OF_DAY)
    }

    private fun buildNotificationText(weather: HourlyWeather): String {
        return "Icon: ${weather.icon}, tmp: ${weather.tmp}°C, ws: ${weather.ws}m/s, wd: ${weather.wd}°, prec: ${weather.pcp}mm, UV: ${weather.uv}"
    }

    private fun updateWidget(weatherData: WeatherData,timezone: String?) {
        val intent = Intent(applicationContext, WeatherWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            val componentName = ComponentName(applicationContext, WeatherWidgetProvider::class.java)
            // Targets every placed instance of WeatherWidgetProvider; with none placed the array
            // is empty.
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(componentName))
        }
        Log.e("WeatherUpdateWorker", "Start2")

        applicationContext.sendBroadcast(intent)
    }

    private fun hasNotificationPermission(): Boolean {
        // Before API 33 notifications need no runtime permission, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun hasLocationPermission(): Boolean {
        // Check for both fine and coarse location permissions
        val fineLocationGranted = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        // Either one is enough: approximate location alone still gives a fix
        return fineLocationGranted || coarseLocationGranted
    }


    private fun areLocationServicesEnabled(): Boolean {
        val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or network location is enough to try for a fix.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private suspend fun getLocation() {
        // Returns without a lookup, so doWork falls back to whatever city is already stored.
        if (!hasLocationPermission() || !areLocationServicesEnabled()) return

        // The 10000 ms interval and single update are set on the request, but only its priority is
        // handed to getCurrentLocation.
        val builder = LocationRequest.Builder(10000)
        builder.setMaxUpdates(1)
        val locationRequest = builder.build()

        try {
            // No cancellation token is passed, so the request cannot be cancelled from here.
            val locationTask = mFusedLocationClient.getCurrentLocation(locationRequest.priority, null)

            // Await the result of the location task
            val location = locationTask.await()

            if (location != null) {
                val cityApi = createCityApiService()
                val dataApi = createWeatherApiService()
                val repository = WeatherRepository(cityApi, dataApi)

                // A failed lookup yields null and leaves both stored cities as they were.
                val cityResponse = repository.fetchCityId(location.latitude, location.longitude).getOrNull()
                if(cityResponse != null){
                    val myLocationCity = City(cityResponse.cityID, cityResponse.name, cityResponse.countrycode, cityResponse.timezone)
                    CityStorage.saveMyLocationCity(applicationContext, myLocationCity)
                    // Storing it as the notification city as well keeps later runs with tracking
                    // turned off on the same city.
                    CityStorage.saveNotificationCity(applicationContext, myLocationCity)
                }
            }
        } catch (e: Exception) {
        }
    }
}
