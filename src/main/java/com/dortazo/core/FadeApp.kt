package com.dortazo.core

import android.content.Context

/** Process-wide access to the app Context, so non-UI code can read
 *  strings. Initialized from FadeApplication.onCreate. */
object FadeApp {
    @Volatile private var context: Context? = null

    fun init(app: Context) {
        context = app.applicationContext
    }

    /**
     * Returns an empty string, rather than throwing, when init has not run yet.
     */
    fun string(id: Int): String = context?.getString(id) ?: ""

    fun string(id: Int, vararg args: Any): String = context?.getString(id, *args) ?: ""
}
