/*
 * Runs the app's main weather screen. onCreate loads the saved city and settings, applies the
 * theme, wires up the search box, navigation icons and graph/list toggles, starts the ads and
 * enqueues a background weather worker. Weather is loaded by coroutines on the main dispatcher
 * through WeatherRepository. The data is mostly read back through the global AppSettings object,
 * whose currentCityID, currentTimeZone, currentWeatherData and unit/theme fields are shared by
 * updateUserWeatherData, the per-hour renderer and the per-day hourly list or graph. Location
 * follows a fixed chain: getLocation, then proceedWithLocationDependentLogic, then fetchCityId,
 * then saving the city as current and "My Location", then a full reload. City search goes from the
 * text watcher to performSearch and a CityAdapter, whose callbacks either switch the current city
 * or add it to the user's list.
 */
package com.taltanex

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * Counts banner refresh cycles since the last interstitial was shown. It is compared against a
     * threshold of 1, so any cycle with a loaded interstitial and no full-screen ad already up
     * shows it.
     */
    private var interstitialAdCounter: Int = 0

    /**
     * Built when the activity object is created, from the city and weather API services. Every
     * search, timezone lookup, weather fetch and local-time lookup below goes through this one
     * instance.
     */
    private val weatherRepository = WeatherRepository(createCityApiService(), createWeatherApiService())
    private var selectedPosition: Int = 0

    /**
     * Coroutines launched here run on the Android main dispatcher, so their bodies may touch views
     * directly. The scope uses a plain Job, not a SupervisorJob, so an exception escaping any
     * child cancels the whole scope and later launches do nothing. The launched bodies in this
     * class wrap their work in try/catch or Result handling. The scope is cancelled in onDestroy.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Main-looper handler used only to post and repost adRefreshRunnable.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var weatherForecastAdapter: WeatherForecastAdapter
    private lateinit var recyclerView7days: RecyclerView
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var recyclerView: RecyclerView
    private lateinit var hourlyRecyclerView: RecyclerView
    private lateinit var hourlyDataAdapter: HourlyDataAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adView: AdView
    private var interstitialAd: InterstitialAd? = null
    /**
     * True while the app-open ad is on screen. The refresh runnable and showAppOpenAdIfAvailable
     * both check it so that two full-screen ads are never stacked.
     */
    var isAdShowing = false
    private val appOpenAdUnitId = "ca-app-pub-0000000000000000/0000000001"
    private var appOpenAd: AppOpenAd? = null
    /**
     * Wall-clock milliseconds at which appOpenAd finished loading. isAppOpenAdAvailable uses it
     * for its four-hour freshness check; it stays 0 until the first successful load.
     */
    private var appOpenAdLoadTime: Long = 0
    /**
     * Last date tapped in the seven-day strip, as a yyyy-MM-dd string taken from the adapter's
     * date list.
     */
    private var selectedDate: String? = null
    /**
     * Distinct yyyy-MM-dd dates from the daily forecast keys, filled by updateUserWeatherData. The
     * click handler maps a tapped date to its strip position with indexOf; -1 means not present.
     */
    private var dailyDates: List<String> = listOf()
    /**
     * Base factor for CenterItemSmoothScroller.calculateTimeForScrolling, which reads it through
     * the activity reference.
     */
    val MILLISECONDS_PER_INCH = 210.0f
    /**
     * Lazy, so the detector is built on first touch rather than during field initialisation.
     * dispatchTouchEvent feeds it every event, and the custom listener calls onSwipeLeft for a
     * left swipe.
     */
    private val gestureDetector by lazy { GestureDetector(this, CustomGestureListener { onSwipeLeft() }) }


    /**
     * Self-rescheduling banner/interstitial cycle. It is first posted 60 s after onCreate, reposts
     * itself at the end of every run, and stops only when onDestroy removes it from the handler.
     */
    private val adRefreshRunnable = object : Runnable {
        override fun run() {
            // A fresh request replaces whatever banner is currently displayed.
            adView.loadAd(AdRequest.Builder().build())
            interstitialAdCounter++
            val loadedIntertisialAd = interstitialAd
            // The counter was just incremented from at least 0, so this threshold check always
            // passes; only the ad's presence and isAdShowing decide whether it shows.
            if (interstitialAdCounter >= 1) {
                if (!isAdShowing && loadedIntertisialAd != null) {
                    loadedIntertisialAd.show(this@MainActivity)
                    // Reset only after an actual show, so cycles without a loaded ad keep
                    // counting.
                    interstitialAdCounter = 0
                }
            }

            // Reposting from inside run keeps the 60-second chain going; removeCallbacks in
            // onDestroy breaks it.
            handler.postDelayed(this, 60000)
        }
    }

    /**
     * Startup order matters. Storage and settings load first because every later step reads
     * AppSettings. setTheme runs before setContentView so the inflated layout picks up the theme.
     * Coroutines launched before setContentView still work, because Dispatchers.Main posts their
     * bodies to the looper, so they run after onCreate has returned and the views exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before any permission check, because getLocation may be called a few lines
        // below.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Initialises the graph/list view flag through CityStorage before any code reads it.
        CityStorage.checkAndSetWeatherGraph(this)
        CityStorage.loadUserCities(this)
        AppSettings.loadSettingsFromSharedPreferences(this)



        // A stored last-used city overrides whatever the settings load produced and is written
        // straight back to SharedPreferences, so both stores agree.
        val loadedCity = CityStorage.loadLastUsedCity(this)
        loadedCity?.let {
            AppSettings.currentCity = loadedCity
            AppSettings.saveSettingsToSharedPreferences(this)

        }
        // A non-zero city ID means a city is already known, so its weather is shown directly. An
        // ID of 0 means first run: defaults are loaded, weather is shown for the default city, and
        // then a location fix is attempted or permission is requested.
        if (AppSettings.currentCityID != 0L) {
            readSettingsInfo()
            updateUserWeatherData()
            updateLocalTime()
        } else {
            AppSettings.loadSettings(this)
            AppSettings.saveSettingsToSharedPreferences(this)
            readSettingsInfo()
            updateUserWeatherData()
            // If permission is granted, the location result later replaces the default city
            // through proceedWithLocationDependentLogic. Otherwise the request result arrives in
            // onRequestPermissionsResult.
            if (hasLocationPermission()) {
                getLocation()
            } else {
                requestLocationPermission()
            }
        }

        CityStorage.loadNotificationCity(this)

        // The Boolean result is discarded here; the notification flow actually runs from onResume.
        hasNotificationPermission()

        when (AppSettings.currentThemeSettings) {
            "Light" -> setTheme(R.style.AppTheme_Light)
            "Dark" -> setTheme(R.style.AppTheme_Dark)
            else -> setTheme(R.style.AppTheme)
        }

        setContentView(R.layout.activity_main)

        // Drops the remembered strip selection on every launch. Until a day is tapped,
        // getSavedSelectedDate returns null and updateUserWeatherData falls back to the first
        // forecast date.
        val sharedPrefs = getSharedPreferences("localSharedPrefs", Context.MODE_PRIVATE)
        sharedPrefs.edit().remove("lastSelectedDate").apply()


        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // Pull-to-refresh prefers a fresh location fix and falls back to reloading the stored
        // city; see refreshContent.
        swipeRefreshLayout.setOnRefreshListener {
            refreshContent()
        }


        // The SDK is initialised before the first banner, interstitial and app-open requests
        // below.
        MobileAds.initialize(this)


        adView = findViewById(R.id.adView)
        adView.loadAd(AdRequest.Builder().build())
        loadInterstitialAd()
        loadAppOpenAd()
        // The first refresh cycle is delayed by a full minute, so only the initial banner request
        // runs at startup.
        handler.postDelayed(adRefreshRunnable, 60000)

        // The logo is picked once here from the theme setting; applyTheme repeats the same choice
        // on every resume.
        val logoImageView: ImageView = findViewById(R.id.logoImageView)
        if (AppSettings.currentThemeSettings == "Dark") {
            logoImageView.setImageResource(R.drawable.logowhite) // Postavi beli logo
        } else {
            logoImageView.setImageResource(R.drawable.logodarkgray) // Postavi sivi logo
        }

        // City search results list, shown only while a search has results.
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.visibility = View.GONE  // Sakrij RecyclerView na početku

        val displayMetrics = resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        // The results list is given 30 % of the screen height, for example 2400 px becomes 720 px.
        val desiredHeight = (screenHeight * 0.3).toInt()
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            desiredHeight
        )
        // Freshly built RelativeLayout params carry no positioning rules, so any rules on this
        // view from the XML layout are replaced along with its size.
        recyclerView.layoutParams =
            params

        val cityListIcon = findViewById<ImageView>(R.id.cityListIcon)
        cityListIcon.setOnClickListener {
            val intent = Intent(this, CityListActivity::class.java)
            startActivity(intent)
        }

        val settingsIcon = findViewById<ImageView>(R.id.settingsIcon)
        settingsIcon.setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
        }


        // The same "AppSettings" preferences file holds the weatherGraph flag that the toggle
        // buttons write and that updateIcons and displayAllHourlyDataForDay read.
        val sharedPreferences = getSharedPreferences("AppSettings", MODE_PRIVATE)
        val locationIcon = findViewById<ImageView>(R.id.locationIcon)
        // Same as pull-to-refresh, but without touching the refresh spinner.
        locationIcon.setOnClickListener {
            refreshContentIcon()
        }

        val searchBox = findViewById<EditText>(R.id.searchBox)

        // Postavljanje boje teksta i hint teksta na osnovu trenutne teme
        if (AppSettings.currentThemeSettings == "Light") {
            // Only "Light" gets the light text color here, while updateUserWeatherData later
            // applies dark text only for "Dark". Any other theme value ends up with the light_text
            // color once data loads.
            searchBox.setTextColor(ContextCompat.getColor(this, R.color.light_text))
            searchBox.setHintTextColor(ContextCompat.getColor(this, R.color.light_text))
        } else {
            searchBox.setTextColor(ContextCompat.getColor(this, R.color.dark_text))
            searchBox.setHintTextColor(ContextCompat.getColor(this, R.color.dark_text))
        }

// Učitavanje ikone za pretragu
        val drawableStart = ContextCompat.getDrawable(this, R.drawable.baseline_search_24)
        if (drawableStart != null) {
            // The drawable is wrapped through DrawableCompat before it is placed at the start of
            // the search box.
            val wrappedDrawable = DrawableCompat.wrap(drawableStart)

            searchBox.setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null)
        }



        // Searching starts at two characters. A single character changes nothing, and clearing the
        // box hides the results and the keyboard. Each qualifying keystroke launches its own
        // search coroutine.
        searchBox.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    if (s.length > 1) {
                        performSearch(s.toString())
                        // Shown at once; updateRecyclerView hides it again if the search returns
                        // no cities.
                        recyclerView.visibility = View.VISIBLE
                    }
                } else {
                    recyclerView.visibility =
                        View.GONE  // Sakrij RecyclerView ako je searchBox prazan
                    hideKeyboard()  // Sakrij tastaturu kada se polje za pretragu isprazni
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        val mainLayout: RelativeLayout = findViewById(R.id.mainLayout)
        // ACTION_DOWN is consumed so that the matching ACTION_UP is delivered to this listener.
        // ACTION_UP then calls performClick, which fires the click listener below, and hides the
        // results list.
        mainLayout.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    true
                }
                MotionEvent.ACTION_UP -> {
                    v.performClick()
                    recyclerView.visibility =
                        View.GONE  // Sakrij RecyclerView kada se klikne bilo gdje
                    hideKeyboard()  // Sakrij tastaturu kada se klikne bilo gdje
                    true
                }
                else -> false
            }
        }

        // Reached through performClick from the touch listener above. It removes focus from the
        // search box and hides the keyboard using the layout's own window token, which works even
        // when no view has focus.
        mainLayout.setOnClickListener {
            searchBox.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mainLayout.windowToken, 0)
        }

        // Hides the keyboard when a touch starts inside the results. It returns false, so the
        // touch is never intercepted and item clicks still reach the adapter.
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard()
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })



        // Inicijalizacija hourlyRecyclerView
        hourlyRecyclerView = findViewById(R.id.hourlyRecyclerView)
        // Starts empty; displayAllHourlyDataForDay later puts a new adapter in place for the
        // selected day.
        hourlyRecyclerView.layoutManager = LinearLayoutManager(this)

        // Inicijalizacija hourlyDataAdapter sa praznom listom
        hourlyDataAdapter = HourlyDataAdapter(emptyList())
        hourlyRecyclerView.adapter = hourlyDataAdapter

        // Must run before any weather load reaches weatherForecastAdapter.setWeatherData, because
        // that property is lateinit. The load coroutine runs after onCreate returns, so this order
        // holds.
        initializeWeatherForecastAdapter()
        val rootView: View = findViewById(android.R.id.content)
        // Hint about pull-to-refresh, shown on every creation of the activity.
        val snackbar =
            Snackbar.make(rootView, "SWIPE DOWN for Your Location.", Snackbar.LENGTH_LONG)
        snackbar.setTextColor(Color.GREEN)
        snackbar.show()

        val graphWeather = findViewById<ImageView>(R.id.graphWeather)
        val listWeather = findViewById<ImageView>(R.id.listWeather)

        // Graph mode is saved first, then the icons are updated and the data reloaded, because the
        // hourly section reads the flag from preferences at display time.
        graphWeather.setOnClickListener {
            val editor = sharedPreferences.edit()
            editor.putBoolean("weatherGraph", true)
            editor.apply()
            updateIcons()
            updateUserWeatherData() // Ovdje se pozivaju potrebne funkcije
        }

        // List mode: the same sequence as the graph toggle, with the flag set to false.
        listWeather.setOnClickListener {
            val editor = sharedPreferences.edit()
            editor.putBoolean("weatherGraph", false)
            editor.apply()
            updateIcons()
            updateUserWeatherData() // Ovdje se pozivaju potrebne funkcije
        }

// Initialize the icons based on the stored settings
        updateIcons()


        // Enqueues a one-off WeatherUpdateWorker each time the activity is created; WorkManager
        // runs it under its own scheduling.
        scheduleWeatherUpdate()
    }

    /**
     * The blue variant marks the active mode. A missing weatherGraph key reads as false, which
     * means list mode.
     */
    private fun updateIcons() {
        val sharedPreferences = getSharedPreferences("AppSettings", MODE_PRIVATE)
        val isGraphView = sharedPreferences.getBoolean("weatherGraph", false)

        val graphWeather = findViewById<ImageView>(R.id.graphWeather)
        val listWeather = findViewById<ImageView>(R.id.listWeather)

        if (isGraphView) {
            graphWeather.setImageResource(R.drawable.baseline_equalizer_blue_24)
            listWeather.setImageResource(R.drawable.baseline_list_24)
        } else {
            graphWeather.setImageResource(R.drawable.baseline_equalizer_24)
            listWeather.setImageResource(R.drawable.baseline_list_blue_24)
        }
    }

    /**
     * No constraints or unique name are set, so each call enqueues a separate one-time request.
     */
    fun scheduleWeatherUpdate() {
        val updateRequest = OneTimeWorkRequest.Builder(WeatherUpdateWorker::class.java).build()

        WorkManager.getInstance(this).enqueue(updateRequest)
    }



    /**
     * Brings the repeating AlarmReceiver broadcast in line with the weatherAlert setting, using
     * the alarmSet flag to remember whether it is registered. Alert on and not set schedules it;
     * alert off and set cancels it; the other two combinations do nothing. The PendingIntent uses
     * request code 0 and the same Intent each time, so cancel matches the alarm that was
     * scheduled.
     */
    private fun setAlarm() {
        val sharedPreferences = getSharedPreferences("AppSettings", MODE_PRIVATE)
        val isAlarmSet = sharedPreferences.getBoolean("alarmSet", false)
        val weatherAlert = sharedPreferences.getBoolean("weatherAlert", false)

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, AlarmReceiver::class.java)
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent instead of creating a
        // second one.
        val pendingIntent =
            PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        if (weatherAlert && !isAlarmSet) {
            // An inexact repeat starting now with a nominal 60-second interval. The system may
            // batch or stretch the actual firing times.
            alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                60000L,
                pendingIntent
            )
            with(sharedPreferences.edit()) {
                putBoolean("alarmSet", true)
                apply()
            }
            Toast.makeText(this, "Nimbus Weather Alarm is On!", Toast.LENGTH_SHORT).show()
        } else if (!weatherAlert && isAlarmSet) {
            alarmManager.cancel(pendingIntent)
            with(sharedPreferences.edit()) {
                putBoolean("alarmSet", false)
                apply()
            }
        }
    }

    /**
     * Smoothly scrolls the strip so the item at position ends up centred rather than merely
     * visible.
     */
    private fun centerItemInView(recyclerView: RecyclerView, position: Int) {
        val smoothScroller = CenterItemSmoothScroller(recyclerView, this, recyclerView.context)
        smoothScroller.targetPosition = position
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Smooth scroller that centres its target item and derives scroll time from the fraction of
     * the list's width travelled.
     */
    private class CenterItemSmoothScroller(
        private val smoothScrollRecyclerView: RecyclerView,
        private val activity: MainActivity,
        context: Context
    ) : LinearSmoothScroller(context) {

        /**
         * Returns how far the target view must move so that its centre lands on the centre of the
         * box. Example: box 0..1000 and a view starting at 700 with width 200 gives 500 − 800 =
         * −300, so the view moves 300 px toward the start. The width is read from the laid-out
         * view for targetPosition; if that view cannot be found, the scroller moves nothing.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            val itemView = smoothScrollRecyclerView.layoutManager?.findViewByPosition(targetPosition)
            itemView?.let {
                val itemWidth = it.width
                val boxWidth = boxEnd - boxStart
                // Returns 0 while the target view is not laid out yet.
                return ((boxStart + boxWidth / 2) - (viewStart + itemWidth / 2))
            }
            return 0
        }

        /**
         * Time scales with dx as a fraction of the RecyclerView width: 210 × 3.2 = 672 ms per full
         * width. Example: dx 540 on a 1080 px list gives 672 × 0.5 = 336 ms.
         */
        override fun calculateTimeForScrolling(dx: Int): Int {
            return (activity.MILLISECONDS_PER_INCH * 3.2 * (dx.toFloat() / smoothScrollRecyclerView.width.toFloat())).toInt()
        }
    }
    /**
     * Sets up the horizontal seven-day strip with an empty adapter and one click handler. In
     * onCreate, dailyDates is still empty, so the date header is set later by
     * updateUserWeatherData.
     */
    private fun initializeWeatherForecastAdapter() {
        recyclerView7days = findViewById(R.id.recyclerView7days)
        recyclerView7days.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val initialSelectedDate = dailyDates.firstOrNull()
        if (initialSelectedDate != null) {
            val sevenDayDateTextView: TextView = findViewById(R.id.sevenDayDate)
            sevenDayDateTextView.text = formatDateString(initialSelectedDate)
        }

        // The selection is stored in the field, shown in the header, centred in the strip, used to
        // reload the hourly section, and saved to preferences, so the next data reload keeps this
        // day selected.
        val onItemClickListener: (String) -> Unit = { date ->
            selectedDate = date

            val sevenDayDateTextView: TextView = findViewById(R.id.sevenDayDate)
            sevenDayDateTextView.text = formatDateString(date)

            val position = dailyDates.indexOf(date)
            if (position != -1) {
                centerItemInView(recyclerView7days, position)
            }

            displayAllHourlyDataForDay(date)
            saveSelectedDate(date)
        }

        // The same handler is passed for both adapter callbacks, so either one selects the day.
        // Both lists start empty until setWeatherData supplies the daily values and their dates.
        weatherForecastAdapter = WeatherForecastAdapter(emptyList(), emptyList(), onItemClickListener, onItemClickListener)
        recyclerView7days.adapter = weatherForecastAdapter
    }
    /**
     * Saved under lastSelectedDate in localSharedPrefs; onCreate deletes this key on every launch.
     */
    private fun saveSelectedDate(date: String) {
        val sharedPreferences = getSharedPreferences("localSharedPrefs", Context.MODE_PRIVATE)
        sharedPreferences.edit().putString("lastSelectedDate", date).apply()
    }

    /**
     * Returns null when no day has been tapped since the activity was last created.
     */
    private fun getSavedSelectedDate(): String? {
        val sharedPreferences = getSharedPreferences("localSharedPrefs", Context.MODE_PRIVATE)
        return sharedPreferences.getString("lastSelectedDate", null)
    }

    // Funkcija za ažuriranje UI-a na osnovu selektovanog datuma
    private fun updateUIForSelectedDate() {
        selectedDate?.let {
            // Postavi selektovani datum u TextView
            val sevenDayDateTextView: TextView = findViewById(R.id.sevenDayDate)
            sevenDayDateTextView.text = formatDateString(it)

            // Osiguraj da je selektovani element vidljiv i centriran u recyclerView
            val position = dailyDates.indexOf(it)
            if (position != -1) {
                weatherForecastAdapter.centerItem(position)
                recyclerView7days.smoothScrollToPosition(position)
            }
        }
    }
    /**
     * Turns a yyyy-MM-dd string into the full weekday name, a two-digit day and the full month
     * name in the device locale. A string that does not start with a parseable date gives "Unknown
     * Date". Text after the date part is ignored by DateFormat.parse.
     */
    fun formatDateString(dateString: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputFormat = SimpleDateFormat("EEEE, dd. MMMM", Locale.getDefault())
        return try {
            val date = inputFormat.parse(dateString)
            outputFormat.format(date ?: Date())
        } catch (e: ParseException) {
            "Unknown Date"
        }
    }
    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private fun hideKeyboard() {
        val view: View? = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Runs the repository search on the main scope. A success replaces the results adapter; a
     * failure is only logged, so the previous results stay on screen.
     */
    private fun performSearch(query: String) {
        coroutineScope.launch {
            weatherRepository.searchCity(query)
                .onSuccess { cities ->
                    // Handle success
                    Log.d("MainActivity", "Gradovi pronađeni: ${cities.size}")
                    updateRecyclerView(cities)
                }
                .onFailure { error ->
                    // Handle error
                    Log.e("MainActivity", "Greška pri pretrazi: ${error.message}")
                }
        }
    }




    /**
     * A new CityAdapter is built for every result set. A row tap makes that city current; the add
     * action stores it in the user's city list.
     */
    private fun updateRecyclerView(cities: List<SearchCityResponse>) {
        val adapter = CityAdapter(
            cities,
            { city -> onCityClicked(city) },  // Callback za klik na grad
            { city -> onAddCityClicked(city) }) // Callback za dodavanje grada
        recyclerView.adapter = adapter
        recyclerView.visibility = if (cities.isEmpty()) View.GONE else View.VISIBLE  // Sakrij RecyclerView ako je lista prazna
    }
    private fun onCitySelected(city: SearchCityResponse) {
        onAddCityClicked(city)
    }

    /**
     * Runs on lifecycleScope, unlike the other loaders, so it is cancelled with the activity's
     * lifecycle. It looks up the city's timezone, takes the first entry, and stores a City built
     * from the search result's fields. The message returned by addUserCity is shown as a toast. A
     * failed timezone lookup does nothing visible.
     */
    fun onAddCityClicked(city: SearchCityResponse) {
        lifecycleScope.launch {
            weatherRepository.getCityTimezone(city.id).onSuccess { timezone ->
                val timeZone = timezone.first().timeZone
                val newCity = City(city.id, city.cn, city.cc, timeZone)
                val result = CityStorage.addUserCity(this@MainActivity, newCity)
                recyclerView.visibility = View.GONE  // Sakrij RecyclerView nakon pretrage

                // Prikazivanje Toast poruke na glavnoj niti
                runOnUiThread {
                    Toast.makeText(this@MainActivity, result, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Makes the tapped search result the current city: it fetches the timezone, saves a City
     * through saveSettingsFromList, and reloads the weather on the UI thread. A failed timezone
     * lookup leaves the current city unchanged.
     */
    fun onCityClicked(city: SearchCityResponse) {
        coroutineScope.launch {
            weatherRepository.getCityTimezone(city.id).onSuccess { timezone ->
                val timeZone = timezone.first().timeZone
                val updatedCity = City(city.id, city.cn, city.cc, timeZone)
                AppSettings.saveSettingsFromList(this@MainActivity, updatedCity)
                runOnUiThread {
                    readSettingsInfo()

                    updateUserWeatherData()
                }
                recyclerView.visibility = View.GONE  // Sakrij RecyclerView kada se grad klikne
            }
        }
    }


    /**
     * Preloads one interstitial into the field that the refresh runnable shows. After a dismissal
     * the reference is cleared and the next ad is requested at once. After a failed load or a
     * failed show only the reference is cleared.
     */
    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000002",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Ad nije uspešno učitan
                    this@MainActivity.interstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@MainActivity.interstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                this@MainActivity.interstitialAd = null
                                loadInterstitialAd()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                this@MainActivity.interstitialAd = null
                            }
                        }
                }
            })
    }


    /**
     * getLocation is asynchronous, so the spinner stops right away and does not wait for the
     * location result or the weather reload that follows it.
     */
    private fun refreshContent() {
        // Kada se akcija osvežavanja razvuče online, poziva se getLocation
        if (hasLocationPermission()) {
            getLocation()
        } else {
            readSettingsInfo()

            updateUserWeatherData()
        }
        swipeRefreshLayout.isRefreshing = false  // Zaustavi animaciju osvežavanja
    }

    /**
     * Triggered by the location icon; the same branching as refreshContent, with no spinner to
     * reset.
     */
    private fun refreshContentIcon() {
        // Kada se akcija osvežavanja razvuče online, poziva se getLocation
        if (hasLocationPermission()) {
            getLocation()
        } else {
            readSettingsInfo()

            updateUserWeatherData()
        }

    }


    /**
     * Asks for fine and coarse location together; the outcome arrives in
     * onRequestPermissionsResult under LOCATION_PERMISSION_REQUEST_CODE.
     */
    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    /**
     * On Android 13 and later, POST_NOTIFICATIONS is a runtime permission. It is requested if
     * missing; if already granted, the alarm is synced with the weatherAlert setting. Older
     * versions have no such permission, so the alarm is synced directly.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    POST_NOTIFICATIONS_REQUEST_CODE
                )
            } else {
                setAlarm()
            }
        } else {
            setAlarm()
        }
    }

    /**
     * Always true below Android 13, where notifications need no runtime grant.
     */
    private fun hasNotificationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    /**
     * Distinct request codes let onRequestPermissionsResult tell location results from
     * notification results.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 1000
    private val POST_NOTIFICATIONS_REQUEST_CODE = 1001

    private fun hasLocationPermission(): Boolean {
        val fineLocationGranted = ActivityCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted = ActivityCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Either permission is enough, so approximate location alone still gives a fix.
        return fineLocationGranted || coarseLocationGranted
    }

    /**
     * True when either the GPS or the network provider is enabled, so a network-only fix also
     * counts.
     */
    private fun areLocationServicesEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    /**
     * Asks the fused provider for a single update; setMaxUpdates(1) ends the request after one
     * result, and 10 000 ms is the requested interval. The callback runs on the calling thread's
     * looper, which is the main looper for every caller here. Missing permission or disabled
     * location services are only logged.
     */
    private fun getLocation() {
        if (hasLocationPermission()) {
            if (areLocationServicesEnabled()) {
                val locationRequest = LocationRequest.Builder(10000L).setMaxUpdates(1).build()
                val locationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        val lastLocation = locationResult.lastLocation

                        val currentCity = findViewById<TextView>(R.id.currentCity)

                        if (lastLocation != null) {
                            Log.d(
                                "Location",
                                "Latitude: ${lastLocation.latitude}, Longitude: ${lastLocation.longitude}"
                            )
                            // Coordinates go on to the city lookup. A null location is logged and
                            // nothing else happens, so the current city stays as it is.
                            proceedWithLocationDependentLogic(
                                lastLocation.latitude,
                                lastLocation.longitude
                            )
                        } else {
                            Log.d("Location", "Location is null, using default values")
                        }
                    }
                }

                mFusedLocationClient.requestLocationUpdates(
                    locationRequest, locationCallback, Looper.myLooper()
                )
            } else {
                Log.d("Location", "Location services are disabled")
            }
        } else {
            Log.d("Location", "Location permission not granted")
        }
    }

    /**
     * The location branch fetches a fix if any of the requested location permissions was granted.
     * The notification branch only logs the result; the alarm is synced on the next resume.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            Log.d("Location", "Permission onRequest")
            // An empty result array means the request was cancelled. Location is fetched if any
            // requested permission was granted, approximate location alone included.
            if (grantResults.isNotEmpty() && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                Log.d("Location", "Permission GRANTED")
                getLocation()
            } else {
                Log.d("Location", "Permission DENIDED")
            }
        } else if (requestCode == POST_NOTIFICATIONS_REQUEST_CODE) {
            // Only one permission is requested under this code, so its result is at index 0.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Notification", "Notification GRANTED")
            } else {
                Log.d("Notification", "Notification DENIDED")
            }
        }
    }

    /**
     * Runs on every resume. setTheme here affects only views inflated afterwards, so the visible
     * change comes from the logo swap. Card and text colors are set in updateUserWeatherData.
     */
    private fun applyTheme() {
        val selectedTheme = AppSettings.currentThemeSettings
        when (selectedTheme) {
            "Light" -> setTheme(R.style.AppTheme_Light)
            "Dark" -> setTheme(R.style.AppTheme_Dark)
            else -> setTheme(R.style.AppTheme) // Default to system theme
        }

        val logoImageView: ImageView = findViewById(R.id.logoImageView)
        // Postavljanje drawable-a za logo
        if (AppSettings.currentThemeSettings == "Dark") {
            logoImageView.setImageResource(R.drawable.logowhite) // Postavi beli logo
        } else {
            logoImageView.setImageResource(R.drawable.logodarkgray) // Postavi sivi logo
        }
    }

    /**
     * Copies the current city and display settings out of AppSettings for logging only; nothing on
     * screen changes.
     */
    private fun readSettingsInfo() {
        val currentCity = AppSettings.currentName
        val currentCityID = AppSettings.currentCityID
        val currentCountryCode = AppSettings.currentCountryCode
        val currentTimeZone = AppSettings.currentTimeZone

        Log.d("MainActivity", "Trenutni grad: $currentCity")
        Log.d("MainActivity", "ID grada: $currentCityID")
        Log.d("MainActivity", "Kod države: $currentCountryCode")
        Log.d("MainActivity", "Vremenska zona: $currentTimeZone")

        val windSettings = AppSettings.currentWindSettings
        val tempSettings = AppSettings.currentTempSettings
        val themeSettings = AppSettings.currentThemeSettings

        Log.d("MainActivity", "Postavke vetra: ${windSettings ?: "Nije postavljeno"}")
        Log.d("MainActivity", "Postavke temperature: ${tempSettings ?: "Nije postavljeno"}")
        Log.d("MainActivity", "Tema: ${themeSettings ?: "Nije postavljeno"}")

    }

    /**
     * Full refresh for the current city. It falls back to the default city if none is set,
     * refreshes the local time, applies theme colors to the title, cards, search box and
     * background, fetches weather, renders the current hour, selects a day in the strip, fills the
     * hourly section and feeds the seven-day adapter. Any exception is logged and ends the refresh
     * at that point.
     */
    private fun updateUserWeatherData() {
        coroutineScope.launch {
            try {

                // An ID of 0 means no city is set yet, so CityStorage's default city becomes
                // current before anything reads the ID.
                if (AppSettings.currentCityID == 0L) { // Provjera je li prvo pokretanje ili nema cityId
                    Log.d("MainActivity", "Nema CityId")
                    val defaultCity = CityStorage.getDefaultCity()
                    AppSettings.currentCity = defaultCity

                }

                updateLocalTime()

                val theme = if (AppSettings.currentThemeSettings == "Dark") R.style.AppTheme_Dark else R.style.AppTheme_Light
                val isDarkTheme = AppSettings.currentThemeSettings == "Dark"

                // Postavi ikonicu ako je trenutno aktivan grad "My Location"
                // Učitaj "My Location" grad
                val myLocationCity = CityStorage.loadMyLocationCity(this@MainActivity)
                val currentCityTextView: TextView = findViewById(R.id.currentCity)

                // Capitalises the first letter of each space-separated word, for example "new
                // york" becomes "New York", so the result can be compared with the stored "My
                // Location" name.
                val capitalizedCityName = AppSettings.currentName.split(" ").joinToString(" ") { it.replaceFirstChar { char -> char.uppercase() } }

                // The location pin appears only when the current city's name matches the saved "My
                // Location" city. A null "My Location" never matches.
                if (capitalizedCityName == myLocationCity?.name) {
                    // Postavi ikonicu za lociranje
                    val locationIcon = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_location_on_black_24dp)
                    locationIcon?.setBounds(0, 0, locationIcon.intrinsicWidth, locationIcon.intrinsicHeight)
                    currentCityTextView.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null)
                    // Gap in pixels between the pin icon and the city name.
                    currentCityTextView.compoundDrawablePadding = 8
                    currentCityTextView.text = capitalizedCityName
                } else {
                    // Postavi običan tekst bez ikone
                    currentCityTextView.text = capitalizedCityName
                    currentCityTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null) // Učinite bez ikone
                }

                currentCityTextView.text = capitalizedCityName
                currentCityTextView.setTextColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.dark_text else R.color.light_text))

                val firstCard = findViewById<CardView>(R.id.firstCard)
                val secondCard = findViewById<CardView>(R.id.secondKarta)
                val thirdCard = findViewById<CardView>(R.id.thirdCard)
                val sevenDayForecastTitle = findViewById<TextView>(R.id.sevenDayForecastTitle)
                val w2u = findViewById<TextView>(R.id.w2u)
                val searchBox = findViewById<EditText>(R.id.searchBox)
                // The first child of the content frame is the root of activity_main; its
                // background follows the theme.
                val mainView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

                firstCard.setCardBackgroundColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.card_background_dark else R.color.card_background_light))
                secondCard.setCardBackgroundColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.card_background_dark else R.color.card_background_light))
                thirdCard.setCardBackgroundColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.card_background_dark else R.color.card_background_light))
                sevenDayForecastTitle.setTextColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.dark_text else R.color.light_text))
                w2u.setTextColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.dark_text else R.color.light_text))
                searchBox.setTextColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.dark_text else R.color.light_text))
                searchBox.setHintTextColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.dark_text else R.color.light_text))
                mainView.setBackgroundColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.background_dark else R.color.background_light))


                // A null result skips the whole forecast section below, leaving the previous
                // forecast on screen.
                val weatherData = weatherRepository.updateWeatherData(this@MainActivity, AppSettings.currentCityID)
                weatherData?.let { data ->

                    // Dohvatanje datuma iz daily mape
                    dailyDates =
                        data.daily.keys.map { it.substringBefore(" ") }.distinct() // Izvlači samo datum

                    dailyDates.forEach { date ->
                        Log.d("MainActivity", "Datum: $date")
                    }


                    val currentHour = getCurrentHour()
                    val currentHourF = getCurrentHourFormatted()
                    Log.d("MainActivity", "DF--------: $currentHour")
                    Log.d("MainActivity", "DF2--------: $currentHourF")

                    // Shows the entry for the current hour, in the city's timezone, on the first
                    // forecast date.
                    updateUIWithHourlyDataForDayAndHour(0, currentHour)

                    // Takes the first seven daily entries. The local dailyDates below shadows the
                    // field and is not made distinct, so it stays aligned one-to-one with
                    // dailyWeatherList for the adapter.
                    val dailyWeatherList = data.daily.entries.take(7).map { entry -> entry.value }
                    val dailyDates =
                        data.daily.keys.take(7).map { it.substringBefore(" ") } // Uzmi prvih 7 datuma

// Nakon što se podaci u bazi osveže, dohvatite poslednji odabrani datum i postavite ga
                    val dailyDate = if (dailyDates.isNotEmpty()) {
                        getSavedSelectedDate() ?: dailyDates.first()
                    } else {
                        null
                    }

                    dailyDate?.let {
                        val sevenDayDateTextView: TextView = findViewById(R.id.sevenDayDate)
                        sevenDayDateTextView.setTextColor(ContextCompat.getColor(this@MainActivity, if (isDarkTheme) R.color.dark_text else R.color.light_text))

                        sevenDayDateTextView.text = formatDateString(it)

                        displayAllHourlyDataForDay(it)
                    }

                    // Replaces the strip's contents; before this the adapter holds only the empty
                    // lists from initializeWeatherForecastAdapter.
                    weatherForecastAdapter.setWeatherData(dailyWeatherList, dailyDates)


                    data.daily.forEach { entry ->
                        Log.d("DailyData", "Date-----: ${entry.key}, Max Temp: ${entry.value.tmax}")
                    }
                }

                // AppSettings.currentWeatherData is the cached forecast that the per-hour and
                // per-day renderers read before falling back to a fetch; here it is only logged.
                val currentWeatherData = AppSettings.currentWeatherData
                if (currentWeatherData != null) {
                    Log.d("MainActivity", "Podaci o vremenu: $currentWeatherData")
                } else {
                    Log.d("MainActivity", "There is no weather data available.")
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Error getting data: ${e.message}")
            }
        }

    }

    /**
     * Latitude or longitude exactly 0.0 counts as no usable fix, and the stored city is simply
     * reloaded. Otherwise the coordinates are resolved to a city, which becomes both the current
     * city and the saved "My Location" city. After that come the first-visit unit defaults and a
     * full reload with a confirmation toast. A null lookup result does nothing.
     */
    private fun proceedWithLocationDependentLogic(latitude: Double, longitude: Double) {
        if (latitude == 0.0 || longitude == 0.0) {
            updateUserWeatherData()
            readSettingsInfo()

        } else {
            Log.d("LAT/LON", "tu smo.")
            coroutineScope.launch {
                try {
                    val cityInfo = weatherRepository.fetchCityId(latitude, longitude).getOrNull()
                    cityInfo?.let {
                        // All four AppSettings fields are set before saving, so the persisted
                        // settings and the City saved as current and "My Location" describe the
                        // same place.
                        AppSettings.currentCityID = it.cityID
                        AppSettings.currentName = it.name
                        AppSettings.currentTimeZone = it.timezone
                        AppSettings.currentCountryCode = it.countrycode
                        AppSettings.saveSettingsToSharedPreferences(this@MainActivity)
                        val myLocation =
                            City(it.cityID, it.name, it.countrycode, it.timezone)

                        AppSettings.saveSettingsFromList(this@MainActivity, myLocation)

                        CityStorage.saveMyLocationCity(this@MainActivity, myLocation)

                        val sharedPreferences =
                            getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                        // Only the presence of the key is checked. The key is written only when
                        // the country code is "us", so for other codes this block is entered again
                        // on every located refresh.
                        val firstTimeVisit = sharedPreferences.contains("firstTimeVisit")

                        if (!firstTimeVisit) {
                            val locale = Locale.getDefault()
                            val countryCode = locale.country

                            // A "us" city switches wind to mph and temperature to °F, both in
                            // memory and in preferences, and marks the first visit as done.
                            if (AppSettings.currentCountryCode == "us") {
                                AppSettings.currentWindSettings = "mph"
                                AppSettings.currentTempSettings = "°F"


                                val editor = sharedPreferences.edit()
                                editor.putString("currentWindSettings", "mph")
                                editor.putString("currentTempSettings", "°F")
                                editor.putBoolean("firstTimeVisit", true)
                                editor.apply()
                            }
                        }
                        // The reload picks up the newly saved city ID, so weather, time and the
                        // location pin all follow the located city.
                        updateUserWeatherData()
                        readSettingsInfo()

                        Toast.makeText(
                            this@MainActivity,
                            "My Location weather data updated.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    Log.e("MainActivity", "Greška prilikom dohvatanja informacija o gradu: ${e.message}")
                }
            }
        }
    }

    /**
     * Current hour from 0 to 23 in the city's timezone, not the device's. ZoneId.of throws for an
     * unknown zone ID, and the callers' catch blocks log that.
     */
    private fun getCurrentHour(): Int {
        return LocalDateTime.now(ZoneId.of(AppSettings.currentTimeZone)).hour
    }

    /**
     * Same clock as getCurrentHour, formatted like the hourly key suffix, for example hour 14
     * gives "14:00:00".
     */
    private fun getCurrentHourFormatted(): String {
        val formatter = DateTimeFormatter.ofPattern("HH:00:00", Locale.getDefault()) // Format "12:00:00"
        val currentTime = LocalDateTime.now(ZoneId.of(AppSettings.currentTimeZone)).format(formatter)
        return currentTime
    }

    private fun updateUIDataForDay(dayIndex: Int) {
        coroutineScope.launch {
            try {
                val weatherData = AppSettings.currentWeatherData
                    ?: weatherRepository.updateWeatherData(this@MainActivity, AppSettings.currentCityID)

                weatherData?.let { data ->
                    val allDates = data.daily.keys
                        .map { it.substringBefore(" ") } // Izvlači samo datum
                        .distinct()

                    if (dayIndex in allDates.indices) {
                        val targetDate = allDates[dayIndex]

                        val weatherForDay = data.daily.entries
                            .filter { it.key.startsWith(targetDate) }
                            .firstOrNull()
                            ?.value
                    } else {
                        Log.e("MainActivity", "Invalid day index or no data available")
                    }
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Error getting data: ${e.message}")
            }
        }
    }


    /**
     * Renders the current-conditions card for one hour of one forecast day. It uses the cached
     * AppSettings forecast or fetches one, picks the dayIndex-th distinct date, and builds the
     * hourly key: day 0, hour 8 gives "<date> 08:00:00". A missing key leaves the card unchanged;
     * an out-of-range index is logged.
     */
    private fun updateUIWithHourlyDataForDayAndHour(dayIndex: Int, hour: Int) {
        coroutineScope.launch {
            try {
                val weatherData = AppSettings.currentWeatherData
                    ?: weatherRepository.updateWeatherData(this@MainActivity, AppSettings.currentCityID)

                    weatherData?.let { data ->

                        val allDates = data.daily.keys
                            .map { it.substringBefore(" ") } // Izvlači samo datum
                            .distinct()

                        if (dayIndex in allDates.indices) {
                            val targetDate = allDates[dayIndex] // Datum iz parametra

                            val formattedHour = hour.toString().padStart(2, '0') // Format u dva broja (npr. "08")
                            val targetKey = "$targetDate $formattedHour:00:00" // Kombinacija datuma i sata

                            val weatherForHour = data.hourly[targetKey]

                            if (weatherForHour != null) {
                                // The icon value is used as a drawable resource name;
                                // getIdentifier returns 0 when no drawable has that name.
                                findViewById<ImageView>(R.id.currentWeatherIcon).setImageResource(
                                    resources.getIdentifier(weatherForHour.icon, "drawable", packageName)
                                )
                                val isDarkTheme = AppSettings.currentThemeSettings == "Dark"
                                findViewById<TextView>(R.id.currentTemperature).text = weatherForHour.tmp.toString() + "°"
                                // The color is computed from the raw tmp value before any unit
                                // conversion.
                                val currentTempColor = WeatherColors.temperatureColor(weatherForHour.tmp, isDarkTheme)
                                findViewById<TextView>(R.id.currentTemperature).setTextColor(Color.parseColor("#$currentTempColor"))

                                val temp = weatherForHour.tmp
                                val now = AppSettings.currentTempSettings // Dohvati jedinicu temperature
                                // The final text is the converted value in the configured unit,
                                // with °C used when no unit is set; the plain value set above is
                                // overwritten.
                                findViewById<TextView>(R.id.currentTemperature).text = convertTemperature(temp, now ?: "°C")
                                findViewById<TextView>(R.id.currentTemperature).setTextColor(Color.parseColor("#$currentTempColor"))

                                // Both the converted text and the color of the feels-like value
                                // come from flt in the same way as the main temperature.
                                findViewById<TextView>(R.id.feelsLikeTemperature).text = "feels: ${convertTemperature(weatherForHour.flt, AppSettings.currentTempSettings ?: "°C")}"
                                val feelsLikeTempColor = WeatherColors.temperatureColor(weatherForHour.flt, isDarkTheme)
                                findViewById<TextView>(R.id.feelsLikeTemperature).setTextColor(Color.parseColor("#$feelsLikeTempColor"))

                                findViewById<TextView>(R.id.windSpeedDirection).text = WindDirection.getDirectionFromAngle(weatherForHour.wd).longName
                                findViewById<TextView>(R.id.precipitation).text = "${weatherForHour.pcp}mm"

                                findViewById<TextView>(R.id.humidity).apply {
                                    text = "humidity: ${weatherForHour.rh}%"
                                    setTextColor(ContextCompat.getColor(context, if (isDarkTheme) R.color.dark_text else R.color.light_text))
                                }
                                findViewById<TextView>(R.id.weatherDescription).apply {
                                    // Combines the icon's weather description with the label for
                                    // the wind-speed band.
                                    text = "${WeatherDescription.getWeatherDescription(weatherForHour.icon)}, ${WindDescription.getDescription(weatherForHour.ws).value}"
                                    setTextColor(ContextCompat.getColor(context, if (isDarkTheme) R.color.dark_text else R.color.light_text))
                                }

                                //wind speed
                                findViewById<TextView>(R.id.windSpeedDirection).apply {
                                    val windSpeed = weatherForHour.ws
                                    val windDirection = WindDirection.getDirectionFromAngle(weatherForHour.wd).longName
                                    val currentWindSettings = AppSettings.currentWindSettings
                                    // Zero wind shows "-". Otherwise the speed is converted to the
                                    // configured unit ("ms" when unset) and followed by the long
                                    // compass name. This replaces the direction-only text set
                                    // earlier.
                                    text = if (windSpeed != 0.0) convertWindSpeed(windSpeed, stringToSpeedUnit(currentWindSettings ?: "ms")) + " " + windDirection else "-"
                                    setTextColor(ContextCompat.getColor(context, if (isDarkTheme) R.color.dark_text else R.color.light_text))
                                }


                                // UV Index

                                findViewById<TextView>(R.id.uvIndex).apply {
                                    val uvValue = weatherForHour.uv
                                    // A UV value of exactly 0.0 shows "-" and gets only the label
                                    // color.
                                    val fullText = "UV: ${if (uvValue == 0.0) "-" else uvValue.toString()}"
                                    val spannableString = SpannableString(fullText)

                                    // Postavljanje boje za oznaku "UV:"
                                    val labelColor = ContextCompat.getColor(context, if (isDarkTheme) R.color.dark_text else R.color.light_text)
                                    // The label span covers "UV: " (characters 0..4); the value
                                    // span below covers the rest of the text up to its end.
                                    spannableString.setSpan(ForegroundColorSpan(labelColor), 0, "UV: ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                    // Postavljanje boje za vrijednost
                                    if (uvValue != 0.0) { // Dodano ograničenje
                                        val uvColor = "#${WeatherColors.uvColor(uvValue)}"
                                        spannableString.setSpan(ForegroundColorSpan(Color.parseColor(uvColor)), "UV: ".length, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }

                                    text = spannableString
                                }

                                // PRECIPITATION

                                findViewById<TextView>(R.id.precipitation).apply {
                                    val pcpValue = weatherForHour.pcp
                                    // Zero precipitation shows "-". Any other value shows the
                                    // amount with "mm". This replaces the plain text set earlier.
                                    val fullText = "prec: ${if (pcpValue == 0.0) "-" else weatherForHour.pcp.toString() + "mm"}"
                                    val spannableString = SpannableString(fullText)

                                    // Postavljanje boje za oznaku "prec:" (samo "prec:")
                                    val labelColor = ContextCompat.getColor(context, if (isDarkTheme) R.color.dark_text else R.color.light_text)
                                    spannableString.setSpan(ForegroundColorSpan(labelColor), 0, "prec: ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                    // Postavljanje boje za vrijednost iza oznake "prec: "
                                    val pcpColor = if (pcpValue == 0.0) Color.WHITE else Color.parseColor("#0E81EE") // Boja za vrijednosti

                                    spannableString.setSpan(ForegroundColorSpan(pcpColor), "prec: ".length, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                    text = spannableString
                                }
                            }
                        } else {
                            Log.e("MainActivity", "Invalid day index or no data available")
                        }

                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Error getting data: ${e.message}")
            }
        }
    }
    /**
     * Fills the hourly section for one yyyy-MM-dd date, as a graph or a list depending on the
     * weatherGraph flag. Each new list load builds a fresh layout manager and adapter.
     */
    private fun displayAllHourlyDataForDay(selectedDate: String) {
        coroutineScope.launch {
            try {
                val weatherData = AppSettings.currentWeatherData
                    ?: weatherRepository.updateWeatherData(this@MainActivity, AppSettings.currentCityID)

                weatherData?.let { data ->

                    // Dohvati sve podatke za odabrani dan
                    val hourlyDataForSelectedDate = data.hourly.entries
                        .filter { it.key.startsWith(selectedDate) }
                        .associate { it.key to it.value }
                        .values
                        .toList()


                    val sharedPreferences =
                        getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                    val isGraphView = sharedPreferences.getBoolean("weatherGraph", false)

                    // The coroutine already runs on the main thread, so this block runs at once;
                    // it keeps all view changes in one place.
                    runOnUiThread {
                        val hourlyRecyclerView = findViewById<RecyclerView>(R.id.hourlyRecyclerView)
                        val hourlyGraphView = findViewById<HourlyGraphView>(R.id.hourlyGraphView)
                        val graphScrollView = findViewById<HorizontalScrollView>(R.id.graphScrollView)



                        // Graph mode shows the graph and its horizontal scroller and hides the
                        // list; list mode does the reverse.
                        if (isGraphView) {
                            hourlyGraphView.setHourlyData(hourlyDataForSelectedDate)
                            hourlyGraphView.visibility = View.VISIBLE
                            graphScrollView.visibility = View.VISIBLE
                            hourlyRecyclerView.visibility = View.GONE
                        } else {
                            hourlyRecyclerView.layoutManager = LinearLayoutManager(this@MainActivity)
                            hourlyRecyclerView.adapter =
                                HourlyDataAdapter(hourlyDataForSelectedDate)
                            hourlyRecyclerView.visibility = View.VISIBLE
                            hourlyGraphView.visibility = View.GONE
                            graphScrollView.visibility = View.GONE

                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Error getting data: ${e.message}")
            }
        }
    }


    /**
     * Fetches the local time string for the current city ID. A success is written to the header; a
     * failure is only logged.
     */
    private fun updateLocalTime() {
        coroutineScope.launch {
            val cityId = AppSettings.currentCityID // Uzmi ID grada iz AppSettings
            weatherRepository.getLocalTimeForCity(cityId).onSuccess { time ->
                updateUITime(time)
            }.onFailure { error ->
                Log.e("MainActivity", "Error getting local time: ${error.message}")
            }
        }
    }

    /**
     * Writes the time string and sets the color to dark_text for the "Dark" theme and light_text
     * for any other.
     */
    private fun updateUITime(time: String) {
        runOnUiThread {
            findViewById<TextView>(R.id.currentDateTime).apply {
                text = time
                val isDarkTheme = AppSettings.currentThemeSettings == "Dark"
                val color =
                    ContextCompat.getColor(context, if (isDarkTheme) R.color.dark_text else R.color.light_text)
                setTextColor(color)
            }
        }
    }

  /**
   * Skips the request while a loaded app-open ad younger than four hours is held. A successful
   * load stores the ad and its load time; a failure is only logged.
   */
  private fun loadAppOpenAd() {
        if (isAppOpenAdAvailable()) return
        val adRequest = AdRequest.Builder().build()

        AppOpenAd.load(
            this,
            appOpenAdUnitId,
            adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    this@MainActivity.appOpenAd = ad
                    this@MainActivity.appOpenAdLoadTime = System.currentTimeMillis()
                    Log.d("AppOpenAd", "App Open Ad uspešno učitan.")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("AppOpenAd", "Nije uspelo učitavanje: ${loadAdError.message}")
                }
            }
        )
    }

    private fun isAppOpenAdAvailable(): Boolean {
        val timeSinceLoad = System.currentTimeMillis() - appOpenAdLoadTime
        // 4 × 3 600 000 ms = 14 400 000 ms, four hours since load. With no ad held the result is
        // false whatever the timestamp.
        return appOpenAd != null && timeSinceLoad < 4 * 3600000
    }

    /**
     * Called on every resume. A held ad is shown unless a full-screen ad is already up; only null
     * is checked here, not age. The callbacks keep isAdShowing in step and request the next ad
     * after a dismissal. With no ad held, a load is started for the next resume.
     */
    private fun showAppOpenAdIfAvailable() {
        if (appOpenAd != null && !isAdShowing) {
            appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    this@MainActivity.appOpenAd = null
                    this@MainActivity.isAdShowing = false
                    loadAppOpenAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    this@MainActivity.isAdShowing = false
                }

                override fun onAdShowedFullScreenContent() {
                    this@MainActivity.isAdShowing = true
                }
            }
            // isAdShowing becomes true only in onAdShowedFullScreenContent, once the SDK reports
            // the ad is on screen.
            appOpenAd?.show(this)
        } else {
            loadAppOpenAd()
        }
    }


    /**
     * Same destination as the city list icon, reached by a left swipe anywhere on the screen.
     */
    private fun onSwipeLeft() {
        val intent = Intent(this, CityListActivity::class.java)
        startActivity(intent)

    }

    override fun onPause() {
        // Pauses the banner before the activity's own pause handling runs.
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        // Each resume resumes the banner and may show the app-open ad. When notifications are
        // allowed, it also syncs the weather-alert alarm through requestNotificationPermission. It
        // then reloads weather if a last-used city is stored and reapplies the logo for the theme,
        // so changes made in the city list or settings screens appear on return.
        super.onResume()
        adView.resume()
        showAppOpenAdIfAvailable()
        // The call is reached only when the permission is already held, so the request branch
        // inside is never taken from here and setAlarm runs instead.
        if (hasNotificationPermission()) requestNotificationPermission()

        val loadedCity = CityStorage.loadLastUsedCity(this)
        loadedCity?.let {
            AppSettings.currentCity = loadedCity
            AppSettings.saveSettingsToSharedPreferences(this)
            readSettingsInfo()
            updateUserWeatherData()
        }
        applyTheme()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector only observes events; the result of the normal dispatch is returned, so
        // views still receive every touch.
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // The runnable is removed before the banner is destroyed, because the runnable calls
        // adView.loadAd.
        handler.removeCallbacks(adRefreshRunnable)
        adView.destroy()
        super.onDestroy()
        // Cancelling the scope stops pending search, weather and time coroutines so they cannot
        // touch views after the activity is gone.
        coroutineScope.cancel()
    }
}
