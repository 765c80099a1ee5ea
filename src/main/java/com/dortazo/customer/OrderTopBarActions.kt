/*
 * Adds an overflow button to a top-bar row that opens a dropdown with one "Report an issue" entry.
 * Both flags are `MutableState` objects owned by the caller, who reacts when `reporting` becomes
 * true.
 */
package com.dortazo.customer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RowScope.OrderTopBarActions(
    menuOpen: MutableState<Boolean>,
    reporting: MutableState<Boolean>,
) {
    IconButton({ menuOpen.value = true }) { Icon(Icons.Filled.MoreVert, "More") }
    // Dismissing the menu by tapping outside it or pressing back only closes it and leaves
    // `reporting` as it was.
    DropdownMenu(menuOpen.value, { menuOpen.value = false }) {
        // One tap closes the menu and sets `reporting` to true. Nothing here sets `reporting` back
        // to false.
        DropdownMenuItem(text = { Text("Report an issue") }, onClick = { menuOpen.value = false; reporting.value = true })
    }
}
