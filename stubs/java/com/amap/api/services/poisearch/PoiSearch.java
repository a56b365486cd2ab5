/*
 * Stand-in for the map vendor's place search (com.amap.api.services.poisearch), which no registry
 * serves; a map server is not rebuilt. A search answers on the main thread, code 1000, from the
 * query itself: around the bound's centre, one page of places named after the keyword (or 附近地点
 * without one), spread out to the bound's radius, nearest first, each with an address formed from
 * its coordinates. Without a bound there is no centre, so the page is empty.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusMetres;

        public SearchBound(LatLonPoint center, int radiusMetres, boolean distanceSort) {
            this.center = center;
            this.radiusMetres = radiusMetres;
        }
    }

    private static final double METRES_PER_DEGREE = 111320;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = search();
        main.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, pois), 1000);
            }
        });
    }

    /** All places fit on the first page (page 0). */
    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (bound == null || query.pageNum > 0) {
            return pois;
        }
        String name = query.keyword == null || query.keyword.trim().isEmpty() ? "附近地点" : query.keyword.trim();
        double lat = bound.center.getLatitude();
        double lon = bound.center.getLongitude();
        for (int i = 0; i < query.pageSize; i++) {
            double metres = (double) bound.radiusMetres * i / query.pageSize;
            double angle = i * 2.4;
            LatLonPoint point = new LatLonPoint(lat + metres * Math.cos(angle) / METRES_PER_DEGREE,
                    lon + metres * Math.sin(angle) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lat))));
            pois.add(new PoiItem(name + (i + 1), RegeocodeAddress.format(point), point));
        }
        return pois;
    }
}
