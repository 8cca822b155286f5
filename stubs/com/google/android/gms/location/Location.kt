// Stand-in for Google Play services' fused location provider: hands out the fix Android's own LocationManager knows.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(private val context: Context) {
    /** Delivers one result, the app only ever asks for one; with no fix its lastLocation is null. */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) {
        Handler(looper ?: Looper.getMainLooper()).post { callback.onLocationResult(LocationResult(lastFix())) }
    }

    /** The result is null with no fix, as the real (Java) Task<Location> may hold. */
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> =
        Tasks.forResult(lastFix())

    private fun lastFix(): Location? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
    }
}

/** Only the priority is read back; the stand-in delivers a single fix whatever was asked. */
class LocationRequest(val priority: Int) {
    class Builder(intervalMillis: Long) {
        fun setMaxUpdates(maxUpdates: Int) = this

        // 102 is balanced power accuracy, the real builder's default priority.
        fun build() = LocationRequest(102)
    }
}

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationResult(val lastLocation: Location?)
