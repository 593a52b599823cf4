/*
 * Stand-in for the Baidu map SDK's MarkerOptions (the vendor jar is not served).
 * Builder of a Marker: a position and an image are required, the zIndex is 0 unless set.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Describes a marker: where, with which image, above what.
 */
public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getZIndex() {
        return zIndex;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        if (position == null)
            throw new IllegalArgumentException("a marker needs a position");
        if (icon == null)
            throw new IllegalArgumentException("a marker needs an icon");
        return new Marker(map, position, icon, zIndex);
    }
}
