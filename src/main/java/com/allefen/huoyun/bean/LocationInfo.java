/*
 * Describes one place on the point-picking page: title, address, coordinates and whether it is
 * selected.
 */
package com.allefen.huoyun.bean;

/**
 * 选点页面的地点
 */
public class LocationInfo {

    private String title;
    private String address;
    /**
     * The coordinates are primitive doubles that default to 0.0, so an unset point cannot be told
     * apart from one really at latitude 0, longitude 0.
     */
    private double latitude;
    /**
     * Holds the longitude under the spelling lonTitude, which its accessors share.
     */
    private double lonTitude;
    /**
     * The bean does not ensure that only one place in a list is selected.
     */
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLonTitude() {
        return lonTitude;
    }

    public void setLonTitude(double lonTitude) {
        this.lonTitude = lonTitude;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
