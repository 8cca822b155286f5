/*
 * Binds a fixed list of city search results to rows from city_list_item, each showing the name and
 * the upper-cased country code. Taps on the whole row and on its add button each pass the bound
 * city to one of two callbacks the caller supplies, so the adapter keeps no state beyond the list
 * itself.
 */
package com.taltanex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Search results, one row per city: tapping the row opens the city, its button adds it to the
 * saved cities.
 */
class CityAdapter(
    private val cities: List<SearchCityResponse>,
    private val onCityClick: (SearchCityResponse) -> Unit,
    private val onAddCityClick: (SearchCityResponse) -> Unit
) : RecyclerView.Adapter<CityAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cityName: TextView = view.findViewById(R.id.cityName)
        val addCityButton: Button = view.findViewById(R.id.addCityButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.city_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = cities[position]
        // For a result with cn "Paris" and cc "fr" the row reads "Paris, FR".
        holder.cityName.text = "${city.cn}, ${city.cc.uppercase()}"
        // Both listeners are set again on every bind, because a recycled holder would otherwise
        // keep calling back with the city it showed before.
        holder.itemView.setOnClickListener { onCityClick(city) }
        holder.addCityButton.setOnClickListener { onAddCityClick(city) }
    }

    override fun getItemCount() = cities.size
}
