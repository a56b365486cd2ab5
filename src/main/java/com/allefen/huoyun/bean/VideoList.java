/*
 * Holds the image of one home-page video tile; it is Serializable, so it can be put into a Bundle.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;

/**
 * 首页视频格子的图片
 */
public class VideoList implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
