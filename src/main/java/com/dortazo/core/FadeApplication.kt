/*
 * Hands the application Context to FadeApp at process start, so non-UI code can resolve strings.
 */
package com.dortazo.core

import android.app.Application

class FadeApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FadeApp.init(this)
    }
}
