/*
 * Checks that currentLocation suspends until the device's fix is ready and then returns it as a
 * latitude and longitude pair.
 */
package com.dortazo.core.ui

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dortazo.customer.prepareDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    @Test
    fun currentLocationIsTheDevicesFix() {
        // Only the device setup is needed here, so the backend prepareDevice returns is stopped at
        // once.
        prepareDevice().stop()
        var fix: Pair<Double, Double>? = null
        // An unconfined scope runs the call on this thread until its first suspension. Idling the
        // main looper then runs the pending main-thread work, so fix is set before the assertion.
        CoroutineScope(Dispatchers.Unconfined).launch { fix = currentLocation(ApplicationProvider.getApplicationContext<Application>()) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(32.0805 to 34.7738, fix)
    }
}
