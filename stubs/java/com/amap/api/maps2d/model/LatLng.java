/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d.model), which no registry serves; a map
 * renderer is not rebuilt.
 */
package com.amap.api.maps2d.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
