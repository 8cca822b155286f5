package com.taltanex

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import java.util.Locale

/** Pure display and alert rules. */
class RulesTest {
    private lateinit var savedLocale: Locale

    @Before
    fun useUsLocale() {
        savedLocale = Locale.getDefault()
        Locale.setDefault(Locale.US)
    }

    @After
    fun restoreLocale() = Locale.setDefault(savedLocale)

    @Test
    fun windSpeedUnitsFormattingAndParsing() {
        // Each unit's factor and suffix.
        assertEquals("10 m/s", convertWindSpeed(10.0, SpeedUnit.ms))
        assertEquals("36 km/h", convertWindSpeed(10.0, SpeedUnit.kmh))
        assertEquals("19.4 knots", convertWindSpeed(10.0, SpeedUnit.knots))
        assertEquals("22.4 mph", convertWindSpeed(10.0, SpeedUnit.mph))
        assertEquals("32.8 ft/s", convertWindSpeed(10.0, SpeedUnit.fts))
        // Zero (also -0.0) prints "-" before the unit; Beaufort prints its number.
        assertEquals("- km/h", convertWindSpeed(0.0, SpeedUnit.kmh))
        assertEquals("- m/s", convertWindSpeed(-0.0, SpeedUnit.ms))
        assertEquals("0 bf", convertWindSpeed(0.0, SpeedUnit.beaufort))
        // Whole values drop decimals, others keep one.
        assertEquals("2.5 m/s", convertWindSpeed(2.54, SpeedUnit.ms))

        // Beaufort: every bound is exclusive (just below stays, at the bound goes up), 12 above all.
        val bounds = listOf(0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7)
        bounds.forEachIndexed { i, bound ->
            assertEquals("below $bound", "$i bf", convertWindSpeed(bound - 0.01, SpeedUnit.beaufort))
            assertEquals("at $bound", "${i + 1} bf", convertWindSpeed(bound, SpeedUnit.beaufort))
        }
        assertEquals("12 bf", convertWindSpeed(60.0, SpeedUnit.beaufort))

        // Parsing: slashes removed, any case.
        mapOf(
            "m/s" to SpeedUnit.ms, "KM/H" to SpeedUnit.kmh, "Knots" to SpeedUnit.knots,
            "mph" to SpeedUnit.mph, "ft/s" to SpeedUnit.fts, "beaufort" to SpeedUnit.beaufort, "ms" to SpeedUnit.ms
        ).forEach { (text, unit) -> assertEquals(text, unit, stringToSpeedUnit(text)) }
        assertThrows(IllegalArgumentException::class.java) { stringToSpeedUnit("bf") }
    }

    @Test
    fun temperatureConversions() {
        assertEquals("20°", convertTemperature(20.0, "°C"))
        assertEquals("68°", convertTemperature(20.0, "°F"))
        assertEquals("273°", convertTemperature(0.0, "°K"))
        // %.0f rounds half up, not truncates.
        assertEquals("21°", convertTemperature(20.5, "°C"))
        assertEquals("20°", convertTemperature(20.4, "°C"))
        // The unit must match exactly, degree sign and case included.
        for (bad in listOf("C", "°c", "°X")) {
            assertThrows(bad, IllegalArgumentException::class.java) { convertTemperature(20.0, bad) }
            assertThrows(bad, IllegalArgumentException::class.java) { convertTemperatureNew(20.0, bad) }
        }

        // Same conversions, unrounded.
        assertEquals(21.7, convertTemperatureNew(21.7, "°C"), 1e-9)
        assertEquals(212.0, convertTemperatureNew(100.0, "°F"), 1e-9)
        assertEquals(273.15, convertTemperatureNew(0.0, "°K"), 1e-9)
    }

    @Test
    fun temperatureAndUvColours() {
        fun both(t: Double) = WeatherColors.temperatureColor(t, true) to WeatherColors.temperatureColor(t, false)
        // The theme picks the table.
        assertEquals("FFFF00" to "B8B800", both(20.0))
        // Lowest range down to -Int.MAX_VALUE, and its edge at -42/-41.
        assertEquals("FF33FF" to "B224B2", both(-1000.0))
        assertEquals("FF33FF" to "B224B2", both(-42.0))
        assertEquals("EE33FF" to "A724B2", both(-41.0))
        // Top range from 46 up; 45 is still in 41..45.
        assertEquals("FF19C6" to "CC149E", both(45.0))
        assertEquals("FF19D9" to "CC14AD", both(46.0))
        // Truncation toward zero (not rounding, not floor).
        assertEquals("33FFFF" to "21A6A6", both(-0.7))
        assertEquals("33FFFF" to "21A6A6", both(0.9))
        assertEquals("33FFFF" to "21A6A6", both(-1.9))
        assertEquals("33FFD6" to "21A68B", both(1.9))
        assertEquals("33E7FF" to "24A2B2", both(-2.0))

        // UV bands' edges; negative takes the else colour.
        mapOf(0.0 to "289500", 1.9 to "289500", 2.0 to "ff9600", 4.9 to "ff9600", 5.0 to "f85900",
            7.9 to "f85900", 8.0 to "d80010", -0.5 to "d80010")
            .forEach { (uv, colour) -> assertEquals("$uv", colour, WeatherColors.uvColor(uv)) }
    }

