/*
 * Adds four bottom-navigation items to the caller's navigation bar row. An item shows as selected
 * only when `current` equals its screen. A tap only calls `onTab` with that item's screen, so the
 * caller holds the current screen and must update it for the selection to move.
 */
package com.dortazo.customer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.HomeScaffoldNavItems(
    current: CustomerScreen,
    onTab: (CustomerScreen) -> Unit,
) {
    // `Discovery` is the item labelled Home and `Discover` the one labelled Map. Each icon has a
    // null content description, so its text label names the item.
    NavigationBarItem(current == CustomerScreen.Discovery, { onTab(CustomerScreen.Discovery) }, { Icon(Icons.Outlined.Home, null) }, label = { Text("Home") })
    NavigationBarItem(current == CustomerScreen.Discover, { onTab(CustomerScreen.Discover) }, { Icon(Icons.Outlined.Map, null) }, label = { Text("Map") })
    NavigationBarItem(current == CustomerScreen.Bookings, { onTab(CustomerScreen.Bookings) }, { Icon(Icons.Outlined.CalendarMonth, null) }, label = { Text("Bookings") })
    NavigationBarItem(current == CustomerScreen.Profile, { onTab(CustomerScreen.Profile) }, { Icon(Icons.Outlined.Person, null) }, label = { Text("Profile") })
}
