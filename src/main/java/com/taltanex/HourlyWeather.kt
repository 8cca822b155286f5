/*
 * Holds one hour's forecast values, read by the hourly list adapter and graph view.
 */
package com.taltanex

data class HourlyWeather(
    val icon: String,
    val tmp: Double,
    val ws: Double,
    val wd: Double,
    val sansa: Int,
    val flt: Double,
    val pcp: Double,
    val rh: Int,
    val pmsl: Int,
    val uv: Double,
)
