/*
 * Feeds a RecyclerView with one card per day, pairing each DailyWeather with the date string at
 * the same index in a parallel list. A single selectedPosition drives the highlight. Clicks and
 * centerItem change it and then redraw every row, so the active background moves to one card. On a
 * click the adapter also passes that day's date to onDaySelected and then to onDateChanged through
 * updateSelectedDate. The view holder reads theme, temperature and wind settings from AppSettings
 * at bind time, so a settings change shows only once the rows are bound again.
 */
package com.taltanex

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WeatherForecastAdapter(
    private var weatherData: List<DailyWeather> = emptyList(),
    private var dates: List<String> = emptyList(),
    private val onDaySelected: (String) -> Unit,
    private val onDateChanged: (String) -> Unit
) : RecyclerView.Adapter<WeatherForecastAdapter.WeatherViewHolder>() {

    /**
     * Index of the highlighted card. It starts at 0 and is never range-checked, so a value outside
     * the list highlights no card.
     */
    var selectedPosition = 0
    fun updateSelectedDate(newDate: String) {
        onDateChanged(newDate)
    }
    @SuppressLint("NotifyDataSetChanged")
    fun setWeatherData(data: List<DailyWeather>, dates: List<String>) {
        this.weatherData = data
        this.dates = dates
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.weather_day_item, parent, false)
        return WeatherViewHolder(view)
    }

    override fun onBindViewHolder(holder: WeatherViewHolder, position: Int) {
        val dailyWeather = weatherData[position]
        val isSelected = position == selectedPosition
        holder.bind(dailyWeather, dates[position], isSelected)

        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, because the
            // row may have moved since. NO_POSITION means the holder is being detached, so the
            // click is ignored.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                selectedPosition = adapterPosition
                // A full refresh is needed because the old selected index is not kept, and both
                // the old and the new card must change color.
                notifyDataSetChanged()
                onDaySelected(dates[adapterPosition])
                updateSelectedDate(dates[adapterPosition])
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun centerItem(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount() = weatherData.size

    class WeatherViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dateTextView: TextView = view.findViewById(R.id.dateTextView)
        private val weatherIconImageView: ImageView = view.findViewById(R.id.weatherIconImageView)
        private val maxTempTextView: TextView = view.findViewById(R.id.maxTempTextView)
        private val minTempTextView: TextView = view.findViewById(R.id.minTempTextView)
        private val uvIndexTextView: TextView = view.findViewById(R.id.uvIndexTextView)
        private val windSpeedTextView: TextView = view.findViewById(R.id.windSpeedTextView)

        @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
        fun bind(dailyWeather: DailyWeather, date: String, isSelected: Boolean) {
            // Any value other than exactly "Dark", including null, selects the light colors.
            val isDarkTheme = AppSettings.currentThemeSettings == "Dark"
            val theme = if (isDarkTheme) R.style.AppTheme_Dark else R.style.AppTheme_Light

            val textColorRes = if (isDarkTheme) R.color.dark_text else R.color.light_text

            // Set date
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // The pattern puts the short weekday on its own line, above the two-digit day, a
            // period and the full month name, all in the default locale.
            val outputFormat = SimpleDateFormat("E\ndd. MMMM", Locale.getDefault())
            // A null result falls back to the current date, but a malformed string makes parse
            // throw ParseException instead.
            val formattedDate = outputFormat.format(inputFormat.parse(date) ?: Date())
            dateTextView.text = formattedDate
            dateTextView.setTextColor(ContextCompat.getColor(itemView.context, textColorRes))

            // Set weather icon
            val iconResourceId = itemView.context.resources.getIdentifier(
                dailyWeather.icon, "drawable", itemView.context.packageName
            )
            // getIdentifier returns 0 when no drawable has that name; the view is then cleared, so a
            // recycled card shows no earlier day's icon.
            if (iconResourceId != 0) {
                weatherIconImageView.setImageResource(iconResourceId)
            } else {
                weatherIconImageView.setImageDrawable(null)
            }

            // Set temperatures
            val tmpSettings = AppSettings.currentTempSettings ?: "°C"
            val maxTemp = convertTemperature(dailyWeather.tmax, tmpSettings)
            maxTempTextView.text = maxTemp

            val minTemp = convertTemperature(dailyWeather.tmin, tmpSettings)
            minTempTextView.text = minTemp

            // The color helper's result gets a '#' prefix before parsing, so it must be bare hex
            // digits, or parseColor throws IllegalArgumentException.
            maxTempTextView.setTextColor(Color.parseColor("#" + WeatherColors.temperatureColor(dailyWeather.tmax, isDarkTheme)))
            minTempTextView.setTextColor(Color.parseColor("#" + WeatherColors.temperatureColor(dailyWeather.tmin, isDarkTheme)))

            // Set UV description
            uvIndexTextView.text = "UV: ${dailyWeather.uv}"
            windSpeedTextView.text = "${dailyWeather.ws}m/s"

            val windSpeed = dailyWeather.ws
            val windDirectionDegrees = dailyWeather.wd
            val windDirection = WindDirection.getDirectionFromAngle(windDirectionDegrees)
            val windDirectionString = windDirection.longName
            val speedUnit = stringToSpeedUnit(AppSettings.currentWindSettings ?: "ms")
            // A speed of exactly 0.0 shows a dash with no direction. Any other speed is converted
            // to the chosen unit and followed by the compass direction's long name.
            val windSpeedText = when (windSpeed) {
                0.0 -> "-"
                else -> {
                    "${convertWindSpeed(windSpeed, speedUnit)} $windDirectionString"
                }
            }
            windSpeedTextView.text = windSpeedText
            windSpeedTextView.setTextColor(ContextCompat.getColor(itemView.context, textColorRes))
            // A UV of 0.0 shows a dash and gets no value color. For uv 3.5 the text is "UV: 3.5":
            // the first four characters take the theme text color and the remaining three take the
            // UV color.
            val uvText = "UV: ${if (dailyWeather.uv == 0.0) "-" else dailyWeather.uv}"
            val spannableString = SpannableString(uvText)

            // Standard-Textfarbe für das Präfix "UV: "
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, textColorRes)), 0, "UV: ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Wenden Sie die spezifische Farbe nur auf den UV-Wert an
            if (dailyWeather.uv != 0.0) {
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#" + WeatherColors.uvColor(dailyWeather.uv))), "UV: ".length, uvText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            uvIndexTextView.text = spannableString

            // The cast yields null when the inflated root is not a CardView, and the background is
            // then left unchanged.
            val cardView = itemView as? CardView

            cardView?.let {
                val activeColorRes = if (isDarkTheme) R.color.active_day_color else R.color.active_day_color_light
                val passiveColorRes = if (isDarkTheme) R.color.passive_day_color else R.color.passive_day_color_light
                // The selected card gets the active color and all others get the passive one, each
                // picked for the current theme.
                val colorRes = if (isSelected) activeColorRes else passiveColorRes
                val color = ContextCompat.getColor(itemView.context, colorRes)
                it.setCardBackgroundColor(color)
            }



        }
    }


}
