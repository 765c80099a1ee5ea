package com.dortazo.core

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

/**
 * Sign-in rides the web: the barber or customer login page opens in a
 * Chrome Custom Tab.
 */
fun openWebSignIn(context: Context, purpose: String) {
    // Any purpose other than "barber" gets the customer login page.
    val path = if (purpose == "barber") "/barber/login" else "/login"
    val url = "https://app.example$path?native=android"
    CustomTabsIntent.Builder()
        .build()
        .launchUrl(context, Uri.parse(url))
}

/** The non-blank `?code=` of a VIEW intent, or null when the intent is
 *  something else. */
fun handoffCodeFrom(intent: Intent?): String? {
    if (intent?.action != Intent.ACTION_VIEW) return null
    // A missing or blank code yields null, the same as a non-VIEW intent.
    return intent.data?.getQueryParameter("code")?.takeIf { it.isNotBlank() }
}
