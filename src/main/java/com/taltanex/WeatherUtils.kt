package com.taltanex

/**
 * Speed is taken in m/s. A zero speed prints "-" before the unit, e.g. "- km/h", while Beaufort
 * prints "0 bf".
 */
fun convertWindSpeed(speed: Double, unit: SpeedUnit): String {
    val convertedSpeed = when (unit) {
        SpeedUnit.ms -> "${formattedSpeed(speed)} m/s"
        SpeedUnit.kmh -> "${formattedSpeed(speed * 3.6)} km/h"
        SpeedUnit.knots -> "${formattedSpeed(speed * 1.944)} knots"
        SpeedUnit.mph -> "${formattedSpeed(speed * 2.23694)} mph"
        SpeedUnit.fts -> "${formattedSpeed(speed * 3.28084)} ft/s"
        SpeedUnit.beaufort -> "${windSpeedToBeaufort(speed)} bf"
    }

    return convertedSpeed
}

/**
 * Zero, including -0.0, becomes "-" so that calm wind shows no number.
 */
private fun formattedSpeed(speed: Double): String {
    if (speed == 0.0)   // Check for zero speed
        return "-"

    // Whole values drop the decimals: 10.0 gives "10" and 2.54 gives "2.5". Both formats use the
    // default locale, so the separator may be a comma.
    return if (speed % 1.0 == 0.0) {
        "%.0f".format(speed)  // No decimal places ("0" format)
    }
    else {
        "%.1f".format(speed)  // 1 decimal place ("0.0" format)
    }
}

/**
 * "m/s", "km/h" and "ft/s" match as well as "ms", "kmh" and "fts", in any letter case. Any other
 * text throws.
 */
fun stringToSpeedUnit(unitString: String): SpeedUnit {
    // Removes any "/" from the string and converts to lowercase
    val cleanedUnitString = unitString.replace("/", "").lowercase()

    // Map the cleaned string to the corresponding SpeedUnit
    return when (cleanedUnitString) {
        "ms" -> SpeedUnit.ms
        "kmh" -> SpeedUnit.kmh
        "knots" -> SpeedUnit.knots
        "mph" -> SpeedUnit.mph
        "fts" -> SpeedUnit.fts
        "beaufort" -> SpeedUnit.beaufort
        else -> throw IllegalArgumentException("Unknown speed unit")  // Error if the string doesn't match
    }
}

private fun windSpeedToBeaufort(speed: Double): Int {
    // Exclusive upper bounds in m/s for Beaufort 0 to 11.
    val beaufortValues = listOf(0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7)

    // The first upper bound above the speed gives the Beaufort number; above all bounds it is 12
    val index = beaufortValues.indexOfFirst { speed < it }
    // For example, 5.5 m/s gives 4 because the first bound above it is 8.0. 40 m/s and NaN both
    // give 12.
    return if (index == -1) 12 else index
}

/**
 * Rounds to whole degrees. Celsius 20.0 gives "68°" for "°F". The unit string must match exactly,
 * degree sign included, or this throws.
 */
fun convertTemperature(temperature: Double, unitString: String): String {
    return when (unitString) {
        "°C" -> "%.0f".format(temperature) + "°"
        "°F" -> "%.0f".format(temperature * 9 / 5 + 32) + "°"
        "°K" -> "%.0f".format(temperature + 273.15) + "°"
        else -> throw IllegalArgumentException("Unknown temperature unit")
    }
}

/**
 * Same conversions as convertTemperature, but the value is not rounded.
 */
fun convertTemperatureNew(temperature: Double, unitString: String): Double {
    return when (unitString) {
        "°C" -> temperature
        "°F" -> temperature * 9 / 5 + 32
        "°K" -> temperature + 273.15
        else -> throw IllegalArgumentException("Unknown temperature unit")
    }
}



/**
 * The checks run in order and the first match wins, so moving a block changes which alert appears.
 */
