/*
 * Stand-in for the map vendor's search services (com.amap.api.services.geocoder), which no registry
 * serves.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radiusMetres, String latLonType) {
        this.point = point;
    }
}
