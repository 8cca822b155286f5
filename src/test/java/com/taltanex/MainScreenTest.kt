/*
 * Drives MainActivity under Robolectric against the stub server and compares what the screen shows
 * with the repository's own forecast for the same city. Before each test, reset clears the saved
 * cities and sets AppSettings back to London with no units, theme or weather data. saved() creates
 * a returning user by writing the current city into the "AppSettings" preferences before the
 * activity starts. Loading is asynchronous, so checks wait through idleUntil. Because the local
 * hour may change during a test, the current-weather checks accept either the hour read before
 * start or the hour afterwards.
 */
package com.taltanex

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main screen against the stub server: what it shows, and what its taps and swipes do. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * This is a getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val london = CityStorage.getDefaultCity()
    /**
     * The location test expects the fix at 41.88, -87.63 to resolve to this city, with the same
     * id, name, country code and zone.
     */
    private val chicago = City(2470118, "Chicago", "us", "America/Chicago")

    @Before
    fun reset() {
        useStubServer()
        (CityStorage.getUserCities() as MutableList<City>).clear()
        // AppSettings fields live in process-wide state that outlives the previous test's
        // activity, so they are reset here before each test.
        AppSettings.currentCity = london
        AppSettings.currentWindSettings = null
        AppSettings.currentTempSettings = null
        AppSettings.currentThemeSettings = null
        AppSettings.currentWeatherData = null
    }

    private fun prefs() = app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)

    /** A saved current city (and settings), so onCreate takes the returning user's path. */
    private fun saved(vararg settings: Pair<String, Any>) {
        // Writing the current-city keys is what makes onCreate treat the user as returning.
        val e = prefs().edit().putLong("currentCityID", london.cityID).putString("currentName", london.name)
            .putString("currentTimeZone", london.timezone).putString("currentCountryCode", london.countryCode)
        // Only Boolean and String settings are supported; any other value type fails the String
        // cast.
        settings.forEach { (k, v) -> if (v is Boolean) e.putBoolean(k, v) else e.putString(k, v as String) }
        // commit is synchronous, so the values are stored before start() creates the activity.
        e.commit()
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so the
     * returned controller holds a resumed, visible activity.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun forecast(id: Long) = runBlocking {
        // Each call builds its own repository and fetches again, so the expected forecast does not
        // depend on what the activity cached.
        WeatherRepository(createCityApiService(), createWeatherApiService()).fetchWeatherData(id)
    }.getOrThrow().cityData

    /** Waits until the screen shows [city] with its own forecast loaded. */
    private fun loaded(a: MainActivity, city: String = "London", id: Long = london.cityID): WeatherData {
        val data = forecast(id)
        // Waiting on the city name alone could pass before the forecast arrives; also requiring
        // the stored data to equal this city's forecast and the strip to hold 7 days ties the
        // screen to that forecast.
        idleUntil {
            a.text(R.id.currentCity) == city && AppSettings.currentWeatherData == data &&
                a.list(R.id.recyclerView7days).adapter?.itemCount == 7
        }
        return data
    }

    private fun hourIn(zone: String) = LocalDateTime.now(ZoneId.of(zone)).hour

    /** Temperature (with its colour), feels-like, humidity, description and wind the screen should show. */
    private fun nowTexts(data: WeatherData, t: String, w: String, hour: Int): List<String> {
        // The key joins the first daily date with the hour: for a first date D and hour 7 it reads
        // "D 07:00:00". The !! fails the test if that hour has no entry.
        val h = data.hourly["${data.daily.keys.first().take(10)} %02d:00:00".format(hour)]!!
        // The expected colour comes from the same WeatherColors function, with the dark flag taken
        // from the theme setting, and is compared as eight hex digits.
        val colour = Color.parseColor("#" + WeatherColors.temperatureColor(h.tmp, AppSettings.currentThemeSettings == "Dark"))
        return listOf(
            convertTemperature(h.tmp, t), "%08X".format(colour), "feels: ${convertTemperature(h.flt, t)}",
            "humidity: ${h.rh}%", "${WeatherDescription.getWeatherDescription(h.icon)}, ${WindDescription.getDescription(h.ws).value}",
            convertWindSpeed(h.ws, stringToSpeedUnit(w)) + " " + WindDirection.getDirectionFromAngle(h.wd).longName
        )
    }

    /** The hour may turn while the screen loads: either side of it is accepted. */
    private fun assertNow(a: MainActivity, data: WeatherData, zone: String, t: String, w: String, hourBefore: Int) {
        // 0 marks the slot for the temperature's text colour, which is read from
        // currentTemperature's colour rather than from a text.
        val shown = listOf(R.id.currentTemperature, 0, R.id.feelsLikeTemperature, R.id.humidity, R.id.weatherDescription, R.id.windSpeedDirection)
            .map { if (it == 0) "%08X".format(a.findViewById<TextView>(R.id.currentTemperature).currentTextColor) else a.text(it) }
        // setOf merges the two hours when no turn happened, so usually only one expected list is
        // built.
        val options = setOf(hourBefore, hourIn(zone)).map { nowTexts(data, t, w, it) }
        assertTrue("$shown not in $options", shown in options)
    }

    /** Hour, temperature and feels-like of the hourly rows, and what they should be for [date]. */
    private fun hourRows(a: MainActivity) = rowTexts(a.list(R.id.hourlyRecyclerView)).map { it.split(" | ").take(3) }
    /**
     * For hour 5 the expected row starts with "05h"; units default to °C, as on a first run.
     */
    private fun expectedRows(data: WeatherData, date: String, t: String = "°C") = (0..23).map { h ->
        val w = data.hourly["$date %02d:00:00".format(h)]!!
        listOf("%02dh".format(h), convertTemperature(w.tmp, t), convertTemperature(w.flt, t))
    }

    /** The bound, laid-out view at [position], as a user taps it. */
    private fun laidOut(list: RecyclerView, position: Int): View {
        // Measuring and laying out at a fixed 1080 by 600 inside the wait makes the RecyclerView
        // bind the visible positions; this repeats until the requested position has a view.
        idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 600)
            list.layoutManager!!.findViewByPosition(position) != null
        }
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    private fun toastAfter(count: Int): String {
        // Waits for a toast beyond the count already seen, so an earlier toast is not taken for
        // the new one.
        idleUntil { ShadowToast.shownToastCount() > count }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun firstRunShowsLondonInCelsiusSevenDaysAndHoursAndAsksForLocation() {
        // The hour is read before the activity starts so that assertNow can accept either side of
        // a turn during loading.
        val h0 = hourIn(london.timezone)
        val a = start().get()
        val data = loaded(a)
        assertNow(a, data, london.timezone, "°C", "m/s", h0)
        // The city name has no left drawable, because the location pin is shown only for the My
        // Location city, as the location test checks.
        assertNull(a.findViewById<TextView>(R.id.currentCity).compoundDrawables[0])
        val today = LocalDate.now(ZoneId.of(london.timezone)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        idleUntil { a.text(R.id.currentDateTime).contains(today) }
        assertEquals(a.formatDateString(data.daily.keys.first().take(10)), a.text(R.id.sevenDayDate))
        // With no saved city, the first run asks for fine location.
        assertTrue(shadowOf(a).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // A first run draws the hours as a graph; the list icon shows them as 24 rows.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.graphScrollView).visibility)
        a.click(R.id.listWeather)
        idleUntil { a.list(R.id.hourlyRecyclerView).adapter?.itemCount == 24 }
        assertEquals(expectedRows(data, data.daily.keys.first().take(10)), hourRows(a))
    }

    @Test
    fun savedFahrenheitAndKmhAreShownAndAReturningUserIsNotAskedForLocation() {
        saved("currentTempSettings" to "°F", "currentWindSettings" to "km/h")
        val h0 = hourIn(london.timezone)
        val a = start().get()
        val data = loaded(a)
        assertNow(a, data, london.timezone, "°F", "km/h", h0)
        assertTrue(a.text(R.id.windSpeedDirection).contains("km/h"))
        assertTrue(rowTexts(a.list(R.id.recyclerView7days))[0].contains(convertTemperature(data.daily.values.first().tmax, "°F")))
        // A returning user is never asked, so no permission request was recorded at all.
        assertNull(shadowOf(a).lastRequestedPermission)
    }

    @Test
    fun tappingTheThirdDayShowsItsDateAndHoursKeptOnRefreshButNotOnRelaunch() {
        // With weatherGraph false the hourly part opens as a list, so hourRows can read its rows.
        prefs().edit().putBoolean("weatherGraph", false).commit()
        val c = start()
        val a = c.get()
        val data = loaded(a)
        val dates = data.daily.keys.map { it.take(10) }
        idleUntil { hourRows(a) == expectedRows(data, dates[0]) }

        // The strip as the window lays it out (narrower than its seven cards), so the tap has to scroll.
        val strip = a.list(R.id.recyclerView7days)
        // findViewByPosition stays null until the strip has laid out the third card.
        idleUntil { strip.layoutManager!!.findViewByPosition(2) != null }
        strip.layoutManager!!.findViewByPosition(2)!!.performClick()
        idleUntil { hourRows(a) == expectedRows(data, dates[2]) }
        assertEquals(a.formatDateString(dates[2]), a.text(R.id.sevenDayDate))
        assertEquals(2, (strip.adapter as WeatherForecastAdapter).selectedPosition)
        // The tapped card is scrolled to the middle of the strip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val card = strip.layoutManager!!.findViewByPosition(2)!!
        // The card centre must lie within a quarter of a card width of the strip centre: a card
        // 200 wide centred at 560 in a 1080 strip is 20 off, which is under 50.
        assertTrue(Math.abs((card.left + card.right) / 2 - strip.width / 2) < card.width / 4)

        // A refresh of the screen keeps the chosen day ...
        AppSettings.currentWeatherData = null
        // Clearing currentWeatherData first lets the wait below see that the click led to a new
        // load.
        a.click(R.id.listWeather)
        idleUntil { AppSettings.currentWeatherData != null }
        assertEquals(expectedRows(data, dates[2]), hourRows(a))
        assertEquals(a.formatDateString(dates[2]), a.text(R.id.sevenDayDate))
        // ... a new launch opens on the first day again.
        c.pause().stop().destroy()
        val b = start().get()
        loaded(b)
        idleUntil { hourRows(b) == expectedRows(data, dates[0]) }
        assertEquals(b.formatDateString(dates[0]), b.text(R.id.sevenDayDate))
    }

    @Test
    fun graphAndListIconsSwitchTheHourlyPartAndPersistTheChoice() {
        prefs().edit().putBoolean("weatherGraph", false).commit()
        val a = start().get()
        loaded(a)
        val rows = a.list(R.id.hourlyRecyclerView)
        val graph = a.findViewById<View>(R.id.hourlyGraphView)
        val scroll = a.findViewById<View>(R.id.graphScrollView)
        idleUntil { rows.visibility == View.VISIBLE && rows.adapter?.itemCount == 24 }
        // The graph sits inside graphScrollView, so the scroll view's visibility is what hides it.
        assertEquals(View.GONE, scroll.visibility)

        a.click(R.id.graphWeather)
        idleUntil { scroll.visibility == View.VISIBLE && rows.visibility == View.GONE }
        assertEquals(View.VISIBLE, graph.visibility)
        // The choice is written at once, true for the graph and false for the list.
        assertTrue(prefs().getBoolean("weatherGraph", false))

        a.click(R.id.listWeather)
        idleUntil { rows.visibility == View.VISIBLE && scroll.visibility == View.GONE }
        assertEquals(24, rows.adapter!!.itemCount)
        assertFalse(prefs().getBoolean("weatherGraph", true))

        // A recycled row drops an earlier hour's alert icon, also for an alert without an image (heavy snowfall).
        val hours = HourlyDataAdapter(listOf("d03" to 1.6, "d03" to 0.0, "d11" to 1.6).map { (icon, pcp) ->
            HourlyWeather(icon, 5.0, 2.0, 90.0, 0, 5.0, pcp, 50, 1013, 1.0) })
        // A single holder is rebound for several positions to copy what recycling does.
        val row = hours.createViewHolder(rows, 0)
        for (position in listOf(1, 2)) {
            // Binding position 0 first in each round puts the alert icon back, so each later
            // position is checked against a holder that shows one.
            hours.bindViewHolder(row, 0)
            assertNotNull(row.alertImageView.drawable)
            hours.bindViewHolder(row, position)
            assertNull("$position", row.alertImageView.drawable)
        }
    }

    @Test
    fun twoLettersListMatchesTappingOneMakesItCurrentAndClearingHidesTheList() {
        val a = start().get()
        loaded(a)
        val box = a.findViewById<EditText>(R.id.searchBox)
        val list = a.list(R.id.recyclerView)

        box.setText("p")
        // The real sleep followed by idling the looper gives any search scheduled for the single
        // letter time to run; the list must still have no adapter.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(list.adapter)
        assertEquals(View.GONE, list.visibility)

        // Two letters start the search: "pa" lists Paris and Parma in that order.
        box.setText("pa")
        idleUntil { list.adapter != null }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(listOf("Paris, FR", "Parma, IT"), rowTexts(list).map { it.substringBefore(" |") })

        val h0 = hourIn("Europe/Rome")
        // laidOut makes the row exist on screen before the click; position 1 is Parma.
        laidOut(list, 1).performClick()
        val parma = loaded(a, "Parma", 771250)
        assertEquals("Europe/Rome", AppSettings.currentTimeZone)
        // The chosen city is also stored as the last used city, together with its zone.
        assertEquals(City(771250, "Parma", "it", "Europe/Rome"), CityStorage.loadLastUsedCity(app))
        assertNow(a, parma, "Europe/Rome", "°C", "m/s", h0)
        assertEquals(View.GONE, list.visibility)

        val before = list.adapter
        box.setText("pa")
        // The same text typed again must produce a new adapter, so the wait compares identity, not
        // contents.
        idleUntil { list.adapter !== before }
        assertEquals(View.VISIBLE, list.visibility)
        box.setText("")
        // Clearing the box hides the list at once, with no idling needed.
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun addButtonSavesAMatchOnceAndAtMostFiveCities() {
        val a = start().get()
        loaded(a)
        val list = a.list(R.id.recyclerView)
        a.findViewById<EditText>(R.id.searchBox).setText("pa")
        idleUntil { list.adapter?.itemCount == 2 }
        val add = laidOut(list, 1).findViewById<View>(R.id.addCityButton)

        add.performClick()
        assertEquals("The city has been added to Cities List.", toastAfter(0))
        assertEquals(listOf(City(771250, "Parma", "it", "Europe/Rome")), CityStorage.getUserCities())
        // A successful add also hides the result list.
        assertEquals(View.GONE, list.visibility)

        add.performClick()
        assertEquals("The city already exists in Cities List.", toastAfter(1))
        assertEquals(1, CityStorage.getUserCities().size)

        // Four more cities bring the saved list to five; their country code and zone do not matter
        // for the limit.
        listOf(783406L to "Berlin", 799247L to "Moscow", 1105127L to "Dubai", 1113468L to "Delhi")
            .forEach { (id, name) -> CityStorage.addUserCity(a, City(id, name, "xx", "UTC")) }
        // Paris is not saved yet, so the answer has to be the limit message rather than the
        // duplicate one.
        laidOut(list, 0).findViewById<View>(R.id.addCityButton).performClick()
        assertEquals("The city cannot be added. The maximum number of saved cities is 5.", toastAfter(2))
        assertEquals(5, CityStorage.getUserCities().size)
    }

    @Test
    fun locationIconReloadsWithoutPermissionAndWithItMakesTheFixMyLocationInUsUnits() {
        saved()
        val a = start().get()
        loaded(a)
        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The last known fix lies in Chicago, but the activity can only use it once a location
        // permission is granted.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 41.88; longitude = -87.63; time = System.currentTimeMillis()
        })

        // Without permission the current city is reloaded.
        AppSettings.currentWeatherData = null
        a.click(R.id.locationIcon)
        loaded(a)
        // No toast shows that the location path was skipped.
        assertEquals(0, ShadowToast.shownToastCount())
        assertNull(CityStorage.loadMyLocationCity(app))

        // Approximate location alone is enough.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val h0 = hourIn(chicago.timezone)
        a.click(R.id.locationIcon)
        assertEquals("My Location weather data updated.", toastAfter(0))
        val data = loaded(a, "Chicago", chicago.cityID)
        assertNotNull(a.findViewById<TextView>(R.id.currentCity).compoundDrawables[0])
        assertEquals(chicago, CityStorage.loadMyLocationCity(app))
        // A fix in the United States stores °F and mph as the units.
        assertEquals("°F", prefs().getString("currentTempSettings", null))
        assertEquals("mph", prefs().getString("currentWindSettings", null))
        assertNow(a, data, chicago.timezone, "°F", "mph", h0)
    }

    @Test
    fun flingLeftFromTheRightEdgeOpensTheCityListButNotFromTheMiddle() {
        saved()
        val a = start().get()
        // Fling positions are taken relative to the display width Robolectric reports.
        val width = Resources.getSystem().displayMetrics.widthPixels
        fun fling(fromX: Float) {
            val t0 = SystemClock.uptimeMillis()
            // Five points 40 px apart moving left, 10 ms apart, make a fast leftward fling of 160
            // px in 50 ms.
            val xs = (0..4).map { fromX - it * 40f }
            a.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, xs[0], 300f, 0))
            (1..4).forEach { a.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + it * 10L, MotionEvent.ACTION_MOVE, xs[it], 300f, 0)) }
            a.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, xs[4], 300f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // At 60% of the width the fling starts mid-screen and must open nothing; at 97% it starts
        // at the right edge.
        fling(width * 0.6f)
        assertNull(shadowOf(a).nextStartedActivity)
        fling(width * 0.97f)
        assertEquals(CityListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun bannerShowsAndTheMinuteAdRefreshRunsWithoutAnInterstitial() {
        saved()
        val a = start().get()
        loaded(a)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.adView).visibility)
        val looper = shadowOf(Looper.getMainLooper())
        // 61 seconds of looper time runs past the one-minute ad refresh.
        looper.idleFor(Duration.ofSeconds(61))
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("London", a.text(R.id.currentCity))
        // It has put itself back, to run again within the next minute.
        assertTrue(looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() in 1..60_000)
    }

    @Test
    fun alertsOnWithNotificationPermissionSetTheAlarmAndOffCancelsIt() {
        prefs().edit().putBoolean("weatherAlert", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val am = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        fun alarms() = am.scheduledAlarms.filter {
            // Only alarms whose PendingIntent targets AlarmReceiver are counted, so other alarms
            // do not affect the numbers.
            it.operation?.let { p -> shadowOf(p).savedIntent.component?.className } == AlarmReceiver::class.java.name
        }
        val c = start()
        // With alerts on and the permission granted, starting the activity sets exactly one alarm
        // and records alarmSet.
        assertEquals(1, alarms().size)
        assertTrue(prefs().getBoolean("alarmSet", false))

        prefs().edit().putBoolean("weatherAlert", false).commit()
        // Pausing and resuming makes the activity read weatherAlert again, which now cancels the
        // alarm and clears alarmSet.
        c.pause().resume()
        assertEquals(0, alarms().size)
        assertFalse(prefs().getBoolean("alarmSet", true))
    }
}
