/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d), which no registry serves; a map
 * renderer is not rebuilt, so it draws no buttons.
 */
package com.amap.api.maps2d;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
