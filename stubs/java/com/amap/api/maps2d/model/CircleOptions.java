/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d.model), which no registry serves; a map
 * renderer is not rebuilt. Nothing is drawn, so the options are only taken.
 */
package com.amap.api.maps2d.model;

public class CircleOptions {

    public CircleOptions radius(double radius) {
        return this;
    }
}