    @Test
    fun windDirections() {
        fun dir(a: Double) = WindDirection.getDirectionFromAngle(a)
        // O (no direction) wins over N for 0.0..0.1.
        assertEquals(WindDirection.O, dir(0.0))
        assertEquals(WindDirection.O, dir(0.1))
        assertEquals(WindDirection.N, dir(0.2))
        assertEquals(WindDirection.N, dir(359.0))
        // Shared endpoints go to the earlier entry.
        assertEquals(WindDirection.N, dir(11.5))
        assertEquals(WindDirection.NNE, dir(11.6))
        assertEquals(WindDirection.NNW, dir(349.4))
        assertEquals(WindDirection.N, dir(349.5))
        // Each compass point at its centre, in order: 22.5 NNE ... 337.5 NNW.
        for (i in 1..15) assertEquals("${i * 22.5}", WindDirection.entries[i + 1], dir(i * 22.5))
        // Out of range and NaN fall back to N.
        for (a in listOf(-5.0, 400.0, Double.NaN)) assertEquals("$a", WindDirection.N, dir(a))

        assertEquals(WindDirection.NNE, WindDirection.getDirectionFromString("11.6"))
        assertEquals(WindDirection.O, WindDirection.getDirectionFromString("north"))

        assertEquals("", WindDirection.O.longName)
        WindDirection.entries.drop(1).forEach { assertEquals(it.name, it.longName) }
    }

    @Test
    fun windDescriptions() {
        // Exclusive km/h upper bounds of Calm..ViolentStorm; at 118 and above, Hurricane.
        val bounds = listOf(2, 7, 12, 20, 31, 40, 51, 62, 75, 89, 103, 118)
        bounds.forEachIndexed { i, kmh ->
            val atBound = kmh / 3.6
            assertEquals("below $kmh", WindDescription.entries[i], WindDescription.getDescription(atBound - 0.001))
            assertEquals("at $kmh", WindDescription.entries[i + 1], WindDescription.getDescription(atBound))
        }
        // value is what notifications show: the raw text.
        WindDescription.entries.forEach { assertEquals(it.rawValue, it.value) }
    }

    @Test
    fun weatherDescriptions() {
        assertEquals("Sunny", WeatherDescription.getWeatherDescription("d01"))
        assertEquals("Clear", WeatherDescription.getWeatherDescription("n01"))
        assertEquals("Fog", WeatherDescription.getWeatherDescription("n15"))
        for (icon in listOf("D01", "01", "d16", "")) {
            assertEquals(icon, "Unknown", WeatherDescription.getWeatherDescription(icon))
        }
    }

    private fun hour(icon: String = "d03", tmp: Double = 15.0, ws: Double = 2.0, pcp: Double = 0.0, rh: Int = 50, uv: Double = 1.0) =
        HourlyWeather(icon, tmp, ws, 90.0, 0, tmp, pcp, rh, 1013, uv)

    private fun alert(w: HourlyWeather) = getAlert(w) to getAlertText(w)

