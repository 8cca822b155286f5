/*
 * A plain value type; AppSettings persists all four of its fields.
 */
package com.taltanex

data class City(
    val cityID: Long,
    val name: String,
    val countryCode: String,
    val timezone: String
)
