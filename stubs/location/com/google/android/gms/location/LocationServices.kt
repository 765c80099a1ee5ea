// Stand-in for Google Play services' fused location provider (play-services-location), which can't
// work without Play services on the device. It has only what com.dortazo.core.ui.Location calls and
// hands on to android.location.LocationManager's newest last known fix.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context.applicationContext)
}
