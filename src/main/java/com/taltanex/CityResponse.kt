package com.taltanex

/**
 * Gson fills these from JSON keys of the same names, so cityID, name, timezone and countrycode
 * must keep their names.
 */
data class CityResponse(
    val cityID: Long,
    val name: String,
    val timezone: String,
    val countrycode: String
)
