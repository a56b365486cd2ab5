/*
 * Stand-in for the map vendor's search services (com.amap.api.services.geocoder), which no registry
 * serves: an address formed from the coordinates alone, with no business areas or places, as no
 * map data is at hand.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(LatLonPoint point) {
        this.formatAddress = format(point);
    }

    /** Also the address of the places that PoiSearch forms. */
    public static String format(LatLonPoint point) {
        return String.format(Locale.US, "纬度%.5f，经度%.5f", point.getLatitude(), point.getLongitude());
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public List<String> getBusinessAreas() {
        return Collections.emptyList();
    }

    public List<PoiItem> getPois() {
        return Collections.emptyList();
    }
}
