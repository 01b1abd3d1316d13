/*
 * Draws the traffic tiles through osmdroid's TilesOverlay, but first moves the canvas vertically
 * by the gap between the two Mercator variants at the centre latitude. The canvas is restored once
 * the tiles are drawn. setViewPort, reached from within super.draw, widens the tile area by the
 * same amount, using the shift field that draw has just set.
 */
package com.app.rtt.traffic;

import android.content.Context;
import android.graphics.Canvas;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.TilesOverlay;

/**
 * Overlay of the traffic tiles over the map. The traffic tiles are cut in the ellipsoidal
 * Mercator projection (EPSG:3395) while the map uses the spherical one, so the tiles are drawn
 * shifted by the difference of the two at the screen's centre latitude. A tile that can't be had
 * is not drawn and leaves the map below as it is.
 */
public class YandexTilesOverlay extends TilesOverlay {

    // Eccentricity of the WGS84 ellipsoid.
    private static final double E = 0.0818191908426;

    // tileSize is the traffic tile's size in pixels; the tile source carries it, so it is not
    // kept here.
    public YandexTilesOverlay(MapTileProviderBase tileProvider, Context context, int tileSize) {
        super(tileProvider, context);
        // Tiles not loaded yet are left transparent instead of the grey loading pattern.
        setLoadingBackgroundColor(android.graphics.Color.TRANSPARENT);
        setLoadingLineColor(android.graphics.Color.TRANSPARENT);
    }

    // Vertical shift of the traffic tiles on screen, in pixels, for the current draw.
    private float shift;

    @Override
    public void draw(Canvas c, Projection projection) {
        double lat = Math.toRadians(projection.getBoundingBox().getCenterLatitude());
        // This is the spherical Mercator y in radians, ln tan(π/4 + φ/2); the next two lines
        // subtract the ellipsoid's term to get the ellipsoidal y.
        double spherical = Math.log(Math.tan(Math.PI / 4 + lat / 2));
        double sin = E * Math.sin(lat);
        double ellipsoidal = spherical - E / 2 * Math.log((1 + sin) / (1 - sin));
        double worldSize = TileSystem.MapSize(projection.getZoomLevel());
        // Worked example: at 55° N and zoom 10 (a 262144-pixel world with TileSystem's 256-pixel
        // tiles), the two y values differ by about 0.0055, so the shift is about −229 px and the
        // tiles are drawn 229 px higher; at the equator the shift is 0.
        shift = (float) (worldSize * (ellipsoidal - spherical) / (2 * Math.PI));
        // Save and restore keep the translation from reaching overlays drawn after this one.
        c.save();
        c.translate(0, shift);
        super.draw(c, projection);
        c.restore();
    }

    @Override
    protected boolean setViewPort(Canvas c, Projection projection) {
        boolean visible = super.setViewPort(c, projection);
        // Shifted tiles uncover a strip at one edge; the tiles for it are drawn too.
        if (shift < 0) {
            // For a shift of −229 the bottom edge moves down 229 px; Math.ceil rounds a fractional
            // shift up so that no one-pixel gap is left.
            mViewPort.bottom += (long) Math.ceil(-shift);
        } else {
            mViewPort.top -= (long) Math.ceil(shift);
        }
        return visible;
    }
}
