/*
 * Stand-in for the Baidu map SDK's OverlayOptions (the vendor jar is not served).
 * The description of something to put on the map; BaiduMap.addOverlay turns it into an Overlay.
 */
package com.baidu.mapapi.map;

/**
 * Describes an overlay before it is added to a map.
 */
public abstract class OverlayOptions {

    /** The overlay this describes; throws IllegalArgumentException when it is incomplete. */
    abstract Overlay createOverlay(BaiduMap map);
}
