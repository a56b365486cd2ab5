/*
 * Computes great-circle distance between two coordinates, checks whether either map app is
 * installed, and opens its driving route screen through a custom-scheme VIEW intent bound to that
 * app's package.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 两点距离，以及调起高德、百度地图导航
 */
public class MapNaviUtils {

    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 两个经纬度之间的球面距离，单位米（取整）
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        // Note the parameter order is longitude before latitude; only the latitudes feed the
        // cosine terms of the haversine formula.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // Two points on one meridian one degree apart give s of about 0.0174533 rad, which times
        // 6378137 m is 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Math.round returns a long, so the distance comes back as whole metres widened to double.
        return Math.round(s * EARTH_RADIUS);
    }

    public static boolean isGdMapInstalled(Context context) {
        return isInstalled(context, GAODE_PACKAGE);
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isInstalled(context, BAIDU_PACKAGE);
    }

    /** Asks the package manager; the manifest's queries make the two map apps visible to it. */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 高德地图驾车路线规划，坐标为高德（国测局）坐标
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // Place names and the package name are Uri-encoded so spaces or & inside them cannot split
        // the query.
        String uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&slat=" + slat + "&slon=" + slon + "&sname=" + Uri.encode(sname)
                + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname)
                + "&dev=0&t=0";
        start(context, uri, GAODE_PACKAGE);
    }

    /**
     * 百度地图驾车路线规划，坐标按国测局坐标传入
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // Each endpoint's latlng and name are encoded as one value, so its colons and the |
        // separator stay inside the origin or destination parameter.
        String uri = "baidumap://map/direction?origin=" + Uri.encode("latlng:" + slat + "," + slon + "|name:" + sname)
                + "&destination=" + Uri.encode("latlng:" + dlat + "," + dlon + "|name:" + dname)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(context.getPackageName());
        start(context, uri, BAIDU_PACKAGE);
    }

    private static void start(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Bound to one package, the intent goes to no other app; if that app is missing,
        // startActivity throws ActivityNotFoundException, so check the matching isInstalled method
        // first.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
