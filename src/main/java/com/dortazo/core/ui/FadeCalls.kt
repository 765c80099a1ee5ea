/*
 * Holds the single live call as observable state and routes it through a self-managed Telecom
 * phone account. Outgoing and incoming calls both register the account first, on every call, and
 * publish the call to the state before touching Telecom, so the UI sees the call even when Telecom
 * refuses it. Incoming calls also get a full-screen ringing notification. The system connection is
 * kept in a shared field: end tears it down and clears everything, while endedBySystem only drops
 * the reference and the state, for use from the connection's own callbacks.
 */
package com.dortazo.core.ui

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.dortazo.core.R

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Process-wide call engine: registers the Telecom phone account, routes a call
 * through the system, and bridges the system connection back to the UI via
 * [current].
 */
public object FadeCalls {

    /**
     * The same ID both creates the channel and tags the notification, so the two must stay equal.
     */
    private const val CHANNEL_INCOMING = "fade.calls.incoming"
    /**
     * A fixed ID lets end cancel exactly the notification posted here, and a newer ringing
     * notification replaces an older one.
     */
    private const val NOTIFICATION_ID = 4201

    /**
     * Null means idle; reportIncoming treats any non-null value as busy.
     */
    private val _current = MutableStateFlow<ActiveCall?>(null)
    /** The live call, or null. */
    public val current: StateFlow<ActiveCall?> = _current

    /** The system connection for the live call, if any. */
    internal var connection: FadeConnection? = null

    /**
     * Built fresh on each use, but always from the same component and id, so register, place and
     * reportIncoming all refer to one account.
     */
    private fun handle(context: Context): PhoneAccountHandle = PhoneAccountHandle(
        ComponentName(context.applicationContext, FadeConnectionService::class.java),
        "fade-voice",
    )

    /** Register the voice account with the system. Returns false when the app
     *  lacks MANAGE_OWN_CALLS or registration fails. */
    public fun register(context: Context): Boolean {
        // Without MANAGE_OWN_CALLS, Telecom is never touched and callers fall back to state-only
        // calls.
        val owned = ContextCompat.checkSelfPermission(context, Manifest.permission.MANAGE_OWN_CALLS) ==
            PackageManager.PERMISSION_GRANTED
        if (!owned) return false
        // Any exception from the lookup or the registration becomes false rather than propagating.
        return runCatching {
            val tm = context.getSystemService(TelecomManager::class.java)
            // The "fade" scheme must match the URIs built in place and reportIncoming.
            val account = PhoneAccount.builder(handle(context), "Fade")
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                .addSupportedUriScheme("fade")
                .build()
            tm.registerPhoneAccount(account)
            true
        }.getOrDefault(false)
    }

    /** Outgoing: asks Telecom to place a self-managed call to the booking URI.
     *  The call is published to [current] even when the account can't be
     *  registered. */
    public fun place(context: Context, call: ActiveCall) {
        // Published first and already accepted, since this side started the call; it stays set
        // even if every later step fails, until end clears it.
        _current.value = call.copy(accepted = true)
        if (!register(context)) return
        runCatching {
            val tm = context.getSystemService(TelecomManager::class.java)
            val extras = Bundle().apply {
                putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle(context))
            }
            // For booking "b42" this becomes the URI fade:b42.
            tm.placeCall(Uri.fromParts("fade", call.bookingId, null), extras)
        }
    }

    /** Incoming: system incoming-call UI + notification. Ignored while a call is live. */
    public fun reportIncoming(context: Context, call: ActiveCall) {
        // A second incoming call while any call is live is dropped entirely, with no state change
        // and no notification.
        if (_current.value != null) return
        // Both flags are forced regardless of what the caller passed, so the call rings until
        // answer flips accepted.
        _current.value = call.copy(answering = true, accepted = false)
        if (register(context)) {
            runCatching {
                val tm = context.getSystemService(TelecomManager::class.java)
                val extras = Bundle().apply {
                    putParcelable(
                        TelecomManager.EXTRA_INCOMING_CALL_ADDRESS,
                        Uri.fromParts("fade", call.bookingId, null),
                    )
                }
                tm.addNewIncomingCall(handle(context), extras)
            }
        }
        // Posted even when registration or addNewIncomingCall failed, so the user is still
        // alerted.
        showIncomingNotification(context, call)
    }

    /** Marks the current call accepted and activates the system connection. */
    public fun answer() {
        // With no live call, answer does nothing, including leaving any connection untouched.
        val call = _current.value ?: return
        _current.value = call.copy(accepted = true)
        // If no connection is stored, only the state changes.
        connection?.setActive()
    }

    /** End/reject. Safe to call when already ended. */
    public fun end(context: Context) {
        // The connection is disconnected before it is destroyed; clearing the field afterwards
        // makes a repeated end skip this block.
        connection?.let {
            it.setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
            it.destroy()
        }
        connection = null
        _current.value = null
        context.getSystemService(NotificationManager::class.java)?.cancel(NOTIFICATION_ID)
    }

    /** The system dropped the call (callback side) — reset without re-entry. */
    internal fun endedBySystem() {
        // This skips setDisconnected and destroy because the connection's callbacks have already
        // done both. It also leaves the notification alone.
        connection = null
        _current.value = null
    }

    private fun showIncomingNotification(context: Context, call: ActiveCall) {
        // Without a NotificationManager, nothing is shown.
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        // Recreating an existing channel only updates its name and description; the sound set here
        // takes effect only when the channel is first created.
        val channel = NotificationChannel(
            CHANNEL_INCOMING,
            context.getString(R.string.call_channelName),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = context.getString(R.string.call_channelDesc)
            setSound(
                Settings.System.DEFAULT_RINGTONE_URI,
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build(),
            )
        }
        nm.createNotificationChannel(channel)
        // The launch intent can be null, and then the notification has neither a tap action nor a
        // full-screen intent.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        launch?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pending = launch?.let {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
            PendingIntent.getActivity(
                context, 0, it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
        // Ongoing and not auto-cancelled, so it stays until end or a connection callback cancels
        // it.
        val notification = NotificationCompat.Builder(context, CHANNEL_INCOMING)
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle(context.getString(R.string.call_incoming))
            .setContentText(context.getString(R.string.call_incomingFrom, call.peerName))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(false)
            .apply {
                pending?.let {
                    setContentIntent(it)
                    setFullScreenIntent(it, true)
                }
            }
            .build()
        // Before API 33 no runtime permission is needed; from 33 on, a missing POST_NOTIFICATIONS
        // grant silently skips posting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // Failures from notify are swallowed.
            runCatching { nm.notify(NOTIFICATION_ID, notification) }
        }
    }
}
