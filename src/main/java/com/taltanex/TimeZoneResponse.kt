/*
 * Single-field value carrying a timeZone string from a time-zone lookup.
 */
package com.taltanex

data class TimeZoneResponse(
    val timeZone: String,
)
