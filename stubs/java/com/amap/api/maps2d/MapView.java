/*
 * Stand-in for the map vendor's 2D map view (com.amap.api.maps2d), which no registry serves; a map
 * renderer is not rebuilt. A plain grey surface as its one child; the AMap behind it keeps the
 * camera, markers and listeners.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(0xFFE0E0E0);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
        map.loaded();
    }

    public AMap getMap() {
        return map;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Turns the location layer off, which deactivates the LocationSource. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
