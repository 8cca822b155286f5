package com.taltanex

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowInsetsControllerCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import com.taltanex.stub.StubCity
import com.taltanex.stub.stubCities
import com.taltanex.ui.theme.Purple80
import com.taltanex.ui.theme.W2UWeatherTheme
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult

/** The app's parts outside the screens: start, background update, alarm, widget, notifications, repository, theme, bindings. */
@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private val repo get() = WeatherRepository(createCityApiService(), createWeatherApiService())

    @Before
    fun setUp() {
        // WorkManager keeps one instance per JVM. When it is this test's own, MyApp's periodic work
        // started with the app; cancel it so that it posts nothing into this test.
        val wm = WorkManager.getInstance(app) as WorkManagerImpl
        if (wm.applicationContext === app) wm.cancelAllWork().result.get()
        useStubServer()
        (CityStorage.getUserCities() as MutableList<City>).clear()
        AppSettings.currentTempSettings = null
        AppSettings.currentWindSettings = null
    }

    /** Job 1: MyApp, created from the manifest, made both channels and enqueued the 30-minute update. */
    @Test
    fun appStartCreatesChannelsAndSchedulesUpdates() {
        val channels = nm.notificationChannels.map { it.id }
        assertTrue(channels.toString(), channels.containsAll(listOf("weather_alert_channel", "weather_regular_channel")))
        val wm = WorkManager.getInstance(app) as WorkManagerImpl
        val work = wm.getWorkInfosForUniqueWork("weatherUpdateWork").get().single()
        assertTrue(work.tags.toString(), WeatherUpdateWorker::class.java.name in work.tags)
        var interval = 0L
        thread { interval = wm.workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.intervalDuration }.join()
        assertEquals(TimeUnit.MINUTES.toMillis(30), interval)
    }

    /**
     * Job 10: run by WorkManager, the worker stores today's data of the notification city for the
     * widget, posts the current hour's update and, with alerts on, the first alert still ahead today
     * (or none when the data has none).
     */
    @Test
    fun backgroundUpdateStoresWidgetDataAndNotifies() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putBoolean("weatherAlert", true).commit()
        val wm = freshWorkManager()
        val city = pick(stubCities) { data, hour -> firstAlert(data, hour) != null }
        CityStorage.saveNotificationCity(app, city.toCity())
        val (hour, data) = sameHour(city.zone) {
            nm.cancelAll()
            val request = OneTimeWorkRequest.from(WeatherUpdateWorker::class.java)
            wm.enqueue(request)
            idleUntil { wm.getWorkInfoById(request.id).get().state.isFinished }
            stored()
        }
        assertEquals(LocalDate.now(ZoneId.of(city.zone)).toString(), data.hourly.keys.first().substringBefore(" "))
        val update = posted(1)
        assertNotNull("no update for ${city.name} at $hour", update)
        val now = data.hourly.getValue(key(data, hour))
        assertEquals("weather_regular_channel", update!!.channelId)
        assertTrue(update.title(), update.title().startsWith("${now.tmp.toInt()}° in ${city.name} - "))
        assertEquals(describe(now), update.text())
        val alert = firstAlert(data, hour)
        assertEquals(alert?.let { "weather_alert_channel" to "${it.tmp.toInt()}° - ${getAlertText(it)}" },
            posted(2)?.let { it.channelId to it.text() })

        // Tracking the location, approximate location alone is enough: the fix's city becomes the notification city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 41.88; longitude = -87.63; time = System.currentTimeMillis()
        })
        app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putBoolean("trackMyLocation", true).commit()
        val tracking = OneTimeWorkRequest.from(WeatherUpdateWorker::class.java)
        wm.enqueue(tracking)
        idleUntil { wm.getWorkInfoById(tracking.id).get().state.isFinished }
        assertEquals("Chicago", CityStorage.loadNotificationCity(app)?.name)
    }

    /**
     * Job 11: the alarm posts the first day's alerts (id 2) and the current hour's update (id 1),
     * also for a city where it is before 10 o'clock (the hour written with a leading zero).
     */
    @Test
    fun alarmPostsAlertsAndCurrentHourUpdateBeforeTen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Before 9, so that it is still before 10 if the hour turns meanwhile; the zones span enough for one.
        val city = pick(stubCities.filter { hourIn(it.zone) < 9 }) { data, _ -> firstAlert(data, 0) != null }
        CityStorage.saveNotificationCity(app, city.toCity())
        val alarm = Intent(app, AlarmReceiver::class.java)
        val receiver = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<AlarmReceiver>().single()
        val (hour, data) = sameHour(city.zone) {
            nm.cancelAll()
            app.sendBroadcast(alarm)
            runCatching { idleUntil(10000) { posted(1) != null } }
            stored()
        }
        // The broadcast stays pending while the fetch runs, and is finished after it.
        assertTrue(shadowOf(receiver).wentAsync())
        idleUntil { Shadow.extract<ShadowBroadcastPendingResult>(shadowOf(receiver).originalPendingResult).future.isDone }
        assertTrue(hour < 10)
        val update = posted(1)
        assertNotNull("no update for ${city.name} at $hour o'clock", update)
        val now = data.hourly.getValue(key(data, hour))
        assertEquals("weather_regular_channel", update!!.channelId)
        assertEquals("${now.tmp.toInt()}° in W2U Weather Update", update.title())
        assertEquals(describe(now), update.text())
        assertEquals(firstAlert(data, 0) != null, posted(2)?.channelId == "weather_alert_channel")
    }

    /** Job 12: the widget shows the notification city's current hour from the stored data, or the problem text. */
    @Test
    fun widgetShowsStoredCurrentHourOrProblem() {
        val mgr = shadowOf(AppWidgetManager.getInstance(app))
        fun widget(): View = mgr.getViewFor(mgr.createWidget(WeatherWidgetProvider::class.java, R.layout.weather_widget_layout))
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        val empty = widget()
        assertEquals("London", empty.text(R.id.widgetCity))
        assertEquals("Problem Getting Weather Data ...", empty.text(R.id.widgetWeatherDescription))

        runBlocking { repo.updateWidgetWeatherData(app, 802063) }
        val (hour, view) = sameHour("Europe/London") { widget() }
        val now = stored().let { it.hourly.getValue(key(it, hour)) }
        val shown = listOf(R.id.widgetCity, R.id.widgetTemperature, R.id.widgetFeelsLikeTemperature,
            R.id.widgetHumidity, R.id.widgetWeatherDescription, R.id.widgetWindSpeedDirection).map { view.text(it) }
        assertEquals(listOf("London", convertTemperature(now.tmp, "°C"), "feels: " + convertTemperature(now.flt, "°C"),
            "humid: ${now.rh}%", describe(now),
            convertWindSpeed(now.ws, SpeedUnit.ms) + " " + WindDirection.getDirectionFromAngle(now.wd).longName), shown)

        // Stored data that still begins on the previous day (fetched before midnight) shows today's hour.
        val yesterday = LocalDate.now(ZoneId.of("Europe/London")).minusDays(1)
        val today = stored()
        AppSettings.widgetWeatherData = today.copy(hourly = (0..23).associate { "$yesterday %02d:00:00".format(it) to hourOf(-40.0) } + today.hourly)
        AppSettings.saveWidgetWeatherData(app)
        val (hourNow, viewNow) = sameHour("Europe/London") { widget() }
        assertEquals(convertTemperature(today.hourly.getValue(key(today, hourNow)).tmp, "°C"), viewNow.text(R.id.widgetTemperature))
    }

    /**
     * Job 13: the temperature image is the small icon (c_ or f_, m for minus, truncated; the warning
     * icon when there is none), an image the large one; an alert reads "<temp>° - <message>"; and
     * nothing is posted without the permission.
     */
    @Test
    fun notificationsShowTemperatureImages() {
        fun send(id: Int, tmp: Double) =
            MyApp.sendNotification(app, "Paris", "", id, "weather_regular_channel", "Paris", hourOf(tmp))
        send(10, 12.0)
        assertEquals(0, shadowOf(nm).allNotifications.size)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        send(11, 12.0)
        AppSettings.currentTempSettings = "°F"
        send(12, 12.0)
        AppSettings.currentTempSettings = "°C"
        send(13, -3.7)
        send(14, 80.0)
        MyApp.sendNotificationAlert(app, "Paris", "Strong wind!", 15, "weather_alert_channel", "Paris", hourOf(12.0, ws = 12.0))
        send(16, -0.4)
        fun drawable(name: String) = app.resources.getIdentifier(name, "drawable", app.packageName)
            .also { assertNotEquals(name, 0, it) }
        val warning = R.drawable.ic_warning_yellow_24dp
        assertEquals(listOf(drawable("c_12"), drawable("f_53"), drawable("c_m3"), warning, warning),
            (11..15).map { posted(it)!!.smallIcon.resId })
        assertTrue((11..15).all { posted(it)!!.getLargeIcon() != null })
        assertEquals("12° - Strong wind!", posted(15)!!.text())
        assertEquals(drawable("c_0"), posted(16)!!.smallIcon.resId)
    }

    /** The repository's results: an HTTP error, an unreachable server, no match, the nearest city, a city's zone. */
    @Test
    fun repositoryResultsAndErrors() {
        val keys = listOf("weather.api.url", "city.api.url")
        val saved = keys.map { System.getProperty(it) }
        val closed = try {
            keys.forEach { System.setProperty(it, "http://127.0.0.1:1/") }
            repo
        } finally {
            keys.zip(saved).forEach { (k, v) -> System.setProperty(k, v) }
        }
        runBlocking {
            assertTrue(repo.fetchWeatherData(1L).exceptionOrNull()?.message.orEmpty().startsWith("HTTP error"))
            assertTrue(closed.fetchWeatherData(802063).exceptionOrNull()?.message.orEmpty().startsWith("Unknown error"))
            assertEquals(emptyList<SearchCityResponse>(), repo.searchCity("Xyzzy").getOrThrow())
            assertEquals("London", repo.fetchCityId(51.5, -0.1).getOrThrow().name)
            assertEquals(listOf(TimeZoneResponse("Asia/Tokyo")), repo.getCityTimezone(1202554).getOrThrow())
        }
    }

    /** Job 16: the theme gives its content the dark scheme with light bar icons, or the wallpaper's light scheme with dark ones. */
    @Test
    fun composeThemeSetsSchemeAndBars() {
        fun compose(dark: Boolean, dynamic: Boolean): Triple<AppCompatActivity, Color?, Boolean> {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val view = ComposeView(activity)
            val bars = WindowInsetsControllerCompat(activity.window, view)
            bars.isAppearanceLightStatusBars = dark // the opposite of what the theme must set
            var primary: Color? = null
            view.setContent { W2UWeatherTheme(darkTheme = dark, dynamicColor = dynamic) { primary = MaterialTheme.colorScheme.primary } }
            activity.setContentView(view)
            idleUntil { primary != null }
            return Triple(activity, primary, bars.isAppearanceLightStatusBars)
        }
        val (_, darkPrimary, darkLightBars) = compose(dark = true, dynamic = false)
        assertEquals(Purple80, darkPrimary)
        assertFalse(darkLightBars)
        val (activity, dynamicPrimary, dynamicLightBars) = compose(dark = false, dynamic = true)
        assertEquals(dynamicLightColorScheme(activity).primary, dynamicPrimary)
        assertTrue(dynamicLightBars)
    }

    /** Job 17: every binding inflates its layout, finds its views and has the layout's root type. */
    @Test
    fun bindingsInflateTheirLayouts() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        val roots = mapOf(
            "ActivityCityList" to LinearLayout::class, "ActivityMain" to RelativeLayout::class,
            "ActivitySettings" to ScrollView::class, "ActivityWeather" to RelativeLayout::class,
            "CityListItem" to LinearLayout::class, "GraphItem" to CardView::class, "HourlyItem" to CardView::class,
            "ItemForecast" to CardView::class, "ItemHourlyForecast" to CardView::class,
            "ListItemCity" to LinearLayout::class, "SpinnerItemList" to LinearLayout::class,
            "WeatherDayItem" to CardView::class, "WeatherWidgetLayout" to RelativeLayout::class
        )
        val wrong = roots.mapNotNull { (name, type) ->
            runCatching {
                val binding = Class.forName("com.taltanex.databinding.${name}Binding")
                binding.getMethod("getRoot").invoke(binding.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater))
            }.fold({ if (type.isInstance(it)) null else "$name: ${it?.javaClass}" }, { "$name: ${it.cause ?: it}" })
        }
        assertEquals(emptyList<String>(), wrong)
    }

    private fun posted(id: Int): Notification? = shadowOf(nm).getNotification(id)
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun StubCity.toCity() = City(id, name, cc, zone)
    private fun hourIn(zone: String) = ZonedDateTime.now(ZoneId.of(zone)).hour
    private fun forecast(id: Long) = runBlocking { repo.fetchWeatherData(id) }.getOrThrow().cityData
    private fun stored(): WeatherData = Gson().fromJson(
        app.getSharedPreferences("WeatherData", Context.MODE_PRIVATE).getString("widgetWeatherData", null), WeatherData::class.java)
    private fun key(data: WeatherData, hour: Int) = data.hourly.keys.first().substringBefore(" ") + " %02d:00:00".format(hour)
    private fun describe(w: HourlyWeather) = WeatherDescription.getWeatherDescription(w.icon) + ", " + WindDescription.getDescription(w.ws).value
    private fun hourOf(tmp: Double, ws: Double = 3.0) = HourlyWeather("d01", tmp, ws, 90.0, 0, tmp, 0.0, 50, 1013, 1.0)

    /**
     * The city that best tests the notifications: one whose current hour does not read like the
     * hours around it and, second, whose data has an alert, as alert tells, if the stub has one now.
     */
    private fun pick(cities: List<StubCity>, alert: (WeatherData, Int) -> Boolean) = cities.maxBy { city ->
        val data = forecast(city.id)
        val hour = hourIn(city.zone)
        fun shown(h: Int) = data.hourly[key(data, h)]?.let { it.tmp.toInt() to describe(it) }
        (if (shown(hour) != shown(hour - 1) && shown(hour) != shown(hour + 1)) 2 else 0) + (if (alert(data, hour)) 1 else 0)
    }

    /** The first hour with an alert on the first day, from hour on. */
    private fun firstAlert(data: WeatherData, hour: Int): HourlyWeather? {
        val day = data.hourly.keys.first().substringBefore(" ")
        return data.hourly.filterKeys { it.startsWith(day) && it.substring(11, 13).toInt() >= hour }.values
            .firstOrNull { getAlertText(it) != null }
    }

    /** Runs block again until the local hour in zone is the same before and after it, so no check straddles an hour change. */
    private fun <T> sameHour(zone: String, block: () -> T): Pair<Int, T> {
        while (true) {
            val hour = hourIn(zone)
            val result = block()
            if (hourIn(zone) == hour) return hour to result
        }
    }

    /** Drops the JVM's WorkManager instance, bound to an earlier test's app, so this test's MyApp initialises a new one. */
    private fun freshWorkManager(): WorkManager {
        for (field in listOf("sDelegatedInstance", "sDefaultInstance"))
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        return WorkManager.getInstance(app)
    }
}
