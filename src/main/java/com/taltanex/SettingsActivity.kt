/*
 * Builds the settings screen with two unit spinners, a dark-mode switch, a notification-city
 * spinner, a weather-alert switch and a button that asks for the notification permission. Unit,
 * theme and notification-city changes go through AppSettings' update methods and are then written
 * with AppSettings.saveSettings. The alert switch and the location-tracking flag are written
 * straight into the "AppSettings" SharedPreferences. The theme must be applied before
 * setContentView, and switching dark mode recreates the activity so that onCreate runs again with
 * the new theme.
 */
package com.taltanex

import android.Manifest
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.edit

/**
 * Each control starts from the current setting and saves as soon as it changes.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setTheme only affects views inflated after it, so it must come before setContentView;
        // any value other than "Light" or "Dark", including null, falls back to AppTheme.
        when (AppSettings.currentThemeSettings) {
            "Light" -> setTheme(R.style.AppTheme_Light)
            "Dark" -> setTheme(R.style.AppTheme_Dark)
            else -> setTheme(R.style.AppTheme)
        }
        setContentView(R.layout.activity_settings)

        setUpUnitSpinner(R.id.spinner_speed_unit, R.array.speed_units, AppSettings.currentWindSettings, AppSettings::updateWindSettings)
        setUpUnitSpinner(R.id.spinner_temperature_unit, R.array.temperature_units, AppSettings.currentTempSettings, AppSettings::updateTempSettings)

        val darkModeSwitch = findViewById<SwitchCompat>(R.id.switch_dark_mode)
        // Only an exact "Dark" checks the switch, so a null or default theme starts unchecked, and
        // switching it off stores "Light".
        darkModeSwitch.isChecked = AppSettings.currentThemeSettings == "Dark"
        darkModeSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.updateThemeSettings(if (isChecked) "Dark" else "Light")
            AppSettings.saveSettings(this)
            // recreate runs onCreate again, which reads the updated theme and applies it before
            // inflating; without it the new theme would only show on a later launch.
            recreate()
        }

        val sharedPreferences = getSharedPreferences("AppSettings", MODE_PRIVATE)
        setUpNotificationCitySpinner(sharedPreferences)

        val weatherAlertSwitch = findViewById<SwitchCompat>(R.id.switch_enable_weather_alert)
        // A missing key reads as false, so alerts start switched off.
        weatherAlertSwitch.isChecked = sharedPreferences.getBoolean("weatherAlert", false)
        weatherAlertSwitch.setOnCheckedChangeListener { _, isChecked ->
            sharedPreferences.edit { putBoolean("weatherAlert", isChecked) }
        }

        findViewById<Button>(R.id.button_request_permission).setOnClickListener {
            // POST_NOTIFICATIONS is a runtime permission only from API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // 1001 identifies this request in the permission result; the switch states are
                // left as they are whatever the user answers.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1001)
            } else {
                Toast.makeText(this, "Notifications are allowed.", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<TextView>(R.id.company_info_text).text = getString(R.string.company_info)
        findViewById<ImageView>(R.id.close_settings_button).setOnClickListener { finish() }
    }

    private fun setUpUnitSpinner(spinnerId: Int, unitsId: Int, current: String?, update: (String) -> Unit) {
        // The unit strings come from the same array the adapter shows, so a spinner position
        // indexes both in the same way.
        val units = resources.getStringArray(unitsId)
        val spinner = findViewById<Spinner>(spinnerId)
        spinner.adapter = ArrayAdapter.createFromResource(this, unitsId, R.layout.spinner_item)
        // An unset unit shows the first entry, which is also loadSettings' default.
        spinner.setSelection(units.indexOf(current).coerceAtLeast(0))
        // The update has to run before saveSettings so that the new value is the one written.
        spinner.onItemSelected { position ->
            update(units[position])
            AppSettings.saveSettings(this)
        }
    }

    private fun setUpNotificationCitySpinner(sharedPreferences: SharedPreferences) {
        // The cities and the My Location city are read once, so the spinner shows storage as it
        // was when the screen opened.
        val cities = CityStorage.getAllCities(this)
        val myLocationCity = CityStorage.loadMyLocationCity(this)
        val spinner = findViewById<Spinner>(R.id.spinner_city_list)
        // BaseAdapter's getDropDownView returns getView, so the open list shows the same rows.
        spinner.adapter = object : BaseAdapter() {
            override fun getCount() = cities.size
            override fun getItem(position: Int) = cities[position]
            override fun getItemId(position: Int) = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // A recycled convertView is reused when the spinner offers one, so the icon and
                // the text are both set on every call.
                val view = convertView ?: layoutInflater.inflate(R.layout.spinner_item_list, parent, false)
                val city = cities[position]
                view.findViewById<ImageView>(R.id.imageViewIcon).setImageResource(
                    when {
                        // Equality with the stored My Location city picks the pin icon, coloured
                        // to suit the theme; if loadMyLocationCity returns null, no row equals it
                        // and every row gets the add-location icon.
                        city != myLocationCity -> R.drawable.baseline_add_location_24
                        AppSettings.currentThemeSettings == "Dark" -> R.drawable.ic_location_on_white_24dp
                        else -> R.drawable.ic_location_on_black_24dp
                    }
                )
                view.findViewById<TextView>(R.id.spinner_text).text = city.name
                return view
            }
        }

        val notificationCityID = CityStorage.loadNotificationCity(this).cityID
        // A stored notification city that is not among the listed cities gives -1, which
        // coerceAtLeast turns into the first row.
        spinner.setSelection(cities.indexOfFirst { it.cityID == notificationCityID }.coerceAtLeast(0))
        // Also runs once for the initial selection; everything here follows from the chosen city
        // alone, so that run saves the same values again.
        spinner.onItemSelected { position ->
            val city = cities[position]
            CityStorage.saveNotificationCity(this, city)
            // The widget follows the same city as the notifications, so its id is updated here and
            // written by the saveSettings call that follows.
            AppSettings.updateWidgetCityID(city.cityID)
            AppSettings.saveSettings(this)
            // WeatherUpdateWorker follows the device's location while this is set.
            sharedPreferences.edit { putBoolean("trackMyLocation", city == myLocationCity) }
        }
    }

    /**
     * Wraps the two-method listener so that callers pass only a position handler;
     * onNothingSelected does nothing, which leaves the earlier setting in place.
     */
    private fun Spinner.onItemSelected(action: (Int) -> Unit) {
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action(position)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
