/*
 * Holds one home-page function tile with two ids, an icon and a label.
 */
package com.allefen.huoyun.bean;

/**
 * 首页功能格子；iconUrl 存的是图片资源 id
 */
public class GoldCouponType {

    private String id;
    private String dataId;
    /**
     * Holds an image resource id as a String, so it must be parsed to an int before use, and a
     * null or non-numeric value fails at that parse.
     */
    private String iconUrl;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
