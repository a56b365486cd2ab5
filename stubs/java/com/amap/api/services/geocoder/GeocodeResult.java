/*
 * Stand-in for the map vendor's search services (com.amap.api.services.geocoder), which no registry
 * serves. The app makes no address-to-place search, so none is ever formed.
 */
package com.amap.api.services.geocoder;

import java.util.Collections;
import java.util.List;

public class GeocodeResult {

    private GeocodeResult() {
    }

    public List<RegeocodeAddress> getGeocodeAddressList() {
        return Collections.emptyList();
    }
}
