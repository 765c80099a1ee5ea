package com.dortazo.core.ui

import android.app.NotificationManager
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager

/**
 * Hands Android's telecom system a connection for each Fade call, so the system can
 * present it with its own call UI.
 */
class FadeConnectionService : ConnectionService() {
    /**
     * The account handle and request are not read; every outgoing call gets the same connection
     * setup.
     */
    override fun onCreateOutgoingConnection(
        accountHandle: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ): Connection = build(outgoing = true)

    override fun onCreateIncomingConnection(
        accountHandle: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ): Connection = build(outgoing = false)

    /** The system declined to take the call: end it on our side too. */
    override fun onCreateOutgoingConnectionFailed(
        accountHandle: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ) {
        // Fade's side of the call is ended here, so a call the system refused does not linger
        // in-app.
        FadeCalls.endedBySystem()
    }

    /**
     * An incoming call the system refuses is ended the same way as an outgoing one, and the
     * ringing notification that reportIncoming posted is taken down with it.
     */
    override fun onCreateIncomingConnectionFailed(
        accountHandle: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ) {
        FadeCalls.endedBySystem()
        getSystemService(NotificationManager::class.java)?.cancelAll()
    }

    /**
     * The display name falls back to "Fade" when no current call or peer is known.
     */
    private fun build(outgoing: Boolean): Connection =
        FadeConnection(applicationContext).apply {
            // VoIP, not carrier audio.
            audioModeIsVoip = true
            // SELF_MANAGED: the app manages the call itself.
            setConnectionProperties(Connection.PROPERTY_SELF_MANAGED)
            // Supports hold and mute.
            setConnectionCapabilities(Connection.CAPABILITY_SUPPORT_HOLD or Connection.CAPABILITY_MUTE)
            // The peer's name alone: the system may surface it on the lock screen.
            setCallerDisplayName(FadeCalls.current.value?.peerName ?: "Fade", TelecomManager.PRESENTATION_ALLOWED)
            // Outgoing starts as DIALING; incoming as RINGING.
            if (outgoing) setDialing() else setRinging()
            // This is assigned last, after the properties and the dialing or ringing state are
            // set, so a reader never sees the connection in its initial state.
            FadeCalls.connection = this
        }
}
