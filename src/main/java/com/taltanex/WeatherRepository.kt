/*
 * Wraps the city and weather API calls in suspend functions that run on the IO dispatcher and
 * return Result. An HttpException becomes a RuntimeException whose message starts with "HTTP
 * error", and any other throwable becomes one starting with "Unknown error". The two update
 * methods build on fetchWeatherData: they store the returned city data in AppSettings and persist
 * it with the given context. The local time methods take their zone id from
 * AppSettings.currentTimeZone, so a valid zone must be stored there before they are called.
 */
package com.taltanex

import android.content.Context
import android.util.Log
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class WeatherRepository(
    private val cityApiService: CityApiService,
    private val weatherApiService: WeatherApiService
) {
    /**
     * The HttpException clause comes before the Throwable clause, so HTTP error responses get the
     * "HTTP error" message and all other failures get "Unknown error". The original exception is
     * kept as the cause.
     */
    suspend fun fetchCityId(lat: Double, lon: Double): Result<CityResponse> {
        Log.d("LatLon", "Podaci o CityId4: $lat")
        return withContext(Dispatchers.IO) {
            try {
                val response: CityResponse = cityApiService.getCityId(lat, lon)
                Log.d("City", "Odgovor CITY API-ja: $response")
                Result.success(response)
            } catch (e: HttpException) {
                Result.failure(RuntimeException("HTTP error: ${e.message}", e))
            } catch (e: Throwable) {
                Result.failure(RuntimeException("Unknown error: ${e.message}", e))
            }
        }
    }

    /**
     * Unlike the other fetch methods, this one also logs each failure before wrapping it. Both
     * update methods depend on it.
     */
    suspend fun fetchWeatherData(cityId: Long): Result<WeatherDataResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val response: WeatherDataResponse = weatherApiService.getWeatherData(cityId)
                Log.d("MainActivity", "Odgovor API-ja: $response")
                Result.success(response)
            } catch (e: HttpException) {
                Log.e("MainActivity", "HTTP error: ${e.message}")
                Result.failure(RuntimeException("HTTP error: ${e.message}", e))
            } catch (e: Throwable) {
                Log.e("MainActivity", "Unknown error: ${e.message}")
                Result.failure(RuntimeException("Unknown error: ${e.message}", e))
            }
        }
    }

    suspend fun searchCity(cityName: String): Result<List<SearchCityResponse>> {
        return withContext(Dispatchers.IO) {
            try {
                // The search name goes to the API in the request body, under the cname field of
                // SearchCityRequest.
                val request = SearchCityRequest(cname = cityName)
                val response = cityApiService.searchCity(request)
                Result.success(response)
            } catch (e: HttpException) {
                Result.failure(RuntimeException("HTTP error: ${e.message}", e))
            } catch (e: Throwable) {
                Result.failure(RuntimeException("Unknown error: ${e.message}", e))
            }
        }
    }

    /**
     * A successful call returns the service's list unchanged, with no filtering or selection of a
     * single zone.
     */
    suspend fun getCityTimezone(cityId: Long): Result<List<TimeZoneResponse>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = cityApiService.getCityTimezone(cityId)
                Result.success(response)
            } catch (e: HttpException) {
                Result.failure(RuntimeException("HTTP error: ${e.message}", e))
            } catch (e: Throwable) {
                Result.failure(RuntimeException("Unknown error: ${e.message}", e))
            }
        }
    }

    /**
     * Returns null in two cases: when the fetch fails and when it succeeds without cityData. Only
     * the log tag shows which case happened.
     */
    suspend fun updateWeatherData(context: Context, cityId: Long): WeatherData? {
        val result = fetchWeatherData(cityId)
        if (result.isSuccess) {
            val response = result.getOrNull()
            val cityData = response?.cityData
            return if (cityData != null) {
                // The in-memory value is assigned before saving. If saveWeatherData throws,
                // AppSettings already holds the new data and the exception escapes this method,
                // because nothing here catches it.
                AppSettings.currentWeatherData = cityData
                AppSettings.saveWeatherData(context)

                // Print modelRun
                Log.d("ModelRun", "Model Run: ${cityData.modelrun}")

                // Print details for each entry in the daily map
                for ((date, dailyData) in cityData.daily) {
                    // The daily field is iterated as a map whose keys are dates and whose values
                    // carry tmax. Each entry produces one log line.
                    Log.d("DailyData", "Date: $date, Max Temp: ${dailyData.tmax}")
                }
                cityData
            } else {
                Log.d("ModelRun", "No model run data available")
                null
            }
        } else {
            Log.e("WeatherDataError", "Error fetching weather data")
            return null
        }
    }
    /**
     * Follows the same flow as updateWeatherData but writes to the separate widget slot. Widget
     * data therefore never overwrites the main screen's currentWeatherData.
     */
    suspend fun updateWidgetWeatherData(context: Context, cityId: Long): WeatherData? {
        val result = fetchWeatherData(cityId)
        if (result.isSuccess) {
            val response = result.getOrNull()
            val cityData = response?.cityData
            return if (cityData != null) {
                AppSettings.widgetWeatherData = cityData
                AppSettings.saveWidgetWeatherData(context)
                cityData

            } else {
                Log.d("WidgetData", "No model WidgetData available")
                null
            }
        } else {
            Log.e("WidgetWeatherDataError", "Error fetching WidgetWeather data")
            return null
        }
    }

    /**
     * ZoneId.of throws for an unknown zone id. The public callers catch that exception and turn it
     * into a failed Result. The output has the full weekday name in the default locale, then
     * day/month/year, then 24-hour time.
     */
    private fun getCurrentTimeInTimezone(timezone: String): String {
        val zoneId = ZoneId.of(timezone)
        val now = ZonedDateTime.now(zoneId)
        val formatter = DateTimeFormatter.ofPattern("EEEE, dd/MM/yyyy HH:mm", Locale.getDefault())
        return now.format(formatter)
    }
    /**
     * Returns a two-digit 24-hour hour as text, for example "07" at seven in the morning or "19"
     * at seven in the evening.
     */
    private fun getCurrentHourInTimezone(timezone: String): String {
        val zoneId = ZoneId.of(timezone)
        val now = ZonedDateTime.now(zoneId)
        val formatter = DateTimeFormatter.ofPattern("HH", Locale.getDefault())
        return now.format(formatter)
    }
    /**
     * The EEE pattern gives the short weekday name in the default locale, for example "Mon" with
     * an English locale.
     */
    private fun getCurrentDateInTimezone(timezone: String): String {
        val zoneId = ZoneId.of(timezone)
        val now = ZonedDateTime.now(zoneId)
        val formatter = DateTimeFormatter.ofPattern("EEE", Locale.getDefault())
        return now.format(formatter)
    }
    /**
     * The result depends only on the stored AppSettings zone. Any Exception, such as an invalid
     * zone id, becomes a failure whose message starts with "Error".
     */
    suspend fun getLocalTimeForCity(cityId: Long): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                val timeZone = AppSettings.currentTimeZone
                val formattedTime = getCurrentTimeInTimezone(timeZone)
                Result.success(formattedTime)
            } catch (e: Exception) {
                Result.failure(RuntimeException("Error: ${e.message}", e))
            }
        }
    }
    /**
     * Uses the same stored zone and error handling as getLocalTimeForCity but returns only the
     * hour string.
     */
    suspend fun getLocalHourForCity(cityId: Long): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                val timeZone = AppSettings.currentTimeZone
                val formattedTime = getCurrentHourInTimezone(timeZone)
                Result.success(formattedTime)
            } catch (e: Exception) {
                Result.failure(RuntimeException("Error: ${e.message}", e))
            }
        }
    }
    /**
     * Returns the short weekday text for the stored zone, with the same handling for failures.
     */
    suspend fun getLocalDateForCity(cityId: Long): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                val timeZone = AppSettings.currentTimeZone
                val formattedDate = getCurrentDateInTimezone(timeZone)
                Result.success(formattedDate)
            } catch (e: Exception) {
                Result.failure(RuntimeException("Error: ${e.message}", e))
            }
        }
    }
}
