/*
 * Holds one video category option, with its id, display name and a selection flag that a list can
 * toggle through its getter and setter.
 */
package com.allefen.huoyun.bean;

public class CalogeryBean {
    private String videoCategoryName;
    private String videoCategoryId;
    /**
     * Starts false until setSelect is called, and the accessors name the property "select".
     */
    private boolean isSelect;

    public String getVideoCategoryName() {
        return videoCategoryName;
    }

    public void setVideoCategoryName(String videoCategoryName) {
        this.videoCategoryName = videoCategoryName;
    }

    public String getVideoCategoryId() {
        return videoCategoryId;
    }

    public void setVideoCategoryId(String videoCategoryId) {
        this.videoCategoryId = videoCategoryId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
