/*
 * Wraps a single WeatherData value under the cityData property.
 */
package com.taltanex

data class WeatherDataResponse(
    val cityData: WeatherData
)
