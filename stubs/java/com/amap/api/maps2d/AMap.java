/*
 * Stand-in for the map vendor's 2D map (com.amap.api.maps2d), which no registry serves; a map
 * renderer is not rebuilt. It draws nothing but keeps the camera, the markers and the listeners:
 * every camera move is reported on the main thread (change, then finish), turning the location
 * layer on activates the LocationSource, and its first position moves the camera there.
 */
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private boolean myLocationActive;

    AMap() {
    }

    void loaded() {
        main.post(() -> {
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        });
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        final CameraPosition position = camera;
        main.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
        });
    }

    /** Nothing is drawn, so the move takes no time and the callback is not needed. */
    public void animateCamera(CameraUpdate update, long durationMillis, CancelableCallback callback) {
        moveCamera(update);
    }

    /**
     * Keeps and draws nothing, while the real map draws the circle.
     */
    public void addCircle(CircleOptions options) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The style is ignored here, while the real map applies it to how the location layer is drawn.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !myLocationActive && locationSource != null) {
            myLocationActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                private boolean located;

                @Override
                public void onLocationChanged(Location location) {
                    if (!located && myLocationActive) {
                        located = true;
                        moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
                    }
                }
            });
        } else if (!enabled && myLocationActive) {
            myLocationActive = false;
            locationSource.deactivate();
        }
    }
}
