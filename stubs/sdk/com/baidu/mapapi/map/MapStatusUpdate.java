/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (the vendor jar is not served).
 * A change of the map's camera: a new centre, a new zoom level, or both; BaiduMap.setMapStatus
 * applies it at once (no animation).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change to apply to the map's centre and/or zoom.
 */
public final class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The status after this change. */
    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target, zoom != null ? zoom : status.zoom);
    }
}
