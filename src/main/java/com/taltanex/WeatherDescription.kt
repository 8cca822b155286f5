/*
 * Turns an icon code into an English description. The code's first letter picks the day or night
 * table, then the whole code is looked up there. "Unknown" is returned when the prefix or the code
 * is not recognised.
 */
package com.taltanex

object WeatherDescription {
    fun getWeatherDescription(icon: String): String {
        // The branches are tested in order and the prefix test is case-sensitive. "D01" and an
        // empty string both reach the else branch.
        return when {
            // A prefix match does not guarantee a key. "d16" starts with "d" but has no entry, so
            // it falls back to "Unknown".
            icon.startsWith("d") -> dayDescriptions[icon] ?: "Unknown"
            icon.startsWith("n") -> nightDescriptions[icon] ?: "Unknown"
            else -> "Unknown"
        }
    }

    /**
     * The keys keep their "d" prefix, which is why the full icon string is used as the key without
     * stripping it.
     */
    private val dayDescriptions = mapOf(
        "d01" to "Sunny",
        "d02" to "Hot day",
        "d03" to "Partly cloudy",
        "d04" to "Mostly cloudy",
        "d05" to "Showers",
        "d06" to "Cloudy, sleet",
        "d07" to "Snow shower",
        "d08" to "Overcast",
        "d09" to "Light rain",
        "d10" to "Heavy rain",
        "d11" to "Snow",
        "d12" to "Sleet",
        "d13" to "Thundershowers",
        "d14" to "Fog",
        "d15" to "Fog"
    )

    /**
     * This table uses the same numbering as the day table. Only the wording for 01 and 02 differs,
     * for example "n03" gives "Partly cloudy" just as "d03" does.
     */
    private val nightDescriptions = mapOf(
        "n01" to "Clear",
        "n02" to "Clear and very hot",
        "n03" to "Partly cloudy",
        "n04" to "Mostly cloudy",
        "n05" to "Showers",
        "n06" to "Cloudy, sleet",
        "n07" to "Snow shower",
        "n08" to "Overcast",
        "n09" to "Light rain",
        "n10" to "Heavy rain",
        "n11" to "Snow",
        "n12" to "Sleet",
        "n13" to "Thundershowers",
        "n14" to "Fog",
        "n15" to "Fog"
    )
}