    @Test
    fun alertIconBranchesAndIconCleaning() {
        // Snow icon with heavy precipitation wins over heavy rain; leading/trailing n and d are stripped.
        // (getAlert's exact code here, "a04b", is not pinned: it has no drawable, so the warning icon is used.)
        for (icon in listOf("d11", "d11n", "11")) assertEquals(icon, "Heavy snowfall!", getAlertText(hour(icon = icon, tmp = 5.0, pcp = 1.6)))
        assertNotEquals("a03", getAlert(hour(icon = "d11n", tmp = 5.0, pcp = 1.6)) ?: "a03")
        // Snow icon below its threshold falls through to the general checks.
        assertEquals("a02" to "Strong wind!", alert(hour(icon = "d11", pcp = 1.5, ws = 10.5)))
        // Thunder icon.
        assertEquals("a05" to "Stormy wind with rain!", alert(hour(icon = "n13", pcp = 0.7)))
        assertEquals(null to null, alert(hour(icon = "n13", pcp = 0.6)))
        // Fog icons below -1; not met, they fall through (no heavy rain at tmp <= 1).
        for (icon in listOf("d14", "n15")) assertEquals("a05" to "Fog, icy day!", alert(hour(icon = icon, tmp = -1.5)))
        assertEquals(null to null, alert(hour(icon = "d14", tmp = -1.0, pcp = 1.6)))
        // An icon made only of n/d letters, or empty, cleans to "" and only the general checks apply.
        assertEquals("a04" to "Icy and slippery road, cold day with prec!", alert(hour(icon = "dn", tmp = -2.0, pcp = 0.6)))
        assertEquals(null to null, alert(hour(icon = "")))
    }

    @Test
    fun alertGeneralChecksInOrder() {
        // Heavy rain: pcp > 1.5 and tmp > 1, in both.
        assertEquals("a03" to "Heavy rain!", alert(hour(pcp = 1.6, tmp = 5.0, ws = 11.0)))
        assertEquals(null to null, alert(hour(pcp = 1.5)))
        assertEquals(null to null, alert(hour(pcp = 1.6, tmp = 1.0)))
        assertEquals("a04" to "Icy and slippery road, cold day with prec!", alert(hour(pcp = 1.6, tmp = -2.0)))
        // Wind, before the heat checks.
        assertEquals(null to null, alert(hour(ws = 10.0)))
        assertEquals("a02" to "Strong wind!", alert(hour(ws = 10.1, tmp = 35.0, rh = 60)))
        // Warm and humid, before the UV checks.
        val humid = "a06" to "Extremely warm, increased humidity in the air!"
        assertEquals(humid, alert(hour(tmp = 32.1, rh = 40)))
        assertEquals(humid, alert(hour(tmp = 38.0, rh = 50, uv = 8.0)))
        assertEquals(null to null, alert(hour(tmp = 32.0, rh = 40)))
        assertEquals(null to null, alert(hour(tmp = 33.0, rh = 39)))
        // Heat with UV (dry air).
        val hotUv = "Very hot, high UV index!"
        assertEquals("a06" to hotUv, alert(hour(tmp = 37.1, uv = 6.6, rh = 20)))
        assertEquals("a06" to hotUv, alert(hour(tmp = 38.0, uv = 8.0, rh = 20)))
        assertEquals(null to null, alert(hour(tmp = 37.0, uv = 6.6, rh = 20)))
        assertEquals("a01" to hotUv, alert(hour(tmp = 36.1, uv = 7.1, rh = 20)))
        assertEquals(null to null, alert(hour(tmp = 36.1, uv = 7.0, rh = 20)))
        assertEquals("a01" to hotUv, alert(hour(tmp = 10.0, uv = 9.1)))
        assertEquals(null to null, alert(hour(tmp = 34.0, uv = 9.0, rh = 20)))
        // UV before icy.
        assertEquals("a01" to hotUv, alert(hour(tmp = -5.0, uv = 9.5, pcp = 1.0)))
        // Icy: tmp < -1 and pcp > 0.5; before stormy.
        val icy = "a04" to "Icy and slippery road, cold day with prec!"
        assertEquals(icy, alert(hour(tmp = -1.1, pcp = 0.6)))
        assertEquals(icy, alert(hour(tmp = -3.0, pcp = 1.3, ws = 8.0)))
        assertEquals(null to null, alert(hour(tmp = -1.0, pcp = 0.6)))
        assertEquals(null to null, alert(hour(tmp = -3.0, pcp = 0.5)))
        // Stormy: ws > 7 and pcp > 1.2.
        assertEquals("a05" to "Stormy wind with prec!", alert(hour(ws = 7.1, pcp = 1.3)))
        assertEquals(null to null, alert(hour(ws = 7.0, pcp = 1.3)))
        assertEquals(null to null, alert(hour(ws = 8.0, pcp = 1.2)))
    }

    @Test
    fun capitalizeCityName() {
        assertEquals("London", CapitalizeCityName("london").toString())
        assertEquals("New york", CapitalizeCityName("new york").toString())
        assertEquals("", CapitalizeCityName("").toString())
        assertEquals("Paris", CapitalizeCityName("Paris").toString())
        // Titlecase, not uppercase: the digraph dž becomes Dž, not DŽ.
        assertEquals("\u01C5ur", CapitalizeCityName("\u01C6ur").toString())
    }
}
