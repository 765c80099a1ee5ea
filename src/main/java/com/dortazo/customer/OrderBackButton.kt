/*
 * Shows a back-arrow icon button that calls `onBack` when tapped. The auto-mirrored arrow flips in
 * right-to-left layouts, and "Back" is its accessibility description.
 */
package com.dortazo.customer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun OrderBackButton(onBack: () -> Unit) {
    IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
}
