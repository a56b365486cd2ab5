/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d), which no registry serves: the app's
 * source of positions for the map's location layer.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
