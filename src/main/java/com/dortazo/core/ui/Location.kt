/*
 * Resolves the device's current latitude and longitude for a composable, asking for fine location
 * permission at most once. rememberMyLocation checks the grant, launches the system prompt when it
 * is missing, and on a grant calls currentLocation, which turns the fused provider's callback task
 * into a suspend result. The pair stays null until a fix arrives, and for good if permission is
 * refused.
 */
package com.dortazo.core.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Asks for location once and resolves the user's current position, or null if it stays unknown. */
@Composable
fun rememberMyLocation(): Pair<Double, Double>? {
    val context = LocalContext.current
    val fix = remember { mutableStateOf<Pair<Double, Double>?>(null) }
    val asked = remember { mutableStateOf(false) }
    // Set by an Allow in the prompt, so the screen recomposes and the effect below sees the grant.
    val allowed = remember { mutableStateOf(false) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) asked.value = true else allowed.value = true
    }
    // Once allowed is set, the system check no longer matters; either source turning granted true
    // restarts the effect below.
    val granted = allowed.value || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
    LaunchedEffect(granted) {
        if (!granted) {
            // asked keeps the prompt from relaunching on later runs, and a denial sets it too.
            if (!asked.value) { asked.value = true; permission.launch(Manifest.permission.ACCESS_FINE_LOCATION) }
            return@LaunchedEffect
        }
        fix.value = currentLocation(context)
    }
    return fix.value
}

@Suppress("MissingPermission")
suspend fun currentLocation(context: Context): Pair<Double, Double>? =
    suspendCancellableCoroutine { cont ->
        runCatching {
            // A thrown setup call, a failed task or a null location all resolve to null rather
            // than an exception.
            LocationServices.getFusedLocationProviderClient(context)
                .getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
                .addOnSuccessListener { loc -> cont.resume(loc?.let { it.latitude to it.longitude }) }
                .addOnFailureListener { cont.resume(null) }
        }.onFailure { cont.resume(null) }
    }
