/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d.model), which no registry serves; a map
 * renderer is not rebuilt.
 */
package com.amap.api.maps2d.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
