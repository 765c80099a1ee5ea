/*
 * Relays Telecom's callbacks into FadeCalls. Reject, disconnect and abort close this connection
 * and reset through endedBySystem rather than end, so it is not disconnected twice.
 */
package com.dortazo.core.ui

import android.app.NotificationManager
import android.content.Context
import android.telecom.Connection
import android.telecom.DisconnectCause

/** The single active self-managed call. */
class FadeConnection(private val context: Context) : Connection() {

    /**
     * FadeCalls.answer activates only its stored connection, so this instance is activated here
     * directly.
     */
    override fun onAnswer() {
        FadeCalls.answer()
        setActive()
        context.getSystemService(NotificationManager::class.java)?.cancelAll()
    }

    override fun onReject() {
        setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
        destroy()
        FadeCalls.endedBySystem()
        context.getSystemService(NotificationManager::class.java)?.cancelAll()
    }

    override fun onDisconnect() {
        setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
        destroy()
        FadeCalls.endedBySystem()
        context.getSystemService(NotificationManager::class.java)?.cancelAll()
    }

    /**
     * Unlike reject and disconnect, abort leaves posted notifications in place.
     */
    override fun onAbort() {
        setDisconnected(DisconnectCause(DisconnectCause.CANCELED))
        destroy()
        FadeCalls.endedBySystem()
    }

    /**
     * Any switch to disconnected, whatever its cause, also resets the shared call state.
     */
    override fun onStateChanged(state: Int) {
        if (state == STATE_DISCONNECTED) FadeCalls.endedBySystem()
    }
}
