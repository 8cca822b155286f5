package com.taltanex.stub

// Stands in for the app's two outside services (forecast and city), which can't be reached from
// tests: one local HTTP server answers both, with forecasts computed from a small city table.

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.tan

/**
 * Start with StubServer.start(port); port 0 picks a free one. url ends with '/', so it can be
 * used as the base URL of both Retrofit services.
 */
class StubServer private constructor(private val server: HttpServer) {
    val url: String = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    companion object {
        fun start(port: Int = 0): StubServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            server.createContext("/") { exchange ->
                try {
                    handle(exchange)
                } finally {
                    exchange.close()
                }
            }
            server.start()
            return StubServer(server)
        }
    }
}

private val gson = Gson()

// Field names are the JSON keys the app reads, in HourlyWeather and DailyWeather.
private class Hour(
    val icon: String, val tmp: Int, val ws: Double, val wd: Int, val sansa: Int,
    val flt: Int, val pcp: Double, val rh: Int, val pmsl: Int, val uv: Double
)

private class Day(
    val icon: String, val tmax: Int, val tmin: Int, val uv: Double, val flt: Int,
    val sunrise: String, val sunset: String, val ws: Double, val wd: Int
)

private fun handle(exchange: HttpExchange) {
    val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
        URLDecoder.decode(it.substringBefore("="), Charsets.UTF_8) to
            URLDecoder.decode(it.substringAfter("="), Charsets.UTF_8)
    }
    fun city(key: String) = stubCities.find { it.id == query[key]?.toLongOrNull() }
    try {
        when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "GET /forecast/v2a/list/" -> {
                val city = city("city_list") ?: return exchange.reply(404, "unknown city")
                exchange.reply(200, gson.toJson(mapOf("cityData" to forecast(city))))
            }
            "GET /city/locate" -> {
                val lat = Math.toRadians(query.getValue("lat").toDouble())
                val lon = Math.toRadians(query.getValue("lon").toDouble())
                // The largest cosine of the central angle is the shortest great-circle distance.
                val city = stubCities.maxBy {
                    val cLat = Math.toRadians(it.lat)
                    sin(lat) * sin(cLat) + cos(lat) * cos(cLat) * cos(lon - Math.toRadians(it.lon))
                }
                val body = mapOf(
                    "cityID" to city.id, "name" to city.name,
                    "timezone" to city.zone, "countrycode" to city.cc
                )
                exchange.reply(200, gson.toJson(body))
            }
            "POST /city/search" -> {
                val text = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
                val name = JsonParser.parseString(text).asJsonObject.get("cname")?.asString ?: ""
                val found = stubCities.filter { name.isNotBlank() && it.name.contains(name, true) }
                val body = found.map { mapOf("id" to it.id, "cn" to it.name, "cc" to it.cc) }
                exchange.reply(200, gson.toJson(body))
            }
            "GET /city/timezone" -> {
                val city = city("city_id") ?: return exchange.reply(404, "unknown city")
                exchange.reply(200, gson.toJson(listOf(mapOf("timeZone" to city.zone))))
            }
            else -> exchange.reply(404, "not found")
        }
    } catch (e: Exception) {
        exchange.reply(400, "bad request: ${e.message}")
    }
}

private fun HttpExchange.reply(code: Int, body: String) {
    val bytes = body.toByteArray(Charsets.UTF_8)
    val type = if (code == 200) "application/json" else "text/plain"
    responseHeaders.set("Content-Type", "$type; charset=utf-8")
    sendResponseHeaders(code, bytes.size.toLong())
    responseBody.write(bytes)
}

private fun round1(x: Double) = (x * 10).roundToInt() / 10.0

private fun clock(hours: Double): String {
    val minutes = (hours * 60).roundToInt().coerceIn(0, 24 * 60 - 1)
    return "%02d:%02d".format(Locale.ROOT, minutes / 60, minutes % 60)
}

/**
 * Seven days from today in the city's zone, 24 hourly rows a day. Everything follows from the
 * latitude, the season, the date and the hour; sines of the city id and the date stand in for
 * chance, so a city's forecast for a date is always the same.
 */
