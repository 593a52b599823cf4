/*
 * Stand-in for the Baidu map SDK's MapStatus (the vendor jar is not served).
 * The map's camera: the point at the centre of the view and the zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Where the map looks: centre point and zoom level.
 */
public final class MapStatus {

    /** Lowest and highest zoom levels the stand-in map takes. */
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    /** The point at the centre of the view. */
    public final LatLng target;
    /** The zoom level; one level up halves the ground distance a pixel covers. */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
