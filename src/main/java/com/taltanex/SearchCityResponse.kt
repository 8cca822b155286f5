/*
 * One city search result: a Long id plus the cn and cc strings.
 */
package com.taltanex

data class SearchCityResponse(
    val id: Long,
    val cn: String,
    val cc: String
)
