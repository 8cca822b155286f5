/*
 * Immutable data class holding one day's forecast values as plain fields.
 */
package com.taltanex

data class DailyWeather(
    val icon: String,
    val tmax: Double,
    val tmin: Double,
    val uv: Double,
    val flt: Int,
    val sunrise: String,
    val sunset: String,
    val ws: Double,
    val wd: Double
)
