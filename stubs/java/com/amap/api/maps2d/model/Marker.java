/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d.model), which no registry serves; a map
 * renderer is not rebuilt. A marker keeps its place, texts and info-window state; the map
 * holds it until it is removed.
 */
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {

    private final List<Marker> holder;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean infoWindowShown;

    public Marker(List<Marker> holder) {
        this.holder = holder;
        holder.add(this);
    }

    public void remove() {
        holder.remove(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** Pins the marker to a point of the screen; with nothing drawn it keeps its place. */
    public void setPositionByPixels(int x, int y) {
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
