/*
 * Stand-in for the Baidu map SDK's Overlay (the vendor jar is not served).
 * Something the map shows; the MapView keeps it (MapView.getOverlays()) until it is removed or
 * the view destroyed.
 */
package com.baidu.mapapi.map;

/**
 * Something drawn on the map, above others with a lower zIndex.
 */
public abstract class Overlay {

    private final BaiduMap map;
    private final int zIndex;

    Overlay(BaiduMap map, int zIndex) {
        this.map = map;
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    /** Takes the overlay off the map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
