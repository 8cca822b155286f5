/*
 * Binds one list row per hourly forecast entry, filling hour, weather icon, temperature and
 * feels-like, UV, precipitation, humidity, wind and an alert icon. Each bind reads the theme,
 * temperature and wind units and time zone from AppSettings, so rows follow settings changes once
 * they are rebound. Colors for temperature and UV come from WeatherColors. The row whose position
 * matches the current hour in the configured zone gets the highlight card color. Weather and alert
 * drawables are looked up by name at bind time.
 */
package com.taltanex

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
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Rows map one-to-one to hourlyData, which is kept as passed in and not changed here.
 */
class HourlyDataAdapter(private val hourlyData: List<HourlyWeather>) : RecyclerView.Adapter<HourlyDataAdapter.ViewHolder>() {

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val hourTextView: TextView = view.findViewById(R.id.hourlyHour)
        val iconImageView: ImageView = view.findViewById(R.id.hourlyIcon)
        val tempTextView: TextView = view.findViewById(R.id.hourlyTemp)
        val feelsLikeTextView: TextView = view.findViewById(R.id.hourlyFeelsLike)
        val alertImageView: ImageView = view.findViewById(R.id.hourlyAlertIcon)
        val uvTextView: TextView = view.findViewById(R.id.hourlyUV)
        val pcpTextView: TextView = view.findViewById(R.id.hourlyPCP)
        val rhTextView: TextView = view.findViewById(R.id.hourlyRH)
        val windTextView: TextView = view.findViewById(R.id.hourlyWind)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hourly_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = hourlyData[position]
        val themeSettings = AppSettings.currentThemeSettings

        // The theme is folded into these color resources here, so the card color choice below only
        // has to pick highlight or normal.
        val highlightColorDay = if (themeSettings == "Dark")
            R.color.active_day_color
        else
            R.color.active_day_color_light

        val normalColorDay = if (themeSettings == "Dark")
            R.color.passive_day_color
        else
            R.color.passive_day_color_light

        // Hour of day in the configured time zone. Position is both shown as the hour label and
        // compared with this value, so the list is read as starting at hour 00 with one item per
        // hour; e.g. position 7 shows "07h" and is highlighted at 7 o'clock.
        val currentHour = LocalDateTime.now(ZoneId.of(AppSettings.currentTimeZone)).hour

        // Ustaw godzinę
        holder.hourTextView.text = "%02dh".format(position)

        // Ustaw ikonę
        val iconName = item.icon
        // getIdentifier returns 0 when no drawable has that name; then setImageResource is skipped
        // and the view keeps whatever image it already shows.
        val resourceId = holder.itemView.context.resources.getIdentifier(iconName, "drawable", holder.itemView.context.packageName)
        if (resourceId != 0) {
            holder.iconImageView.setImageResource(resourceId)
        }

        // Ustawienia temperatury
        val tempUnit = AppSettings.currentTempSettings ?: "°C"

        // Temperatura
        val tmpConverted = convertTemperature(item.tmp, tempUnit)
        holder.tempTextView.text = tmpConverted
        // The color is chosen from the raw item.tmp, not the converted text, so an hour gets the
        // same color whichever unit is displayed.
        val tmpColor = WeatherColors.temperatureColor(item.tmp, themeSettings == "Dark")
        holder.tempTextView.setTextColor(Color.parseColor("#${tmpColor}"))

        // Feels Like Temperature
        val fltConverted = convertTemperature(item.flt, tempUnit)
        holder.feelsLikeTextView.text = fltConverted
        val fltColor = WeatherColors.temperatureColor(item.flt, themeSettings == "Dark")
        holder.feelsLikeTextView.setTextColor(Color.parseColor("#${fltColor}"))

        // UV
        val uvValue = item.uv
        // Zero UV is shown as "-" and left uncolored. Otherwise the span colors only the value;
        // e.g. uv 3.5 gives "UV: 3.5" with characters 4 to 7 colored.
        val uvText = if (uvValue == 0.0) "-" else "$uvValue"
        val uvFullText = "UV: $uvText"
        var uvSpannable = SpannableString(uvFullText)

        if (uvValue != 0.0 && "UV: ".length + uvText.length <= uvFullText.length) {
            uvSpannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#${WeatherColors.uvColor(uvValue)}")),
                "UV: ".length,
                uvFullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        holder.uvTextView.text = uvSpannable

        // PCP
        holder.pcpTextView.text = "${item.pcp}mm"

        // The plain text set just above is replaced by this spanned text. E.g. pcp 1.2 gives
        // "prec: 1.2mm" with characters 6 to 11 in blue, while zero gives "prec: -" in white.
        val pcpValue = if (item.pcp == 0.0) "-" else "${item.pcp}mm"

        val pcpFullText = "prec: $pcpValue"

        var pcpSpannable = SpannableString(pcpFullText)
        val pcpColor = if (item.pcp == 0.0) Color.WHITE else Color.parseColor("#0E81EE")

        pcpSpannable.setSpan(
            ForegroundColorSpan(pcpColor),
            "prec: ".length,
            pcpSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        holder.pcpTextView.text = pcpSpannable

        // RH
        holder.rhTextView.text = "humid: ${item.rh}%"

        // wiatr i kierunek wiatru w tekście
        val windSpeed = item.ws
        val windDirection = WindDirection.getDirectionFromAngle(item.wd)
        val windDirectionText = windDirection.longName

        val windSpeedUnit = stringToSpeedUnit(AppSettings.currentWindSettings ?: "ms")

        // A zero speed blanks the whole line, direction included; otherwise the speed is converted
        // to the unit from settings, which defaults to "ms".
        val windText = if (windSpeed == 0.0) {
            ""
        } else {
            "${convertWindSpeed(windSpeed, windSpeedUnit)} $windDirectionText"
        }

        holder.windTextView.text = windText

        // Change bgcolor
        val cardView = holder.itemView as? CardView

        // The as? cast yields null when the row's root view is not a CardView, and then no
        // background is set.
        cardView?.apply {
            // Only position == currentHour changes the result; each pair of theme branches yields
            // the same resource because the theme was already applied above.
            val colorRes = when {
                position == currentHour && themeSettings == "Dark" -> highlightColorDay
                position == currentHour -> highlightColorDay
                themeSettings == "Dark" -> normalColorDay
                else -> normalColorDay
            }
            setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context, colorRes))
        }

        // getAlert gives a drawable base name or null. The dark theme appends "d" to select a
        // separate drawable, so a base name X becomes Xd.
        val alert = getAlert(item)
        alert?.let {
            val name = if (themeSettings == "Dark") "${it}d" else it

            name.let { drawableName ->
                val resId = holder.itemView.context.resources.getIdentifier(drawableName, "drawable", holder.itemView.context.packageName)
                if (resId != 0) {
                    holder.alertImageView.setImageResource(resId)
                } else {
                    // Clearing the icon on both no-alert paths stops a recycled row from keeping
                    // the alert icon of the item it showed before.
                    holder.alertImageView.setImageDrawable(null)
                }
            }
        } ?:
        run {
            holder.alertImageView.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int = hourlyData.size
}
