package com.dortazo.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dortazo.stubs.StubKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun setUp() = StubKeyStore.install()

    @Test
    fun tokensSurviveANewStoreAndPlainPrefsStayPlain() {
        Store(app).apply { customerToken = "t-1"; barberToken = "b-1"; role = "customer"; city = "Tel Aviv"; welcomeSeen = true }
        val again = Store(app)
        assertEquals("t-1", again.customerToken)
        assertEquals("b-1", again.barberToken)
        assertEquals("Tel Aviv", again.city)
        assertFalse(app.getSharedPreferences("fade", 0).all.values.contains("t-1"))
        again.customerToken = null
        assertNull(Store(app).customerToken)
    }

    @Test
    fun rememberBookingPutsNewestFirstWithoutRepeatsAndKeepsFifty() {
        val store = Store(app)
        (1..55).forEach { store.rememberBooking("k$it") }
        store.rememberBooking("k30")
        val ids = store.bookingIds()
        assertEquals(50, ids.size)
        assertEquals(listOf("k30", "k55", "k54"), ids.take(3))
        assertEquals(1, ids.count { it == "k30" })
    }

    @Test
    fun forgetClearsBothStores() {
        Store(app).apply { customerToken = "t-1"; phone = "050"; rememberBooking("k1") }
        Store(app).forget()
        val store = Store(app)
        assertNull(store.customerToken)
        assertNull(store.phone)
        assertEquals(emptyList<String>(), store.bookingIds())
    }
}
