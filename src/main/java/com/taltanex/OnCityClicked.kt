/*
 * Wraps MainActivity.onCityClicked as a (SearchCityResponse) -> Unit function object by
 * delegation.
 */
package com.taltanex

class OnCityClicked(private val receiver: MainActivity) : (SearchCityResponse) -> Unit by receiver::onCityClicked
