/*
 * Three temperature-unit constants; valueOf must match these lowercase names exactly.
 */
package com.taltanex

enum class TemperatureUnit {
    celsius,
    fahrenheit,
    kelvin
}
