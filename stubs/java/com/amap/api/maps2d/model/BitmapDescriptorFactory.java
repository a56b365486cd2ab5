/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d.model), which no registry serves; a map
 * renderer is not rebuilt.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
