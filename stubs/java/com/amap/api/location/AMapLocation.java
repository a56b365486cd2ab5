/*
 * Stand-in for the map vendor's location fix (com.amap.api.location), which no registry serves;
 * only the members the app calls. AMapLocationClient fills it from the huoyun.location setting.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String address;
    private String city;
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    /** 0 is a good fix. */
    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