fun getAlert(weather: HourlyWeather): String? {
    val icon = weather.icon
    var cleanedIcon = ""

    // Strips leading and trailing 'n'/'d' characters from the icon, so "d11n" becomes "11". An
    // empty icon, or one made only of 'n'/'d', leaves cleanedIcon as "".
    var startIndex: Int = 0
    var endIndex: Int = icon.length - 1
    var startFound = false
    while (startIndex <= endIndex) {
        // Determine which character to test: from the start or the end
        val charToTest: Char = if (!startFound) {
            icon[startIndex]  // Test from the start
        }
        else {
            icon[endIndex]  // Test from the end
        }

        // Check whether this character is neither 'n' nor 'd'
        val isNotNOrD = !"nd".contains(charToTest)

        if (!startFound) {
            if (isNotNOrD) {
                startFound = true  // Mark that we've found a character
            }
            else {
                startIndex++
            }
        }
        else {
            if (isNotNOrD) {
                cleanedIcon = icon.substring(startIndex, endIndex + 1)
                break  // Stop the loop as we've found the substring
            }
            else {
                endIndex--
            }
        }
    }

    // These icon checks return only when their threshold is met. Otherwise the general checks
    // below still apply.
    if (cleanedIcon == "11") {
        if (weather.pcp > 1.5) {
            return "a04b"
        }
    }
    else if (cleanedIcon == "13") {
        if (weather.pcp > 0.6) {
            return "a05"
        }
    }
    else if (cleanedIcon == "14" || cleanedIcon == "15") {
        if (weather.tmp < -1) {
            return "a05"
        }
    }

    if (weather.pcp > 1.5 && weather.tmp > 1) {
        return "a03"
    }

    if (weather.ws > 10.0) {
        return "a02"
    }

    // This runs before the UV checks, so tmp 38, rh 50 and uv 8 returns "a06" from this branch.
    if (weather.tmp > 32.0 && weather.rh > 39.0) {
        return "a06"
    }
    // Temperature and UV-based conditions
    if (weather.tmp > 37.0 && weather.uv > 6.5) {
        return "a06"
    }

    if (weather.tmp > 36.0 && weather.uv > 7.0) {
        return "a01"
    }

    if (weather.tmp > 33.0 && weather.uv > 9.0) {
        return "a01"
    }

    if (weather.uv > 9.0) {
        return "a01"
    }

    // Snowy and icy conditions
    if (weather.tmp < -1 && weather.pcp > 0.5) {
        return "a04"
    }

    // Stormy with wind and precipitation
    if (weather.ws > 7.0 && weather.pcp > 1.2) {
        return "a05"
    }

    return null  // Return null if no conditions are met
}

/**
 * Follows getAlert check for check, so the text matches the code; keep the two in step.
 */
fun getAlertText(weather: HourlyWeather): String? {
    val icon = weather.icon
    var cleanedIcon = ""

    var startIndex: Int = 0
    var endIndex: Int = icon.length - 1
    var startFound = false
    while (startIndex <= endIndex) {
        // Determine which character to test: from the start or the end
        val charToTest: Char = if (!startFound) {
            icon[startIndex]  // Test from the start
        } else {
            icon[endIndex]  // Test from the end
        }

        // Check whether this character is neither 'n' nor 'd'
        val isNotNOrD = !"nd".contains(charToTest)

        if (!startFound) {
            if (isNotNOrD) {
                startFound = true  // Mark that we've found a character
            } else {
                startIndex++
            }
        } else {
            if (isNotNOrD) {
                cleanedIcon = icon.substring(startIndex, endIndex + 1)
                break  // Stop the loop as we've found the substring
            } else {
                endIndex--
            }
        }
    }

    if (cleanedIcon == "11") {
        if (weather.pcp > 1.5) {
            return "Heavy snowfall!"
        }
    }
    else if (cleanedIcon == "13") {
        if (weather.pcp > 0.6) {
            return "Stormy wind with rain!"
        }
    }
    else if (cleanedIcon == "14" || cleanedIcon == "15") {
        if (weather.tmp < -1) {
            return "Fog, icy day!"
        }
    }

    if (weather.pcp > 1.5 && weather.tmp > 1) {
        return "Heavy rain!"
    }

    if (weather.ws > 10.0) {
        return "Strong wind!"
    }

    if (weather.tmp > 32.0 && weather.rh > 39.0) {
        return "Extremely warm, increased humidity in the air!"
    }
    // Temperature and UV-based conditions
    if (weather.tmp > 37.0 && weather.uv > 6.5) {
        return "Very hot, high UV index!"
    }

    if (weather.tmp > 36.0 && weather.uv > 7.0) {
        return "Very hot, high UV index!"
    }

    if (weather.tmp > 33.0 && weather.uv > 9.0) {
        return "Very hot, high UV index!"
    }

    if (weather.uv > 9.0) {
        return "Very hot, high UV index!"
    }

    // Snowy and icy conditions
    if (weather.tmp < -1 && weather.pcp > 0.5) {
        return "Icy and slippery road, cold day with prec!"
    }

    // Stormy with wind and precipitation
    if (weather.ws > 7.0 && weather.pcp > 1.2) {
        return "Stormy wind with prec!"
    }

    return null  // Return null if no conditions are met
}
