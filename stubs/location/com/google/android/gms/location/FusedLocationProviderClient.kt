// Stand-in for play-services-location's FusedLocationProviderClient: the current location is the
// newest last known fix of the device's LocationManager (null when it has none).
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient(private val context: Context) {
    @Suppress("MissingPermission", "UNUSED_PARAMETER")
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location> {
        val manager = context.getSystemService(LocationManager::class.java)
        return try {
            // Uses cached last fixes and ignores priority and cancellation; the real client
            // requests a fresh fix.
            Tasks.forResult(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }
    }
}
