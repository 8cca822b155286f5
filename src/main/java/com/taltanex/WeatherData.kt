/*
 * Holds hourly and daily weather keyed by strings, plus a modelrun string.
 */
package com.taltanex

data class WeatherData(
    val hourly: Map<String, HourlyWeather>,
    val daily: Map<String, DailyWeather>,
    val modelrun: String
)
