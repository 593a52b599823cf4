/*
 * Stand-in for the Baidu map SDK's Marker (the vendor jar is not served).
 * An image pinned to a point; the stand-in's MapView draws its image with the bottom centre on
 * the point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An image pinned to a point on the map.
 */
public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
        super(map, zIndex);
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
