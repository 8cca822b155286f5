/*
 * Shows whatever CityStorage.getAllCities returns in a vertical RecyclerView. A tap stores the
 * city through AppSettings and finishes the screen. A long press asks CityStorage to remove the
 * city, shows the returned message as a toast and builds the list again. showCities needs the
 * layout manager to be set first, and each call replaces the adapter with a new one over the
 * cities read at that moment.
 */
package com.taltanex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists My Location, the predefined and the saved cities. A tap makes the city current and closes
 * the screen; a long press removes a saved city.
 */
class CityListActivity : AppCompatActivity() {

    private lateinit var cityListView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_list)

        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.city_list)
        findViewById<ImageView>(R.id.closeButton).setOnClickListener { finish() }

        cityListView = findViewById(R.id.cityListView)
        cityListView.layoutManager = LinearLayoutManager(this)
        showCities()
    }

    private fun showCities() {
        // Method references tie the rows to this activity's handlers, so the adapter itself never
        // touches storage or settings.
        cityListView.adapter = SavedCityAdapter(CityStorage.getAllCities(this), ::onCityClicked, ::onCityLongClicked)
    }

    private fun onCityClicked(city: City) {
        // MainActivity.onResume reloads the last used city written here.
        AppSettings.saveSettingsFromList(this, city)
        // Finishing right after saving returns to the screen that opened this one, which then
        // picks up the stored city.
        finish()
    }

    private fun onCityLongClicked(city: City) {
        // Only saved cities can be removed; for the others removeUserCity answers "not found".
        val message = CityStorage.removeUserCity(this, city)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // Building a new adapter reads the cities from storage again, so the removed city drops
        // off the screen; the toast is shown whether or not anything was removed.
        showCities()
    }

    private class SavedCityAdapter(
        private val cities: List<City>,
        private val onClick: (City) -> Unit,
        private val onLongClick: (City) -> Unit
    ) : RecyclerView.Adapter<SavedCityAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val cityName: TextView = view.findViewById(R.id.CityName)
            val countryCode: TextView = view.findViewById(R.id.CountryCode)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_city, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val city = cities[position]
            holder.cityName.text = city.name
            holder.countryCode.text = city.countryCode.uppercase()
            holder.itemView.setOnClickListener { onClick(city) }
            // Returning true marks the long press as handled, so the row's click listener does not
            // also fire and make the city current right after it is removed.
            holder.itemView.setOnLongClickListener {
                onLongClick(city)
                true
            }
        }

        override fun getItemCount() = cities.size
    }
}
