/*
 * Draws two map markers from the mutable barber and door points, skipping either one while it is
 * null. The door is drawn before the barber, so the barber marker lands on top where they overlap.
 * The paints are built once and reused on every draw call.
 */
package com.dortazo.core.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.graphics.toArgb
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

/** Draws the barber pin and the door pin (each a branded dot with a white ring) onto the map. */
internal class PinOverlay(var barber: GeoPoint?, var door: GeoPoint?) : Overlay() {
    private val barberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BrandAction.toArgb() }
    /**
     * An alpha of 70 out of 255 makes the halo about 27% opaque.
     */
    private val barberHalo = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Brand.toArgb(); alpha = 70 }
    private val doorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = InkDeep.toArgb() }
    /**
     * The stroke is centered on the circle edge, so on a 16 px door dot the ring covers radii 13
     * to 19.
     */
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 6f
    }

    override fun draw(canvas: Canvas, map: MapView, shadow: Boolean) {
        // Skipping the shadow pass keeps each marker from being painted twice per frame.
        if (shadow) return
        // The projection converts coordinates into screen pixels for the current zoom and scroll
        // position.
        val proj = map.projection
        door?.let { g ->
            val px = proj.toPixels(g, null)
            canvas.drawCircle(px.x.toFloat(), px.y.toFloat(), 16f, doorPaint)
            canvas.drawCircle(px.x.toFloat(), px.y.toFloat(), 16f, ring)
        }
        barber?.let { g ->
            val px = proj.toPixels(g, null)
            canvas.drawCircle(px.x.toFloat(), px.y.toFloat(), 34f, barberHalo) // soft halo
            // The barber dot has an 18 px radius, slightly larger than the door's 16 px. It is
            // filled before the ring is stroked so that the white edge stays visible.
            canvas.drawCircle(px.x.toFloat(), px.y.toFloat(), 18f, barberPaint)
            canvas.drawCircle(px.x.toFloat(), px.y.toFloat(), 18f, ring)
        }
    }
}
