package com.dortazo.core.ui

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.telecom.Connection
import android.telecom.TelecomManager
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelecomManager

@RunWith(RobolectricTestRunner::class)
class FadeCallsTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val call = ActiveCall("k1", CallRole.Customer, "t-1", "Yossi", answering = false)

    @Before fun setUp() {
        shadowOf(app.getSystemService(TelecomManager::class.java))
            .setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL)
    }

    @After fun tearDown() = FadeCalls.end(app)

    private fun allow() = shadowOf(app).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS, Manifest.permission.POST_NOTIFICATIONS)

    @Test
    fun registerNeedsManageOwnCalls() {
        assertFalse(FadeCalls.register(app))
        allow()
        assertTrue(FadeCalls.register(app))
    }

    @Test
    fun placeGivesADialingConnection() {
        allow()
        FadeCalls.place(app, call)
        assertEquals(call.copy(accepted = true), FadeCalls.current.value)
        assertEquals(Connection.STATE_DIALING, FadeCalls.connection!!.state)
        assertEquals("Yossi", FadeCalls.connection!!.callerDisplayName)
    }

    @Test
    fun incomingRingsNotifiesAndIsAnswered() {
        allow()
        FadeCalls.reportIncoming(app, call)
        FadeCalls.reportIncoming(app, call.copy(bookingId = "k2"))
        assertEquals(call.copy(answering = true), FadeCalls.current.value)
        assertEquals(Connection.STATE_RINGING, FadeCalls.connection!!.state)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        FadeCalls.connection!!.onAnswer()
        assertTrue(FadeCalls.current.value!!.accepted)
        assertEquals(Connection.STATE_ACTIVE, FadeCalls.connection!!.state)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        FadeCalls.end(app)
        assertNull(FadeCalls.current.value)
    }

    @Test
    fun systemCallbacksClearTheCall() {
        allow()
        listOf<(Connection) -> Unit>({ it.onReject() }, { it.onDisconnect() }, { it.onAbort() }).forEach { callback ->
            FadeCalls.place(app, call)
            val connection = FadeCalls.connection!!
            callback(connection)
            assertNull(FadeCalls.current.value)
            assertEquals(Connection.STATE_DISCONNECTED, connection.state)
        }
    }
}
