/*
 * Stand-in for the Baidu map SDK's Projection (the vendor jar is not served).
 * Turns a point on the earth into view pixels with a spherical Mercator projection (a world
 * 256 * 2^zoom pixels wide), centred on the map's centre at the view's middle. It is taken from
 * the map's status and size at the time BaiduMap.getProjection() is called.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between the earth and the map view's pixels.
 */
public final class Projection {

    private static final double TILE = 256d;
    private static final double MAX_LAT = 85.05112878;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /** The view pixel (from the view's top left) where the point lies. */
    public Point toScreenLocation(LatLng latLng) {
        double world = worldSize(status.zoom);
        double x = worldX(latLng.longitude, world) - worldX(status.target.longitude, world) + width / 2d;
        double y = worldY(latLng.latitude, world) - worldY(status.target.latitude, world) + height / 2d;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** Ground metres one view pixel covers at the map's centre. */
    double metersPerPixel() {
        double earthCircumference = 2 * Math.PI * 6378137d;
        return earthCircumference * Math.cos(Math.toRadians(status.target.latitude)) / worldSize(status.zoom);
    }

    static double worldSize(float zoom) {
        return TILE * Math.pow(2d, zoom);
    }

    static double worldX(double longitude, double world) {
        return (longitude + 180d) / 360d * world;
    }

    static double worldY(double latitude, double world) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
