/*
 * Persists small app state in two preference files: plain prefs hold role, city, phone, the
 * welcome flag and a comma-joined booking list, and an encrypted file holds the barber and
 * customer tokens. The encrypted file opens lazily on first use. If opening fails, it is deleted
 * and opened once more. If that also fails, token reads return null and token writes do nothing.
 * forget clears both files.
 */
package com.dortazo.core

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Small persisted state — role, city, phone and booking registry.
 * Session tokens live in EncryptedSharedPreferences (Android
 * Keystore-backed); everything else stays in plain prefs.
 */
class Store(context: Context) {
    private val prefs = context.getSharedPreferences("fade", Context.MODE_PRIVATE)

    /**
     * Lazy, so the keystore work runs only when a token is first read or written, or when forget
     * runs.
     */
    private val securePrefs: SharedPreferences? by lazy { openSecurePrefs(context) }
    private fun openSecurePrefs(context: Context, retried: Boolean = false): SharedPreferences? {
        return try {
            val masterKey = MasterKey
                .Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                context,
                "fade-secure",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (_: GeneralSecurityException) {
            // A store that can't be opened is wiped once and reopened.
            if (!retried) {
                // Deleting the file drops the unreadable contents, so the retry starts from an
                // empty store; the retried flag limits this to a single extra attempt.
                context.deleteSharedPreferences("fade-secure")
                openSecurePrefs(context, retried = true)
            } else {
                null
            }
        } catch (_: IOException) {
            if (!retried) {
                context.deleteSharedPreferences("fade-secure")
                openSecurePrefs(context, retried = true)
            } else {
                null
            }
        }
    }

    var role: String?
        get() = prefs.getString("role", null)
        set(value) = prefs.edit().putString("role", value).apply()

    var barberToken: String?
        get() = securePrefs?.getString("barber_token", null)
        set(value) = writeSecure("barber_token", value)

    var customerToken: String?
        get() = securePrefs?.getString("customer_token", null)
        set(value) = writeSecure("customer_token", value)

    /**
     * A null value removes the key; the edit is applied asynchronously.
     */
    private fun writeSecure(key: String, value: String?) {
        securePrefs?.edit()?.apply {
            if (value == null) remove(key) else putString(key, value)
            apply()
        }
    }

    var city: String?
        get() = prefs.getString("city", null)
        set(value) = prefs.edit().putString("city", value).apply()

    var welcomeSeen: Boolean
        get() = prefs.getBoolean("welcomeSeen", false)
        set(value) = prefs.edit().putBoolean("welcomeSeen", value).apply()

    var phone: String?
        get() = prefs.getString("phone", null)
        set(value) = prefs.edit().putString("phone", value).apply()

    /** This phone's bookings, newest first. */
    fun bookingIds(): List<String> =
        prefs.getString("bookings", "")
            ?.split(",")
            ?.filter { it.isNotBlank() }
            ?: emptyList()

    fun rememberBooking(id: String) {
        // Moves id to the front, drops any earlier copy of it and keeps the newest 50; for
        // example, stored [b,a] plus a gives [a,b].
        val ids = (listOf(id) + bookingIds().filter { it != id }).take(50)
        prefs.edit().putString("bookings", ids.joinToString(",")).apply()
    }

    fun forget() {
        // Clears every key in both files, tokens included.
        prefs.edit().clear().apply()
        securePrefs?.edit()?.clear()?.apply()
    }
}
