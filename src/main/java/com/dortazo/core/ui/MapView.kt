/*
 * Displays an osmdroid map that follows a barber position and an optional door position, both
 * supplied as nullable latitude and longitude pairs. One PinOverlay is created per composition and
 * shared: the view factory attaches it once, and each recomposition rewrites its two points. Each
 * recomposition then moves the camera to fit the pins and redraws the map.
 */
package com.dortazo.core.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * An osmdroid map (OpenStreetMap tiles) showing the barber's pin and, when known, the client's
 * door. Both are drawn as branded circles by [PinOverlay].
 */
@Composable
fun LiveMap(
    barberLat: Double?,
    barberLon: Double?,
    doorLat: Double?,
    doorLon: Double?,
    modifier: Modifier = Modifier,
) {
    // The overlay is remembered so that the instance added in the factory is the same one that
    // update later mutates.
    val overlay = remember { PinOverlay(null, null) }
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            Configuration.getInstance().apply {
                // Tile servers expect an identifying user agent, so it is set before the view
                // loads any tiles.
                userAgentValue = "Fade/1.0 (com.dortazo.app)"
            }
            MapView(ctx).apply {
                setTileSource(TileSourceFactory.MAPNIK)
                setMultiTouchControls(true)
                setBuiltInZoomControls(false)
                // This starting zoom stays in effect while only one pin is known, because
                // animateTo pans without zooming.
                controller.setZoom(15.0)
                overlays.add(overlay)
            }
        },
        update = { map ->
            overlay.barber = barberLat?.let { lat -> barberLon?.let { lon -> GeoPoint(lat, lon) } }
            overlay.door = doorLat?.let { lat -> doorLon?.let { lon -> GeoPoint(lat, lon) } }

            // Bring both pins into view.
            val pts = listOfNotNull(overlay.barber, overlay.door)
            when (pts.size) {
                // With no complete coordinate pair, the camera stays where it is.
                0 -> Unit
                // A pin counts only when both its latitude and longitude are non-null.
                1 -> map.controller.animateTo(pts[0])
                else -> map.zoomToBoundingBox(
                    BoundingBox.fromGeoPoints(pts).increaseByScale(1.6f),
                    true,
                )
            }
            map.invalidate()
        },
    )
}
