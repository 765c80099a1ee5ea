/*
 * Draws two tabs bound to the caller's `MutableIntState`: index 0 is the barber tab and 1 is the
 * service tab.
 */
package com.dortazo.customer

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
fun OrderTabs(tab: MutableIntState) {
            // A tap writes its index into the shared state. Any value other than 0 or 1 leaves
            // neither tab selected.
            Tab(tab.intValue == 0, { tab.intValue = 0 }, text = { Text("Your Barber") })
            Tab(tab.intValue == 1, { tab.intValue = 1 }, text = { Text("Your Service") })
}
