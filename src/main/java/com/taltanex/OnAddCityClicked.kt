/*
 * Adapts MainActivity.onAddCityClicked into a (SearchCityResponse) -> Unit callback by delegation.
 */
package com.taltanex

class OnAddCityClicked(private val receiver: MainActivity) : (SearchCityResponse) -> Unit by receiver::onAddCityClicked
