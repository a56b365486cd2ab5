/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d.model), which no registry serves; a map
 * renderer is not rebuilt. An icon, taken but never drawn.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
