/*
 * Opens the customer UI, first trading any handoff code in the launching intent for a customer
 * token saved in Store. On a cold start the exchange finishes before setContent, so CustomerApp
 * composes after the token is stored; later intents repeat the exchange and recreate on success.
 */
package com.dortazo.customer

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.dortazo.core.Store
import com.dortazo.core.handoffCodeFrom
import com.dortazo.core.net.Api
import com.dortazo.core.ui.FadeCalls
import com.dortazo.core.ui.FadeTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = Store(this)
        FadeCalls.register(this)
        val code = handoffCodeFrom(intent)
        if (code != null) {
            lifecycleScope.launch {
                exchangeHandoff(store, code)
                // Runs whether or not the exchange succeeded, so a rejected code still opens the
                // app without a new token.
                setContent { FadeTheme { CustomerApp(store) } }
            }
        } else {
            setContent { FadeTheme { CustomerApp(store) } }
        }
    }

    // A handoff code arriving while MainActivity is already running (cold
    // launches are handled in onCreate above) lands here. Exchange then
    // recreate(), so CustomerApp picks the new token up the same way a cold
    // start does.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's intent so later reads of intent return this one.
        setIntent(intent)
        val code = handoffCodeFrom(intent) ?: return
        val store = Store(this)
        lifecycleScope.launch {
            if (exchangeHandoff(store, code)) recreate()
        }
    }

    /**
     * Returns true only when the server answers Ok with a non-null token and role exactly
     * "customer"; any other role, a missing token or an Err leaves customerToken untouched.
     */
    private suspend fun exchangeHandoff(store: Store, code: String): Boolean {
        return when (val r = withContext(Dispatchers.IO) { Api.exchangeHandoff(code) }) {
            is Api.Result.Ok -> {
                val token = r.value.token
                if (token != null && r.value.role == "customer") {
                    store.customerToken = token
                    true
                } else false
            }
            is Api.Result.Err -> false
        }
    }
}
