/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the vendor jar is not served).
 * Names the image of a marker by its drawable resource id; the stand-in's MapView decodes it
 * (once) with its own resources when it draws the marker.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image a marker is drawn with.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the image comes from. */
    public int getResourceId() {
        return resourceId;
    }

    /** The decoded image, or null when the resource is no bitmap. */
    Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resources != null)
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        return bitmap;
    }
}