private fun forecast(city: StubCity): Map<String, Any> {
    val zone = ZoneId.of(city.zone)
    val hourly = LinkedHashMap<String, Hour>()
    val daily = LinkedHashMap<String, Day>()
    val seed = (city.id % 1009).toDouble()
    val lat = Math.toRadians(city.lat)
    val absLat = abs(city.lat)

    for (d in 0L until 7L) {
        val date = LocalDate.now(zone).plusDays(d)
        val e = date.toEpochDay().toDouble()

        // Sun: declination, then sunrise and sunset as local clock hours (zone offset included).
        val decl = Math.toRadians(-23.44 * cos(2 * PI * (date.dayOfYear + 10) / 365.0))
        val halfDay = Math.toDegrees(acos((-tan(lat) * tan(decl)).coerceIn(-1.0, 1.0))) / 15
        val offset = zone.rules.getOffset(date.atTime(12, 0)).totalSeconds / 3600.0
        val noon = 12 - city.lon / 15 + offset
        val sunrise = noon - halfDay
        val sunset = noon + halfDay

        // The day: wetness (above about 0.7 it rains), clouds, and the temperature range. Near the
        // equator it is warm all year; further out it swings with the local season.
        val wet = 0.8 * sin(seed * 1.7 + e * 1.9) + 0.3 * sin(seed * 0.3 + e * 0.6)
        val cloudDay = (0.45 + 0.4 * wet).coerceIn(0.05, 0.95)
        val summer = cos(2 * PI * (date.dayOfYear - 200) / 365.25) * sign(city.lat)
        val mean = 27 - 0.0055 * absLat * absLat + 0.2 * absLat * summer +
            2.5 * sin(seed + e * 0.9) - 1.5 * wet
        val half = 5.5 - 3 * cloudDay
        val storm = (wet - 0.6).coerceAtLeast(0.0) * 8
        val rise = sunrise.coerceIn(3.0, 9.0)

        val hours = (0..23).map { h ->
            // Coldest at sunrise, warmest at 15:00.
            val x = if (h >= rise && h <= 15) (h - rise) / (15 - rise) else 1 - ((h + 9) % 24) / (rise + 9)
            val rain = wet + 0.5 * sin(seed * 2.3 + e * 1.3 + h * 0.45)
            val pcp = round1(if (rain > 0.7) (rain - 0.7) * 2.5 else 0.0)
            val cloud = (cloudDay + 0.2 * sin(seed + e + h * 0.5)).coerceIn(if (pcp > 0) 0.7 else 0.0, 1.0)
            val t = mean - half + half * (1 - cos(PI * x)) - pcp
            val ws = round1((2.2 + 0.05 * absLat + 1.5 * sin(seed * 0.7 + e * 1.1) +
                sin(PI * (h - 8) / 12) + storm).coerceAtLeast(0.3))
            val wd = (((seed * 37 + e * 53 + 25 * sin(h * 0.26 + e)) % 360 + 360) % 360).roundToInt() % 360
            val rh = (45 + 35 * cloud + 12 * cos(lat) - 1.8 * (t - mean + half) + (if (pcp > 0) 15 else 0))
                .coerceIn(15.0, 100.0).roundToInt()
            // Apparent temperature from temperature, vapour pressure and wind.
            val vapour = rh / 100.0 * 6.105 * exp(17.27 * t / (237.7 + t))
            val flt = t + 0.33 * vapour - 0.7 * ws - 4
            val sinSun = sin(lat) * sin(decl) + cos(lat) * cos(decl) * cos(Math.toRadians(15 * (h - noon)))
            val uv = if (sinSun > 0) round1(12.5 * sinSun.pow(2.5) * (1 - 0.6 * cloud)) else 0.0
            val isDay = h >= sunrise && h < sunset
            val sansa = if (isDay) (60 * (1 - cloud) * (if (pcp > 0) 0.3 else 1.0)).roundToInt() else 0
            val code = when {
                pcp > 0 && t <= 0 -> if (pcp > 1.0) 11 else 7
                pcp > 0 && t <= 2 -> if (cloud > 0.8) 12 else 6
                pcp > 0.6 && t > 18 -> 13
                pcp > 1.5 -> 10
                pcp > 0 -> if (cloud > 0.75) 9 else 5
                rh >= 85 && ws < 1.5 -> if (t < 0) 15 else 14
                cloud > 0.85 -> 8
                cloud > 0.6 -> 4
                cloud > 0.3 -> 3
                t > 30 -> 2
                else -> 1
            }
            val icon = (if (isDay) "d" else "n") + code.toString().padStart(2, '0')
            val pmsl = (1013 - 12 * wet + 3 * sin(seed + h * 0.26)).roundToInt()
            Hour(icon, t.roundToInt(), ws, wd, sansa, flt.roundToInt(), pcp, rh, pmsl, uv)
        }
        hours.forEachIndexed { h, hour -> hourly["$date ${h.toString().padStart(2, '0')}:00:00"] = hour }

        // The day's icon is that of its wettest daytime hour, or of noon when it stays dry.
        val wettest = hours.filter { it.icon.startsWith("d") }.maxByOrNull { it.pcp }
        val icon = "d" + (if (wettest != null && wettest.pcp > 0) wettest else hours[12]).icon.substring(1)
        daily["$date 00:00:00"] = Day(
            icon, hours.maxOf { it.tmp }, hours.minOf { it.tmp }, hours.maxOf { it.uv },
            hours.maxBy { it.tmp }.flt, clock(sunrise), clock(sunset), hours.maxOf { it.ws }, hours[12].wd
        )
    }
    val modelrun = "${LocalDate.now(ZoneOffset.UTC)} 00:00:00"
    return mapOf("hourly" to hourly, "daily" to daily, "modelrun" to modelrun)
}
