/*
 * Holds one slide of the home-page carousel: the image to show and the page it leads to. Being
 * Serializable, a list of slides can be put into a Bundle or Intent extra.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class CfdList implements Serializable {

    private String imgUrl;
    private String webUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
