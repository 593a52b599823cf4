/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory (the vendor jar is not served).
 * Makes marker images from drawable resources (the image is decoded when first drawn).
 */
package com.baidu.mapapi.map;

/**
 * Makes BitmapDescriptors.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The image of the given drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
