/*
 * Value holder for a city search request, carrying only cname.
 */
package com.taltanex

data class SearchCityRequest(
    val cname: String
)
