/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d.model), which no registry serves; a map
 * renderer is not rebuilt. Nothing is drawn, so the options are only taken.
 */
package com.amap.api.maps2d.model;

import java.util.ArrayList;

public class MarkerOptions {

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
