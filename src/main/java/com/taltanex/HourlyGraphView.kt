/*
 * Draws a horizontally laid out hourly chart. For each hour it draws a temperature point joined to
 * the previous one with a colored value label, a precipitation bar, an hour label along the bottom
 * and the weather icon near the top. setHourlyData must run before anything appears: it computes
 * the temperature and precipitation ranges, sets the view width to 200 px per hour, decodes and
 * scales icons into iconBitmaps, and invalidates. onDraw only reads that state, plus the theme and
 * temperature unit from AppSettings.
 */
package com.taltanex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class HourlyGraphView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var hourlyData: List<HourlyWeather> = emptyList()
    /**
     * Temperature range of the current data, used by scaleTemperatureToY. It is only recomputed
     * when non-empty data is set.
     */
    private var minTemp = Float.MAX_VALUE
    private var maxTemp = Float.MIN_VALUE

    /**
     * Largest precipitation value; bars are scaled against it, and 0 makes every bar zero height.
     */
    private var maxPcpValue: Float = 0f

    /**
     * Horizontal pixels per hour, used both for point centers and for the total view width.
     */
    private val pointSpacing = 200f

    private val linePaint = Paint().apply {
        color = Color.parseColor("#2196F3")
        strokeWidth = 2f
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    /**
     * The wide stroke makes each precipitation line read as a bar.
     */
    private val linePaintPcp = Paint().apply {
        color = Color.parseColor("#2196F3")
        strokeWidth = 25f
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    private val pointPaint = Paint().apply {
        color = Color.parseColor("#2196F3")
        isAntiAlias = true
    }

    private val textPaint = Paint().apply {
        color = Color.WHITE
        textSize = 50f
        isAntiAlias = true
    }

    private val timeTextPaint = Paint().apply {
        color = Color.WHITE
        textSize = 40f
        isAntiAlias = true
    }

    /**
     * Scaled icons keyed by icon name. An hour whose name has no drawable has no entry and draws
     * no icon.
     */
    private val iconBitmaps = mutableMapOf<String, Bitmap>()

    fun setHourlyData(data: List<HourlyWeather>) {
        hourlyData = data
        iconBitmaps.clear() // Czyścimy poprzednie bitmapy przy zmianie danych

        if (hourlyData.isNotEmpty()) {
            minTemp = hourlyData.minOf { it.tmp.toFloat() }
            maxTemp = hourlyData.maxOf { it.tmp.toFloat() }
            maxPcpValue = hourlyData.maxOfOrNull { it.pcp.toFloat() } ?: 0f

            val desiredWidth = (hourlyData.size * pointSpacing).toInt()
            minimumWidth = desiredWidth
            // Reassigning layoutParams makes the new width take effect through a new layout pass.
            // It needs the view to already have layout params, for example from inflation.
            layoutParams.width = desiredWidth
            layoutParams = layoutParams

            // Wczytaj ikony
            for (item in hourlyData) {
                val iconName = item.icon
                val resId = context.resources.getIdentifier(iconName, "drawable", context.packageName)
                if (resId != 0) {
                    val bitmap = BitmapFactory.decodeResource(context.resources, resId)
                    // Icons are scaled to 40dp squares in pixels for the current screen density.
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, dpToPx(40f, context).toInt(), dpToPx(40f, context).toInt(), true)
                    iconBitmaps[iconName] = scaledBitmap
                }
            }
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val isDark = AppSettings.currentThemeSettings == "Dark"

        if (hourlyData.isEmpty()) return

        val height = height.toFloat()
        val width = width.toFloat()
        // Bars get a quarter of the height when some hour has more than 1 of precipitation, else
        // 7%; e.g. height 600 gives 150 px or 42 px.
        val pcpMaxAreaHeight = if (maxPcpValue > 1f) height * 0.25f else height * 0.07f
        val tempGraphHeight = height * 0.7f

        val totalGraphWidth = pointSpacing * (hourlyData.size)
        // Although named xOffset, it is added to y, pushing the temperature curve 80dp down below
        // the icons drawn near the top.
        val xOffset = dpToPx(40f, context) * 2
        var previousX = 0f
        var previousY = 0f

        for ((index, hourly) in hourlyData.withIndex()) {
            // Centers sit mid-slot; e.g. index 3 gives 3*200+100 = 700 px.
            val xCenter = index * pointSpacing + pointSpacing / 2
            val y = scaleTemperatureToY(hourly.tmp.toFloat(), minTemp, maxTemp, tempGraphHeight) + xOffset

            // Rysowanie godziny u dołu widoku
            timeTextPaint.color = if (isDark) Color.argb(178, 255, 255, 255) else Color.argb(178, 0, 0, 0)
            // The index is printed as the hour, so entries are taken to start at 00:00 with one
            // per hour.
            canvas.drawText("%02d:00".format(index), xCenter - pointSpacing/4, height - 20f, timeTextPaint)

            // Bar height is proportional to the maximum; e.g. pcp 1.0 with max 2.0 and a 150 px
            // area gives 75 px. Bars are drawn upward from 70 px above the bottom, above the hour
            // labels at 20 px.
            val pcpBarHeight = if (maxPcpValue > 0f) {
                (hourly.pcp / maxPcpValue * pcpMaxAreaHeight).toFloat()
            } else {
                0f
            }

            canvas.drawLine(
                xCenter,
                height - 70f,
                xCenter,
                height - 70f - pcpBarHeight,
                linePaintPcp
            )

            // Rysowanie linii między punktami
            if (index > 0) {
                // Each segment joins the previous hour's point, so index 0 draws no line.
                canvas.drawLine(previousX, previousY, xCenter, y, linePaint)
            }

            // Rysowanie punktu
            canvas.drawCircle(xCenter, y, 10f, pointPaint)

            val tmpValue = hourly.tmp
// Pobierz jednostkę temperatury z ustawień (np. "°C" lub "°F")
            val tempUnit = AppSettings.currentTempSettings ?: "°C"

            val convertedTemp = convertTemperature(tmpValue, tempUnit)

            val color = Color.parseColor("#${WeatherColors.temperatureColor(tmpValue, isDark)}")
            // Keeps the temperature color but sets its alpha to 204 of 255.
            val transparentColor = Color.argb(204, Color.red(color), Color.green(color), Color.blue(color))
            textPaint.color = transparentColor

            canvas.drawText(convertedTemp, xCenter - 25f, y - 25f, textPaint)

            val bitmap = iconBitmaps[hourly.icon]
            bitmap?.let {
                val iconY = dpToPx(10f, context)
                canvas.drawBitmap(it, xCenter - it.width / 2f, iconY, null)
            }

            previousX = xCenter
            previousY = y
        }
    }

    /**
     * Maps maxTemp to the top (0) and minTemp to graphHeight minus 45dp. Equal extremes put every
     * point at mid-height and avoid a division by zero. E.g. graphHeight 420, padding 90 px and
     * range 10..20 give effective height 330, and 15 maps to 165.
     */
    fun scaleTemperatureToY(temperature: Float, minTemp: Float, maxTemp: Float, graphHeight: Float): Float {
        val padding = dpToPx(45f, context)
        val effectiveHeight = graphHeight - padding

        return if (maxTemp == minTemp) {
            effectiveHeight / 2
        } else {
            effectiveHeight * (1 - (temperature - minTemp) / (maxTemp - minTemp))
        }
    }

    /**
     * Converts dp to pixels with the screen density; e.g. 40dp at density 2 gives 80 px.
     */
    fun dpToPx(dp: Float, context: Context): Float {
        val density = context.resources.displayMetrics.density
        return dp * density
    }
}
