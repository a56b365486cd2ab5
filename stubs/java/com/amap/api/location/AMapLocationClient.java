/*
 * Stand-in for the map vendor's location client (com.amap.api.location), which no registry serves;
 * a positioning device is not rebuilt. It reports the position that the system property
 * huoyun.location gives ("lat,lon", default 39.90882,116.39747) in the city that huoyun.city
 * names (default 北京市), on the main thread: once, or every interval until stopped. A setting
 * that does not parse gives a fix with error code 1.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                main.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(fix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("huoyun.location");
        String city = System.getProperty("huoyun.city", "北京市");
        try {
            String[] latLon = System.getProperty("huoyun.location", "39.90882,116.39747").split(",");
            location.setLatitude(Double.parseDouble(latLon[0].trim()));
            location.setLongitude(Double.parseDouble(latLon[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(1);
            return location;
        }
        location.setCity(city);
        location.setAddress(String.format(Locale.US, "%s（纬度%.5f，经度%.5f）", city,
                location.getLatitude(), location.getLongitude()));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
