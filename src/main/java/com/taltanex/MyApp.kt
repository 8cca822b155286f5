/*
 * Sets up the app on each process start by registering two silent, high-importance notification
 * channels and enqueueing a unique 30-minute periodic WeatherUpdateWorker job. The companion's two
 * functions turn an HourlyWeather into a posted notification. Both skip posting when
 * POST_NOTIFICATIONS is not granted on API 33+, convert the temperature with
 * AppSettings.currentTempSettings (falling back to °C) and open MainActivity on tap. The regular
 * notification picks a small icon drawable named after the temperature and a large icon named
 * after weatherData.icon. The alert uses the warning icon as its small icon and a large icon named
 * by getAlert.
 */
package com.taltanex

import android.Manifest
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.math.abs

class MyApp : Application(), Configuration.Provider {
    companion object {
        /**
         * These ids must match the channelId passed to the send functions; posting to an
         * unregistered channel on API 26+ shows nothing.
         */
        const val CHANNEL_ID_ALERT = "weather_alert_channel"
        const val CHANNEL_ID_REGULAR = "weather_regular_channel"

        /**
         * Title is the whole-number temperature plus title, e.g. a converted 21.7 with title Paris
         * gives "21° in Paris"; the text joins the weather and wind descriptions.
         */
        fun sendNotification(
            context: Context,
            title: String,
            message: String,
            notificationId: Int,
            channelId: String,
            cityName: String,
            weatherData: HourlyWeather
        ) {    // Check if the version of Android is Tiramisu (API level 33)
            val dataDrawableFolderName = "drawable"
            // Below API 33 no runtime permission exists, so posting proceeds; on 33+ without the
            // grant the function returns without posting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val intent = Intent(context, MainActivity::class.java)
                // Request code 0 and the same intent make every notification share one
                // PendingIntent; API 31+ requires a mutability flag.
                val pendingIntent =
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val contentText = WeatherDescription.getWeatherDescription(weatherData.icon) + ", " + WindDescription.getDescription(
                    weatherData.ws
                ).value
                // A null setting falls back to Celsius.
                val tempSettings = AppSettings.currentTempSettings ?: "°C"
                val convTemp = convertTemperatureNew(weatherData.tmp, tempSettings)
                val tmpInt = convTemp.toInt()
                val contentTitle = "$tmpInt° in $title"
                val minusSign = if (tmpInt < 0) "m" else ""
                // Any setting other than exactly "°C" takes the f_ prefix; resource names cannot
                // hold '-', so a minus becomes m, e.g. -5 in Celsius gives c_m5 and 12 otherwise
                // gives f_12.
                val temperatureSource = if (tempSettings == "°C") {
                    "c_$minusSign" + abs(tmpInt)
                } else {
                    "f_$minusSign" + abs(tmpInt)
                }
                Log.d("Widget", "WIDGET picture SOURCE: $temperatureSource ")
                // getIdentifier returns 0 when no drawable of that name exists, which the next
                // line replaces with the warning icon.
                val tmpImageInt = context.resources.getIdentifier(
                    temperatureSource, dataDrawableFolderName, context.packageName
                )
                val image = if (tmpImageInt == 0) R.drawable.ic_warning_yellow_24dp else tmpImageInt
                var largeIconInt =
                    context.resources.getIdentifier(
                        weatherData.icon, dataDrawableFolderName, context.packageName
                    )
                // Nullable because decodeResource returns null when a resource cannot be decoded
                // as a bitmap.
                val largeIcon: Bitmap? = if (largeIconInt != 0) {
                    BitmapFactory.decodeResource(context.resources, largeIconInt)
                } else {
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_warning_yellow_24dp)
                }
                // PRIORITY_HIGH only matters below API 26; on newer systems the channel importance
                // decides.
                val builder = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(image)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)

                // Reusing a notificationId replaces the earlier notification instead of adding
                // another.
                with(NotificationManagerCompat.from(context)) {
                    notify(notificationId, builder.build())
                }
            }
        }

        /**
         * Posts an alert with the caller's title, text like "21° - message", and a large icon
         * whose drawable name comes from getAlert.
         */
        fun sendNotificationAlert(
            context: Context,
            title: String,
            message: String,
            notificationId: Int,
            channelId: String,
            cityName: String,
            weatherData: HourlyWeather
        ) {    // Check if the version of Android is Tiramisu (API level 33)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val intent = Intent(context, MainActivity::class.java)
                val pendingIntent =
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val tempSettings = AppSettings.currentTempSettings ?: "°C"
                val convTemp = convertTemperatureNew(weatherData.tmp, tempSettings)
                val contentText = "${convTemp.toInt()}° - $message"
                val dataDrawableFolderName = "drawable"
                val alert = getAlert(weatherData)
                var largeIconInt =
                    context.resources.getIdentifier(
                        alert, dataDrawableFolderName, context.packageName
                    )
                var largeIcon: Bitmap? = if (largeIconInt != 0) {
                    BitmapFactory.decodeResource(context.resources, largeIconInt)
                } else {
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_warning_yellow_24dp)
                }

                val builder = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_warning_yellow_24dp)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)

                with(NotificationManagerCompat.from(context)) {
                    notify(notificationId, builder.build())
                }
            }
        }
    }

    // WorkManager initializes on demand from this default configuration.
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
        scheduleWeatherUpdateWork()
    }

    /**
     * Creating a channel whose id already exists only updates its name and description, so changed
     * sound or importance settings do not reach installed channels.
     */
    private fun createNotificationChannels() {
        val warningsChannelName = "Skyline Weather Alerts"
        val warningsChannelDescription = "Notifications for weather alerts"
        val alertChannel = NotificationChannel(
            CHANNEL_ID_ALERT, warningsChannelName, NotificationManager.IMPORTANCE_HIGH).apply {
            description = warningsChannelDescription
            // Removal of the sound for notifications
            setSound(null, null)
        }
        val notificationChannelName = "Skyline Weather Updates"
        val notificationChannelDescription = "Regular updates of weather"
        val regularChannel = NotificationChannel(
            CHANNEL_ID_REGULAR,
            notificationChannelName,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = notificationChannelDescription
            // Removal of the sound for notifications
            setSound(null, null)
        }
        // Register the channels with the system
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(alertChannel)
        notificationManager.createNotificationChannel(regularChannel)
    }

    /**
     * KEEP leaves an existing "weatherUpdateWork" in place, so each onCreate does not restart its
     * 30-minute period.
     */
    private fun scheduleWeatherUpdateWork() {
        val weatherUpdateWorkRequest = PeriodicWorkRequestBuilder<WeatherUpdateWorker>(30, TimeUnit.MINUTES)
            .build()

        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                "weatherUpdateWork",
                ExistingPeriodicWorkPolicy.KEEP,
                weatherUpdateWorkRequest
            )
    }

    /**
     * At 14:37:12 this adds an hour to 15:37:12, zeroes minutes, seconds and milliseconds to
     * 15:00:00, and delays about 23 minutes; the request is not unique, so each call queues
     * another.
     */
    private fun scheduleWorkOnHour() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.HOUR, 1)
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Calculate the time until the next full hour
        val initialDelay: Long = calendar.timeInMillis - System.currentTimeMillis()

        val oneTimeRequest = OneTimeWorkRequestBuilder<WeatherUpdateWorker>()
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .build()

        WorkManager.getInstance(this)
            .enqueue(oneTimeRequest)
    }

}
